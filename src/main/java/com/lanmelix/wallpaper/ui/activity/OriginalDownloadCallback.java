/*
 * Receives the full-size image after loading and saves it. If no bitmap arrived, it falls back to
 * the cached bitmap of the image currently shown in the owner's activity.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.graphics.Bitmap;

import com.lanmelix.cache.BitmapCache;
import com.lanmelix.image.ImageCallback;

final class OriginalDownloadCallback implements ImageCallback {

	private OriginalImageDownloadClickListener owner;

	OriginalDownloadCallback(OriginalImageDownloadClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String imageUrl) {
		Bitmap bmp = bitmap;
		if (bmp == null) {
			bmp = BitmapCache.getBitmap(owner.activity.imageList.get(owner.activity.currentIndex));
		}
		LargeActivity.saveImage(owner.activity, bmp);
	}
}
