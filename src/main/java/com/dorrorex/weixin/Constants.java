/*
 * Holds WeChat identifiers, of which AppRegister registers APP_ID; only MCH_ID is mutable.
 */
package com.dorrorex.weixin;

public class Constants
{
	public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	public static String MCH_ID = "";
	public static final String API_KEY = "";
}
