/*
 * On click, starts a picked-wallpaper load with TRUE, unless the loading flag shows one is
 * running. The task itself sets that flag in onPreExecute.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.view.View;

final class PickedPaperRefreshClickListener implements View.OnClickListener {

	private PickedPaperActivity	activity;

	PickedPaperRefreshClickListener(PickedPaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (!activity.loading) {
			final PickedPaperLoadTask task = new PickedPaperLoadTask(activity);
			task.execute(new Boolean[] { Boolean.TRUE });
		}
	}
}
