/*
 * Manages the on-disk image cache directory, rootDir plus "file/", which is created only when
 * external storage is mounted. The eagerly built singleton sets that directory and trims it once.
 * fileForUrl maps a URL's last path segment to a cached file and refreshes its modification time,
 * which is the age trimCache sorts by.
 */
package com.lanmelix.cache;

import android.os.Environment;
import android.util.Log;

import com.lanmelix.wallpaper.AppSettings;

import java.io.File;
import java.util.Arrays;

/**
 * 图片本地缓存的文件管理器
 *
 */
public final class FileCache {
    private static String rootDir = AppSettings.wallpaperDir;// 必须是wallpaperDir
    private static String cacheDir = null;// 必须是wallpaperDir/file/
    /**
     * Static initializers run in order, so rootDir and the null cacheDir are set before this
     * constructor assigns cacheDir; placing this line above them would let the null overwrite it.
     */
    private static final FileCache instance = new FileCache();

    private FileCache() {

        // 只在sdcard已挂载的前提下才创建缓存目录
        if (Environment.MEDIA_MOUNTED
            .equals(Environment.getExternalStorageState())) {
            if (rootDir != null && rootDir.length() != 0) {
                cacheDir = rootDir + "file/";
                File wallpaperFile = new File(cacheDir);
                if (!wallpaperFile.exists()) {
                    wallpaperFile.mkdirs();
                }
            }
        }
        trimCache();
    }

    public static FileCache getInstance() {
        return instance;
    }

    public static File fileForUrl(String fileUri) {
        if (fileUri == null || cacheDir == null) {
            return null;
        }
        File f = null;
        int startIndex = fileUri.lastIndexOf("/");
        if (startIndex > 0) {
            String filename = fileUri.substring(startIndex + 1);
            f = new File(cacheDir, filename);
            if (f.isFile()) {
                // Touching the file marks it as recently used for the next trim.
                f.setLastModified(System.currentTimeMillis());
            } else {
                f = null;
            }
        } else {
            Log.e("FileCache", "FileUri无效:" + fileUri);
        }

        return f;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    /**
     * 清除所有的缓存文件
     */
    public static void clearAll() {
        if (cacheDir != null) {
            File imageDir = new File(cacheDir);
            File[] freeFiles = imageDir.listFiles();

            if (freeFiles != null) {
                for (File f : freeFiles) {
                    f.delete();
                }
            }
            Log.i("FileCache", "freeAllDisk succeed!");
        }
    }

    /**
     * 文件数达到1024时，将文件按照修改时间先后来排列，删除前半部分的文件
     */
    private void trimCache() {
        if (cacheDir != null) {
            File imageDir = new File(cacheDir);
            File[] freeFiles = imageDir.listFiles();
            int totalFiles = freeFiles != null ? freeFiles.length : 0;
            // For example, with 1025 files they are sorted oldest first and the 1025 / 2 = 512
            // oldest are deleted.
            if (totalFiles >= 1024) {
                Arrays.sort(freeFiles, new FileAgeComparator(this));
                int trimCount = totalFiles / 2;
                for (int i = 0; i < trimCount; i++) {
                    freeFiles[i].delete();
                }
                Log.i("FileCache", trimCount + " files are deleted.");
            }
        }
    }
}
