/*
 * On click, shows a cancelable progress dialog and starts ClearCacheTask. The dialog is stored on
 * the activity before execute because the task dismisses that field when it finishes.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.ProgressDialog;
import android.view.View;

/**
 * 清空缓存
 *
 */
final class ClearCacheClickListener implements View.OnClickListener {

	private OptionActivity activity;

	ClearCacheClickListener(OptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.progressDialog = ProgressDialog.show(activity, null, "正在清除缓存...");
		activity.progressDialog.setCancelable(true);

		final ClearCacheTask task = new ClearCacheTask(activity);
		task.execute();
	}
}
