/*
 * Handles the exit dialog's confirm button by asking the owning ExitController to finish the
 * activity and end the process.
 */
package com.lanmelix.wallpaper.ui.nav;

import android.content.DialogInterface;

final class ExitConfirmListener implements android.content.DialogInterface.OnClickListener{
	private ExitController	owner;

	ExitConfirmListener(ExitController owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.finishApp();
	}
}
