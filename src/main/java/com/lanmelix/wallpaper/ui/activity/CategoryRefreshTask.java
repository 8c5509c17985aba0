/*
 * Reloads the category list off the UI thread. onPreExecute sets the loading flag and replaces any
 * open progress dialog, and doInBackground fetches into a private list. onPostExecute then swaps
 * that list into the activity, refreshes the adapter, optionally scrolls to the top and clears the
 * flag. The background step returns an error message or null, which decides whether a toast is
 * shown.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanmelix.api.ApiException;
import com.lanmelix.api.model.Attachment;
import com.lanmelix.image.AsyncTask;

import java.util.ArrayList;
import java.util.List;

final class CategoryRefreshTask extends AsyncTask {

	private CategoryListActivity	activity;

	private boolean	scrollToTop	= false;

	/**
	 * A failed fetch hands on this empty list, so the rows are emptied rather than left stale.
	 */
	private List<Attachment>	categories	= new ArrayList<Attachment>();

	public CategoryRefreshTask(CategoryListActivity activity, byte reloadDirection) {
		this.activity = activity;
	}

	public CategoryRefreshTask(CategoryListActivity activity) {
		this.activity = activity;
		// Only this constructor sets scrollToTop. The flag is passed to loadCategories and also
		// makes onPostExecute jump the list to its first row.
		scrollToTop = true;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return load();
	}

	private String load() {
		String error = null;
		try {
			categories = CategoryListActivity.loadCategories(scrollToTop);
		} catch (ApiException e) {
			error = e.getErrorMessage();
			return error;
		}
		return error;
	}

	@Override
	protected final void onPreExecute() {
		activity.loading = true;
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}
		activity.loadingDialog = ProgressDialog.show(activity, null, "加载中...");
		activity.loadingDialog.setCancelable(true);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String error = (String) result;
		activity.loadingDialog.dismiss();
		activity.categories = categories;
		activity.adapter.notifyDataSetChanged();
		if (scrollToTop) {
			activity.categoryList.setSelection(0);
		}
		if (error != null) {
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
		}
		activity.loading = false;
	}
}
