/*
 * Applies download messages from the worker thread on the handler's own thread. It updates the bar
 * and byte counter, opens the installer for the finished APK, or reports a failure.
 */
package com.lanmelix.wallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

final class ProgressHandler extends Handler {
    private UpdateManager updater;

    ProgressHandler(UpdateManager updater) {
        this.updater = updater;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case UpdateManager.DOWNLOAD_PROGRESS:
            updater.progressBar.setProgress(updater.progress);
            // Shows raw byte counts, for example 512000/1024000 beside a bar at 50.
            updater.progressText.setText(updater.downloadedBytes + "/" + updater.totalBytes);
            break;
        case UpdateManager.DOWNLOAD_COMPLETE:
            updater.progressDialog.dismiss();
            File file = new File(updater.apkPath);
            // The installer opens only when the file exists; otherwise completion just closes the
            // dialog.
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file URI with the APK MIME type routes the view intent to the package
                // installer.
                intent.setDataAndType(Uri.parse("file://" + file.toString()),
                        "application/vnd.android.package-archive");
                updater.context.startActivity(intent);
            }
            break;
        case UpdateManager.DOWNLOAD_FAILED:
            updater.progressDialog.dismiss();
            Toast.makeText(updater.context, "下载失败", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
}
