/*
 * Holds the download paths and the version numbers shared through static fields.
 */
package com.my;

public class Config {
	public static final String savePath = "/sdcard/dorrorex/Download";
	public static final String saveFileName = "/sdcard/dorrorex/DownloadDorroRex.apk";
	public static int localVersion = 0;
	public static int serverVersion = 0;
}
