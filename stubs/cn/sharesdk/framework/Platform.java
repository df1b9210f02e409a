// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the outside SDK is not available): the target a
// share went to, by name ("Wechat", "WechatMoments", "QQ", "SinaWeibo", or "Android" for the share sheet).
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
