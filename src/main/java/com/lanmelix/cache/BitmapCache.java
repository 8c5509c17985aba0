package com.lanmelix.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片的内存缓存，内存中找不到时从本地缓存目录读取
 * 
 */
public final class BitmapCache {
	/**
	 * Read and written only through getReference and putReference, which hold the class lock, since
	 * every get reorders this access-ordered map.
	 */
	static HashMap memoryCache = new LruBitmapMap();
	private static FileCache fileCache = FileCache.getInstance();

	private BitmapCache() {
	}

	/**
	 * 根据图片的url获取Bitmap。先查找softreference缓存，再在缓存目录查找，如果找到图片就放到缓存里
	 * 
	 * @param photoUri
	 *            图片的Url
	 * @return Bitmap
	 */
	public static Bitmap getBitmap(String photoUri) {
		Bitmap bmp = null;
		try {
			SoftReference ref = getReference(photoUri);
			if (ref != null)
				bmp = (Bitmap) ref.get();

			// A recycled bitmap is treated like a miss and decoded again from disk.
			if (bmp == null || bmp.isRecycled()) {
				// 如果内存中找不到，就去本地目录去找
				File f = FileCache.fileForUrl(photoUri);
				// 如果本地目录存在该缓存文件
				if (f != null) {
					bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
					if (bmp != null) {
						ref = new SoftReference(bmp);
						// Only successful decodes are cached, so a corrupt file is decoded again
						// on every request.
						putReference(photoUri, ref);
					}
				}
			}
		} catch (final RuntimeException e) {
			e.printStackTrace();
		} catch (final OutOfMemoryError e) {
			e.printStackTrace();
		}
		return bmp;
	}

	private static synchronized SoftReference getReference(String url) {
		return (SoftReference) memoryCache.get(url);
	}

	public static synchronized void putReference(String url, SoftReference ref) {
		memoryCache.put(url, ref);
	}

}
