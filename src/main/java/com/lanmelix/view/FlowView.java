/*
 * Lays every adapter item out as a full-size child, side by side, and pages between them by
 * changing the horizontal scroll offset. While a finger drags, onTouchEvent moves the offset
 * directly. On release snapToPage starts the Scroller, and computeScroll applies each step of it
 * until it finishes. setSelection and snapToPage keep currentChildIndex and selectedIndex equal,
 * and they tell the optional indicator about page changes. onScrollChanged reports every offset to
 * that indicator. resetViews creates all children in one go whenever the adapter is replaced.
 */
package com.lanmelix.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向翻页容器：适配器的每个条目占满一屏，拖动时跟随手指，松手或快速滑动后对齐到一页
 */
public class FlowView extends AdapterView<Adapter> {
	/**
	 * Pixels per second, matching the 1000 ms units passed to computeCurrentVelocity. A faster
	 * release turns one page instead of snapping to the nearest one.
	 */
	private static final int SNAP_VELOCITY = 600;

	Adapter adapter;
	/**
	 * 当前显示的子视图
	 */
	int currentChildIndex;
	/**
	 * 当前显示的适配器位置
	 */
	int selectedIndex;
	FlowLayoutListener globalLayoutListener = new FlowLayoutListener(this);
	private FlowDataObserver dataObserver;
	private FlowEventListener flowIndicator;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private boolean dragging;
	private int touchSlop;
	private int maximumVelocity;

	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setFlowIndicator(FlowEventListener flowIndicator) {
		this.flowIndicator = flowIndicator;
		// The indicator is told about this view as soon as it is set.
		flowIndicator.onFlowBound(this);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			// Detaching the observer first stops the old adapter from calling back into this view.
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			dataObserver = new FlowDataObserver(this);
			adapter.registerDataSetObserver(dataObserver);
		}
		resetViews();
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(currentChildIndex);
	}

	/**
	 * 滚动到指定页
	 */
	@Override
	public void setSelection(int position) {
		// Clamps to the existing pages: position 5 with 3 children gives 2. With no children min
		// gives -1 and max raises it to 0.
		int page = Math.max(0, Math.min(position, getChildCount() - 1));
		// Stops any running snap so it cannot overwrite the offset set below.
		scroller.forceFinished(true);
		currentChildIndex = page;
		selectedIndex = page;
		// Before the first layout getWidth() is 0, so this scrolls to 0. onLayout then reapplies
		// currentChildIndex times the width once the size is known.
		scrollTo(page * getWidth(), 0);
		if (flowIndicator != null) {
			flowIndicator.onIndexChanged(page);
		}
	}

	/**
	 * 按适配器重建所有子视图，并显示selectedIndex所在的页
	 */
	void resetViews() {
		removeAllViewsInLayout();
		for (int i = 0; i < getCount(); i++) {
			// No view is recycled: each call gets a null convertView, and every item is built up
			// front.
			View child = adapter.getView(i, null, this);
			// The true flag suppresses a layout request for each child; the single requestLayout
			// after the loop covers all of them.
			addViewInLayout(child, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
		// Re-clamps the old selection to the new child count, so a shrunken adapter still shows a
		// valid page.
		setSelection(selectedIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly this view's size, which is what makes each page fill
		// the screen.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are placed end to end: with a width of 480 they start at 0, 480 and 960.
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// After a size change, such as a rotation, the offset is restored to the current page, but
		// only when no snap is still animating.
		if (changed && scroller.isFinished()) {
			scrollTo(currentChildIndex * getWidth(), 0);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The width changes with the orientation, so the page is restored after the next layout.
		getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = ev.getX();
			// A touch that lands during a snap is intercepted at once, so a page in motion can be
			// caught and dragged.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Children keep taps until the finger has moved more than the touch slop horizontally.
			if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
				dragging = true;
			}
			break;
		default:
			// Up and cancel end interception.
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// With 3 pages of width 480 the offset stays within 0..960.
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			// A finger moving left increases the offset: moving from x=300 to x=270 scrolls 30
			// pixels further right.
			int x = getScrollX() + (int) (lastMotionX - ev.getX());
			lastMotionX = ev.getX();
			scrollTo(Math.max(0, Math.min(maxX, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive velocity means the finger moved right, which goes back one page. snapToPage
			// clamps a result of -1 to 0.
			if (velocityX > SNAP_VELOCITY) {
				snapToPage(currentChildIndex - 1);
			} else if (velocityX < -SNAP_VELOCITY) {
				snapToPage(currentChildIndex + 1);
			} else if (getWidth() > 0) {
				// Rounds to the nearest page: width 480 and scrollX 700 give (700+240)/480 = 1,
				// while scrollX 730 gives 2.
				snapToPage((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			// The tracker is dropped after each gesture; the next event obtains a new one.
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		int delta = page * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, so a full 480-pixel page takes 960 ms, and a snap
		// already in place takes 0.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		// The indicator is only told when the page actually changes; snapping back to the same
		// page is silent.
		if (page != currentChildIndex) {
			currentChildIndex = page;
			selectedIndex = page;
			if (flowIndicator != null) {
				flowIndicator.onIndexChanged(page);
			}
		}
		// The redraw triggers computeScroll, which drives the Scroller started above.
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller is running, each frame moves the offset and schedules the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (flowIndicator != null) {
			// This fires for drags and snap animation steps as well as page changes, so the
			// indicator can follow the exact offset.
			flowIndicator.onScrolled(l);
		}
	}
}
