/*
 * Loads bitmaps by url off the caller's thread, using a memory cache, then a disk cache, then
 * HTTP. load returns a bitmap from BitmapCache at once or queues a LoadTask on the pool. The task
 * waits while paused, calls downloadBitmap, caches the result and posts it to handler, which hands
 * it to the ImageCallback. pause and resume share the volatile flag and the lock with LoadTask.
 */
package com.lanmelix.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.lanmelix.cache.BitmapCache;
import com.lanmelix.cache.FileCache;
import com.lanmelix.io.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class ImageLoader {
	/**
	 * Created eagerly when the class loads, so handler binds to that thread's looper.
	 */
	private static ImageLoader sInstance = new ImageLoader();
	/**
	 * Read by LoadTask; while it is set, a task about to run waits on lock for up to 4 seconds or
	 * until resume.
	 */
	volatile boolean paused = false;
	Object lock = new Object();
	private LinkedBlockingQueue queue;
	private Executor executor;
	final Handler handler = new LoaderHandler(this);

	private ImageLoader() {
		queue = new LinkedBlockingQueue();
		// Five core threads, a 30-second keep-alive and an unbounded queue. Extra tasks wait in
		// the queue rather than adding threads, because the pool grows past its core size only
		// when the queue refuses a task, and the caller runs a task itself only on rejection.
		executor = new ThreadPoolExecutor(5, 6, 30, TimeUnit.SECONDS,
				queue, new ThreadPoolExecutor.CallerRunsPolicy());
	}

	public static ImageLoader getInstance() {
		return sInstance;
	}

	static Bitmap downloadBitmap(String url) {
		Bitmap bm = null;
		if ((url == null) || (url.trim().length() == 0)) {
			return bm;
		}

		// The cache dir is joined to the last url path segment with no separator added, so
		// "a/b/c.jpg" becomes dir + "c.jpg"; dir must end with a separator for the file to land
		// inside it.
		String dir = FileCache.getCacheDir();
		String fileName = null;
		File file = null;
		if (dir != null) {
			fileName = dir + url.substring(url.lastIndexOf("/") + 1);
			file = new File(fileName);
			if (file.exists()) {
				bm = BitmapFactory.decodeFile(fileName);
				// A cached file that fails to decode is left in place; the image is fetched again
				// and, since the file exists, decoded from the stream.
				if (bm != null) {
					return bm;
				}
			}
		}

		HttpParams httpParameters = new BasicHttpParams();
		// Connect and read each time out after 13 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 13000);
		HttpConnectionParams.setSoTimeout(httpParameters, 13000);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		HttpGet request = new HttpGet(url);
		File part = null;
		try {
			HttpResponse response = httpclient.execute(request);

			int status = response.getStatusLine().getStatusCode();

			// Any status other than 200 is logged and returns null.
			if (status != HttpStatus.SC_OK) {
				Log.w("ImageDownloader", "Error " + status
						+ " while retrieving bitmap from " + url);
				return bm;
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					// Wrapped so that a skip on the body keeps reading until the count is met or
					// the stream ends.
					inputStream = new SkipFullyInputStream(entity.getContent());
					// The body is written to the cache first and then decoded from disk, so the
					// bitmap and the cached file hold the same bytes. It is written to a file of
					// its own and renamed when complete, so a load of the same url on another
					// thread never reads, overwrites or deletes a half-written cache file.
					if ((dir != null) && (!file.exists())) {
						part = File.createTempFile("part", null, new File(dir));
						outputStream = new FileOutputStream(part);
						IoUtils.copy(inputStream, outputStream);
						IoUtils.flushAndClose(outputStream);
						part.renameTo(file);
						bm = BitmapFactory.decodeFile(fileName);
					} else {
						// With no cache dir, or when the file has appeared meanwhile, the body is
						// decoded straight from the stream and nothing is written.
						bm = BitmapFactory.decodeStream(inputStream);
					}
				} finally {
					IoUtils.closeQuietly(inputStream);
					IoUtils.flushAndClose(outputStream);
					// Reads what is left of the entity so the connection can be released.
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			try {
				// Stops the request so the connection does not wait on the rest of the body.
				request.abort();
				// Removes a partly written file so a later call does not decode a truncated image.
				if ((part != null) && (part.exists())) {
					part.delete();
				}
			} catch (Exception e2) {
				Log.w("AsyncImageLoader", "-----abort----", e2);
			}
			Log.w("AsyncImageLoader", "Error while retrieving bitmap from "
					+ url, e);
		} finally {
			// Each call builds its own client, so its connection manager is shut down here on
			// every path.
			httpclient.getConnectionManager().shutdown();
		}
		return bm;
	}

	public final Bitmap load(String imageUrl, ImageCallback imageCallback) {
		// Same as load with force false.
		return load(imageUrl, false, imageCallback);
	}

	/**
	 * Returns a memory-cached bitmap at once without calling the callback; otherwise it queues a
	 * download and returns null, and the bitmap arrives later through the callback. force skips
	 * only the memory lookup, because downloadBitmap still reads the disk cache first.
	 */
	public final Bitmap load(String imageUrl, boolean force,
			ImageCallback imageCallback) {
		Bitmap bitmap = null;
		// A null or blank url returns null and queues nothing.
		if ((imageUrl == null) || (imageUrl.trim().length() == 0)) {
			return bitmap;
		}
		if (!force) {
			bitmap = BitmapCache.getBitmap(imageUrl);
			if (bitmap != null) {
				return bitmap;
			}
		}
		LoadTask task = new LoadTask(this, imageUrl, imageCallback);
		executor.execute(task);
		return null;
	}

	/**
	 * Returns the live queue of pending tasks, not a copy.
	 */
	public final LinkedBlockingQueue getQueue() {
		return queue;
	}

	public final void pause() {
		paused = true;
	}

	public final void resume() {
		// Clears the flag under the lock and wakes every waiting task.
		synchronized (lock) {
			paused = false;
			lock.notifyAll();
		}
	}
}
