/*
 * Runs the in-app update. checkForUpdateNotifyLatest compares the server's version code with the
 * installed one and offers a notice dialog, whose accept button starts ApkDownloadTask on a worker
 * thread. The worker, the dialog listeners and ProgressHandler share state through this object's
 * package-private fields: the URL, connection, byte counts, percent, cancel flag and dialog views.
 * ProgressHandler turns the worker's messages into UI changes.
 */
package com.lanmelix.wallpaper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmelix.api.WallpaperApi;
import com.lanmelix.api.model.Photo;

import java.net.HttpURLConnection;

public final class UpdateManager {
    /**
     * Message codes that the worker sends and ProgressHandler switches on; they must stay
     * distinct.
     */
    final static int DOWNLOAD_COMPLETE = 2;
    final static int DOWNLOAD_PROGRESS = 1;
    final static int DOWNLOAD_FAILED = 3;
    Context context;
    String downloadUrl;
    Dialog progressDialog;
    /**
     * Percent computed by the worker; for example, 256 of 1024 bytes gives 25.
     */
    int progress;
    int totalBytes = 0;
    int downloadedBytes = 0;
    ProgressBar progressBar;
    TextView progressText;
    String apkPath;
    private int currentVersionCode;
    private String updateMessage;
    boolean cancelled = false;
    HttpURLConnection connection;
    public UpdateManager(Context context) {
        this.context = context;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            // If the lookup fails, currentVersionCode stays 0, so any positive server version
            // looks newer.
            currentVersionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Field initializers run before the constructor body, so the handler binds to the Looper of
     * the thread that constructs this object.
     */
    Handler handler = new ProgressHandler(this);
    Runnable downloadTask = new ApkDownloadTask(this);

    public final void checkForUpdate() {
        checkForUpdateNotifyLatest(false);
    }

    public final void checkForUpdateNotifyLatest(boolean notifyIfLatest) {
        try {
            Photo v = WallpaperApi.getVersion();
            int versionCode = v.getVersion();
            this.updateMessage = v.getDescription();
            this.downloadUrl = v.getUrl();

            // Only a strictly higher code offers the update: server 12 over installed 11 shows the
            // dialog, while 11 over 11 does not.
            if (versionCode > currentVersionCode) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("有新版本了");
                builder.setMessage(this.updateMessage);
                builder.setPositiveButton("立即更新", new ConfirmUpdateListener(this));

                builder.setNegativeButton("以后再说", new DismissListener(this));
                Dialog noticeDialog = builder.create();
                noticeDialog.show();
            } else {
                // The up-to-date toast appears only when the caller asked for it; checkForUpdate
                // passes false.
                if (notifyIfLatest) {
                    Toast.makeText(context, "您的版本已经是最新版本", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // A check the user asked for reports that it failed.
            if (notifyIfLatest) {
                Toast.makeText(context, "网络请求异常", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
