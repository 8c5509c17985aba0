/*
 * Writes a finished load into the page ImageView captured when the page was created, or an error
 * image when the bitmap is null. Because the view is held directly, no tag or position check is
 * made.
 */
package com.lanmelix.wallpaper.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanmelix.image.ImageCallback;
import com.lanmelix.wallpaper.R;

final class PagerImageCallback implements ImageCallback {
	private ImagePagerAdapter adapter;
	private final ImageView imageView;

	PagerImageCallback(ImagePagerAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url) {
		if (bitmap == null) {
			imageView.setImageResource(R.drawable.error_480);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
}
