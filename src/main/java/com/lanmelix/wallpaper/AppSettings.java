/*
 * Process-wide settings singleton. init reads the screen size, source id, the channel id from
 * manifest meta-data, and the Wi-Fi MAC and IP once. It also wraps the default shared preferences
 * used by the get, put, remove and clear methods. App.onCreate calls init; every preference method
 * needs init to have run first, because prefs stays null until then. The getters return the values
 * captured at init, or the field defaults if init has not run.
 */
package com.lanmelix.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lanmelix.image.NetworkUtil;

import java.io.File;

public final class AppSettings {
    /**
     * These paths are built once at class load from the external storage directory and end with a
     * separator; lanmelixDir is relative, not rooted.
     */
    public static final String externalRoot = Environment.getExternalStorageDirectory() + File.separator;
    public static final String wallpaperDir = externalRoot + "Wallpaper" + File.separator;
    public static final String lanmelixDir = "lanmelix" + File.separator;
    private final static AppSettings instance = new AppSettings();
    private Context context;
    private SharedPreferences prefs;
    /**
     * 480 by 800 is only the fallback until init overwrites it from the display metrics.
     */
    private int screenWidth = 480;
    private int screenHeight = 800;
    private int channelId;
    private String macAddress;
    private int sourceId;
    private int ipAddress;

    public final static AppSettings getInstance() {
        return instance;
    }

    public final String getPref(String key) {
        return prefs.getString(key, null);
    }

    public final void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public final void init(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        this.sourceId = NetworkUtil.getSourceId();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the integer meta-data entry TD_CHANNEL_ID from the manifest, giving 0 when
            // that key is absent; a missing package only logs and leaves channelId at 0.
            channelId = ai.metaData.getInt("TD_CHANNEL_ID", 0);
        } catch (NameNotFoundException e) {
            Log.e("GobalParams", "notFound", e);
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // Without a Wi-Fi service or connection info, the MAC and IP stay unset and getIpAddress
        // returns 0.
        if (info != null) {
            macAddress = info.getMacAddress();
            ipAddress = info.getIpAddress();
        }
        // A null MAC falls back to the device's ANDROID_ID string, so getMacAddress may return a
        // value that is not a MAC address.
        if (macAddress == null) {
            macAddress = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public final void putPref(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously; its success result is ignored here, as it is in removePref
        // and clearPrefs.
        editor.commit();
    }

    /**
     * 清空所有已保存的参数
     */
    public final void clearPrefs() {
        Editor editor = this.prefs.edit();
        editor.clear();
        editor.commit();
    }

    public final void removePref(String key) {
        Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * @return the screen width in pixels.
     */
    public final int getScreenWidth() {
        return this.screenWidth;
    }

    /**
     * @return the screen height in pixels.
     */
    public final int getScreenHeight() {
        return this.screenHeight;
    }

    public final int getChannelId() {
        return channelId;
    }

    public final String getMacAddress() {
        return macAddress;
    }

    public final int getIpAddress() {
        return ipAddress;
    }

    public final int getSourceId() {
        return sourceId;
    }

}
