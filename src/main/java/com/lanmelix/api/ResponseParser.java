/*
 * Turns JSON responses from the wallpaper API into model objects and lists. The private getters
 * never throw: a missing or mismatched field becomes null, 0 or a default, so the parse methods
 * mostly fail only on malformed structure. Callers run checkStatus first and then the matching
 * parse method. Every parse method wraps whatever it catches in an ApiException with one fixed
 * message, keeping the original as the cause.
 */
package com.lanmelix.api;

import android.util.Log;

import com.lanmelix.api.model.Album;
import com.lanmelix.api.model.Attachment;
import com.lanmelix.api.model.Gallery2;
import com.lanmelix.api.model.Photo;
import com.lanmelix.api.model.Profile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseParser {
	/**
	 * Message given to every ApiException thrown while parsing; the underlying exception is
	 * attached as the cause.
	 */
	private static String requestErrorMessage = "请求结果错误";

	/**
	 * If getInt fails, retries by parsing the value's string form with Integer.valueOf; a missing
	 * key yields null there, which also throws, so defValue is returned.
	 */
	private static int getIntOrDefault(JSONObject object, String name, int defValue) {
		int result = defValue;
		try {
			result = object.getInt(name);
		} catch (Exception e) {
			try {
				result = Integer.valueOf(getStringOrNull(object, name));
			} catch (Exception e2) {}
		}
		return result;
	}

	/**
	 * Missing or non-numeric values give 0, so an id of 0 can mean the field was absent.
	 */
	private static int getIntOrZero(JSONObject object, String name) {
		int result = 0;
		try {
			result = object.getInt(name);
		} catch (Exception e) {}
		return result;
	}

	/**
	 * Returns null when the key is absent or not an array; callers treat null as an empty list.
	 */
	private static JSONArray getJsonArrayOrNull(JSONObject object, String name) {
		JSONArray result = null;
		try {
			result = object.getJSONArray(name);
		} catch (Exception e) {}
		return result;
	}

	/**
	 * Returns null when the key is absent, swallowing the JSONException.
	 */
	private static String getStringOrNull(JSONObject object, String name) {
		String result = null;
		try {
			result = object.getString(name);
		} catch (Exception e) {}
		return result;
	}

	/**
	 * Only status 1 passes; a missing or unparsable status defaults to -1 and fails. The thrown
	 * message comes from "msg" and may be null.
	 */
	public static void checkStatus(JSONObject object) throws ApiException {
		int status = getIntOrDefault(object, "status", -1);
		if (status != 1) {
			String msg = getStringOrNull(object, "msg");
			Log.e("api", "操作失败：status=" + status + ";msg=" + msg);
			throw new ApiException(msg);
		}
	}

	/**
	 * Reads "id" and "image" into a Profile; absent fields leave 0 and null instead of failing.
	 */
	private static Profile parseImage(JSONObject image) throws ApiException {
		Profile result = new Profile();
		try {
			result.setId(getIntOrZero(image, "id"));
			result.setUrl(getStringOrNull(image, "image"));
		} catch (Exception e) {
			throw new ApiException(requestErrorMessage, e);
		}
		return result;
	}

	/**
	 * Parses one day group: its date plus its "item" array of images. Items are set only when the
	 * array exists; otherwise the Album keeps its default.
	 */
	private static Album parseDate(JSONObject object) throws ApiException {
		Album result = new Album();
		try {
			result.setDate(getStringOrNull(object, "date"));
			JSONArray items = getJsonArrayOrNull(object, "item");
			if (items != null) {
				List<Profile> pros = new ArrayList<Profile>();
				for (int i = 0; i < items.length(); i++) {
					// A non-object element throws ClassCastException here, which is caught and
					// wrapped, aborting the whole parse.
					pros.add(parseImage((JSONObject) items.get(i)));
				}
				result.setItems(pros);
			}
		} catch (Exception e) {
			throw new ApiException(requestErrorMessage, e);
		}
		return result;
	}

	/**
	 * Builds one Album per element of "item"; a missing array gives an empty list, and any bad
	 * element fails the entire call.
	 */
	public static List parseDailyList(JSONObject object) throws ApiException {
		List results = new ArrayList();
		try {
			JSONArray items = getJsonArrayOrNull(object, "item");
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					Album date = parseDate((JSONObject) items.get(i));
					results.add(date);
				}
			}
		} catch (Exception e) {
			throw new ApiException(requestErrorMessage, e);
		}
		return results;
	}

	/**
	 * Maps each "item" element to an Attachment with id, title and image URL, in response order.
	 */
	public static List parseCategories(JSONObject object) throws ApiException {
		List results = new ArrayList();
		try {
			JSONArray items = getJsonArrayOrNull(object, "item");
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = (JSONObject) items.get(i);
					Attachment cat = new Attachment();
					cat.setId(getIntOrZero(item, "id"));
					cat.setTitle(getStringOrNull(item, "title"));
					cat.setImageUrl(getStringOrNull(item, "image"));
					results.add(cat);
				}
			}
		} catch (Exception e) {
			throw new ApiException(requestErrorMessage, e);
		}
		return results;
	}

	public static Gallery2 parseDetail(JSONObject object) throws ApiException {
		Gallery2 result = new Gallery2();
		try {
			// getJSONObject throws when "image" is absent, so a response without it ends in
			// ApiException.
			JSONObject image = object.getJSONObject("image");
			if (image != null) {
				result.setOwner(parseImage(image));
			}
			List<Profile> lists = new ArrayList<Profile>();
			JSONArray items = getJsonArrayOrNull(object, "item");
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					Profile profile = parseImage((JSONObject) items.get(i));
					if (profile != null) {
						lists.add(profile);
					}
				}
			}
			result.setItems(lists);
		} catch (Exception e) {
			throw new ApiException(requestErrorMessage, e);
		}
		return result;
	}

	public static Photo parseVersion(JSONObject object) throws ApiException {
		Photo result = new Photo();
		try {
			result.setVersion(getIntOrDefault(object, "version", 0));
			result.setUrl(getStringOrNull(object, "url"));
			result.setDescription(getStringOrNull(object, "description"));
		} catch (Exception e) {
			throw new ApiException(requestErrorMessage, e);
		}
		return result;
	}

	/**
	 * Joins each size as width*height with commas, skipping entries whose width or height is
	 * missing or blank. Example: [{width 1080, height 1920}, {width 720, height ""}] gives
	 * "1080*1920". A missing array gives "".
	 */
	public static String parseSizes(JSONObject object) throws ApiException {
		String result = "";
		try {
			JSONArray sizes = getJsonArrayOrNull(object, "size");
			if (sizes != null) {
				for (int i = 0; i < sizes.length(); i++) {
					JSONObject size = (JSONObject) (sizes.get(i));
					String h = getStringOrNull(size, "height");
					String w = getStringOrNull(size, "width");
					if (h != null && w != null && h.trim().length() > 0 && w.trim().length() > 0) {
						result += (w + "*" + h + ",");
					}
				}
			}
		} catch (Exception e) {
			throw new ApiException(requestErrorMessage, e);
		}
		// Strips the comma left after the last accepted pair.
		if (result.endsWith(",")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Parses a flat "item" array of images into Profiles in response order.
	 */
	public static List parseImageList(JSONObject object) throws ApiException {
		List results = new ArrayList();
		try {
			JSONArray items = getJsonArrayOrNull(object, "item");
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					Profile pro = parseImage((JSONObject) items.get(i));
					if (pro != null) {
						results.add(pro);
					}
				}
			}
		} catch (Exception e) {
			throw new ApiException(requestErrorMessage, e);
		}
		return results;
	}

}
