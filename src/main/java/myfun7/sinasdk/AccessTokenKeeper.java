/*
 * Writes a token and its absolute expiry to one private preferences file, and builds a new token
 * from them on each read.
 */
package myfun7.sinasdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 保存新浪微博的token: the token and its expiry time are kept in SharedPreferences, so they
 * outlive the process.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		// commit writes synchronously, so a read right after this sees the new values.
		editor.commit();
	}

	/**
	 * Never null: with nothing stored the token is empty and the session invalid.
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// The expiry is stored in milliseconds since the epoch, and the read turns it back into
		// seconds left: 90 000 ms ahead gives "90", and a missing value gives a large negative
		// count.
		long secondsLeft = (pref.getLong("expiresTime", 0) - System.currentTimeMillis()) / 1000;
		return new Oauth2AccessToken(pref.getString("token", ""), String.valueOf(secondsLeft));
	}
}
