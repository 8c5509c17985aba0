/*
 * Picks an image size from the server's size list and rewrites image urls with a size suffix.
 */
package com.lanmelix.image;

import com.lanmelix.api.ApiException;
import com.lanmelix.api.WallpaperApi;

public final class ImageSizeUtil {
	/**
	 * Sizes arrive as "W*H" entries joined by commas. The smallest size by width plus height that
	 * covers both w and h wins, and the first one is kept on a tie; if none covers them, the
	 * largest is taken. For "480*800,720*1280,1080*1920" and 700 by 1200, 720x1280 wins; for 2000
	 * by 1200 none covers, so 1080x1920. The result uses "x", not "*".
	 */
	public static String getBestSize(int w, int h) {
		String result = "";
		String sizes = null;
		try {
			sizes = WallpaperApi.getSizes();
		} catch (ApiException e) {
			// When the size list cannot be fetched, the result is an empty string.
			return result;
		}

		String[] array = sizes.split(",");
		int count = array.length;
		int ww = 0;
		int hh = 0;
		for (int i = 0; i < count; i++) {
			String[] ss = array[i].split("\\*");
			// An entry without a "*" or with non-numeric parts throws.
			int width = Integer.parseInt(ss[0]);
			if (width < w) {
				continue;
			}
			int height = Integer.parseInt(ss[1]);
			if (height < h) {
				continue;
			}

			// A zero width marks that nothing has been chosen yet.
			if (ww == 0) {
				ww = width;
				hh = height;
			} else {
				if (width + height < ww + hh) {
					ww = width;
					hh = height;
				}
			}
		}
		if (ww != 0) {
			result = ww + "x" + hh;
		} else {
			for (int i = 0; i < count; i++) {
				String[] ss = array[i].split("\\*");
				int width = Integer.parseInt(ss[0]);
				int height = Integer.parseInt(ss[1]);

				if (ww == 0) {
					ww = width;
					hh = height;
				} else {
					if (width + height > ww + hh) {
						ww = width;
						hh = height;
					}
				}
			}
			result = ww + "x" + hh;
		}
		return result;
	}

	/**
	 * Inserts "_" plus the suffix before the last dot, so "b.jpg" with "s" gives "b_s.jpg". A
	 * blank url gives an empty string and a blank suffix returns the url unchanged; the url must
	 * contain a dot, otherwise substring throws.
	 */
	public static String addSuffix(String url, String suffix) {
		String result = "";
		if ((url == null) || (url.trim().length() == 0)) {
			return result;
		}
		if ((suffix == null) || (suffix.trim().length() == 0)) {
			return url;
		}

		int index = url.lastIndexOf(".");
		result = url.substring(0, index) + "_" + suffix + url.substring(index);
		return result;
	}

	/**
	 * Replaces the text between the last "_" and the last dot, so "b_s.jpg" with "m" gives
	 * "b_m.jpg". With no "_" the prefix is empty, so "b.jpg" gives "m.jpg".
	 */
	public static String replaceSuffix(String url, String suffix) {
		String result = "";
		if ((url == null) || (url.trim().length() == 0)) {
			return result;
		}
		if ((suffix == null) || (suffix.trim().length() == 0)) {
			return url;
		}

		int index1 = url.lastIndexOf("_");
		int index2 = url.lastIndexOf(".");
		result = url.substring(0, index1 + 1) + suffix
				+ url.substring(index2);
		return result;
	}
}
