/*
 * Restarts the day list when no load is running. It sets loading at once to block repeat clicks,
 * empties the list and its position marker, redraws the empty list, then loads afresh.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.view.View;

final class DayListRefreshClickListener implements View.OnClickListener {

	private DayListActivity	activity;

	DayListRefreshClickListener(DayListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.loading) {
			activity.loading = true;
			activity.days.clear();
			DayListActivity.resetLastLoadedPosition(activity);
			activity.adapter.notifyDataSetChanged();
			// Passes loadMore=false and scrollToTop=true.
			final DayListLoadTask task = new DayListLoadTask(activity, false, true);
			task.execute();
		}
	}
}
