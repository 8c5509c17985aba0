/*
 * Runs WallpaperApi against the Stub test server: categories, day pages, category pages, details,
 * sizes and version, error messages, and the offline copies kept in AppSettings. Stub.start runs
 * before and after each test. The static cachedDetailIds list is emptied through reflection
 * because it outlives single tests in the same JVM.
 */
package com.lanmelix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmelix.api.model.Album;
import com.lanmelix.api.model.Attachment;
import com.lanmelix.api.model.Photo;
import com.lanmelix.api.model.Profile;
import com.lanmelix.image.DateFormatUtil;
import com.lanmelix.image.ImageSizeUtil;
import com.lanmelix.wallpaper.App;
import com.lanmelix.wallpaper.AppSettings;
import com.lanmelix.wallpaper.Stub;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperApiTest {
	@Before
	public void setUp() throws Exception {
		Stub.start();
		((List) ReflectionHelpers.getStaticField(WallpaperApi.class, "cachedDetailIds")).clear();
	}

	@After
	public void tearDown() throws Exception {
		Stub.start();
	}

	@Test
	public void categoriesListTitlesAndCovers() throws Exception {
		List<Attachment> categories = WallpaperApi.getCategories();
		assertEquals(3, categories.size());
		assertEquals(1, categories.get(0).getId());
		assertEquals("风景", categories.get(0).getTitle());
		assertTrue(categories.get(0).getImageUrl().endsWith("/img/p101_160x160.jpg"));
	}

	@Test
	public void dayPagesRunNewestFirstAndContinueFromLastDay() throws Exception {
		// Passing 0 starts at today; a page holds 7 days.
		List<Album> first = WallpaperApi.getAllImages(0);
		assertEquals(7, first.size());
		Calendar today = Calendar.getInstance();
		// Album dates are in seconds; the first one formats to today's day.
		assertEquals(DateFormatUtil.formatMillis(today.getTimeInMillis()),
				DateFormatUtil.formatSeconds(Integer.parseInt(first.get(0).getDate())));
		assertEquals(6, first.get(0).getItems().size());
		assertEquals(107, ((Profile) first.get(1).getItems().get(0)).getId());

		// The next page is requested from the day before the last one shown. It holds the
		// remaining 3 days, and a request past those returns an empty list.
		String lastDay = DateFormatUtil.previousDay(Integer.parseInt(first.get(6).getDate()));
		List<Album> second = WallpaperApi.getAllImages(Integer.parseInt(lastDay));
		assertEquals(3, second.size());
		assertEquals(lastDay, DateFormatUtil.formatSeconds(Integer.parseInt(second.get(0).getDate())));
		String after = DateFormatUtil.previousDay(Integer.parseInt(second.get(2).getDate()));
		assertTrue(WallpaperApi.getAllImages(Integer.parseInt(after)).isEmpty());
	}

	@Test
	public void categoryPagesContinueAfterTheLastId() throws Exception {
		// A lastId of 0 gives the first 20 images. The next page starts at lastId + 1 and has 4
		// more, and asking after the last id gives nothing.
		List<Profile> first = WallpaperApi.getCategoryImages(1, 0, false);
		assertEquals(20, first.size());
		int lastId = first.get(19).getId();
		List<Profile> second = WallpaperApi.getCategoryImages(1, lastId, false);
		assertEquals(4, second.size());
		assertEquals(lastId + 1, second.get(0).getId());
		assertTrue(WallpaperApi.getCategoryImages(1, second.get(3).getId(), false).isEmpty());
	}

	@Test
	public void detailHoldsTheImagesOfItsDay() throws Exception {
		// The detail for 108 holds the 4 images of its day, starting with 107.
		List<Profile> items = WallpaperApi.getImageDetail(108).getItems();
		assertEquals(4, items.size());
		assertEquals(107, items.get(0).getId());
		assertTrue(items.get(3).getUrl().endsWith("/img/p110.jpg"));
	}

	@Test
	public void sizesAndVersion() throws Exception {
		// The sizes are joined in order. getBestSize maps 300x200 to 320x240, and maps 2000x2000,
		// larger than every listed size, to 1280x720.
		assertEquals("160*160,320*240,480*800,640*480,1280*720", WallpaperApi.getSizes());
		assertEquals("320x240", ImageSizeUtil.getBestSize(300, 200));
		assertEquals("1280x720", ImageSizeUtil.getBestSize(2000, 2000));
		Photo version = WallpaperApi.getVersion();
		assertEquals(2, version.getVersion());
		assertTrue(version.getUrl().endsWith("/apk/update.apk"));
		assertTrue(version.getDescription().startsWith("新版本"));
	}

	@Test
	public void errorsReachTheCallerAsMessages() throws Exception {
		try {
			// A server-side error reaches the caller with the server's own message.
			WallpaperApi.getImageDetail(9999);
			fail();
		} catch (ApiException e) {
			assertEquals("图片不存在", e.getErrorMessage());
		}
		// With the server down, a forced refresh fails with the network error message.
		Stub.serverDown();
		try {
			WallpaperApi.getTodayChosen(true);
			fail();
		} catch (ApiException e) {
			assertEquals("网络请求异常", e.getErrorMessage());
		}
	}

	@Test
	public void dayCacheServesTheSameDayAndOfflineCopies() throws Exception {
		// Without force, the same day's stored copy is served even after the server goes down.
		assertEquals(6, WallpaperApi.getTodayChosen().size());
		Stub.serverDown();
		assertEquals(6, WallpaperApi.getTodayChosen().size());
		try {
			WallpaperApi.getTodayChosen(true);
			fail();
		} catch (ApiException e) {
			assertEquals("网络请求异常", e.getErrorMessage());
		}

		// Each stored copy is an 8-digit day followed by the reply body, and this day is in the
		// past. The keys cover the categories, category 1 and today's picks.
		String yesterdays = "20000101{\"status\":1,\"item\":[{\"id\":7,\"title\":\"旧\",\"image\":\"x\"}]}";
		AppSettings.getInstance().putPref("getCategory", yesterdays);
		AppSettings.getInstance().putPref("1", yesterdays);
		AppSettings.getInstance().putPref("getTodayChosen", yesterdays);
		try {
			// While a network is reported, an outdated copy is not used, so the dead server still
			// causes the error.
			WallpaperApi.getCategories();
			fail();
		} catch (ApiException e) {
			assertEquals("网络请求异常", e.getErrorMessage());
		}
		ConnectivityManager manager = (ConnectivityManager) App.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		// With no active network the outdated copies are served instead, one item each.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertEquals("旧", ((Attachment) WallpaperApi.getCategories().get(0)).getTitle());
		assertEquals(1, WallpaperApi.getCategoryImages(1, 0, false).size());
		assertEquals(1, WallpaperApi.getTodayChosen().size());

		// Once the network and server are back, fresh replies replace the outdated copies.
		shadowOf(manager).setActiveNetworkInfo(online);
		Stub.start();
		assertEquals("风景", ((Attachment) WallpaperApi.getCategories().get(0)).getTitle());
		assertEquals(20, WallpaperApi.getCategoryImages(1, 0, false).size());
		assertEquals(6, WallpaperApi.getTodayChosen().size());
	}

	@Test
	public void detailCacheKeepsSevenIdsReplacingTheSmallest() throws Exception {
		// Eight different details are fetched, one more than the cache keeps.
		for (int id = 101; id <= 108; id++) {
			WallpaperApi.getImageDetail(id);
		}
		AppSettings settings = AppSettings.getInstance();
		// The index keeps 7 ids. The smallest, 101, was dropped, and its stored reply was removed
		// too.
		assertEquals("102,103,104,105,106,107,108", settings.getPref("getImageDetail"));
		assertNull(settings.getPref("101"));
		Stub.serverDown();
		// Detail 102 is still served from its stored copy while the server is down.
		assertEquals(6, WallpaperApi.getImageDetail(102).getItems().size());
	}
}
