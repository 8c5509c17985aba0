/*
 * Puts a three-row list inside the pull-down view, shows it in a real activity and sends it
 * synthetic vertical drags at x 100. After each drag it checks the header's title text and the top
 * of the content. Child 0 is read as the header and child 1 as the list. settle() steps the clock
 * so the release animation can finish before the final checks.
 */
package com.lanmelix.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmelix.wallpaper.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class PullDownViewTest {
	private PullDownView view;
	private long downTime;

	private void setUpView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullDownView(activity, null);
		ListView content = new ListView(activity);
		content.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		view.addView(content);
		activity.setContentView(view);
		// Idling the main looper runs the pending layout pass, so both children have positions
		// before the first touch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int action, int y) {
		if (action == MotionEvent.ACTION_DOWN) {
			// Each later event reuses the last down time, so the view sees one continuous gesture.
			downTime = SystemClock.uptimeMillis();
		}
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	/** Lets the settling scroller run frame by frame (it reposts itself, so idle() would not end). */
	private static void settle() {
		// Each frame advances the clock by 10 ms before running one task, so the scroller sees
		// time pass. The cap of 100 frames ends the loop even if the scroller keeps reposting.
		for (int frame = 0; frame < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); frame++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private String label() {
		return ((TextView) view.findViewById(R.id.tv_title)).getText().toString().trim();
	}

	private int headerHeight() {
		return view.getResources().getDimensionPixelSize(R.dimen.updatebar_height);
	}

	@Test
	public void aLongPullArmsAndSettlesIntoRefreshing() {
		setUpView();
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 120);
		assertEquals("下拉可以刷新", label());
		touch(MotionEvent.ACTION_MOVE, 100 + headerHeight() + 40);
		assertEquals("松开即可刷新", label());
		// Past the header height the content follows the finger one to one: a pull of header
		// height plus 40 puts the list's top at exactly header height plus 40.
		assertEquals(headerHeight() + 40, view.getChildAt(1).getTop());

		touch(MotionEvent.ACTION_UP, 100 + headerHeight() + 40);
		settle();
		assertEquals("正在刷新…", label());
		// Released beyond the threshold, the content settles back to exactly the header height and
		// the title switches to the refreshing text.
		assertEquals(headerHeight(), view.getChildAt(1).getTop());
	}

	@Test
	public void aShortPullSettlesBackToNormal() {
		setUpView();
		touch(MotionEvent.ACTION_DOWN, 100);
		touch(MotionEvent.ACTION_MOVE, 130);
		// A 30-pixel pull already shows the header, but on release it settles back to top 0 and
		// the header is hidden again.
		assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
		touch(MotionEvent.ACTION_UP, 130);
		settle();
		assertEquals(0, view.getChildAt(1).getTop());
		assertEquals(View.GONE, view.getChildAt(0).getVisibility());
	}
}
