// Stand-in for the Sina weibo SDK class com.weibo.sdk.android.api.WeiboAPI: the base of the API classes; requests get no
// network, and what they post is kept in POSTED so that a run can read it back.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class WeiboAPI {
	/** The accepted posts in order, each as the JSON the request answered. */
	public static final List<String> POSTED = Collections.synchronizedList(new ArrayList<String>());

	protected final Oauth2AccessToken accessToken;

	protected WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	// Asynchronous, on a new thread: with a valid token the request is accepted and echoed back with
	// an id, otherwise it is refused. Exactly one callback either way.
	protected void request(final Map<String, String> params, final RequestListener listener) {
		new Thread(() -> {
			if (accessToken == null || !accessToken.isSessionValid()) {
				listener.onError(new WeiboException());
				return;
			}
			params.put("id", String.valueOf(System.currentTimeMillis()));
			String post = new JSONObject(params).toString();
			POSTED.add(post);
			listener.onComplete(post);
		}).start();
	}
}
