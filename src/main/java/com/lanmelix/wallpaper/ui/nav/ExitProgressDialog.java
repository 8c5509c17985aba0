/*
 * A progress dialog that closes itself on any key press, then passes that key to the activity
 * given through setActivity and returns the activity's answer.
 */
package com.lanmelix.wallpaper.ui.nav;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class ExitProgressDialog extends ProgressDialog {
	private ExitController	owner;

	private Activity activity;

	public ExitProgressDialog(ExitController owner,Context context) {
		super(context);
		this.owner =owner;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		dismiss();
		
		// The activity is null until setActivity is called, so that call must come before any key
		// arrives.
		return activity.onKeyDown(keyCode, event);
	}

	
}
