/*
 * Feeds rows of three images from today's chosen list. loadData fetches the list and splits it
 * into rows, with the first image of each row in a larger size and the other two smaller. getView
 * loads each thumbnail with a FlowImageCallback and tags all three views with the row number,
 * which the callback and onClick both read. A click opens LargeActivity with every unsuffixed url
 * and the clicked image's index. getCount stays 0 until loadData has filled the arrays.
 */
package com.lanmelix.wallpaper.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanmelix.api.ApiException;
import com.lanmelix.api.WallpaperApi;
import com.lanmelix.api.model.Profile;
import com.lanmelix.image.ImageLoader;
import com.lanmelix.image.ImageSizeUtil;
import com.lanmelix.wallpaper.AppSettings;
import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.ui.activity.LargeActivity;

import java.util.List;

public final class FlowAdapter extends BaseAdapter implements View.OnClickListener {
	private String[] firstThumbs;
	private String[] secondThumbs;
	private String[] thirdThumbs;
	private String[] originalUrls;
	/**
	 * For a 720x1280 screen the first image asks for 696 by 640 and the others for 344 by 320. The
	 * suffix chosen for each pair is appended to the urls.
	 */
	private String firstSuffix = ImageSizeUtil.getBestSize(AppSettings.getInstance().getScreenWidth() - 24, Math.round(AppSettings.getInstance().getScreenHeight() * 0.5f));
	private String otherSuffix = ImageSizeUtil.getBestSize(Math.round((AppSettings.getInstance().getScreenWidth() - 32) / 2.0f), Math.round(AppSettings.getInstance().getScreenHeight() * 0.25f));
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private Context context;

	public FlowAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	/**
	 * A null or blank url leaves the view as it was. Otherwise a loading placeholder stays until
	 * the loader returns a bitmap at once or the callback delivers the result.
	 */
	private void loadThumb(ImageView imageView, String uri, int row) {

		if ((imageView == null) || (uri == null) || ("".equals(uri.trim()))) {
			return;
		}
		if (R.id.img00 == imageView.getId()) {
			imageView.setImageResource(R.drawable.loading_450);
		} else {
			imageView.setImageResource(R.drawable.loading_215);
		}

		Bitmap bitmap = this.imageLoader.load(uri,
				new FlowImageCallback(this, imageView, row));

		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}

	public final void loadData(boolean isReload) throws ApiException {

		List<Profile> list;
		if (isReload) {
			list = WallpaperApi.getTodayChosen(true);
		} else {
			list = WallpaperApi.getTodayChosen();
		}
		// A null or empty list leaves the previous arrays, and the rows already shown, unchanged.
		if ((list != null) && (0 < list.size())) {

			int i = 0;
			// Only full groups of three are used, so 8 items give 2 rows and the last 2 are
			// dropped. originalUrls keeps list order, so the index 3*row+slot maps back into it.
			int n = list.size() / 3;
			this.firstThumbs = new String[n];
			this.secondThumbs = new String[n];
			this.thirdThumbs = new String[n];
			this.originalUrls = new String[3 * n];
			while (i < n) {
				firstThumbs[i] = ImageSizeUtil.addSuffix(
						list.get(3 * i).getUrl(), firstSuffix);
				originalUrls[3 * i] = list.get(3 * i).getUrl();
				secondThumbs[i] = ImageSizeUtil.addSuffix(
						list.get(3 * i + 1).getUrl(), otherSuffix);
				originalUrls[3 * i + 1] = list.get(3 * i + 1)
						.getUrl();
				thirdThumbs[i] = ImageSizeUtil.addSuffix(
						list.get(3 * i + 2).getUrl(), otherSuffix);
				originalUrls[3 * i + 2] = list.get(3 * i + 2)
						.getUrl();
				i++;
			}
		}
	}

	@Override
	public final int getCount() {
		return this.firstThumbs == null ? 0 : firstThumbs.length;
	}

	/**
	 * No item object is kept per row; callers get the position back.
	 */
	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = this.inflater.inflate(R.layout.pickedpaper_image_item, null);
		}
		// When the arrays are missing or shorter than the position, the view is returned without
		// binding.
		if ((this.firstThumbs != null) && (position < firstThumbs.length)) {
			ImageView imageView1 = (ImageView) view.findViewById(R.id.img00);
			ImageView imageView2 = (ImageView) view.findViewById(R.id.img01);
			ImageView imageView3 = (ImageView) view.findViewById(R.id.img02);

			loadThumb(imageView1, firstThumbs[position], position);
			imageView1.setOnClickListener(this);
			imageView1.setTag(Integer.valueOf(position));

			loadThumb(imageView2, secondThumbs[position], position);
			imageView2.setOnClickListener(this);
			imageView2.setTag(Integer.valueOf(position));

			loadThumb(imageView3, thirdThumbs[position], position);
			imageView3.setOnClickListener(this);
			imageView3.setTag(Integer.valueOf(position));
		}
		return view;
	}

	@Override
	public final void onClick(View view) {
		int index = 0;
		if (view.getId() == R.id.img00) {
			// The third image of row 2 gives 3*2+2=8, which is its index in originalUrls.
			index = 3 * Integer.valueOf(view.getTag().toString());
		} else if (view.getId() == R.id.img01) {
			index = 3 * Integer.valueOf(view.getTag().toString()) + 1;
		} else if (view.getId() == R.id.img02) {
			index = 3 * Integer.valueOf(view.getTag().toString()) + 2;
		} else {
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("index", index);
		intent.putExtra("urls", originalUrls);
		intent.putExtra("flag", 1);
		intent.setClass(context, LargeActivity.class);
		context.startActivity(intent);
	}
}
