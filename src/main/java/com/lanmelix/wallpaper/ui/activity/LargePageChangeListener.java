/*
 * Keeps the title and the activity's currentIndex in step with the pager. The share, wallpaper and
 * download listeners read currentIndex to pick the shown image.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.support.v4.view.ViewPager;

final class LargePageChangeListener implements ViewPager.OnPageChangeListener {

	private LargeActivity	activity;

	LargePageChangeListener(LargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(final int position) {
		// The position is zero-based, so page 0 of 4 reads "1/4".
		activity.titleView.setText((position + 1) + "/" + activity.imageList.size());
		activity.currentIndex = position;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

}
