/*
 * Keeps a FlowView's selection in step with its adapter. When the data changes, it finds the
 * adapter position whose item equals the child currently shown, stores it as selectedIndex, then
 * rebuilds the views.
 */
package com.lanmelix.view;

import android.database.DataSetObserver;
import android.view.View;

final class FlowDataObserver extends DataSetObserver {

    private FlowView flowView;

    FlowDataObserver(FlowView flowView) {
        this.flowView = flowView;
    }

    public final void onChanged() {
        View v = flowView.getChildAt(flowView.currentChildIndex);
        if (v != null) {
            for (int i = 0; i < flowView.adapter.getCount(); i++) {
                if (v.equals(flowView.adapter.getItem(i))) {
                    flowView.selectedIndex = i;
                    break;
                }
            }
        }
        flowView.resetViews();
    }

    public final void onInvalidated() {
    }

}
