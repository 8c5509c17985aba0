/*
 * Accept button of the update notice. It replaces the notice with a progress dialog and hands the
 * dialog, bar and text to UpdateManager for ProgressHandler. It then starts the download on a new
 * thread.
 */
package com.lanmelix.wallpaper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
    private UpdateManager updater;

    ConfirmUpdateListener(UpdateManager updater) {
        this.updater = updater;
    }

    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(updater.context);
        builder.setTitle("软件版本更新");
        LayoutInflater inflater = LayoutInflater.from(updater.context);
        View v = inflater.inflate(R.layout.download_apk_progress, null);
        updater.progressBar = (ProgressBar) v.findViewById(R.id.progress);
        updater.progressText = (TextView) v.findViewById(R.id.textView1);
        builder.setView(v);
        builder.setNegativeButton("取消", new CancelDownloadListener(updater));
        updater.progressDialog = builder.create();
        // The dialog and views are stored before the thread starts, because progress and
        // completion messages dereference progressBar, progressText and progressDialog.
        updater.progressDialog.show();
        (new Thread(updater.downloadTask)).start();

    }
}
