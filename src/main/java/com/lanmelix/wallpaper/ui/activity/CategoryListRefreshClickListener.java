/*
 * On click, starts a category refresh with scroll-to-top set, unless the activity's loading flag
 * shows that one is already running.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.view.View;

final class CategoryListRefreshClickListener implements View.OnClickListener {

	private CategoryListActivity	activity;

	CategoryListRefreshClickListener(CategoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (!activity.loading) {
			new CategoryRefreshTask(activity).execute();
		}
	}
}
