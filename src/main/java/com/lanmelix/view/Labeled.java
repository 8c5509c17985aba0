/*
 * Marks an object that can report its current text label.
 */
package com.lanmelix.view;

/**
 * 具有当前显示的文本标签
 */
public interface Labeled {
    public String getLabel();
}
