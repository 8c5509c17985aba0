/*
 * Loads day entries in the background into a private list, which onPostExecute appends to the
 * activity's days before refreshing the adapter and clearing the loading flag. The two flags are
 * passed to loadDays, and scrollToTop also jumps the list to the first row. The result is null on
 * success, or a message that is shown as a toast.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.lanmelix.api.ApiException;
import com.lanmelix.image.AsyncTask;
import com.lanmelix.wallpaper.ui.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

final class DayListLoadTask extends AsyncTask {

	private DayListActivity	activity;

	private boolean	loadMore	= false;

	private boolean	scrollToTop	= false;

	private List<PhotoInfo>	loaded	= new ArrayList<PhotoInfo>();

	public DayListLoadTask(DayListActivity activity) {
		this.activity = activity;
	}

	public DayListLoadTask(DayListActivity activity, boolean loadMore, boolean scrollToTop) {
		this.activity = activity;
		this.loadMore = loadMore;
		this.scrollToTop = scrollToTop;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return load();
	}

	private String load() {
		String error = null;
		try {
			boolean hasApiData = DayListActivity.loadDays(activity, loadMore, scrollToTop, loaded);
			// A false return from loadDays becomes a fixed message. Anything gathered into loaded
			// is still appended in onPostExecute.
			if (!hasApiData) {
				return "没有更多了";
			}
		} catch (ApiException e) {
			error = e.getErrorMessage();
			return error;
		}
		return error;
	}

	@Override
	protected final void onPreExecute() {
		activity.loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String error = (String) result;
		activity.loadingLayout.setVisibility(View.GONE);
		activity.days.addAll(loaded);
		activity.adapter.notifyDataSetChanged();
		if (scrollToTop) {
			activity.dayList.setSelection(0);
		}
		if (error != null) {
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
		}
		activity.loading = false;
	}
}
