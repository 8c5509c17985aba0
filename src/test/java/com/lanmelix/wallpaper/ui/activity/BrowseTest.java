/*
 * Exercises the browsing screens against the stub server: the picks pager, the day list and the
 * large image pager with its save, set-wallpaper and share actions. Screens come from Stub.tab or
 * from an intent built like the app's own. Stub.until then idles the main looper while background
 * work completes. State outlives a test: the http.proxyPort property, ImageLoader's pause flag and
 * FileCache's static cache dir. So tests that change these put them back.
 */
package com.lanmelix.wallpaper.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.cache.BitmapCache;
import com.lanmelix.cache.FileCache;
import com.lanmelix.image.ImageLoader;
import com.lanmelix.view.FlowView;
import com.lanmelix.wallpaper.AppSettings;
import com.lanmelix.wallpaper.HostShadows;
import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.Stub;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Runs after each test. It points the proxy back at the stub server, because some tests aim it
	 * at a closed port. It also resumes the shared ImageLoader, because one test pauses it.
	 */
	@After
	public void restore() throws Exception {
		Stub.start();
		ImageLoader.getInstance().resume();
	}

	/**
	 * Reads from the application's record, so it sees intents started by any activity. It returns
	 * null when nothing was started.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Gives -1 when the drawable was not created from a resource id. The tests read that as the
	 * loaded bitmap having replaced the placeholder.
	 */
	static int shownResource(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Only the most recent toast counts, so earlier toasts cannot satisfy a later check.
	 */
	static boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds the intent the way the picks screen does, with flag 1, the start index and the
	 * catalogue urls in order.
	 */
	private static LargeActivity large(int index, int... ids) throws Exception {
		Stub.start();
		String[] urls = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			urls[i] = Stub.image(ids[i]);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LargeActivity.class)
				.putExtra("flag", 1).putExtra("index", index).putExtra("urls", urls);
		return Robolectric.buildActivity(LargeActivity.class, intent).setup().get();
	}

	@Test
	public void picksPageThreeToAPageAndOpenTheLargePager() throws Exception {
		final PickedPaperActivity picks = (PickedPaperActivity) Stub.tab(0);
		final FlowView flow = (FlowView) picks.findViewById(R.id.viewflow);
		Stub.until(() -> flow.getChildCount() == 2 && !picks.loading);
		final ImageView first = (ImageView) flow.getChildAt(0).findViewById(R.id.img00);
		Stub.until(() -> shownResource(first) == -1);

		long t = SystemClock.uptimeMillis();
		// The drag goes 190 pixels left in two moves, the first of only 50 pixels. Releasing at x
		// 60 leaves the second page selected.
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 100, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 60, 100, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 60, 100, 0));
		assertSame(flow.getChildAt(1), flow.getSelectedView());

		// Each page holds three images, so page 1's img01 is 1 * 3 + 1 = 4 in the flat url list.
		// The intent carries that index and the full list.
		flow.getChildAt(1).findViewById(R.id.img01).performClick();
		Intent intent = nextStarted();
		assertEquals(LargeActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("flag", 0));
		assertEquals(4, intent.getIntExtra("index", 0));
		assertEquals(Stub.image(105), intent.getStringArrayExtra("urls")[4]);

		View refresh = ((ViewGroup) picks.findViewById(R.id.right)).getChildAt(0);
		refresh.performClick();
		ProgressDialog dialog = picks.progressDialog;
		// A second refresh click while the first load is still running leaves the same progress
		// dialog instance in place.
		refresh.performClick();
		assertSame(dialog, picks.progressDialog);
		Stub.until(() -> !picks.loading);
		assertEquals(2, flow.getChildCount());
	}

	@Test
	public void aRecycledPicksRowDropsTheLateImageOfItsOldRow() throws Exception {
		final PickedPaperActivity picks = (PickedPaperActivity) Stub.tab(0);
		final FlowView flow = (FlowView) picks.findViewById(R.id.viewflow);
		Stub.until(() -> flow.getChildCount() == 2 && !picks.loading);
		final ImageView second = (ImageView) flow.getChildAt(1).findViewById(R.id.img00);
		Stub.until(() -> shownResource(second) == -1);
		// firstThumbs is read by reflection, and its entry 0 is row zero's first thumbnail url.
		// Removing it from the file cache and the static memory cache forces a fresh download, so
		// that image arrives late.
		final String rowZero = ((String[]) ReflectionHelpers.getField(picks.adapter, "firstThumbs"))[0];
		FileCache.fileForUrl(rowZero).delete();
		((Map) ReflectionHelpers.getStaticField(BitmapCache.class, "memoryCache")).remove(rowZero);

		// The same view is bound to row zero, which starts the slow download, and then rebound to
		// row one, whose cached image shows at once. The assertion checks that the late row-zero
		// image does not replace it.
		View row = picks.adapter.getView(0, null, flow);
		picks.adapter.getView(1, row, flow);
		ImageView recycled = (ImageView) row.findViewById(R.id.img00);
		Bitmap rowOne = ((BitmapDrawable) recycled.getDrawable()).getBitmap();
		// Waits until the download has written the file again; the sleep then gives the loader
		// time to post its result.
		Stub.until(() -> FileCache.fileForUrl(rowZero) != null);
		Thread.sleep(300);
		Stub.until(() -> true);
		assertSame(rowOne, ((BitmapDrawable) recycled.getDrawable()).getBitmap());
	}

	@Test
	public void dayListPagesBySevenDaysAndOpensADay() throws Exception {
		final DayListActivity days = (DayListActivity) Stub.tab(1);
		Stub.until(() -> days.days.size() == 7 && days.loadingLayout.getVisibility() == View.GONE);
		// Row 1 is the day before today. Its day is zero-padded to two digits, and its month is
		// shown one-based because Calendar.MONTH counts from 0.
		View row = days.adapter.getView(1, null, days.dayList);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(String.format("%02d", yesterday.get(Calendar.DAY_OF_MONTH)),
				((TextView) row.findViewById(R.id.day)).getText().toString());
		assertEquals((yesterday.get(Calendar.MONTH) + 1) + "月", ((TextView) row.findViewById(R.id.month)).getText().toString());

		((ViewGroup) days.findViewById(R.id.right)).getChildAt(0).performClick();
		// A refresh click sets loading at once, and the reload again ends with seven days.
		assertTrue(days.loading);
		Stub.until(() -> days.days.size() == 7 && !days.loading);

		// A fling pauses the shared image loader and the idle state resumes it. The private paused
		// flag is read by reflection.
		days.onScrollStateChanged(days.dayList, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		assertTrue((Boolean) ReflectionHelpers.getField(ImageLoader.getInstance(), "paused"));
		days.onScrollStateChanged(days.dayList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(!(Boolean) ReflectionHelpers.getField(ImageLoader.getInstance(), "paused"));

		days.dayList.setSelection(6);
		// setSelection alone does not lay the list out. Stub.layOut does, so the scroll reaches
		// the last row and the next page starts loading.
		Stub.layOut(days.dayList);
		Stub.until(() -> days.loadingLayout.getVisibility() == View.VISIBLE);
		// Rows stay at seven during the half-second sleep because only until below runs the main
		// looper.
		Thread.sleep(500);
		assertEquals(7, days.days.size());
		// The next page brings three more rows, ten in all. Selecting row 9 then finds no further
		// page, shows the end-of-list toast and adds no rows.
		Stub.until(() -> days.days.size() == 10 && days.loadingLayout.getVisibility() == View.GONE);
		days.dayList.setSelection(9);
		Stub.until(() -> toastIs("没有更多了"));
		assertEquals(10, days.days.size());

		// The row built earlier still shows yesterday. Its img2 opens index 2 with flag 2 and id
		// 107, and the pager loads four images and titles the third as 3/4.
		row.findViewById(R.id.img2).performClick();
		Intent intent = nextStarted();
		assertEquals(2, intent.getIntExtra("flag", 0));
		assertEquals(2, intent.getIntExtra("index", 0));
		assertEquals(107, intent.getIntExtra("id", 0));
		final LargeActivity large = Robolectric.buildActivity(LargeActivity.class, intent).setup().get();
		Stub.until(() -> large.viewPager.getAdapter() != null);
		assertEquals(4, large.imageList.size());
		assertEquals(2, large.viewPager.getCurrentItem());
		assertEquals("3/4", large.titleView.getText().toString());
	}

	@Test
	public void dayListKeepsItsRowsWhenTheNextPageFails() throws Exception {
		final DayListActivity days = (DayListActivity) Stub.tab(1);
		Stub.until(() -> days.days.size() == 7 && days.loadingLayout.getVisibility() == View.GONE);
		Stub.serverDown();
		// With the server down, selecting the last row makes the page request fail. The error
		// toast appears and the seven rows stay.
		days.dayList.setSelection(6);
		Stub.until(() -> toastIs("网络请求异常"));
		assertEquals(7, days.days.size());
	}

	@Test
	public void pagerSwipesAndSavesTheFullImageToTheCard() throws Exception {
		final LargeActivity large = large(0, 131, 132);
		assertEquals("1/2", large.titleView.getText().toString());
		large.viewPager.setCurrentItem(1);
		assertEquals("2/2", large.titleView.getText().toString());
		large.findViewById(R.id.save).performClick();
		// Saving the second page's image writes it under the external root's app folder, named
		// p132_ plus the activity's thumbUrlSuffix.
		Stub.until(() -> toastIs("已经保存到存储卡目录/lanmelix/中"));
		assertTrue(new File(AppSettings.externalRoot + AppSettings.lanmelixDir + "p132_" + large.thumbUrlSuffix + ".jpg").isFile());

		String cacheDir = FileCache.getCacheDir();
		// With the cache dir nulled, saving reports the no-card toast. The finally block restores
		// the static so it is not left null for later tests.
		ReflectionHelpers.setStaticField(FileCache.class, "cacheDir", null);
		try {
			large.findViewById(R.id.save).performClick();
			Stub.until(() -> toastIs("手机sd卡没装好，不能保存"));
		} finally {
			ReflectionHelpers.setStaticField(FileCache.class, "cacheDir", cacheDir);
		}
		large.findViewById(R.id.left).performClick();
		assertTrue(large.isFinishing());
	}

	@Test
	public void setAppliesTheFullImageAsWallpaper() throws Exception {
		LargeActivity large = large(0, 134);
		large.findViewById(R.id.set).performClick();
		Stub.until(() -> toastIs("设置壁纸成功"));
		assertNotNull(HostShadows.WallpaperShadow.wallpaper);
	}

	@Test
	public void shareSendsTheShownImageOnceLoaded() throws Exception {
		// With the loader paused the image never loads, so share starts nothing and nextStarted
		// gives null.
		ImageLoader.getInstance().pause();
		final LargeActivity large = large(0, 133);
		large.findViewById(R.id.share).performClick();
		assertNull(nextStarted());
		ImageLoader.getInstance().resume();
		// Once the bitmap is in BitmapCache, share wraps an ACTION_SEND in a chooser whose stream
		// uri names an existing file.
		Stub.until(() -> BitmapCache.getBitmap(large.imageList.get(0)) != null);
		large.findViewById(R.id.share).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
	}

	@Test
	public void aFailedImageShowsTheErrorDrawable() throws Exception {
		// Id 999 gives a url whose load fails, and the page then shows the error_480 resource.
		final LargeActivity large = large(0, 999);
		final ImageView page = (ImageView) large.viewPager.getChildAt(0).findViewById(R.id.imageView);
		Stub.until(() -> page.getDrawable() != null);
		assertEquals(R.drawable.error_480, shownResource(page));
	}
}
