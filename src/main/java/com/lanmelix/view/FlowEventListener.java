package com.lanmelix.view;

public interface FlowEventListener extends OnIndexChangeListener {
    /**
     * 容器第一次加载时回调
     * @param flowView 容器
     */
    void onFlowBound(FlowView flowView);

    /**
     * 选择的空间改变时回调
     * @param position 选中元素位置
     */
    void onSelectionChanged(int position);
}
