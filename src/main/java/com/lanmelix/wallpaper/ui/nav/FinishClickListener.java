/*
 * Click handler for the header's back button; it finishes the activity the HeaderBar was built
 * with.
 */
package com.lanmelix.wallpaper.ui.nav;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private HeaderBar	header;

	FinishClickListener(HeaderBar header) {
		super();
		this.header = header;
	}

	@Override
	public final void onClick(View v) {
		header.activity.finish();

	}

}
