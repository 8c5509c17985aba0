/*
 * Downloads a splash image for the day given as the first parameter into the activity's
 * splashPath, building the URL from that value and the screen size in AppSettings. A non-200
 * response deletes any existing file at that path instead. Whether the copy succeeds or fails with
 * a logged exception, splashDay is then stored as that parameter.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.util.Log;

import com.lanmelix.image.AsyncTask;
import com.lanmelix.image.FileUtil;
import com.lanmelix.io.IoUtils;
import com.lanmelix.wallpaper.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class SplashImageDownloadTask extends AsyncTask {

	private SplashActivity	activity;

	SplashImageDownloadTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return downloadImage((String[]) params);
	}

	private Void downloadImage(String... params) {

		String fromUrl = "http://img31.images.example/sp/wallpaper/android/" + params[0] + "/splash_"
				+ AppSettings.getInstance().getScreenWidth() + "x" + AppSettings.getInstance().getScreenHeight()
				+ ".jpg";
		String toPath = activity.splashPath;
		// With a null or blank target path, the download is skipped but splashDay is still
		// recorded.
		if (fromUrl == null || toPath == null || fromUrl.trim().length() == 0 || toPath.trim().length() == 0) {
			AppSettings.getInstance().putPref("splashDay", params[0]);
			return null;
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(fromUrl);
			HttpURLConnection cn = (HttpURLConnection) url.openConnection();
			// Both timeouts are 15000 ms, so a stalled connect or read ends after 15 seconds and
			// the exception is logged.
			cn.setConnectTimeout(15000);
			cn.setReadTimeout(15000);
			if (cn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				if (new File(toPath).exists()) {
					new File(toPath).delete();
				}
			} else {
				FileUtil.createFileAtPath(toPath);
				fos = new FileOutputStream(toPath);
				is = cn.getInputStream();
				IoUtils.copy(is, fos);
			}
		} catch (Exception e) {
			Log.e("FileUtil", "saveFilefromUrl", e);
		} finally {
			IoUtils.flushAndClose(fos);
			IoUtils.closeQuietly(is);
		}
		AppSettings.getInstance().putPref("splashDay", params[0]);
		return null;
	}
}
