/*
 * Provides blocking HTTP helpers. sendPost writes URL-encoded key=value pairs as a form body,
 * RequestU appends the same encoding to a URL as a query string, and read drains a response stream
 * into a UTF-8 string. read is also used by HttpFormUtil.
 */
package com.db;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.HashMap;

/**
 * 表单 POST 与 GET 地址拼接
 */
public class HttpPostMethod {

	/**
	 * 阻塞的表单 POST（application/x-www-form-urlencoded, UTF-8），返回应答正文
	 */
	public static String sendPost(String url, HashMap<String, String> params,
			Context context) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(encode(params).getBytes("UTF-8"));
			out.close();
			// Must run off the main thread, because this blocks until the whole body arrives or
			// the 20 second read timeout passes.
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 把参数 URL 编码后作为查询串接在地址后
	 */
	public static String RequestU(String url, HashMap<String, String> params) {
		String query = encode(params);
		if (query.length() == 0) {
			return url;
		}
		// Example: url "a/b" with params {k: "x y"} gives "a/b?k=x+y". If url already contains
		// '?', the pair is joined with '&' instead. A null or empty map returns url unchanged.
		return url + (url.contains("?") ? "&" : "?") + query;
	}

	/**
	 * Entries are joined in HashMap iteration order, so parameter order is not fixed. A null value
	 * becomes empty and yields "key=".
	 */
	static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = e.getValue() == null ? "" : e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException ex) {
			throw new RuntimeException(ex);
		}
		return sb.toString();
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		// The stream is closed here, so callers must not reuse it.
		in.close();
		return bos.toString("UTF-8");
	}
}
