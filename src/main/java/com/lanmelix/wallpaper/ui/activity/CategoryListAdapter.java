/*
 * Feeds the activity's categories list into list rows. Each row is inflated once, keeps a
 * CategoryViewHolder in its tag, and has its title and image refreshed whenever it is reused. The
 * image view is tagged with the item's URL so CategoryImageCallback can find the row when a load
 * finishes.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanmelix.api.model.Attachment;
import com.lanmelix.image.ImageLoader;
import com.lanmelix.wallpaper.R;

final class CategoryListAdapter extends BaseAdapter {

	final CategoryListActivity	activity;

	private ImageLoader	imageLoader	= ImageLoader.getInstance();

	public CategoryListAdapter(CategoryListActivity activity, Context context) {
		this.activity=activity;
		// The inflater is stored on the activity, and getView reads it from there, so the adapter
		// must be built before any row is requested.
		activity.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return activity.categories.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.categories.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		final View v;
		CategoryViewHolder holder;
		if (convertView == null) {
			v = activity.inflater.inflate(R.layout.category_list_items, null);
			holder = new CategoryViewHolder(this, v);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (CategoryViewHolder) v.getTag();
		}
		final Attachment item = (Attachment) getItem(position);
		holder.getNameView().setText(item.getTitle());
		// Retagging a recycled row with the new URL matters: a late callback for the row's old URL
		// then no longer finds it.
		holder.getLeftImage().setTag(item.getImageUrl());

		// The placeholder stops a reused row from showing the previous item's picture while its
		// own image loads.
		holder.getLeftImage().setImageResource(R.drawable.loading_black_3);
		bindLeftImage(holder.getLeftImage(), item.getImageUrl());
		return v;
	}

	private void bindLeftImage(final ImageView imageView, String url) {
		imageView.setTag(url);
		// A non-null result is shown at once. Otherwise the row keeps the placeholder until the
		// callback finds it by its tag.
		Bitmap bitmap = imageLoader.load(url, new CategoryImageCallback(this));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
