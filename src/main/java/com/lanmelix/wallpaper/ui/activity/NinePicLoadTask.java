package com.lanmelix.wallpaper.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanmelix.api.ApiException;
import com.lanmelix.api.WallpaperApi;
import com.lanmelix.api.model.Profile;
import com.lanmelix.image.AsyncTask;
import com.lanmelix.image.ImageSizeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取九宫格数据
 */
final class NinePicLoadTask extends AsyncTask {

	/**
	 * Loads one page of thumbnails for the nine-picture grid and appends them to the activity's
	 * list.
	 */
	private NinePicActivity	activity;

	/**
	 * The page is gathered here off the UI thread and added to the activity's list, which the
	 * adapter reads, in onPostExecute; lastId likewise.
	 */
	private List<String>	loaded	= new ArrayList<String>();

	private int	lastId;

	NinePicLoadTask(NinePicActivity activity) {
		this.activity = activity;
		this.lastId = activity.lastId;
	}

	@Override
	protected final void onPreExecute() {
		// Set for every load, so a refresh click waits until this one has ended.
		activity.loading = true;
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadMore((Boolean[]) params);
	}

	private Integer loadMore(final Boolean... params) {
		int status = 0;
		List<Profile> pics = null;
		try {
			// The Boolean passed to execute is forwarded as the third API argument; the refresh
			// button passes TRUE.
			pics = WallpaperApi.getCategoryImages(activity.categoryId, lastId, params[0]);
			if (pics != null) {
				for (Profile p : pics) {
					loaded.add(ImageSizeUtil.addSuffix(p.getUrl(), activity.thumbUrlSuffix));
					// Each item overwrites lastId with its id, so the last item of the page
					// decides where the next load starts.
					lastId = p.getId();
				}
			}
		} catch (ApiException e) {
			Log.e("NinePicActivity", e.getErrorMessage(), e);
			// Status codes: 0 means items were added, 1 means an empty page, 2 means the API call
			// failed.
			return 2;
		}

		// A null result is not treated as "no more"; it falls through as status 0.
		if (pics != null && pics.size() == 0) {
			status = 1;
		}

		return status;
	}

	@Override
	protected final void onPostExecute(Object result) {
		final Integer status = (Integer) result;
		// Clearing the flag here lets the next scroll or refresh start another load.
		activity.loading = false;
		activity.loadingLayout.setVisibility(View.GONE);
		if (status == 1) {
			Toast.makeText(activity, "没有更多了", Toast.LENGTH_SHORT).show();
		} else if (status == 2) {
			Toast.makeText(activity, "网络请求异常", Toast.LENGTH_SHORT).show();
		} else {
			// The adapter is refreshed only on status 0, because statuses 1 and 2 leave the list
			// unchanged.
			activity.pics.addAll(loaded);
			activity.lastId = lastId;
			activity.adapter.notifyDataSetChanged();
		}
	}
}
