/*
 * Receives the full-size image after loading and applies it as the wallpaper. A null bitmap is
 * replaced by the cached bitmap for the page currently shown.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.graphics.Bitmap;

import com.lanmelix.cache.BitmapCache;
import com.lanmelix.image.ImageCallback;

final class OriginalImageCallback implements ImageCallback {

	private OriginalImageClickListener owner;

	OriginalImageCallback(OriginalImageClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String imageUrl) {
		Bitmap bmp = bitmap;
		if (bmp == null) {
			bmp = BitmapCache.getBitmap(owner.activity.imageList.get(owner.activity.currentIndex));
		}
		LargeActivity.applyWallpaper(owner.activity, bmp);
	}

}
