/*
 * Stores app settings in two private SharedPreferences files: plain strings under "Sys-Param" and
 * serialized objects, as Base64 text, under "OBJECT". saveParam and getParam are a plain put/get
 * pair. saveObject turns an object into Java serialization bytes and then Base64 text, and
 * getObject reverses both steps. Failures in the object pair are printed and never thrown. The
 * string constants at the end are key names for these stores.
 */
package myfun7.android.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.commons.codec.binary.Base64;

public class SysParam {
	public static void saveParam(Context con, String paramName, String paramVal) {
		// String values go to "Sys-Param", apart from the serialized objects in "OBJECT", so one
		// key name can hold a value in each file.
		SharedPreferences sp = con.getSharedPreferences("Sys-Param", Context.MODE_PRIVATE);
		// commit() saves synchronously and blocks the caller until the file is written. Putting a
		// null value removes the key.
		sp.edit().putString(paramName, paramVal).commit();
	}

	public static String getParam(Context con, String paramName) {
		SharedPreferences sp = con.getSharedPreferences("Sys-Param", Context.MODE_PRIVATE);
		// Returns null when the key was never saved.
		return sp.getString(paramName, null);
	}

	public static void saveObject(Context con, String paramName, Object obj) {
		SharedPreferences mSharedPreferences = con.getSharedPreferences("OBJECT", Context.MODE_PRIVATE);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// obj and everything it references must be Serializable. Otherwise writeObject throws,
			// the catch prints it, and any earlier value under the key is kept.
			oos.writeObject(obj);
			// The serialized bytes are Base64-encoded because SharedPreferences holds only text.
			String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putString(paramName, productBase64);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object getObject(Context con, String paramName) {
		Object o = null;
		try {
			SharedPreferences mSharedPreferences = con.getSharedPreferences("OBJECT", Context.MODE_PRIVATE);
			// A missing key falls back to an empty string. ObjectInputStream then finds no stream
			// header and throws, so null is returned, the same as for corrupt data.
			String personBase64 = mSharedPreferences.getString(paramName, "");
			byte[] base64Bytes = Base64.decodeBase64(personBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			o = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Key names for the preference stores above. Each value equals its constant's name.
	 */
	public static final String ADV = "ADV";
	public static final String WEB_DOMAIN = "WEB_DOMAIN";
	public static final String CITY_ID = "CITY_ID";
	public static final String LOCAL_CITY_NAME = "LOCAL_CITY_NAME";
	public static final String A_CITY_NAME = "A_CITY_NAME";
	public static final String CITY_NAME = "CITY_NAME";
	public static final String CITY_POSX = "CITY_POSX";
	public static final String CITY_POSY = "CITY_POSY";
	public static final String DEFAULT_PIC = "DEFAULT_PIC";
	
	public static final String PUBLISHID1="PUBLISHID1";
	
	public static final String PUBLISHID2="PUBLISHID2";
	
	public static final String IS_RECORED_PASSWORD ="IS_RECORED_PASSWORD";
	
	public static final String RECORED_MOBILE="RECORED_MOBILE";
	
	public static final String RECORED_PASSWORD="RECORED_PASSWORD";

	
	public static final String WEIBO_TIME="WEIBO_TIME";//微博接口访问时间

	public static final String SHOW_PHOTO="SHOW_PHOTO";//显示图片
	
	public static final String CALL_MOBILE="CALL_MOBILE";//拨打电话的用户手机号码
	
	public final static String SINA_F_ID="SINA_F_ID";//微博f_id
	
	public final static String QQ_F_ID="QQ_F_ID";
	
	public final static String ADV_TIME="ADV_TIME";//广告显示时间
	
	public final static String ADV_VIEW="ADV_VIEW";//广告显示界面目录
	
	public final static String WEIBO_WORD="WEIBO_WORD";//微博分享信息文字
	
	public final static String SINA_APP_KEY="SINA_APP_KEY";
	
	public final static String SINA_APP_SECRET="SINA_APP_SECRET";
	
	public final static String SINA_REDIRECT_URL="SINA_REDIRECT_URL";
	
	public final static String QQ_APP_KEY="QQ_APP_KEY";
	
	public final static String QQ_APP_SECRET="QQ_APP_SECRET";
	
	public final static String QQ_REDIRECT_URL="QQ_REDIRECT_URL";
	
	public final static String QQ_OAUTH="QQ_OAUTH";
	
	public final static String SINA_LOGIN_TIME="SINA_LOGIN_TIME";
	
	public final static String QQ_LOGIN_TIME="QQ_LOGIN_TIME";
	
	public final static String WEIBO_LOGIN_TIME="WEIBO_LOGIN_TIME";//微博登录过期时间
	
	public final static String ADV_COUNT="ADV_COUNT";
	
	public final static String PROVINCE_ID="PROVINCE_ID";//省id
}
