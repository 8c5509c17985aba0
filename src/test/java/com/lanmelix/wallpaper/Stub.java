package com.lanmelix.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lanmelix.stub.WallpaperServer;
import com.lanmelix.wallpaper.ui.activity.MainActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: the stub server, started once, and waiting for the app's background work. */
public final class Stub {
	static WallpaperServer server;

	private Stub() {}

	/** Starts the server as the app's hosts' proxy and mounts the SD card. */
	public static WallpaperServer start() throws IOException {
		// Set on every call, not just when the server starts, because Robolectric resets this
		// state between tests.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The server is static, so one instance serves every test in the same class loader.
		if (server == null) {
			server = WallpaperServer.startAsProxy(WallpaperServer.defaultCatalogue());
		}
		// Reset on each call, which undoes serverDown or any other server a test pointed the proxy
		// at.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Points the app's hosts at a closed port, as if the server were down. */
	public static void serverDown() throws IOException {
		// Port 0 picks a free port. Once the socket closes, nothing listens there, so connections
		// are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		}
	}

	/** MainActivity as the splash opens it, with its tab at the given index current. */
	public static Activity tab(int index) throws Exception {
		start();
		// Built without the splash's intent. Tests reach any tab through setCurrentTab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** The url the app is given for a catalogue image. */
	public static String image(int id) {
		// start() must run first, because server is null until then. For example, id 105 gives
		// /img/p105.jpg.
		return "http://127.0.0.1:" + server.port() + "/img/p" + id + ".jpg";
	}

	/** Lays the view out again at its size, so a load its layout starts runs outside idle(). */
	public static void layOut(View view) {
		// Reuses the current size. A view never laid out would be measured at 0 x 0.
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	/** Runs the main looper until the condition holds (background threads finish in between). */
	public static void until(Callable<Boolean> condition) throws Exception {
		// A 20 second wall-clock limit, not looper time.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives background threads time to finish. idle() then delivers what they
			// posted.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
