package com.lanmelix.image;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.lanmelix.cache.BitmapCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

final class LoadTask implements Runnable {
	private String url;
	private ImageCallback callback;
	private ImageLoader loader;

	LoadTask(ImageLoader loader, String url, ImageCallback callback) {
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}

	/**
	 * Waits at most 4 s even if resume is never called, then loads anyway.
	 */
	public final void run() {
		// The flag is read under the lock that resume takes, so a resume cannot slip in between
		// the check and the wait.
		synchronized (loader.lock) {
			if (loader.paused) {
				try {
					loader.lock.wait(4000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		Message msg = new Message();
		Map data = new HashMap();
		try {
			Bitmap bitmap = ImageLoader.downloadBitmap(url);
			// The memory cache holds only a soft reference, so the bitmap may be collected under
			// memory pressure.
			BitmapCache.putReference(url, new SoftReference(bitmap));
			data.put("url", url);
			data.put("imageCallback", callback);
			data.put("bitmap", bitmap);
			msg.obj = data;
		} catch (Throwable tr) {
			// The callback still runs, with a null bitmap, so the caller learns of the failure.
			data.put("url", url);
			data.put("imageCallback", callback);
			msg.obj = data;
			Log.e("AsyncImageLoader", "ImageTask", tr);
		}
		loader.handler.sendMessage(msg);
	}
}
