/*
 * Cancel button of the progress dialog. It sets the flag the download loop checks and disconnects
 * any open connection, so a blocked read fails without a failure message being sent.
 */
package com.lanmelix.wallpaper;

import android.content.DialogInterface;

final class CancelDownloadListener implements android.content.DialogInterface.OnClickListener {
    private UpdateManager updater;

    CancelDownloadListener(UpdateManager updater) {
        this.updater = updater;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        updater.cancelled = true;
        if (updater.connection != null) {
            try {
                updater.connection.disconnect();
            } catch (Exception e) {
            }
        }
    }
}
