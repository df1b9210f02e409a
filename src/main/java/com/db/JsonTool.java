/*
 * Turns JSON object text into nested Java collections so callers can read fields by key without
 * org.json types. parseJson feeds a custom tokener into JSONObject. toMap walks the keys, and
 * toValue recurses into objects and arrays while turning every leaf into its String form. Any
 * parse failure, including input that is not an object, yields an empty map.
 */
package com.db;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * JSON 转 Map：对象为 HashMap，数组为 ArrayList，其余值一律为 String（null 为 "null"）
 */
public class JsonTool {

	/**
	 * 解析失败时返回空的 HashMap
	 */
	public static HashMap<String, Object> parseJson(String json) {
		try {
			return toMap(new JSONObject(new Tokener(json)));
		} catch (Exception e) {
			return new HashMap<String, Object>();
		}
	}

	private static HashMap<String, Object> toMap(JSONObject obj) throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(obj.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws Exception {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// Leaves become text: true becomes "true", JSON null (JSONObject.NULL) becomes "null", and
		// numbers are already strings from Tokener.
		return String.valueOf(value);
	}

	/**
	 * Keeps a number's text as written (1.50 stays "1.50") instead of converting it.
	 */
	private static class Tokener extends JSONTokener {
		Tokener(String in) {
			super(in);
		}

		@Override
		public Object nextValue() throws JSONException {
			// Peeks at the first non-blank character and then steps back, so whichever branch runs
			// reads the whole token.
			char c = nextClean();
			back();
			if (c != '-' && (c < '0' || c > '9')) {
				return super.nextValue();
			}
			// A number token is copied raw up to the next delimiter or whitespace, so 12.50 comes
			// back as "12.50" rather than a double.
			StringBuilder sb = new StringBuilder();
			while (more()) {
				char ch = next();
				if ("{}[]/\\:,=;# \t\f\r\n".indexOf(ch) >= 0) {
					back();
					break;
				}
				sb.append(ch);
			}
			return sb.toString();
		}
	}
}
