// Stand-in for the Sina weibo SDK class com.weibo.sdk.android.Oauth2AccessToken: a token and the time it expires.
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime; // ms since the epoch

	// expiresIn: seconds from now; a missing or unreadable value gives a token that has already expired
	public Oauth2AccessToken(String token, String expiresIn) {
		long seconds;
		try {
			seconds = Long.parseLong(expiresIn);
		} catch (NumberFormatException e) {
			seconds = 0;
		}
		this.token = token;
		this.expiresTime = System.currentTimeMillis() + seconds * 1000;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
