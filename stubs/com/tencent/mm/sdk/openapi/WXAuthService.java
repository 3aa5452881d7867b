// Stand-in for WeChat's sign-in service (sns/oauth2/access_token, not rebuilt): it turns the one-time code that
// WeChat gave the app into the openid of the WeChat account for the app id. A code stands for one WeChat account
// (see WXAPIFactory), so the same account always gives the same openid.
package com.tencent.mm.sdk.openapi;

public final class WXAuthService {
	private WXAuthService() {
	}

	/** The account's openid for the app, or null for an empty code. */
	public static String openid(String appId, String code) {
		if (code == null || code.isEmpty()) {
			return null;
		}
		return "o" + Integer.toHexString((appId + ":" + code).hashCode());
	}
}
