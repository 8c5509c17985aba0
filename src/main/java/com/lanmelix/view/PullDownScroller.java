/*
 * Animates a pull distance on a PullDownView. A Scroller produces positions over 300 ms, and each
 * posted run passes that frame's step to handlePull and refreshes the view until the animation
 * ends.
 */
package com.lanmelix.view;

import android.widget.Scroller;

final class PullDownScroller implements Runnable {
    private Scroller scroller;
    private int lastX = 0;
    private PullDownView pullDownView;

    public PullDownScroller(final PullDownView pullDownView) {
        this.pullDownView = pullDownView;
        scroller = new Scroller(pullDownView.getContext());
    }

    /**
     * Animates a horizontal scroll of the given distance (negated) over 300 ms,
     * moving the pull-down view step by step while touch is locked.
     */
    public final void scrollBy(final int distance) {
        // A zero distance becomes -1, so startScroll is always given at least a one-pixel move.
        int delta = distance == 0 ? distance - 1 : distance;
        pullDownView.removeCallbacks(this);
        lastX = 0;
        scroller.startScroll(0, 0, -delta, 0, 300);
        pullDownView.refreshPending = true;
        pullDownView.post(this);
    }

    public final void run() {
        boolean more = scroller.computeScrollOffset();
        int x = scroller.getCurrX();
        // Each step is the previous X minus the current X, so the steps add up to the distance.
        // For 50, X runs from 0 to -50 and the steps total +50.
        int diff = lastX - x;
        pullDownView.handlePull(diff, false);
        pullDownView.refreshView();
        if (more) {
            lastX = x;
            pullDownView.post(this);
        } else {
            pullDownView.refreshPending = false;
            pullDownView.removeCallbacks(this);
        }
    }

}
