/*
 * Static calls to the wallpaper HTTP API that return parsed models. Most calls first look in a
 * per-day cache kept in AppSettings prefs. On a miss they add the common device fields and fetch
 * from the network, then check status and parse through ResponseParser. Only freshly fetched
 * responses are written back. Image details use a separate cache of at most seven ids: an
 * in-memory sorted id list mirrored to a comma-joined pref, with one pref per id holding the
 * detail JSON.
 */
package com.lanmelix.api;

import android.os.Build;
import android.util.Log;

import com.lanmelix.api.model.Gallery2;
import com.lanmelix.api.model.Photo;
import com.lanmelix.http.HttpClient2;
import com.lanmelix.image.DateFormatUtil;
import com.lanmelix.image.NetworkUtil;
import com.lanmelix.wallpaper.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WallpaperApi {
	private WallpaperApi() {}

	/**
	 * Message for any failure thrown by the HTTP call itself.
	 */
	private static String networkErrorMessage = "网络请求异常";

	/**
	 * Ids whose detail JSON is stored in prefs, as strings, kept in ascending numeric order so
	 * index 0 is the smallest id.
	 */
	private static List cachedDetailIds;

	static {
		cachedDetailIds = new ArrayList();
	}

	/**
	 * Orders the cached ids as numbers, so the first one is the smallest id.
	 */
	private static final Comparator idOrder = new Comparator() {
		public int compare(Object a, Object b) {
			// Integer.valueOf throws on a non-numeric string; ids here come from id + "" or from
			// the persisted list.
			return Integer.valueOf((String) a).compareTo(Integer.valueOf((String) b));
		}
	};

	/**
	 * Prefixes each id with a comma, then drops the leading one; ["3","10"] becomes ",3,10" and
	 * then "3,10". An empty list gives "".
	 */
	private static String joinIds(List ids) {
		String result = "";
		for (Iterator it = ids.iterator(); it.hasNext();) {
			String id = (String) it.next();
			result += ("," + id);
		}
		if (result.startsWith(",")) {
			result = result.substring(1, result.length());
		}
		return result;
	}

	public static List getTodayChosen() throws ApiException {
		return getTodayChosen(false);
	}

	/**
	 * Only the first page (lastId 0) may come from the cache, keyed by the category id as a
	 * string. Later pages are always fetched, passing lastId to continue after it, with 20 per
	 * page.
	 */
	public static List getCategoryImages(int catId, int lastId, boolean forceUpdate) throws ApiException {
		JSONObject object = null;
		if (lastId == 0 && !forceUpdate) {
			object = getDateCache(catId + "");
		}
		boolean fromCache = object != null;
		if (object == null) {
			Map params = new HashMap();
			params.put("categoryId", catId + "");
			params.put("pageSize", 20 + "");
			params.put("type", "2");
			if (lastId > 0) {
				params.put("lastId", lastId + "");
			}
			addCommonParams(params);
			try {
				object = HttpClient2.postJson("http://api.wallpaper.example/wp/v1/?r=api/getCategoryImage", params);
			} catch (Exception e) {
				throw new ApiException(networkErrorMessage, e);
			}
		}
		// checkStatus throws before putDateCache runs, so only responses with status 1 are ever
		// cached.
		ResponseParser.checkStatus(object);
		List result = ResponseParser.parseImageList(object);
		// Only a first page fetched from the network is written back, so the cache always holds
		// page one under the day it was fetched.
		if (lastId == 0 && !fromCache) {
			putDateCache(catId + "", object);
		}
		return result;
	}

	public static List getAllImages(int lastDay) throws ApiException {
		return getAllImages(lastDay, false);
	}

	// 相当于取日期
	public static List getAllImages(int lastDay, boolean forceUpdate) throws ApiException {
		JSONObject object = null;
		if (!forceUpdate && lastDay == 0) {
			object = getDateCache("getAllImage");
		}
		boolean fromCache = object != null;
		if (object == null) {
			Map params = new HashMap();
			if (lastDay > 0) {
				params.put("lastDay", lastDay + "");
			}
			params.put("type", "2");
			addCommonParams(params);
			try {
				object = HttpClient2.getJson("http://api.wallpaper.example/wp/v1/?r=api/getAllImage", params);
			} catch (Exception e) {
				throw new ApiException(networkErrorMessage, e);
			}
		}
		ResponseParser.checkStatus(object);
		List results = ResponseParser.parseDailyList(object);
		if (lastDay == 0 && !fromCache) {
			putDateCache("getAllImage", object);
		}
		return results;
	}

	/**
	 * Has no paging, so any call without forceUpdate can be answered from the cache.
	 */
	public static List getTodayChosen(boolean forceUpdate) throws ApiException {
		JSONObject object = null;
		if (!forceUpdate) {
			object = getDateCache("getTodayChosen");
		}
		boolean fromCache = object != null;
		if (object == null) {
			Map params = new HashMap();
			params.put("type", "2");
			addCommonParams(params);
			try {
				object = HttpClient2.getJson("http://api.wallpaper.example/wp/v1/?r=api/getTodayChosen", params);
			} catch (Exception e) {
				throw new ApiException(networkErrorMessage, e);
			}
		}
		ResponseParser.checkStatus(object);
		List results = ResponseParser.parseImageList(object);
		// Only a fetched copy is written, so a copy read from the cache keeps the day it was
		// fetched on.
		if (!fromCache) {
			putDateCache("getTodayChosen", object);
		}
		return results;
	}

	// 缓存值为8位日期加JSON内容
	private static JSONObject getDateCache(String key) {
		String today = DateFormatUtil.formatMillis(System.currentTimeMillis());
		String pref = AppSettings.getInstance().getPref(key);

		if (pref != null && today.equals(pref.substring(0, 8))) {
			try {
				return new JSONObject(pref.substring(8));
			} catch (JSONException e) {
				Log.e(key, "getDateCache", e);
			}
		}
		if (pref != null && NetworkUtil.getNetworkType() == -1) {
			try {
				return new JSONObject(pref.substring(8));
			} catch (JSONException e) {
				Log.e(key, "getDateCache", e);
			}
		}
		return null;
	}

	private static void putDateCache(String key, JSONObject object) {
		// Stores today's formatted date followed by the JSON, matching the 8-character prefix that
		// getDateCache compares.
		String data = DateFormatUtil.formatMillis(System.currentTimeMillis()) + object.toString();
		AppSettings.getInstance().putPref(key, data);
	}

	/**
	 * Adds device and app fields to the given map in place; every call passes a map that is then
	 * sent with its request.
	 */
	private static void addCommonParams(Map params) {
		AppSettings settings = AppSettings.getInstance();
		//渠道号
		params.put("channel",settings.getChannelId() + "");
		//Mac
		params.put("mac",settings.getMacAddress());
		//IP
		params.put("ip",settings.getIpAddress() + "");
		//连接类型
		params.put("connectType", settings.getSourceId() + "");
		//手机型号
		params.put("model", Build.MODEL);
		//系统版本SDK
		params.put("sysRelease", Build.VERSION.SDK);
		//生成器版本
		params.put("appRelease", "5");
	}

	public static Gallery2 getImageDetail(int id) throws ApiException {
		// Fills the id list from the "getImageDetail" pref while it is empty, so the first call in
		// a process restores what earlier runs saved.
		if (cachedDetailIds.isEmpty()) {
			String list = AppSettings.getInstance().getPref("getImageDetail");
			if (list != null && list.trim().length() > 0) {
				String[] lst = list.split(",");
				for (String t : lst) {
					if (t != null && t.trim().length() > 0) {
						cachedDetailIds.add(t);
					}
				}
			}
		}
		boolean contains = false;
		if (cachedDetailIds != null && cachedDetailIds.size() != 0) {
			contains = cachedDetailIds.contains(id + "");
		}
		JSONObject object = null;
		// A cached detail lives under a pref named by its id; unreadable JSON falls through to a
		// network fetch.
		if (contains) {
			String pref = AppSettings.getInstance().getPref(id + "");
			if (pref != null) {
				try {
					object = new JSONObject(pref);
				} catch (JSONException e) {
					Log.e("getImageDetail", id + "", e);
				}
			}
		}
		if (object == null) {
			Map params = new HashMap();
			params.put("id", id + "");
			params.put("type", "2");
			addCommonParams(params);
			try {
				object = HttpClient2.getJson("http://api.wallpaper.example/wp/v1/?r=api/getImage", params);
			} catch (Exception e) {
				throw new ApiException(networkErrorMessage, e);
			}
		}
		ResponseParser.checkStatus(object);
		Gallery2 result = ResponseParser.parseDetail(object);
		// 最多缓存7个详情，满了则替换最前面的id
		if (!contains) {
			// Below capacity, saves the detail, adds the id and re-sorts before persisting the
			// joined list, so the stored list stays ascending.
			if (cachedDetailIds.size() < 7) {
				AppSettings.getInstance().putPref(id + "", object.toString());
				cachedDetailIds.add(id + "");
				Collections.sort(cachedDetailIds, idOrder);
				AppSettings.getInstance().putPref("getImageDetail", joinIds(cachedDetailIds));
			} else {
				// When full, the smallest id is evicted only for a larger new id. Example: ids 3
				// to 20 full and id 25 arrives: 3 and its pref are removed and 25 is stored. Id 2
				// would not be cached.
				String preId = (String) cachedDetailIds.get(0);
				int pid = Integer.parseInt(preId);
				if (id > pid) {
					cachedDetailIds.remove(0);
					AppSettings.getInstance().removePref(pid + "");
					AppSettings.getInstance().putPref(id + "", object.toString());
					cachedDetailIds.add(id + "");
					Collections.sort(cachedDetailIds, idOrder);
					AppSettings.getInstance().putPref("getImageDetail", joinIds(cachedDetailIds));
				}
			}
		}
		return result;
	}

	public static List getCategories() throws ApiException {
		return getCategories(false);
	}

	/**
	 * Cached once per day under "getCategory"; forceUpdate skips the lookup but still refreshes
	 * the cache.
	 */
	public static List getCategories(boolean forceUpdate) throws ApiException {
		JSONObject object = null;
		if (!forceUpdate) {
			object = getDateCache("getCategory");
		}
		boolean fromCache = object != null;
		if (object == null) {
			Map params = new HashMap();
			addCommonParams(params);
			try {
				object = HttpClient2.postJson("http://api.wallpaper.example/wp/v1/?r=api/getCategory", null);
			} catch (Exception e) {
				throw new ApiException(networkErrorMessage, e);
			}
		}
		ResponseParser.checkStatus(object);
		List results = ResponseParser.parseCategories(object);
		if (!fromCache) {
			putDateCache("getCategory", object);
		}
		return results;
	}

	/**
	 * Has no forceUpdate and adds no common params, so it reaches the network at most once per day
	 * while a current-day copy exists.
	 */
	public static Photo getVersion() throws ApiException {
		JSONObject object = getDateCache("getVersion");
		boolean fromCache = object != null;
		if (object == null) {
			Map params = new HashMap();
			params.put("clientType", "0");
			params.put("type", "2");
			try {
				object = HttpClient2.postJson("http://api.wallpaper.example/wp/v1/?r=api/getVersion", params);
			} catch (Exception e) {
				throw new ApiException(networkErrorMessage, e);
			}
		}
		ResponseParser.checkStatus(object);
		Photo result = ResponseParser.parseVersion(object);
		if (!fromCache) {
			putDateCache("getVersion", object);
		}
		return result;
	}

	/**
	 * Cached daily under "GetSize"; returns the comma-joined width*height string from parseSizes.
	 */
	public static String getSizes() throws ApiException {
		JSONObject object = getDateCache("GetSize");
		boolean fromCache = object != null;
		if (object == null) {
			try {
				object = HttpClient2.postJson("http://api.wallpaper.example/wp/v1/?r=api/GetSize", null);
			} catch (Exception e) {
				throw new ApiException(networkErrorMessage, e);
			}
		}
		ResponseParser.checkStatus(object);
		String result = ResponseParser.parseSizes(object);
		if (!fromCache) {
			putDateCache("GetSize", object);
		}
		return result;
	}
}
