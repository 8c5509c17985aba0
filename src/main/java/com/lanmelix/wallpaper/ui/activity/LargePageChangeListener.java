package com.lanmelix.wallpaper.ui.activity;

import android.support.v4.view.v;

final class LargePageChangeListener implements v {

	private LargeActivity	activity;

	LargePageChangeListener(LargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(final int position) {
		// Updates the 1-based "n/total" title and records the page that share and download act on.
		activity.titleView.setText(new StringBuilder(String.valueOf(position + 1)).append("/")
				.append(activity.imageList.size()).toString());
		activity.currentIndex = position;
	}

	@Override
	public final void a(int arg0, float arg1) {
	}

	@Override
	public final void b(int arg0) {
	}

}
