/*
 * Extracts the resultStatus and result values from a payment result string shaped
 * key={value};key={value}. Either field stays null when the input is null or lacks that key.
 */
package com.elvinix;

/**
 * 支付结果 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start;
		if (content.startsWith(prefix)) {
			start = prefix.length();
		} else {
			int i = content.indexOf(";" + prefix);
			if (i < 0) {
				return null;
			}
			// Example: in "resultStatus={9000};result={ok}", ";result={" is found at 19, so start
			// is 28. No "};" follows, so end is the last '}' at 30, giving "ok".
			start = i + 1 + prefix.length();
		}
		int end = content.indexOf("};", start);
		if (end < 0) {
			end = content.lastIndexOf('}');
		}
		return end < start ? content.substring(start) : content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
