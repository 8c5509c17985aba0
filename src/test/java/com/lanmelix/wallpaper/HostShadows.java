package com.lanmelix.wallpaper;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: Robolectric fakes TabActivity, ActivityGroup and TabHost with its own shadows,
 * so no tab's activity would start. These empty shadows let Android's real classes run instead.
 * Robolectric's own WallpaperManager shadow needs an SDK 36 class, so the device's wallpaper is a
 * stand-in here that keeps the bitmap last set.
 */
public final class HostShadows {
	private HostShadows() {}

	@Implements(Activity.class)
	public static class ActivityShadow extends ShadowActivity {
		@RealObject
		private Activity real;

		/** An embedded tab activity's parent is the real mParent that LocalActivityManager sets. */
		@Implementation
		@Override
		protected Activity getParent() {
			// Robolectric's own parent wins when it is set. Embedded tab activities fall back to
			// the field on the real object.
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(real, "mParent");
		}
	}

	/**
	 * These extend ActivityShadow, so ActivityGroup and TabActivity keep the getParent fallback.
	 */
	@Implements(ActivityGroup.class)
	public static class ActivityGroupShadow extends ActivityShadow {
	}

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ActivityGroupShadow {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	/**
	 * Empty, with no base class, so TabSpec runs Android's real code unchanged.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		/**
		 * Static, and nothing here clears it, so it keeps the last bitmap until another setBitmap
		 * call.
		 */
		public static Bitmap wallpaper;

		@Implementation
		protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
			wallpaper = fullImage;
			// A nonzero id tells callers that the wallpaper was set.
			return 1;
		}
	}

	/**
	 * Matched by class name, because the class is not in the public SDK. Answering false makes
	 * every intent count as an ordinary activity start.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SandboxAuthorityShadow {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
