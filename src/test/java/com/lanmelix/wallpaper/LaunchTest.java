/*
 * Runs the real launch path against the stub server. The splash, given a second of main-looper
 * time, starts the main screen and finishes. That intent then builds the tabbed main activity,
 * whose current tab is the picks screen.
 */
package com.lanmelix.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanmelix.view.FlowView;
import com.lanmelix.wallpaper.ui.activity.MainActivity;
import com.lanmelix.wallpaper.ui.activity.PickedPaperActivity;
import com.lanmelix.wallpaper.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void splashOpensMainWithFourTabsAndTodaysPicks() throws Exception {
		Stub.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// idleFor advances the looper clock by one second, so anything the splash posted with a
		// delay of up to a second runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		final PickedPaperActivity picks = (PickedPaperActivity) main.getLocalActivityManager().getCurrentActivity();
		final FlowView flow = (FlowView) picks.findViewById(R.id.viewflow);
		// until keeps idling the looper while the background loads finish. The stub catalogue is
		// expected to yield two pages.
		Stub.until(() -> flow.getChildCount() == 2);
		assertEquals(2, flow.getCount());
	}
}
