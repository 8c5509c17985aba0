/*
 * Shares the currently shown image through the system chooser. It needs the bitmap in memory and a
 * cache directory, and it reuses the cached file for the URL if one exists. Otherwise it first
 * writes the bitmap into the cache directory. Errors while saving or starting the chooser are only
 * logged.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanmelix.cache.BitmapCache;
import com.lanmelix.cache.FileCache;
import com.lanmelix.image.BitmapUtil;
import com.lanmelix.wallpaper.R;

import java.io.File;

/**
 * 分享图片
 *
 */
final class ShareImageClickListener implements View.OnClickListener {

	private LargeActivity	activity;

	ShareImageClickListener(LargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Bitmap bitmap = BitmapCache.getBitmap(activity.imageList.get(activity.currentIndex));
		if (bitmap == null) {
			// With no bitmap in memory the click does nothing and shows no message.
			return;
		}
		if (FileCache.getCacheDir() == null) {
			Toast.makeText(activity, "手机sd卡没装好，不能分享图片", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			File file = FileCache.fileForUrl(activity.imageList.get(activity.currentIndex));
			if (file == null || !file.exists()) {
				// The file name is the URL text after the last slash, so ".../a/b.jpg" gives
				// "b.jpg". That name is appended directly to the cache directory path.
				String path = FileCache.getCacheDir()
						+ activity.imageList.get(activity.currentIndex).substring(
								activity.imageList.get(activity.currentIndex).lastIndexOf("/") + 1);

				BitmapUtil.saveBitmap(bitmap, path);
				file = new File(path);
			}
			final Intent intent = new Intent(Intent.ACTION_SEND);

			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.sharetext));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(Intent.createChooser(intent, "分享"));
		} catch (Exception e) {
			Log.e("LargeActivity", activity.imageList + "分享失败!", e);
		}
	}
}
