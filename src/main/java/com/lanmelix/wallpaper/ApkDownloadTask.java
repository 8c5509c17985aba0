package com.lanmelix.wallpaper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkDownloadTask implements Runnable {
    private UpdateManager owner;

    ApkDownloadTask(UpdateManager owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            URL url = new URL(owner.downloadUrl);

            HttpURLConnection connection =
                    (HttpURLConnection) url.openConnection();
            owner.connection = connection;
            connection.connect();
            owner.totalBytes = connection.getContentLength();
            InputStream is = connection.getInputStream();
            // write the file to sd card
            owner.apkPath = AppSettings.wallpaperDir + "icaitu.apk";
            File file = new File(owner.apkPath);
            FileOutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[1024]; // 1K

            while (true) {
                int len = is.read(buffer);
                owner.downloadedBytes += Math.max(len, 0);
                owner.progress = (int) ((owner.downloadedBytes / (float) owner.totalBytes) * 100);
                owner.handler.sendEmptyMessage(1);
                if (len > 0) {
                    os.write(buffer, 0, len);
                } else {
                    owner.handler.sendEmptyMessage(2);
                    break;
                }
                if (owner.cancelled) {
                    break;
                }
            }
            os.close();
            is.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
