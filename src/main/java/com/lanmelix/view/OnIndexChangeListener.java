package com.lanmelix.view;

/**
 * Callback for a changed index; FlowEventListener builds on it.
 */
public interface OnIndexChangeListener {
    /**
     * 索引改变
     * @param i
     */
    void onIndexChanged(int i);
}
