/*
 * Runs the adapter's own data load in the background with the first Boolean parameter. The load is
 * guarded by the activity's loading flag and by a progress dialog that replaces any dialog still
 * open. onPostExecute refreshes the adapter, dismisses the dialog, shows any error and clears the
 * flag.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.lanmelix.api.ApiException;
import com.lanmelix.image.AsyncTask;

final class PickedPaperLoadTask extends AsyncTask {

	private PickedPaperActivity	activity;

	PickedPaperLoadTask(PickedPaperActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadPicked((Boolean[]) params);
	}

	private String loadPicked(Boolean... params) {
		String error = null;
		try {
			// loadData runs on the worker thread, while notifyDataSetChanged waits for
			// onPostExecute on the UI thread.
			activity.adapter.loadData(params[0]);
		} catch (ApiException e) {
			error = e.getErrorMessage();
		}
		return error;
	}

	@Override
	protected final void onPreExecute() {
		activity.loading = true;
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		activity.progressDialog = ProgressDialog.show(activity, null, "加载中...");
		activity.progressDialog.setCancelable(true);
	}

	@Override
	protected final void onPostExecute(Object result) {
		final String error = (String) result;
		activity.adapter.notifyDataSetChanged();
		activity.progressDialog.dismiss();
		if (error != null) {
			Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
		}
		activity.loading = false;
	}

}
