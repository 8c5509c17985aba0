/*
 * Pins a launcher shortcut when its view is clicked. The shortcut is labelled with the app name
 * and uses the app icon, and it opens SplashActivity with ACTION_MAIN. ShortcutManager then asks
 * the launcher to pin it, with no result callback.
 */
package com.lanmelix.wallpaper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.view.View;

import com.lanmelix.wallpaper.R;

/**
 * 创建桌面图标
 *
 */
final class CreateIconListener implements View.OnClickListener {

	private OptionActivity	activity;

	CreateIconListener(OptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The shortcut starts the app from its splash screen, like the launcher icon.
		Intent intent = new Intent(activity, SplashActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		// Every click uses the same shortcut id, "desktop".
		ShortcutInfo shortcut = new ShortcutInfo.Builder(activity, "desktop")
				.setShortLabel(activity.getString(R.string.app_name))
				.setIcon(Icon.createWithResource(activity, R.drawable.icon))
				.setIntent(intent)
				.build();
		ShortcutManager manager = (ShortcutManager) activity.getSystemService(Context.SHORTCUT_SERVICE);
		manager.requestPinShortcut(shortcut, null);
	}
}
