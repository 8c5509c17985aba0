/*
 * Decline button of the update notice; it only closes the dialog and never uses the UpdateManager
 * it holds.
 */
package com.lanmelix.wallpaper;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {
    private UpdateManager updater;

    DismissListener(UpdateManager updater) {
        this.updater = updater;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}
