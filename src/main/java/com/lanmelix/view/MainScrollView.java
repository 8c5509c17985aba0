/*
 * Extends ScrollView so it can be declared in layouts, with a touch listener built at
 * construction. The scroll offset, range and scroll-change overrides each just delegate to
 * ScrollView, so scrolling behaves as in the base class.
 */
package com.lanmelix.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MainScrollView extends ScrollView {

	private View.OnTouchListener touchListener = new ScrollTouchListener(this);
	Handler handler;
	Recyclable scrollCallback;

	public MainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	public int computeVerticalScrollOffset() {
		return super.computeVerticalScrollOffset();

	}

	@Override
	protected int computeVerticalScrollRange() {

		return super.computeVerticalScrollRange();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

	}

}
