package com.lanmelix.wallpaper.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lanmelix.wallpaper.ui.activity.LargeActivity;

final class DayListClickListener implements View.OnClickListener {
	private DayListAdapter adapter;
	/**
	 * index is the slot within the row (0 for the big image, 1 to 3 for the small ones), and id is
	 * the id of the row's first image.
	 */
	private final int index;
	private final int id;

	DayListClickListener(DayListAdapter adapter, int index, int id) {
		this.adapter = adapter;
		this.index = index;
		this.id = id;
	}

	@Override
	public final void onClick(View view) {
		// The tag holds the url, with a "|" prefix once the image is shown; blank tags do nothing.
		String imageUrl = (String) view.getTag();

		if ((imageUrl == null) || (imageUrl.trim().length() <= 0))
			return;
		// a leading "|" marks a view whose image is already displayed
		if (imageUrl.startsWith("|")) {
			imageUrl = imageUrl.substring(1);
		}

		Intent i = new Intent();
		i.setClass(this.adapter.context, LargeActivity.class);
		i.putExtra("flag", 2);
		i.putExtra("url", imageUrl);
		i.putExtra("index", index);
		i.putExtra("id", id);
		this.adapter.context.startActivity(i);
	}
}
