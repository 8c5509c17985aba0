/*
 * Holds a grid cell's view and finds its ImageView on the first request, keeping it so later calls
 * skip the lookup.
 */
package com.lanmelix.wallpaper.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.lanmelix.wallpaper.R;

public final class NinePicItemHolder {
	private View view;
	private ImageView imageView;

	private NinePicAdapter adapter;

	public NinePicItemHolder(NinePicAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}

	public final ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) view.findViewById(R.id.imageview);
		}
		return imageView;
	}

}
