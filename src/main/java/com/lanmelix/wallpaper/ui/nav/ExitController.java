/*
 * Asks the user to confirm before leaving. handleBackKey shows a yes/no dialog on a first back
 * press. Its confirm listener calls finishApp, and its cancel listener leaves the screen as it is.
 * The constructor also builds a progress dialog tied to the same activity.
 */
package com.lanmelix.wallpaper.ui.nav;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;

import com.lanmelix.wallpaper.R;

import java.util.ArrayList;
import java.util.List;

public final class ExitController {
	private ExitProgressDialog	progressDialog;
	private static List			dialogs		= new ArrayList();

	private boolean				exiting		= false;

	private Activity activity;

	public ExitController(Activity activity) {
		this.activity = activity;

		progressDialog =new ExitProgressDialog(this,activity);
		progressDialog.setActivity(activity);

	}

	protected final void finishApp() {
		activity.finish();
		// After finishing the activity, System.exit(0) stops the whole process with status 0, not
		// only this screen.
		System.exit(0);
	}

	/**
	 * Returns true only for a first back press (repeat count 0), so the caller's onKeyDown can
	 * return it to skip the default finish; other keys return false.
	 */
	public final boolean handleBackKey(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(activity)
			.setTitle(R.string.is_exit)
			.setPositiveButton(R.string.enter,new ExitConfirmListener(this))
			.setNegativeButton(R.string.cancel,new CancelExitListener(this))
			.show();

			handled =true;
		}else if (keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activity.finish();
		}
		return handled;
	}
}
