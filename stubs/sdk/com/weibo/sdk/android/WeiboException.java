// Stand-in for the Sina weibo SDK class com.weibo.sdk.android.WeiboException: a request the service refused.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;
}
