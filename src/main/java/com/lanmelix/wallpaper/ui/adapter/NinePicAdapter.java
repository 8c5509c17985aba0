/*
 * Shows a two-column grid of images from a url list. getView tags each ImageView with its url and
 * makes it square. It then shows a cached bitmap, starts a load for the first ten positions, or
 * leaves a placeholder that preload later replaces. NinePicImageCallback finds the view again by
 * the url tag, and once a bitmap is shown the cell takes the shared height set by resizeView.
 */
package com.lanmelix.wallpaper.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanmelix.cache.BitmapCache;
import com.lanmelix.image.ImageLoader;
import com.lanmelix.wallpaper.AppSettings;
import com.lanmelix.wallpaper.R;

import java.util.List;

public final class NinePicAdapter extends BaseAdapter {
	List urls;
	Context context;
	GridView gridView;
	/**
	 * For a 720 px screen this gives round(702/2)=351 px per cell.
	 */
	private int itemSize = Math.round((AppSettings.getInstance()
			.getScreenWidth() - 18) / 2.0F);
	private int height = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;

	public NinePicAdapter(List urls, Context context, GridView gridview) {
		this.urls = urls;
		this.context = context;
		this.gridView = gridview;
		inflater = LayoutInflater.from(this.context);
	}

	private Bitmap loadImage(String url, int width) {
		ImageView imageView = (ImageView) this.gridView.findViewWithTag(url);

		if (imageView != null) {
			imageView.setImageResource(R.drawable.loading_240);
		}

		return this.imageLoader.load(url, true, new NinePicImageCallback(
				this, width));
	}

	/**
	 * The height is computed only while it is still below 10. A 600x800 bitmap at width 351 sets
	 * it to 468, and later bitmaps reuse that value whatever their shape.
	 */
	final void resizeView(ImageView view, Bitmap bitmap, int width) {
		// the first bitmap's aspect ratio fixes the height of all cells
		if (this.height < 10) {
			float scale = 1.0F * bitmap.getHeight() * width
					/ bitmap.getWidth();
			this.height = Math.round(scale);
		}
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = this.height;
		view.setLayoutParams(layoutParams);
	}

	public final void preload(int index) {
		String imageUrl = (String) getItem(index);
		loadImage(imageUrl, itemSize);
	}

	@Override
	public final int getCount() {
		return urls.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.urls.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		ImageView imageView = null;
		NinePicItemHolder holder = null;

		if (view == null) {
			view = inflater.inflate(R.layout.ninepic_item, null);
			holder = new NinePicItemHolder(this, view);
			view.setTag(holder);

		} else {
			holder = (NinePicItemHolder) view.getTag();
		}

		imageView = holder.getImageView();

		String imageUrl = (String) getItem(position);
		// Set before loadImage, whose view lookup and callback both depend on this tag.
		imageView.setTag(imageUrl);

		ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		layoutParams.width = itemSize;
		layoutParams.height = itemSize;
		imageView.setLayoutParams(layoutParams);

		Bitmap bitmap = BitmapCache.getBitmap(imageUrl);
		// Positions 10 and up without a cached bitmap show a placeholder until preload(position)
		// is called.
		if ((bitmap == null) && (position >= 10)) {
			imageView.setImageResource(R.drawable.display_240);
		} else if ((bitmap == null) && (position < 10)) {
			bitmap = loadImage(imageUrl, itemSize);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			resizeView(imageView, bitmap, itemSize);
			// prefix so the load callback no longer finds this view by its url
			imageView.setTag("|" + imageUrl);
		}
		holder.getImageView().setOnClickListener(new NinePicClickListener(this));
		return view;
	}
}
