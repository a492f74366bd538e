// Stand-in for the Sina weibo SDK class com.weibo.sdk.android.Weibo: the one kept instance that SsoHandler is given.
package com.weibo.sdk.android;

public class Weibo {
	private static Weibo instance;

	private Weibo() {
	}

	/**
	 * appKey and redirectUrl are ignored here, whereas the SDK's Weibo keeps them.
	 */
	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}
}
