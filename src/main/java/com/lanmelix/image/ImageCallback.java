/*
 * Receives a loaded bitmap, null on failure, with the url it was requested for; LoaderHandler
 * calls it on its looper thread.
 */
package com.lanmelix.image;

import android.graphics.Bitmap;

public interface ImageCallback {
	public void onImageLoaded(Bitmap bitmap, String url);
}
