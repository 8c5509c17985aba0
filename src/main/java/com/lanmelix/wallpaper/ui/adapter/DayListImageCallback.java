/*
 * Handles a finished load for DayListAdapter by looking up the target in the list by its url tag.
 * A view recycled to another url, or one already tagged with the "|" prefix, is therefore skipped.
 */
package com.lanmelix.wallpaper.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanmelix.image.ImageCallback;
import com.lanmelix.wallpaper.R;

final class DayListImageCallback implements ImageCallback {
	private DayListAdapter adapter;
	private final int width;

	DayListImageCallback(DayListAdapter adapter, int width) {
		this.adapter = adapter;
		this.width = width;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String imageUrl) {
		ImageView localView = (ImageView) this.adapter.listView.findViewWithTag(imageUrl);

		if ((bitmap != null) && (localView != null)) {
			localView.setImageBitmap(bitmap);
			DayListAdapter.resizeView(localView, bitmap, width);
		} else if ((bitmap == null) && (localView != null)) {
			// A failed load shows an error placeholder sized by whether the view is the big image.
			if (R.id.bigImg == localView.getId()) {
				localView.setImageResource(R.drawable.error_450);
			} else {
				localView.setImageResource(R.drawable.error_215);
			}
		}
	}
}
