/*
 * Fetches the image set for the activity's imageId in the background and appends each item's URL,
 * with the thumbnail suffix, to imageList. Then, on the UI thread, it builds the pager adapter,
 * opens the page at index and shows a position title.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.widget.Toast;

import com.lanmelix.api.ApiException;
import com.lanmelix.api.WallpaperApi;
import com.lanmelix.api.model.Profile;
import com.lanmelix.image.AsyncTask;
import com.lanmelix.image.ImageSizeUtil;
import com.lanmelix.wallpaper.ui.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取大图切换列表
 *
 */
final class LargeImageLoadTask extends AsyncTask {

	private LargeActivity	activity;
	private List<Profile>	results	= new ArrayList<Profile>();

	LargeImageLoadTask(LargeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return load();
	}

	private String load() {
		String error = null;
		try {
			results = WallpaperApi.getImageDetail(activity.imageId).getItems();
		} catch (ApiException e) {
			error = e.getErrorMessage();
			// On failure nothing is appended. onPostExecute still sets up the pager over whatever
			// imageList holds and then shows the message.
			return error;
		}
		for (int i = 0; i < results.size(); i++) {
			activity.imageList.add(ImageSizeUtil.addSuffix(results.get(i).getUrl(), activity.thumbUrlSuffix));
		}
		return error;
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String error = (String) result;
		final ImagePagerAdapter adapter = new ImagePagerAdapter(activity, activity.imageList);
		activity.viewPager.setAdapter(adapter);
		activity.viewPager.setCurrentItem(activity.index);
		// For example, index 2 with 5 images shows "3/5".
		activity.titleView.setText((activity.index + 1) + "/" + activity.imageList.size());
		if (error != null) {
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
		}
	}

}
