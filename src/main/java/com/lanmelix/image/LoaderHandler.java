/*
 * Delivers LoadTask results on this handler's looper thread, reading the callback, bitmap and url
 * from the message's map under the keys LoadTask uses.
 */
package com.lanmelix.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

final class LoaderHandler extends Handler {
	private ImageLoader loader;

	LoaderHandler(ImageLoader loader) {
		this.loader = loader;
	}

	public final void handleMessage(Message msg) {
		if (msg.obj != null) {
			Map data = (Map) msg.obj;
			ImageCallback callback = (ImageCallback) data
					.get("imageCallback");
			// A task queued with no callback ends here unseen; the bitmap may be null when loading
			// failed.
			if (callback != null)
				callback.onImageLoaded((Bitmap) data.get("bitmap"),
						(String) data.get("url"));
		}
	}
}
