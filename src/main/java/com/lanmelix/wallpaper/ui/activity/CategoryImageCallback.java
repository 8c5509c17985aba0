/*
 * Receives a loaded bitmap and puts it into the category row whose image view is tagged with that
 * URL. Null bitmaps are ignored, as are URLs that no row currently carries.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanmelix.image.ImageCallback;

final class CategoryImageCallback implements ImageCallback {

	private CategoryListAdapter	adapter;

	CategoryImageCallback(CategoryListAdapter adapter) {
		this.adapter=adapter;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String imageUrl) {
		ImageView iv = (ImageView) adapter.activity.categoryList.findViewWithTag(imageUrl);
		if (bitmap == null || iv == null) {
			return;
		}
		iv.setImageBitmap(bitmap);
	}

}
