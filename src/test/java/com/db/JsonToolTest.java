/*
 * Tests JsonTool.parseJson under Robolectric, which supplies the org.json classes. Nested objects
 * and arrays come back as maps and lists, leaves come back as strings with numbers kept as
 * written, and text that is not a JSON object yields an empty map.
 */
package com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonToolTest {
	@Test
	@SuppressWarnings("unchecked")
	public void nestedObjectsAndArraysBecomeMapsAndListsOfStrings() {
		HashMap<String, Object> map = JsonTool.parseJson(
				"{\"status\":\"1\",\"n\":12.50,\"none\":null,\"data\":[{\"Id\":7,\"ok\":true}],"
						+ "\"WxPay\":{\"appid\":\"wx1\"},\"urls\":[\"a.jpg\",\"b.jpg\"]}");
		assertEquals("1", map.get("status"));
		// Confirms that the tokener keeps the trailing zero that ordinary number parsing would
		// drop.
		assertEquals("12.50", map.get("n"));
		assertEquals("null", map.get("none"));
		Map<String, Object> row = ((List<Map<String, Object>>) map.get("data")).get(0);
		assertEquals("7", row.get("Id"));
		assertEquals("true", row.get("ok"));
		assertEquals("wx1", ((Map<String, Object>) map.get("WxPay")).get("appid"));
		assertEquals("b.jpg", ((List<Object>) map.get("urls")).get(1));
	}

	@Test
	public void unparsableTextIsAnEmptyMap() {
		assertTrue(JsonTool.parseJson("<html>502</html>").isEmpty());
		// Empty input makes JSONObject throw, and parseJson catches that and returns an empty map.
		assertTrue(JsonTool.parseJson("").isEmpty());
	}
}
