// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the outside SDK is not available). Sharing goes
// through Android's own share sheet (see OnekeyShare), so there are no keys or servers to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/**
	 * The body is empty here, unlike ShareSDK, which sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
