/*
 * On click, shows a cancelable progress dialog, swaps the current image URL's suffix for the
 * full-size one and requests that image from the loader. The returned bitmap goes straight to
 * saveImage, and OriginalDownloadCallback handles any later result.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.lanmelix.image.ImageSizeUtil;

/**
 * 下载原图
 *
 */
final class OriginalImageDownloadClickListener implements View.OnClickListener {

	final LargeActivity activity;

	OriginalImageDownloadClickListener(LargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.progressDialog = ProgressDialog.show(activity, null, "正在下载原图...");
		activity.progressDialog.setCancelable(true);

		final String imageUrl = ImageSizeUtil.replaceSuffix(activity.imageList.get(activity.currentIndex),
				activity.fullUrlSuffix);
		Bitmap bitmap = activity.imageLoader.load(imageUrl, new OriginalDownloadCallback(this));

		LargeActivity.saveImage(activity, bitmap);
	}
}
