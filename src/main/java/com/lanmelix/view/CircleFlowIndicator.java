/*
 * Page indicator for a FlowView: it draws one outlined dot per page and a filled dot whose offset
 * follows the scroll position. The FlowView binds through onFlowBound, which must come before
 * onScrolled, since onScrolled reads the bound view's width. Until binding, three dots are drawn
 * and measured.
 */
package com.lanmelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanmelix.wallpaper.AttrIds;
import com.lanmelix.wallpaper.R;

/**
 * 翻页指示器视图
 */
public class CircleFlowIndicator extends View implements FlowEventListener {
	private FlowView flowView;

	private int dotRadius = 4;

	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int position = 0;

	private int flowWidth = 0;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.sizeAttrs);
		// The first colour fills the dot of the current page, the second outlines every dot.
		fillPaint.setColor(a.getColor(0, context.getResources().getColor(R.color.black)));
		strokePaint.setColor(a.getColor(1, context.getResources().getColor(R.color.white)));
		// Radius in pixels, default 4; it also sets the gap between dots.
		dotRadius = a.getInt(2, 4);
		a.recycle();
		strokePaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public final void onIndexChanged(int index) {
		// do nothing
	}

	@Override
	public final void onFlowBound(FlowView flowView) {
		this.flowView = flowView;
		this.flowWidth = this.flowView.getWidth();
		invalidate();
	}

	@Override
	public final void onScrolled(int position) {
		this.position = position;
		this.flowWidth = flowView.getWidth();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int count = 3;

		if (flowView != null) {
			count = flowView.getCount();
		}

		for (int i = 0; i < count; i++) {
			// Dot centres are 3 radii apart (one diameter plus a one-radius gap); with radius 4
			// they fall at pad+4, pad+16 and pad+28.
			canvas.drawCircle(getPaddingLeft() + dotRadius + (dotRadius * 2 + dotRadius) * i,
					getPaddingTop() + dotRadius, dotRadius, strokePaint);
		}

		// Maps scroll pixels to a dot offset, so one full view width of scroll moves the dot one
		// step. For example, radius 4, width 480 and position 960 give 960*12/480 = 24, the third
		// dot. The zero check avoids dividing before a width is known.
		int cx = (flowWidth != 0) ? (position * (dotRadius * 2 + dotRadius) / flowWidth) : 0;

		canvas.drawCircle(getPaddingLeft() + dotRadius + cx, getPaddingTop() + dotRadius,
				dotRadius, fillPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth;
		int measuredHeight;

		// Determine the width
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			// Must be this size
			measuredWidth = widthSize;
		} else {
			int count = 3;

			if (flowView != null) {
				count = flowView.getCount();
			}

			// Diameters plus gaps plus padding, with one extra pixel; three dots of radius 4 need
			// 24 + 8 + 1 = 33 plus padding.
			measuredWidth = count * 2 * dotRadius + getPaddingLeft() + getPaddingRight()
					+ (count - 1) * dotRadius + 1;
			if (widthMode == MeasureSpec.AT_MOST) {
				measuredWidth = Math.min(measuredWidth, widthSize);
			}
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.EXACTLY) {
			// Must be this size
			measuredHeight = heightSize;
		} else {
			measuredHeight = dotRadius * 2 + getPaddingTop() + getPaddingBottom() + 1;
			if (heightMode == MeasureSpec.AT_MOST) {
				measuredHeight = Math.min(measuredHeight, heightSize);
			}
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
