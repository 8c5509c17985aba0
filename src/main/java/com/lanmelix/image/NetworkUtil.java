package com.lanmelix.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmelix.wallpaper.App;

public final class NetworkUtil {
	/**
	 * The type of the connected network (ConnectivityManager.TYPE_*), or -1 when no network is
	 * connected.
	 */
	public static int getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) App.getAppContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is reported like no network (-1) rather than failing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	/**
	 * The connection the app is on, sent to the server as connectType; -1 without a network.
	 */
	public static int getSourceId() {
		// This is the same value as getNetworkType, so -1 also reaches the server when offline.
		return getNetworkType();
	}
}
