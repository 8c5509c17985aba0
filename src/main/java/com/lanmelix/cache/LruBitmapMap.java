/*
 * Access-ordered map for the bitmap memory cache: each get moves its key to the end, and
 * removeEldestEntry fires past 50 entries.
 */
package com.lanmelix.cache;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

final class LruBitmapMap extends LinkedHashMap {
	LruBitmapMap() {
		super(25, 0.75f, true);
	}

	@Override
	protected final boolean removeEldestEntry(Map.Entry eldest) {
		if (size() > 50) {
			BitmapCache.memoryCache
					.put((String) eldest.getKey(), (SoftReference) eldest.getValue());
			return true;
		} else {
			return false;
		}
	}
}
