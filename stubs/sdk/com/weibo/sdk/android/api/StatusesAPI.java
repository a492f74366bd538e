// Stand-in for the Sina weibo SDK class com.weibo.sdk.android.api.StatusesAPI: posting a status is accepted (see WeiboAPI).
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		request(status(content, lat, lon), listener);
	}

	public void uploadUrlText(String status, String imageUrl, String lat, String lon, RequestListener listener) {
		Map<String, String> params = status(status, lat, lon);
		params.put("original_pic", imageUrl);
		request(params, listener);
	}

	// lat and lon may be null: the status then has no place
	private static Map<String, String> status(String text, String lat, String lon) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Kept as text here, while the SDK sends the content as the status parameter.
		params.put("text", text);
		if (lat != null && lon != null) {
			params.put("lat", lat);
			params.put("long", lon);
		}
		return params;
	}
}
