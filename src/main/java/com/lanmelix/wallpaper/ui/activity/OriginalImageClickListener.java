package com.lanmelix.wallpaper.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.lanmelix.image.ImageSizeUtil;

/**
 * 查看原图
 *
 */
final class OriginalImageClickListener implements View.OnClickListener {

	final LargeActivity activity;

	OriginalImageClickListener(LargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is stored on the activity so the image callback can dismiss it when loading
		// finishes.
		activity.progressDialog = ProgressDialog.show(activity, null, "正在下载原图...");
		activity.progressDialog.setCancelable(true);

		final String imageUrl = ImageSizeUtil.replaceSuffix(activity.imageList.get(activity.currentIndex),
				activity.fullUrlSuffix);

		// If the image is already loaded the bitmap is returned at once; otherwise the callback
		// receives it later.
		Bitmap bitmap = activity.imageLoader.load(imageUrl, new OriginalImageCallback(this));

		// This runs even when load returned null, so applyWallpaper is called with a null
		// bitmap on a cache miss.
		LargeActivity.applyWallpaper(activity, bitmap);

	}
}
