package com.lanmelix.view;

/**
 * <p>
 *     表明此条目可以被回收
 * </p>
 */
public interface Recyclable {
}
