/*
 * When a finger lifts and a scroll callback is set, schedules message 1 on the scroll view's
 * handler 200 ms later; it never consumes the event.
 */
package com.lanmelix.view;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    private MainScrollView scrollView;

    ScrollTouchListener(MainScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            if (v != null && this.scrollView.scrollCallback != null) {
                this.scrollView.handler.sendMessageDelayed(this.scrollView.handler.obtainMessage(1), 200);
                break;
            }
            break;
        }
        // Returning false leaves every touch to the view's own handling.
        return false;
    }
}
