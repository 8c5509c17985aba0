package com.lanmelix.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.lanmelix.stub.WallpaperServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: the stub server, started once, and waiting for the app's background work. */
public final class Stub {
	static WallpaperServer server;

	private Stub() {}

	/** Starts the server as the app's hosts' proxy and mounts the SD card. */
	public static WallpaperServer start() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		if (server == null) {
			server = WallpaperServer.startAsProxy(WallpaperServer.defaultCatalogue());
		}
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Runs the main looper until the condition holds (background threads finish in between). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
