/*
 * Clears the file cache and then the app preferences on a background thread, and afterwards
 * dismisses the activity's progress dialog.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.util.Log;

import com.lanmelix.cache.FileCache;
import com.lanmelix.image.AsyncTask;
import com.lanmelix.wallpaper.AppSettings;

/**
 * 清除全部缓存
 *
 */
final class ClearCacheTask extends AsyncTask {

	private OptionActivity	activity;

	ClearCacheTask(OptionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return clearCaches();
	}

	private static Void clearCaches() {
		try {
			FileCache.clearAll();
			AppSettings.getInstance().clearPrefs();
		} catch (Exception e) {
			Log.e("FreeDiskTask", String.valueOf(e.getMessage()), e);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.progressDialog.dismiss();
	}

}
