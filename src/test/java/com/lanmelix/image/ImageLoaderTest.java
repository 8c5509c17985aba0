/*
 * Tests ImageLoader and its caches against the Stub server and hand-made sockets. It covers
 * downloads on a worker thread, callbacks on the main thread, the memory and file caches, failed
 * downloads, pause and resume, file-cache trimming, and the package's AsyncTask. The shared
 * callback records each result in calls, which tests poll with Stub.until and then inspect.
 */
package com.lanmelix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.lanmelix.cache.BitmapCache;
import com.lanmelix.cache.FileCache;
import com.lanmelix.stub.WallpaperServer;
import com.lanmelix.wallpaper.Stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private final List<Object[]> calls = new ArrayList<Object[]>();
	/**
	 * The calling thread is recorded so tests can check that callbacks arrive on the main looper's
	 * thread.
	 */
	private final ImageCallback callback = (bitmap, url) -> calls.add(new Object[] { bitmap, url, Thread.currentThread() });
	private final ImageLoader loader = ImageLoader.getInstance();

	@Before
	public void setUp() throws Exception {
		Stub.start();
	}

	@After
	public void tearDown() {
		// The loader is a shared instance, so it is resumed in case a test left it paused.
		loader.resume();
	}

	private static File cacheFile(String url) {
		// Cache files are named after the last path segment of the URL.
		return new File(FileCache.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
	}

	private static void write(File file, byte[] bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	@Test
	public void downloadsOnThePoolCachesTheFileAndCallsBackOnTheMainThread() throws Exception {
		String url = Stub.image(121).replace(".jpg", "_160x160.jpg");
		cacheFile(url).delete();
		// Nothing is cached yet, so load returns null and the bitmap arrives later through the
		// callback.
		assertNull(loader.load(url, callback));
		Stub.until(() -> calls.size() == 1);
		assertNotNull(calls.get(0)[0]);
		assertSame(Looper.getMainLooper().getThread(), calls.get(0)[2]);
		assertTrue(cacheFile(url).isFile());

		// A repeat load returns the same bitmap synchronously. The sleep and idle give any extra
		// callback time to show up, and none may.
		assertSame(calls.get(0)[0], loader.load(url, callback));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls.size());
	}

	@Test
	public void forceSkipsTheMemoryCacheButNotTheFile() throws Exception {
		String url = Stub.image(122).replace("p122", "q5_16x16");
		// Writing the file in advance lets the first load return a bitmap synchronously. The
		// forced load returns null and still delivers a bitmap from the file through the callback.
		write(cacheFile(url), WallpaperServer.jpeg(16, 16, 0x808080));
		assertNotNull(loader.load(url, callback));
		assertNull(loader.load(url, true, callback));
		Stub.until(() -> calls.size() == 1);
		assertNotNull(calls.get(0)[0]);
	}

	@Test
	public void failedDownloadsCallBackWithNullAndLeaveNoFile() throws Exception {
		String missing = Stub.image(122).replace("p122", "q6_16x16");
		int closed;
		// Binding port 0 and closing the socket leaves a local port that refuses connections.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		String down = "http://127.0.0.1:" + closed + "/img/q7_16x16.jpg";
		loader.load(missing, callback);
		loader.load(down, callback);
		Stub.until(() -> calls.size() == 2);
		// Both the missing image and the refused connection call back with null and leave no cache
		// file behind.
		assertNull(calls.get(0)[0]);
		assertNull(calls.get(1)[0]);
		assertFalse(cacheFile(missing).exists());
		assertFalse(cacheFile(down).exists());
	}

	@Test
	public void aSecondLoadOfAUrlNeverReadsTheFirstOnesHalfWrittenFile() throws Exception {
		final byte[] body = WallpaperServer.jpeg(64, 64, 0x336699);
		final CountDownLatch halfSent = new CountDownLatch(1);
		final CountDownLatch finish = new CountDownLatch(1);
		final ServerSocket server = new ServerSocket(0);
		// For each of two connections, the server reads request lines up to the blank one and then
		// sends headers and half the body. On the first connection only, it waits for finish
		// before sending the rest.
		Thread serving = new Thread(() -> {
			for (int i = 0; i < 2; i++) {
				try (Socket socket = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					while (request.readLine().length() > 0) {
					}
					OutputStream out = socket.getOutputStream();
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
					out.write(body, 0, body.length / 2);
					out.flush();
					if (i == 0) {
						halfSent.countDown();
						finish.await();
					}
					out.write(body, body.length / 2, body.length - body.length / 2);
					out.flush();
				} catch (Exception e) {
				}
			}
		});
		serving.setDaemon(true);
		serving.start();
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/img/q9_64x64.jpg";
		cacheFile(url).delete();
		try {
			// The forced first download stalls halfway. A second, unforced load of the same URL
			// must neither return nor decode the partial file. Both callbacks end with full
			// bitmaps, and the file ends up at the body's full length.
			assertNull(loader.load(url, true, callback));
			assertTrue(halfSent.await(5, TimeUnit.SECONDS));
			Thread.sleep(300);
			assertNull(loader.load(url, callback));
			finish.countDown();
			Stub.until(() -> calls.size() == 2);
			assertNotNull(calls.get(0)[0]);
			assertNotNull(calls.get(1)[0]);
			assertEquals(body.length, cacheFile(url).length());
		} finally {
			// Counting down again keeps the server thread from staying blocked when an assertion
			// above failed.
			finish.countDown();
			server.close();
		}
	}

	@Test
	public void pausedLoadsWaitForResume() throws Exception {
		String url = Stub.image(123).replace(".jpg", "_160x160.jpg");
		// While paused, a forced load produces no callback within 500 ms; resume lets it finish.
		loader.pause();
		loader.load(url, true, callback);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls.isEmpty());
		loader.resume();
		Stub.until(() -> calls.size() == 1);
	}

	@Test
	public void bitmapCacheFallsBackToTheFileAndFileNamesNeedAPath() throws Exception {
		String url = "http://h/x/q8_16x16.jpg";
		// With no memory entry and no file the lookup misses. Once the file exists, getBitmap
		// decodes it.
		assertNull(BitmapCache.getBitmap(url));
		write(cacheFile(url), WallpaperServer.jpeg(16, 16, 0x808080));
		assertNotNull(BitmapCache.getBitmap(url));
		assertEquals(cacheFile(url), FileCache.fileForUrl(url));
		write(cacheFile("/lead.jpg"), new byte[1]);
		write(cacheFile("noslash.jpg"), new byte[1]);
		// A URL whose only slash is at index 0, or that has no slash, maps to no file, even though
		// a file of that name exists.
		assertNull(FileCache.fileForUrl("/lead.jpg"));
		assertNull(FileCache.fileForUrl("noslash.jpg"));
	}

	@Test
	public void bitmapCacheStaysWholeWhileThreadsReadAndWriteIt() throws Exception {
		final Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// 50 keys are filled in first. Four threads then read those keys while adding 64 new ones
		// between them.
		for (int i = 0; i < 50; i++) {
			BitmapCache.putReference("k" + i, new SoftReference(bitmap));
		}
		final List<Throwable> failures = new ArrayList<Throwable>();
		List<Thread> threads = new ArrayList<Thread>();
		for (int t = 0; t < 4; t++) {
			final int seed = t;
			Thread thread = new Thread(() -> {
				try {
					for (int i = 0; i < 20000; i++) {
						if (i % 5 == 0) {
							BitmapCache.putReference("n" + seed + "_" + (i % 80), new SoftReference(bitmap));
						}
						// (i * 7 + seed * 13) % 50 spreads each thread's reads over all 50 keys.
						BitmapCache.getBitmap("k" + ((i * 7 + seed * 13) % 50));
					}
				} catch (Throwable e) {
					failures.add(e);
				}
			});
			thread.setDaemon(true);
			threads.add(thread);
			thread.start();
		}
		for (Thread thread : threads) {
			thread.join(10000);
			assertFalse(thread.isAlive());
		}
		assertTrue(failures.isEmpty());
		Map cache = (Map) ReflectionHelpers.getStaticField(BitmapCache.class, "memoryCache");
		// The map ends with exactly 50 entries, and its key set yields as many keys as size
		// reports.
		assertEquals(50, cache.size());
		assertEquals(50, new ArrayList(cache.keySet()).size());
	}

	@Test
	public void trimmingAtTheLimitRemovesTheOlderHalfAndClearAllEmpties() throws Exception {
		FileCache.clearAll();
		File dir = new File(FileCache.getCacheDir());
		// 1023 files with rising modification times, so t0 is the oldest.
		for (int i = 0; i < 1023; i++) {
			File f = new File(dir, "t" + i);
			f.createNewFile();
			f.setLastModified(1000000L * (i + 1));
		}
		ReflectionHelpers.callInstanceMethod(FileCache.getInstance(), "trimCache");
		// At 1023 files nothing is trimmed. The 1024th file triggers trimming, which removes the
		// 512 oldest, t0 to t511, and keeps t512 onward.
		assertEquals(1023, dir.list().length);
		new File(dir, "t1023").createNewFile();
		ReflectionHelpers.callInstanceMethod(FileCache.getInstance(), "trimCache");
		assertEquals(512, dir.list().length);
		assertFalse(new File(dir, "t511").exists());
		assertTrue(new File(dir, "t512").exists());
		FileCache.clearAll();
		assertEquals(0, dir.list().length);
	}

	@Test
	public void asyncTaskWorksOffTheMainThreadAndRunsOnce() throws Exception {
		final List<Thread> threads = new ArrayList<Thread>();
		AsyncTask task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				threads.add(Thread.currentThread());
				return params[0];
			}

			@Override
			protected void onPostExecute(Object result) {
				threads.add(Thread.currentThread());
				assertEquals("x", result);
			}
		};
		// A second execute while the first is pending throws IllegalStateException.
		task.execute("x");
		try {
			task.execute("y");
			fail();
		} catch (IllegalStateException e) {
		}
		Stub.until(() -> threads.size() == 2);
		// doInBackground runs off the main thread and onPostExecute runs on it. Once the task is
		// finished it still refuses another execute.
		assertTrue(threads.get(0) != Looper.getMainLooper().getThread());
		assertSame(Looper.getMainLooper().getThread(), threads.get(1));
		assertEquals(Status.FINISHED, task.status);
		try {
			task.execute("z");
			fail();
		} catch (IllegalStateException e) {
		}
	}
}
