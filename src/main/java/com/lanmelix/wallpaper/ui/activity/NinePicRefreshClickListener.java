/*
 * Restarts the grid when no load is running. It marks loading, empties the pictures, resets lastId
 * to 0 and the position marker, redraws, then loads with TRUE. NinePicLoadTask copies lastId in
 * its constructor, so the reset must come first.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.view.View;

final class NinePicRefreshClickListener implements View.OnClickListener {

	private NinePicActivity	activity;

	NinePicRefreshClickListener(NinePicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (!activity.loading) {
			activity.loading = true;
			activity.pics.clear();
			activity.lastId = 0;
			NinePicActivity.resetLastLoadedPosition(activity);
			activity.adapter.notifyDataSetChanged();
			final NinePicLoadTask task = new NinePicLoadTask(activity);
			task.execute(new Boolean[] { Boolean.TRUE });
		}
	}
}
