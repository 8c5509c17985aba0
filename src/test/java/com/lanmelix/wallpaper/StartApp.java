package com.lanmelix.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lanmelix.stub.WallpaperServer;
import com.lanmelix.view.FlowView;
import com.lanmelix.wallpaper.ui.activity.MainActivity;
import com.lanmelix.wallpaper.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B -Pstart test): the app on the stub server, launched from its splash as
 * Android does; writes screenshots of the splash and of the main screen with today's picks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Stub.start();
		// The native graphics runtime sets up its JNI constants on first use; doing that here on the
		// main thread keeps ImageLoader's five decoding threads from racing to do it.
		byte[] jpeg = WallpaperServer.jpeg(16, 16, 0x123456);
		// 16 x 16 ARGB_8888 pixels take 1024 bytes, which is exactly 256 ints, so the buffer fits
		// the copy.
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).copyPixelsToBuffer(IntBuffer.allocate(256));

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Runs the splash's layout and drawing first, so the screenshot isn't blank.
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(splash.getWindow().getDecorView(), "splash");
		// Only afterwards does the clock move one second, letting the splash start MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		final FlowView flow = (FlowView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.viewflow);
		// Waits for all three images on the first page, not just the page itself.
		Stub.until(() -> flow.getChildCount() > 0 && loaded(flow.getChildAt(0), R.id.img00)
				&& loaded(flow.getChildAt(0), R.id.img01) && loaded(flow.getChildAt(0), R.id.img02));
		screenshot(main.getWindow().getDecorView(), "main");
	}

	private static boolean loaded(View page, int id) {
		ImageView view = (ImageView) page.findViewById(id);
		// A drawable 100 px wide or less does not count as loaded.
		return view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() > 100;
	}

	private static void screenshot(View view, String name) throws Exception {
		// The view must already be laid out. A width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory. It is made absolute so the printed path
		// is complete.
		File file = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
