/*
 * Covers the category list and its grid, the options tab, the about screen, the exit prompt and
 * the splash image, all against the stub server. The options tests cover clearing the cache,
 * pinning a shortcut, the update check and the download. The server is reached through the
 * http.proxyPort property. Failure cases aim that property at a closed port or at a socket that
 * never answers, and the After method aims it back. Dialogs and toasts are found through
 * Robolectric's record of the latest one shown, so each check reads whatever appeared last.
 */
package com.lanmelix.wallpaper.ui.activity;

import static com.lanmelix.wallpaper.ui.activity.BrowseTest.nextStarted;
import static com.lanmelix.wallpaper.ui.activity.BrowseTest.shownResource;
import static com.lanmelix.wallpaper.ui.activity.BrowseTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.cache.FileCache;
import com.lanmelix.image.DateFormatUtil;
import com.lanmelix.stub.WallpaperServer;
import com.lanmelix.wallpaper.AppSettings;
import com.lanmelix.wallpaper.R;
import com.lanmelix.wallpaper.Stub;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
	@After
	public void restore() throws Exception {
		// Points the proxy back at the stub server, since several tests aim it at a closed or
		// silent port.
		Stub.start();
	}

	/**
	 * Returns the first child of the header container with the given id, which is the left button,
	 * middle title or right button.
	 */
	private static View headerButton(android.app.Activity activity, int side) {
		return ((ViewGroup) activity.findViewById(side)).getChildAt(0);
	}

	@Test
	public void categoriesShowTitlesAndCoversAndOpenTheirGrid() throws Exception {
		final CategoryListActivity list = (CategoryListActivity) Stub.tab(2);
		// Waits for all three catalogue categories to appear as rows and for loading to end.
		Stub.until(() -> list.categoryList.getChildCount() == 3 && !list.loading);
		View row = list.categoryList.getChildAt(0);
		assertEquals("风景", ((TextView) row.findViewById(R.id.itemname)).getText().toString());
		final ImageView cover = (ImageView) row.findViewById(R.id.itemleftimage);
		// Waits until the first row's cover has been loaded over its placeholder.
		Stub.until(() -> shownResource(cover) == -1);

		headerButton(list, R.id.right).performClick();
		assertTrue(list.loading);
		Stub.until(() -> !list.loading);
		assertEquals(3, list.categories.size());

		// Clicking row position 1 opens the grid with categoryId 2 and that row's title.
		list.categoryList.performItemClick(list.categoryList.getChildAt(1), 1, 1);
		Intent intent = nextStarted();
		assertEquals(NinePicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("categoryId", 0));
		assertEquals("动物", intent.getStringExtra("categoryTitle"));

		// This socket listens but never accepts or replies, so the refresh request hangs. While it
		// hangs, the adapter still holds its three rows.
		try (ServerSocket silent = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			headerButton(list, R.id.right).performClick();
			Thread.sleep(300);
			assertEquals(3, list.adapter.getCount());
		}
		// Closing the socket makes the hung request fail. Loading then ends and the adapter is
		// left with no rows.
		Stub.until(() -> !list.loading);
		assertEquals(0, list.adapter.getCount());
	}

	/**
	 * Opens the grid for a category the way the list does and waits until its first page has
	 * arrived and the loading footer is gone.
	 */
	private static NinePicActivity grid(int categoryId, String title) throws Exception {
		Stub.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NinePicActivity.class)
				.putExtra("categoryId", categoryId).putExtra("categoryTitle", title);
		final NinePicActivity grid = Robolectric.buildActivity(NinePicActivity.class, intent).setup().get();
		Stub.until(() -> !grid.pics.isEmpty() && grid.loadingLayout.getVisibility() == View.GONE);
		return grid;
	}

	@Test
	public void categoryGridPagesByTwentyAndOpensTheLargePager() throws Exception {
		final NinePicActivity grid = grid(1, "风景");
		// The category title sits in the middle header slot.
		assertEquals("风景", ((TextView) headerButton(grid, R.id.middle)).getText().toString());
		assertEquals(20, grid.pics.size());
		final GridView cells = (GridView) grid.findViewById(R.id.myGridView);
		assertEquals(2, cells.getNumColumns());

		// Selecting cell 19, the last of the first page, and laying out the grid starts loading
		// the next page.
		cells.setSelection(19);
		Stub.layOut(cells);
		Stub.until(() -> grid.loading);
		// A refresh click while that page loads does not reset the grid. The count stays 20 until
		// the looper runs, then grows to 24 with lastId 124.
		headerButton(grid, R.id.right).performClick();
		Thread.sleep(500);
		assertEquals(20, grid.pics.size());
		Stub.until(() -> grid.pics.size() == 24 && grid.loadingLayout.getVisibility() == View.GONE);
		assertEquals(124, grid.lastId);
		// Selecting the last of the 24 cells finds no further page and shows the end-of-list
		// toast, and nothing is added.
		cells.setSelection(23);
		Stub.until(() -> toastIs("没有更多了"));
		assertEquals(24, grid.pics.size());

		// Refresh while idle sets loading and reloads from the first page, so the grid drops back
		// to 20.
		headerButton(grid, R.id.right).performClick();
		assertTrue(grid.loading);
		Stub.until(() -> grid.pics.size() == 20 && !grid.loading);

		Stub.until(() -> cells.getChildCount() > 1);
		// Cell 1 opens the pager with flag 3 at index 1 and all 20 urls, so its title reads 2/20.
		cells.getChildAt(1).findViewById(R.id.imageview).performClick();
		Intent intent = nextStarted();
		assertEquals(3, intent.getIntExtra("flag", 0));
		assertEquals(1, intent.getIntExtra("index", 0));
		assertEquals(20, intent.getStringArrayListExtra("imageList").size());
		LargeActivity large = Robolectric.buildActivity(LargeActivity.class, intent).setup().get();
		assertEquals("2/20", large.titleView.getText().toString());

		// The left header button finishes the grid screen.
		headerButton(grid, R.id.left).performClick();
		assertTrue(grid.isFinishing());
	}

	@Test
	public void aFailedGridPageLeavesTheGridAsItWas() throws Exception {
		final NinePicActivity grid = grid(1, "风景");
		Stub.serverDown();
		((GridView) grid.findViewById(R.id.myGridView)).setSelection(19);
		Stub.until(() -> toastIs("网络请求异常"));
		assertEquals(20, grid.pics.size());
	}

	@Test
	public void optionsClearTheCacheAndPinAShortcut() throws Exception {
		final OptionActivity options = (OptionActivity) Stub.tab(3);
		// A stray file in the cache dir and a stored pref let the test check that clearing removes
		// both.
		File cached = new File(FileCache.getCacheDir(), "x.jpg");
		cached.createNewFile();
		AppSettings.getInstance().putPref("k", "v");
		options.findViewById(R.id.freeDiskButton).performClick();
		assertTrue(options.progressDialog.isShowing());
		// Clearing runs in the background behind the progress dialog, which closes when the work
		// is done.
		Stub.until(() -> !options.progressDialog.isShowing());
		assertEquals(0, new File(FileCache.getCacheDir()).list().length);
		assertNull(AppSettings.getInstance().getPref("k"));

		options.findViewById(R.id.createIcoButton).performClick();
		// The shortcut is pinned through ShortcutManager with its label and an intent that opens
		// the splash.
		List<ShortcutInfo> pinned = options.getSystemService(ShortcutManager.class).getPinnedShortcuts();
		assertEquals(1, pinned.size());
		assertEquals("壁纸", pinned.get(0).getShortLabel().toString());
		assertEquals(SplashActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
	}

	@Test
	public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		OptionActivity options = (OptionActivity) Stub.tab(3);
		// Opening the options tab checks the version on its own. The stub catalogue's version
		// counts as newer, so the notice is shown at once.
		final AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notice).getMessage().toString().startsWith("新版本"));
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Stub.until(() -> !notice.isShowing());

		options.findViewById(R.id.updateButton).performClick();
		final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button on the second notice starts the download, which shows a new progress
		// dialog.
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stub.until(() -> ShadowAlertDialog.getLatestAlertDialog() != again);
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		final TextView text = (TextView) progress.findViewById(R.id.textView1);
		Stub.until(() -> !progress.isShowing());
		// The text is bytes received over total. Both are 2964 once the whole file has arrived,
		// which matches the saved file's length below.
		assertEquals("2964/2964", text.getText().toString());
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(2964, new File(install.getData().getPath()).length());
		// The package is saved in the app's files dir, and a VIEW intent with the package-archive
		// type is started for it.
		assertEquals(options.getFilesDir(), new File(install.getData().getPath()).getParentFile());
	}

	@Test
	public void cancellingStopsTheDownload() throws Exception {
		final ServerSocket stalling = new ServerSocket(0);
		final CountDownLatch sent = new CountDownLatch(1);
		// A raw server thread sends headers promising 100000 bytes, then trickles 100 bytes every
		// 20 ms. The download is therefore still running when it is cancelled.
		Thread slowServer = new Thread(() -> {
			try (Socket socket = stalling.accept()) {
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".getBytes());
				sent.countDown();
				for (int i = 0; i < 1000; i++) {
					out.write(new byte[100]);
					out.flush();
					Thread.sleep(20);
				}
			} catch (Exception e) {
			}
		});
		slowServer.setDaemon(true);
		slowServer.start();
		String version = "{\"status\":1,\"version\":9,\"description\":\"d\",\"url\":\"http://127.0.0.1:"
				+ stalling.getLocalPort() + "/a.apk\"}";
		// The version reply is stored in the getVersion pref behind today's formatted date, so the
		// check uses it and the download url points at the raw server.
		AppSettings.getInstance().putPref("getVersion", DateFormatUtil.formatMillis(System.currentTimeMillis()) + version);
		Stub.tab(3);
		final AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Stub.until(() -> ShadowAlertDialog.getLatestAlertDialog() != notice);
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		// Waits until the headers are out, and the sleep lets some body bytes arrive before the
		// negative button cancels.
		assertTrue(sent.await(5, TimeUnit.SECONDS));
		Thread.sleep(200);
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Stub.until(() -> !progress.isShowing());
		File apk = RuntimeEnvironment.getApplication().getFileStreamPath("icaitu.apk");
		Thread.sleep(300);
		// The size is read 300 ms after the dialog closes and again 500 ms later. Equal readings
		// show writing stopped, and a size below 100000 shows it stopped early.
		long stopped = apk.length();
		Thread.sleep(500);
		Stub.until(() -> true);
		assertEquals(stopped, apk.length());
		assertTrue(stopped < 100000);
		// A cancelled download never starts the install intent.
		assertNull(nextStarted());
		stalling.close();
	}

	private static boolean updateNoticeShown() {
		// The latest dialog can be null when none was shown, so that is checked before its title.
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
		return latest != null && "有新版本了".equals(String.valueOf(shadowOf(latest).getTitle()));
	}

	@Test
	public void anUpToDateOrFailedCheckOnlySpeaksWhenAsked() throws Exception {
		Stub.start();
		// Swapping version 2 for version 1 in the catalogue text gives a server whose version is
		// not newer.
		WallpaperServer older = new WallpaperServer(WallpaperServer.defaultCatalogue().replace("version 2 ", "version 1 "));
		older.start();
		try {
			System.setProperty("http.proxyPort", String.valueOf(older.port()));
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.getTabHost().setCurrentTab(3);
			OptionActivity options = (OptionActivity) main.getLocalActivityManager().getCurrentActivity();
			// The automatic check on opening stays silent when up to date: no notice and no toast.
			assertFalse(updateNoticeShown());
			assertNull(ShadowToast.getTextOfLatestToast());

			options.findViewById(R.id.updateButton).performClick();
			assertTrue(toastIs("您的版本已经是最新版本"));

			// Removing the stored reply makes the next check ask the network, which now points at
			// a closed port. The toast record is reset so only the new toast counts.
			AppSettings.getInstance().removePref("getVersion");
			ShadowToast.reset();
			Stub.serverDown();
			options.findViewById(R.id.updateButton).performClick();
			assertTrue(toastIs("网络请求异常"));
			assertFalse(updateNoticeShown());
		} finally {
			// Stops the extra server even when an assertion fails.
			older.stop();
		}
	}

	@Test
	public void aboutShowsTheVersionName() throws Exception {
		OptionActivity options = (OptionActivity) Stub.tab(3);
		ViewGroup rows = (ViewGroup) options.findViewById(R.id.updateButton).getParent();
		// The last row in the update button's container opens AboutActivity.
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		Intent intent = nextStarted();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("版本:1.0", ((TextView) about.findViewById(R.id.appversion)).getText().toString());
		headerButton(about, R.id.left).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		OptionActivity options = (OptionActivity) Stub.tab(3);
		// The back key events go to the window of the activity hosting the tab.
		View window = options.getParent().getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getTitle().toString());
		// The positive button's handler is read from the dialog's stored message rather than
		// clicked. This confirms it is the exit listener without actually exiting.
		Message confirm = ReflectionHelpers.getField(ReflectionHelpers.getField(dialog, "mAlert"), "mButtonPositiveMessage");
		assertEquals("com.lanmelix.wallpaper.ui.nav.ExitConfirmListener", confirm.obj.getClass().getName());
		assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Choosing the negative button closes the prompt, and neither the tab nor its host
		// finishes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Stub.until(() -> !dialog.isShowing());
		assertFalse(options.isFinishing());
		assertFalse(options.getParent().isFinishing());
	}

	private static ImageView splashImage(SplashActivity splash) {
		// The splash image is the first child of the content frame.
		return (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static int shownWidth(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splashIsDownloadedOnceADayAndShownNextTime() throws Exception {
		Stub.start();
		File saved = new File(AppSettings.externalRoot + AppSettings.lanmelixDir + "splash.jpg");
		// Deleting the saved splash makes the first launch show the bundled image, which is
		// asserted to be 48 pixels wide.
		saved.delete();
		String today = DateFormatUtil.formatMillis(System.currentTimeMillis());
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(48, shownWidth(splashImage(first)));
		// The download records today's date under splashDay when it finishes, and the file is then
		// non-empty.
		Stub.until(() -> today.equals(AppSettings.getInstance().getPref("splashDay")));
		assertTrue(saved.length() > 0);

		SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The next launch shows the saved image, whose width equals the screen width.
		assertEquals(AppSettings.getInstance().getScreenWidth(), shownWidth(splashImage(next)));
	}

	@Test
	public void splashWithoutACardShowsTheBundledImage() throws Exception {
		Stub.start();
		String cacheDir = FileCache.getCacheDir();
		// With the cache dir nulled, the splash shows the bundled start drawable and no splashDay
		// is recorded. The finally block restores the static dir.
		ReflectionHelpers.setStaticField(FileCache.class, "cacheDir", null);
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			assertEquals(R.drawable.start, shownResource(splashImage(splash)));
			Thread.sleep(300);
			Stub.until(() -> true);
			assertNull(AppSettings.getInstance().getPref("splashDay"));
		} finally {
			ReflectionHelpers.setStaticField(FileCache.class, "cacheDir", cacheDir);
		}
	}
}
