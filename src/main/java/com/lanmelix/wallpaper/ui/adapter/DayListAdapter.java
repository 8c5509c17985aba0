/*
 * Fills each list row with one large and three small images of a day's photo record, and with day
 * and month labels taken from the record's date. getView tags each ImageView with its suffixed
 * url, then either shows a cached bitmap or, for the first four rows, starts a load.
 * DayListImageCallback later finds the view again by that tag. Rows from index 4 show a
 * placeholder until preload is called with their index, and clicks go to DayListClickListener with
 * the slot and the record id.
 */
package com.lanmelix.wallpaper.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanmelix.cache.BitmapCache;
import com.lanmelix.image.DateFormatUtil;
import com.lanmelix.image.ImageLoader;
import com.lanmelix.image.ImageSizeUtil;
import com.lanmelix.wallpaper.AppSettings;
import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.ui.model.PhotoInfo;
import com.lanmelix.wallpaper.ui.model.PhotoItemHolder;

import java.util.List;

public final class DayListAdapter extends ArrayAdapter {
	Context context;
	ListView listView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	/**
	 * With a 720 px screen the sizes are bigWidth 598, smallWidth round(582/3)=194, bigHeight
	 * round(502.32)=502 and smallHeight round(164.9)=165.
	 */
	private int bigWidth = Math.round(0.83F * AppSettings.getInstance().getScreenWidth());
	private int smallWidth = Math.round((this.bigWidth - 16) / 3.0F);
	private int bigHeight = Math.round(this.bigWidth * 0.84F);
	private int smallHeight = Math.round(this.smallWidth * 0.85F);
	/**
	 * These suffixes are appended to every url, so cache keys, view tags and loads all use the
	 * suffixed form.
	 */
	private String bigSuffix = ImageSizeUtil.getBestSize(this.bigWidth, this.bigHeight);
	private String smallSuffix = ImageSizeUtil.getBestSize(this.smallWidth, this.smallHeight);

	public DayListAdapter(Context context, List photoList, ListView listView) {
		super(context, 0, photoList);
		this.listView = listView;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Shows a loading placeholder on the view tagged with this url, if one is on screen. A
	 * non-null return is a bitmap available now; otherwise the callback finds the view by the same
	 * tag when the load ends.
	 */
	private Bitmap loadImage(String imageUrl, int width) {
		ImageView view = (ImageView) this.listView.findViewWithTag(imageUrl);

		if (view != null) {
			if (R.id.bigImg == view.getId()) {
				view.setImageResource(R.drawable.loading_450);
			} else {
				view.setImageResource(R.drawable.loading_215);
			}
		}

		return this.imageLoader.load(imageUrl, true,
				new DayListImageCallback(this, width));
	}

	/**
	 * position is the list row and decides whether to load now; slot is the place within the row
	 * and goes to the click listener with the row's image id.
	 */
	private void bindImage(int position, String url, ImageView view, int slot, int id, int size) {
		// Must come before loadImage, because its lookup and the callback both find the view
		// through this tag.
		view.setTag(url);
		Bitmap bitmap = BitmapCache.getBitmap(url);
		// Rows 0 to 3 load at once; later rows without a cached bitmap wait for preload.
		if ((bitmap == null) && (position >= 4)) {
			if (R.id.bigImg == view.getId()) {
				view.setImageResource(R.drawable.display_450);
			} else {
				view.setImageResource(R.drawable.display_240);
			}
		} else if ((bitmap == null) && (position < 4)) {
			bitmap = loadImage(url, size);
		}

		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			resizeView(view, bitmap, size);
			// prefix so the load callback no longer finds this view by its url
			view.setTag("|" + url);
		}

		view.setOnClickListener(new DayListClickListener(this, slot, id));
	}

	/**
	 * Keeps the bitmap's aspect ratio at the given width: a 400x300 bitmap at width 194 gets
	 * height round(145.5)=146.
	 */
	static void resizeView(ImageView view, Bitmap bitmap, int width) {
		float scale = 1.0F * bitmap.getHeight() * width / bitmap.getWidth();
		int height = Math.round(scale);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Uses the same suffixes and widths as getView, so the callback's tag lookup matches the views
	 * that getView bound.
	 */
	public final void preload(int index) {
		int size = 0;
		String imageUrl = null;
		PhotoInfo info = (PhotoInfo) getItem(index);

		size = this.bigWidth;
		imageUrl = ImageSizeUtil.addSuffix(info.getBigImageUrl(), this.bigSuffix);
		loadImage(imageUrl, size);

		size = this.smallWidth;
		imageUrl = ImageSizeUtil.addSuffix(info.getImage1Url(), this.smallSuffix);
		loadImage(imageUrl, size);

		imageUrl = ImageSizeUtil.addSuffix(info.getImage2Url(), this.smallSuffix);
		loadImage(imageUrl, size);

		imageUrl = ImageSizeUtil.addSuffix(info.getImage3Url(), this.smallSuffix);
		loadImage(imageUrl, size);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		PhotoItemHolder holder = null;

		// A recycled row keeps its PhotoItemHolder in the row view's tag, while the image views
		// carry their own url tags.
		if (view == null) {
			view = this.inflater.inflate(R.layout.daylistitem, null);
			holder = new PhotoItemHolder(view);
			view.setTag(holder);
		} else {
			holder = (PhotoItemHolder) view.getTag();
		}

		PhotoInfo info = (PhotoInfo) getItem(position);
		String day = "";
		String month = "";
		if ((info != null) && (info.getDate() != null)) {
			try {
				String date = DateFormatUtil.formatSeconds(Integer.parseInt(info.getDate()));
				// Characters 4 and 5 are read as the month and the rest as the day. A leading zero
				// is dropped, so "03" gives the label 3月. A month outside 1 to 12 leaves the label
				// empty, and an exception keeps whatever was already set.
				day = date.substring(6);
				String monthDigits = date.substring(4, 6);
				if ((monthDigits != null) && (monthDigits.trim().length() != 0)) {
					if (monthDigits.startsWith("0")) {
						monthDigits = monthDigits.substring(1);
					}
					int monthNumber = Integer.parseInt(monthDigits);
					if ((monthNumber > 0) && (monthNumber <= 12)) {
						month = monthNumber + "月";
					} else {
						month = "";
					}
				} else {
					month = "";
				}
			} catch (Exception e) {
				Log.e("DayListAdapter", "日期格式错误", e);
			}
		}

		holder.getDayText().setText(day);
		holder.getMonthText().setText(month);

		String imageUrl = ImageSizeUtil.addSuffix(info.getBigImageUrl(),
				this.bigSuffix);
		ImageView imageView = holder.getBigImage();
		int id = info.getId();
		// Slot 0 is the big image and slots 1 to 3 are the small ones; every slot gets the
		// record's id.
		bindImage(position, imageUrl, imageView, 0, id, this.bigWidth);

		imageUrl = ImageSizeUtil.addSuffix(info.getImage1Url(), this.smallSuffix);
		imageView = holder.getImage1();
		bindImage(position, imageUrl, imageView, 1, id, this.smallWidth);

		imageUrl = ImageSizeUtil.addSuffix(info.getImage2Url(),
				this.smallSuffix);
		imageView = holder.getImage2();
		bindImage(position, imageUrl, imageView, 2, id, this.smallWidth);

		imageUrl = ImageSizeUtil.addSuffix(info.getImage3Url(),
				this.smallSuffix);
		imageView = holder.getImage3();
		bindImage(position, imageUrl, imageView, 3, id, this.smallWidth);
		return view;
	}
}
