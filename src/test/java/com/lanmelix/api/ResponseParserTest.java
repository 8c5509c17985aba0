/*
 * Checks how ResponseParser handles reply JSON: the status check, missing or malformed item
 * arrays, and the list of sizes.
 */
package com.lanmelix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanmelix.api.model.Album;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
	@Test
	public void statusMustBeOneAsNumberOrString() throws Exception {
		// A status of "1" given as a string is accepted without an exception.
		ResponseParser.checkStatus(new JSONObject("{\"status\":\"1\"}"));
		// The three bodies fail in different ways: a numeric 0, no status at all, and a
		// non-numeric string. Each must throw ApiException carrying the reply's msg.
		for (String body : new String[] { "{\"status\":0,\"msg\":\"坏\"}", "{\"msg\":\"坏\"}", "{\"status\":\"x\",\"msg\":\"坏\"}" }) {
			try {
				ResponseParser.checkStatus(new JSONObject(body));
				fail(body);
			} catch (ApiException e) {
				assertEquals("坏", e.getErrorMessage());
			}
		}
	}

	@Test
	public void missingItemsGiveEmptyListsOrUnsetDays() throws Exception {
		assertTrue(ResponseParser.parseImageList(new JSONObject("{}")).isEmpty());
		assertTrue(ResponseParser.parseCategories(new JSONObject("{}")).isEmpty());
		// A day without its own item array still parses, keeping its date and leaving items null.
		List days = ResponseParser.parseDailyList(new JSONObject("{\"item\":[{\"date\":\"5\"}]}"));
		assertEquals("5", ((Album) days.get(0)).getDate());
		assertNull(((Album) days.get(0)).getItems());
		try {
			// An item array holding a number instead of an object fails with the generic result
			// error.
			ResponseParser.parseDailyList(new JSONObject("{\"item\":[{\"date\":\"5\",\"item\":[3]}]}"));
			fail();
		} catch (ApiException e) {
			assertEquals("请求结果错误", e.getErrorMessage());
		}
		try {
			ResponseParser.parseDetail(new JSONObject("{\"item\":[]}"));
			fail();
		} catch (ApiException e) {
			assertEquals("请求结果错误", e.getErrorMessage());
		}
	}

	@Test
	public void sizesSkipBlankEntries() throws Exception {
		// Entries with a blank or missing width are skipped. The rest are joined as width*height,
		// separated by commas.
		assertEquals("480*800,720*1280", ResponseParser.parseSizes(new JSONObject(
				"{\"size\":[{\"width\":\"480\",\"height\":\"800\"},{\"width\":\" \",\"height\":\"9\"},"
						+ "{\"height\":\"9\"},{\"width\":\"720\",\"height\":\"1280\"}]}")));
		// A reply without a size array gives an empty string.
		assertEquals("", ResponseParser.parseSizes(new JSONObject("{}")));
	}
}
