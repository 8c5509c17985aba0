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

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
	private final List<Object[]> calls = new ArrayList<Object[]>();
	private final ImageCallback callback = (bitmap, url) -> calls.add(new Object[] { bitmap, url, Thread.currentThread() });
	private final ImageLoader loader = ImageLoader.getInstance();

	@Before
	public void setUp() throws Exception {
		Stub.start();
	}

	@After
	public void tearDown() {
		loader.resume();
	}

	private static File cacheFile(String url) {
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
		assertNull(loader.load(url, callback));
		Stub.until(() -> calls.size() == 1);
		assertNotNull(calls.get(0)[0]);
		assertSame(Looper.getMainLooper().getThread(), calls.get(0)[2]);
		assertTrue(cacheFile(url).isFile());

		assertSame(calls.get(0)[0], loader.load(url, callback));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls.size());
	}

	@Test
	public void forceSkipsTheMemoryCacheButNotTheFile() throws Exception {
		String url = Stub.image(122).replace("p122", "q5_16x16");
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
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		String down = "http://127.0.0.1:" + closed + "/img/q7_16x16.jpg";
		loader.load(missing, callback);
		loader.load(down, callback);
		Stub.until(() -> calls.size() == 2);
		assertNull(calls.get(0)[0]);
		assertNull(calls.get(1)[0]);
		assertFalse(cacheFile(missing).exists());
		assertFalse(cacheFile(down).exists());
	}

	@Test
	public void pausedLoadsWaitForResume() throws Exception {
		String url = Stub.image(123).replace(".jpg", "_160x160.jpg");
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
		assertNull(BitmapCache.getBitmap(url));
		write(cacheFile(url), WallpaperServer.jpeg(16, 16, 0x808080));
		assertNotNull(BitmapCache.getBitmap(url));
		assertEquals(cacheFile(url), FileCache.fileForUrl(url));
		write(cacheFile("/lead.jpg"), new byte[1]);
		write(cacheFile("noslash.jpg"), new byte[1]);
		assertNull(FileCache.fileForUrl("/lead.jpg"));
		assertNull(FileCache.fileForUrl("noslash.jpg"));
	}

	@Test
	public void trimmingAtTheLimitRemovesTheOlderHalfAndClearAllEmpties() throws Exception {
		FileCache.clearAll();
		File dir = new File(FileCache.getCacheDir());
		for (int i = 0; i < 1023; i++) {
			File f = new File(dir, "t" + i);
			f.createNewFile();
			f.setLastModified(1000000L * (i + 1));
		}
		ReflectionHelpers.callInstanceMethod(FileCache.getInstance(), "trimCache");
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
		task.execute("x");
		try {
			task.execute("y");
			fail();
		} catch (IllegalStateException e) {
		}
		Stub.until(() -> threads.size() == 2);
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
