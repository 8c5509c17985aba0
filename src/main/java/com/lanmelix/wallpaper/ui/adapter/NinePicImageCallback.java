/*
 * Handles a finished load for NinePicAdapter by looking up the target in the grid by its url tag.
 * Views rebound to another url, or already prefixed with "|", are left alone.
 */
package com.lanmelix.wallpaper.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanmelix.image.ImageCallback;
import com.lanmelix.wallpaper.R;

final class NinePicImageCallback implements ImageCallback {
	private NinePicAdapter adapter;
	private final int width;

	NinePicImageCallback(NinePicAdapter adapter, int width) {
		this.adapter = adapter;
		this.width = width;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String imageUrl) {
		ImageView localView = (ImageView) this.adapter.gridView.findViewWithTag(imageUrl);

		if ((bitmap != null) && (localView != null)) {
			localView.setImageBitmap(bitmap);
			// Goes through the adapter so that the shared cell height applies.
			adapter.resizeView(localView, bitmap, width);
		} else if ((bitmap == null) && (localView != null)) {
			localView.setImageResource(R.drawable.error_240);
		}
	}
}
