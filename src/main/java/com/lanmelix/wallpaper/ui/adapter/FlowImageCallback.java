package com.lanmelix.wallpaper.ui.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanmelix.image.ImageCallback;
import com.lanmelix.wallpaper.R;

final class FlowImageCallback implements ImageCallback {
	private FlowAdapter adapter;
	private final ImageView imageView;
	private final int row;

	FlowImageCallback(FlowAdapter adapter, ImageView imageView, int row) {
		this.adapter = adapter;
		this.imageView = imageView;
		this.row = row;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url) {
		// The tag holds the row the view shows now; a view recycled for another row drops this
		// late result.
		if (!Integer.valueOf(row).equals(imageView.getTag())) {
			return;
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// The first slot (img00) is the large thumbnail and gets the larger error drawable;
			// the other two get the small one.
			if (R.id.img00 == imageView.getId()) {
				imageView.setImageResource(R.drawable.error_450);
			} else {
				imageView.setImageResource(R.drawable.error_215);
			}
		}
	}
}
