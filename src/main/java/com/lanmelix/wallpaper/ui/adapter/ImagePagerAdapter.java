/*
 * Pages through a list of image urls, with one page per url showing a single ImageView.
 * instantiateItem inflates the page, adds it to the container and shows the image at once if the
 * loader returns one; otherwise PagerImageCallback fills that same view later. destroyItem removes
 * the page again.
 */
package com.lanmelix.wallpaper.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanmelix.image.ImageLoader;
import com.lanmelix.wallpaper.R;

import java.util.List;

public final class ImagePagerAdapter extends android.support.v4.view.PagerAdapter {
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private List urls;
	private LinearLayout layout;

	public ImagePagerAdapter(Context context, List imageUrls) {
		this.urls = imageUrls;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return urls.size();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.viewpager_content, null);
		container.addView(layout, 0);
		ImageView view = (ImageView) layout.findViewById(R.id.imageView);
		Bitmap bitmap = imageLoader.load((String) urls.get(position),
				new PagerImageCallback(this, view));
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
		return layout;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		ViewPager pager = (ViewPager) container;
		View view = (View) object;
		pager.removeView(view);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so identity decides the match.
		return view == object;
	}
}
