/*
 * Sends requests whose replies are JSON objects. getJson puts the form-encoded parameters into the
 * URL query, and postJson writes them as a UTF-8 form body. Both open the connection with
 * 15-second connect and read timeouts and hand it to readJson. readJson turns any status but 200
 * into an IOException, parses the body, and disconnects the connection whether it succeeds or
 * fails.
 */
package com.lanmelix.http;

import com.lanmelix.io.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求：GET把参数拼在url后（url已带"?r=..."），POST以表单提交，返回体按JSON对象解析。
 */
public final class HttpClient2 {
	private HttpClient2() {}

	public static JSONObject getJson(String url, Map params) throws IOException, JSONException {
		String query = encodeParams(params);
		if (query.length() > 0) {
			// Joins with '&' when the URL already has a query: "a?r=x" with {p=1} becomes
			// "a?r=x&p=1". A URL without '?' gets "?p=1" instead.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		HttpURLConnection connection = open(url);
		return readJson(connection);
	}

	public static JSONObject postJson(String url, Map params) throws IOException, JSONException {
		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream os = connection.getOutputStream();
		try {
			os.write(encodeParams(params).getBytes("UTF-8"));
		} finally {
			// The body is flushed and closed before readJson asks for the response code.
			IoUtils.flushAndClose(os);
		}
		return readJson(connection);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		return connection;
	}

	/**
	 * 参数名和值都按UTF-8编码；null表示没有参数，值为null时发送空串。
	 */
	private static String encodeParams(Map params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// The separator goes only between pairs, so an empty or null map yields "" and
				// getJson leaves the URL unchanged.
				if (sb.length() > 0) {
					sb.append('&');
				}
				Object value = entry.getValue();
				// Key and value are encoded separately: {"a b"="x&y"} becomes "a+b=x%26y". A null
				// key is sent as the text "null" through String.valueOf.
				sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static JSONObject readJson(HttpURLConnection connection) throws IOException, JSONException {
		InputStream is = null;
		try {
			int code = connection.getResponseCode();
			// Redirect targets aside, anything but 200 fails before the body is read: a 404 is
			// thrown as "HTTP 404".
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			is = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			IoUtils.copy(is, body);
			// The body is decoded as UTF-8 whatever charset the response declares.
			return new JSONObject(new String(body.toByteArray(), "UTF-8"));
		} finally {
			// is is still null when the status check threw.
			IoUtils.closeQuietly(is);
			connection.disconnect();
		}
	}
}
