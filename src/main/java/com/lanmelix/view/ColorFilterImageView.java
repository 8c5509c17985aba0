/*
 * Base ImageView that builds one shared darkening colour filter on first construction and listens
 * to its own touches.
 */
package com.lanmelix.view;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Subclasses supply onTouch, where they can apply colorFilter; each instance registers itself as
 * its own touch listener.
 */
public abstract class ColorFilterImageView extends ImageView implements View.OnTouchListener {

	protected static ColorMatrixColorFilter colorFilter;
	/**
	 * A 4x5 colour matrix: each RGB channel is scaled to 0.9 and lowered by 50, and alpha is
	 * multiplied by 5, with results clamped by the filter.
	 */
	private static final float[] colorMatrix = { .9f, 0, 0, 0, -50, 0, .9f, 0, 0, -50, 0, 0, .9f,
			0, -50, 0, 0, 0, 5, 0 };

	public ColorFilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTouchFilter();
	}

	public ColorFilterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupTouchFilter();
	}

	private void setupTouchFilter() {
		if (colorFilter == null) {
			colorFilter = new ColorMatrixColorFilter(colorMatrix);
		}
		setOnTouchListener(this);
	}

}
