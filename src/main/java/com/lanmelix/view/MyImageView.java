/*
 * ImageView subclass whose two constructors pass straight to ImageView, so it inflates from layout
 * XML with or without a default style.
 */
package com.lanmelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	/**
	 * Never read.
	 */
	private Boolean selected = false;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
