/*
 * Caches a row's image and name views. Each one is looked up in the row layout on first use and
 * the stored reference is returned afterwards, so repeated binds skip findViewById.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.wallpaper.R;

public final class CategoryViewHolder {

	private View			itemView;
	private CategoryListAdapter	adapter;
	private ImageView		leftImage;
	private TextView		nameView;

	public CategoryViewHolder(CategoryListAdapter adapter,View itemView){
		this.adapter=adapter;
		this.itemView = itemView;
	}

	public final ImageView getLeftImage() {
		if (leftImage == null) {
			leftImage = (ImageView) itemView.findViewById(R.id.itemleftimage);
		}
		return leftImage;
	}

	public final TextView getNameView() {
		if (nameView == null) {
			nameView = (TextView) itemView.findViewById(R.id.itemname);
		}
		return nameView;
	}
}
