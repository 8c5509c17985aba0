package com.lanmelix.wallpaper;

import android.content.Context;

import com.lanmelix.io.IoUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Runs off the UI thread and reports progress, completion and failure only through owner.handler.
 */
final class ApkDownloadTask implements Runnable {
    private UpdateManager owner;

    ApkDownloadTask(UpdateManager owner) {
        this.owner = owner;
    }

    public final void run() {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            URL url = new URL(owner.downloadUrl);

            HttpURLConnection connection =
                    (HttpURLConnection) url.openConnection();
            // Kept on the owner so the cancel button can disconnect it, which ends the blocking
            // read with an IOException.
            owner.connection = connection;
            connection.connect();
            owner.totalBytes = connection.getContentLength();
            is = connection.getInputStream();
            // write the file to the app's own files, where no other app can replace it before it
            // is installed; it is world-readable so that the package installer can read it
            owner.apkPath = owner.context.getFileStreamPath("icaitu.apk").getPath();
            os = owner.context.openFileOutput("icaitu.apk", Context.MODE_WORLD_READABLE);
            byte[] buffer = new byte[1024]; // 1K

            while (true) {
                int len = is.read(buffer);
                // read returns -1 at end of stream, and clamping keeps that out of the byte count.
                owner.downloadedBytes += Math.max(len, 0);
                // Whole percent of the total, for example 512 of 2048 bytes gives 25.
                owner.progress = (int) ((owner.downloadedBytes / (float) owner.totalBytes) * 100);
                owner.handler.sendEmptyMessage(UpdateManager.DOWNLOAD_PROGRESS);
                if (len > 0) {
                    os.write(buffer, 0, len);
                } else {
                    // Completion follows the progress message already sent for this final read.
                    owner.handler.sendEmptyMessage(UpdateManager.DOWNLOAD_COMPLETE);
                    break;
                }
                // Checked after each chunk is written, so a cancel stops the loop without sending
                // completion.
                if (owner.cancelled) {
                    break;
                }
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failure the user did not cause by cancelling closes the dialog and is reported.
            if (!owner.cancelled) {
                owner.handler.sendEmptyMessage(UpdateManager.DOWNLOAD_FAILED);
            }
        } finally {
            // Output is flushed before closing so the last chunk reaches the file.
            IoUtils.flushAndClose(os);
            IoUtils.closeQuietly(is);
        }
    }
}
