/*
 * Opens LargeActivity for a clicked grid cell. It passes the url from the view's tag without its
 * "|" prefix, the whole url list and the url's position in that list.
 */
package com.lanmelix.wallpaper.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lanmelix.wallpaper.ui.activity.LargeActivity;

import java.util.ArrayList;

final class NinePicClickListener implements View.OnClickListener {
	private NinePicAdapter adapter;

	NinePicClickListener(NinePicAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		String imageUrl = (String) view.getTag();

		if ((imageUrl == null) || (imageUrl.trim().length() <= 0))
			return;
		// a leading "|" marks a view whose image is already displayed
		if (imageUrl.startsWith("|")) {
			imageUrl = imageUrl.substring(1);
		}

		Intent i = new Intent();
		i.setClass(this.adapter.context, LargeActivity.class);
		i.putExtra("imageUrl", imageUrl);
		i.putExtra("flag", 3);
		// lastIndexOf returns the last match, so duplicate urls give the index of the final copy.
		// urls must be an ArrayList at runtime for the cast on the next line.
		i.putExtra("index", this.adapter.urls.lastIndexOf(imageUrl));
		i.putStringArrayListExtra("imageList", (ArrayList) adapter.urls);
		this.adapter.context.startActivity(i);
	}
}
