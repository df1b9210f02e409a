/*
 * Sends form fields and in-memory files in one multipart/form-data POST and returns the response
 * body, decoded as UTF-8 by HttpPostMethod.read. Each field and each file becomes a part opened by
 * a boundary line, and a final boundary with two trailing dashes closes the body. The connection
 * is disconnected in the finally block on both success and failure.
 */
package com.db;

import com.seltaro.FormFile;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传表单字段和文件
 */
public class HttpFormUtil {

	public static String post(String url, Map<String, String> params,
			FormFile[] files) throws Exception {
		// The boundary comes from the current time in milliseconds, and per multipart rules it
		// must not occur inside any field value or file data.
		String boundary = "----DorroRex" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// A null value is sent as an empty part rather than skipped.
					String value = e.getValue() == null ? "" : e.getValue();
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ e.getKey() + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (FormFile f : files) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ f.getFormname() + "\"; filename=\"" + f.getFilname()
							+ "\"\r\nContent-Type: " + f.getContentType() + "\r\n\r\n")
							.getBytes("UTF-8"));
					out.write(f.getData());
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Reading the response is what completes the exchange. An HTTP error status (400 and
			// above) makes getInputStream throw, so the caller gets an exception instead of an
			// error body.
			return HttpPostMethod.read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
