/*
 * Handles the exit dialog's cancel button by doing nothing, so the dialog closes and the app keeps
 * running.
 */
package com.lanmelix.wallpaper.ui.nav;

import android.content.DialogInterface;

final class CancelExitListener implements android.content.DialogInterface.OnClickListener{
	private ExitController	owner;

	CancelExitListener(ExitController owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}
}
