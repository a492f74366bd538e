// Stand-in for the Sina weibo SDK class com.weibo.sdk.android.sso.SsoHandler: signing in always succeeds with a fresh token.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	// Answers on the main thread, as the sign-in screen's result would.
	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			Bundle values = new Bundle();
			values.putString("access_token", UUID.randomUUID().toString());
			// Only a random token and a one-day expires_in are given; the SDK passes on the
			// service's answer.
			values.putString("expires_in", "86400");
			listener.onComplete(values);
		});
	}

	// No sign-in activity is started, so there is no result to take.
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
