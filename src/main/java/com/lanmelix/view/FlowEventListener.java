package com.lanmelix.view;

/**
 * Adds bind and scroll callbacks to the inherited index-change callback.
 */
public interface FlowEventListener extends OnIndexChangeListener {
    /**
     * 容器第一次加载时回调
     * @param flowView 容器
     */
    void onFlowBound(FlowView flowView);

    /**
     * 容器滚动时回调
     * @param position 容器的水平滚动位置（像素）
     */
    void onScrolled(int position);
}
