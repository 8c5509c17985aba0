/*
 * Closes the large-image screen by finishing its activity when the view is clicked.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.view.View;

final class LargeCloseClickListener implements View.OnClickListener {

	private LargeActivity	activity;

	LargeCloseClickListener(LargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
