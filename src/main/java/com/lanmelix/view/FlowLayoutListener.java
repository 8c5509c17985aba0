/*
 * Layout listener that unregisters the listener held in FlowView's globalLayoutListener on a
 * layout pass, then applies selectedIndex after that layout has run.
 */
package com.lanmelix.view;

import android.view.ViewTreeObserver;

final class FlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private FlowView flowView;

    FlowLayoutListener(FlowView flowView) {
        this.flowView = flowView;
    }

    public final void onGlobalLayout() {
        flowView.getViewTreeObserver().removeGlobalOnLayoutListener(flowView.globalLayoutListener);
        flowView.setSelection(flowView.selectedIndex);
    }

}
