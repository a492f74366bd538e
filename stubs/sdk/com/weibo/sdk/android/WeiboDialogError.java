// Stand-in for the Sina weibo SDK class com.weibo.sdk.android.WeiboDialogError: a failure of the sign-in dialog.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
