/*
 * Holds the partner ID, the receiving seller account and the application private key as shared
 * string constants.
 */
package com.elvinix;

public final class Keys {
	
	// 合作身份者id，以2088开头的16位纯数字
	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";

	// 收款支付宝账号，一般情况下收款账号就是签约账号
	public static final String DEFAULT_SELLER = "YOUR_PARTNER_ID";

	// 应用私钥
	public static final String PRIVATE = 
			"YOUR_RSA_PRIVATE_KEY";
}
