/*
 * On click, creates an UpdateManager for the activity and runs checkForUpdateNotifyLatest with
 * true.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.view.View;

import com.lanmelix.wallpaper.UpdateManager;

/**
 * 检查更新
 */
final class OptionClickListener implements View.OnClickListener {

	private OptionActivity activity;

	OptionClickListener(OptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final UpdateManager manager = new UpdateManager(activity);
		manager.checkForUpdateNotifyLatest(true);
	}
}
