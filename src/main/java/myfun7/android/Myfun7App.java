/*
 * Builds process-wide state at startup: it initializes the static database helper, loads the
 * hot-city list, reads the SIM serial and line number, writes first-run defaults into SysParam and
 * restores the last chosen city. Other screens then share this state through static getters and
 * setters. The static methods use the instance saved in onCreate as their Context, so they work
 * only after the application object exists.
 */
package myfun7.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MKSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import myfun7.android.db.SysParam;
import myfun7.android.util.DatabaseHelper;

/** 应用程序：全局数据、静态数据库和百度地图初始化 */
public class Myfun7App extends Application {
	private static Myfun7App instance;

	public BMapManager mBMapMan = null;
	public MKSearch mMKSearch = null;
	public String mStrKey;

	private static String cityId, cityName, aCityName, provinceId, cityPosX, cityPosY;
	private static String houseType, erpType, houseId, buildId, archiveId, userCityId, uaId;
	/**
	 * ConcurrentHashMap lets any thread set or read attributes, but it rejects null keys and
	 * values, so setAttribute with a null value throws.
	 */
	private static Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
	private ArrayList<Activity> activityList = new ArrayList<Activity>();

	/** 最近一次房源、楼盘详情的json，由后台线程写入 */
	public static volatile String houseJson;
	public static volatile String buildJson;
	/** SIM卡序列号、本机号码 */
	public static String SIMSERIAL = "";
	public static String LOCAL_MOBILE = "";
	/** 热门城市 */
	public static ArrayList<HashMap<String, Object>> cityListItem = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// The database helper must be initialized first, because getHotCity on the next line opens
		// the static data database through it.
		DatabaseHelper.initialize();
		cityListItem = getHotCity();
		try {
			// Reading SIM data can throw, for example without phone permission; the empty catch
			// keeps whatever was read before the failure, and the lines below turn any null into
			// "".
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			SIMSERIAL = tm.getSimSerialNumber();
			LOCAL_MOBILE = tm.getLine1Number();
		} catch (Exception e) {
		}
		SIMSERIAL = SIMSERIAL == null ? "" : SIMSERIAL;
		// A leading +86 is stripped, so +86 followed by eleven digits becomes just the eleven
		// digits; other prefixes are left unchanged.
		LOCAL_MOBILE = LOCAL_MOBILE == null ? "" : LOCAL_MOBILE.replaceFirst("^\\+86", "");
		mStrKey = getString(R.string.mapKey);
		// 首次运行时保存各页面读取的默认参数
		String[] defaults = { "LOCAL_CITY_NAME", "", "SINA_LOGIN_TIME", "0", "QQ_LOGIN_TIME", "0",
				"WEIBO_LOGIN_TIME", "0", "WEIBO_TIME", "0", "ADV_COUNT", "0", "ADV_VIEW", "0",
				"ADV_TIME", "0", "ADV", "0", "WEIBO_WORD", "", "DEFAULT_PIC", "", SysParam.SHOW_PHOTO, "1" };
		// The array holds key/value pairs, so it must keep an even length: the loop steps by two
		// and reads defaults[i] as the key and defaults[i + 1] as its value.
		for (int i = 0; i < defaults.length; i += 2) {
			// Only keys that have never been saved are written, so values the user has since
			// changed survive restarts.
			if (SysParam.getParam(this, defaults[i]) == null) {
				SysParam.saveParam(this, defaults[i], defaults[i + 1]);
			}
		}
		// 读取上次选择的城市，未选择过则保持为null
		provinceId = SysParam.getParam(this, "PROVINCE_ID");
		cityId = SysParam.getParam(this, "CITY_ID");
		cityName = SysParam.getParam(this, "CITY_NAME");
		cityPosX = SysParam.getParam(this, "CITY_POSX");
		cityPosY = SysParam.getParam(this, "CITY_POSY");
		aCityName = SysParam.getParam(this, "A_CITY_NAME");
	}

	// 热门城市：按WEB_FLAG、SEQ_NO排序的前20个城市
	private ArrayList<HashMap<String, Object>> getHotCity() {
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = DatabaseHelper.getReadableDatabase(DatabaseHelper.DBNAME_APP_STATIC_DATA_DB);
		// Rows are sorted by WEB_FLAG, then SEQ_NO, and "limit 0,20" keeps the first twenty from
		// offset zero.
		Cursor cursor = db.rawQuery("select PROVINCE_ID,CITY_ID,C_CITY_NAME,WEB_DOMAIN,POSITION_X,POSITION_Y,CITY_NAME"
				+ " from fun_city order by WEB_FLAG, SEQ_NO limit 0,20", null);
		while (cursor.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("PROVINCE_ID", cursor.getString(0));
			// CITY_ID is stored as an Integer while the other columns are Strings; note also that
			// column C_CITY_NAME goes under key CITY_NAME and column CITY_NAME under A_CITY_NAME.
			map.put("CITY_ID", cursor.getInt(1));
			map.put("CITY_NAME", cursor.getString(2));
			map.put("WEB_DOMAIN", cursor.getString(3));
			map.put("POSITION_X", cursor.getString(4));
			map.put("POSITION_Y", cursor.getString(5));
			map.put("A_CITY_NAME", cursor.getString(6));
			map.put("ItemImage", R.drawable.list_item_city_arrow);
			listItem.add(map);
		}
		cursor.close();
		return listItem;
	}

	public static Myfun7App getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	@Override
	public void onTerminate() {
		// Finishes registered activities in the order they were added, then clears the list; the
		// map manager is stopped only if one was created.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
		if (mBMapMan != null) {
			mBMapMan.stop();
			mBMapMan = null;
		}
		super.onTerminate();
	}

	/** 图片显示方式："1"总是显示，"2"仅WIFI下显示，"0"不显示 */
	public static String getShowPhoto() {
		String show = SysParam.getParam(instance, SysParam.SHOW_PHOTO);
		return show == null ? "1" : show;
	}

	public static void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public static String getStringAttr(String key) {
		Object value = attributes.get(key);
		// Any stored object is returned through toString, so an Integer 5 comes back as "5"; a
		// missing key yields null.
		return value == null ? null : value.toString();
	}

	/**
	 * These are plain static fields, neither volatile nor synchronized, and the setters do not
	 * write to SysParam, so a value set here is lost on process restart unless the caller also
	 * saves it.
	 */
	public static String getCityId() { return cityId; }
	public static void setCityId(String cityId) { Myfun7App.cityId = cityId; }
	public static String getCityName() { return cityName; }
	public static void setCityName(String cityName) { Myfun7App.cityName = cityName; }
	public static String getACityName() { return aCityName; }
	public static void setACityName(String aCityName) { Myfun7App.aCityName = aCityName; }
	public static String getProvinceId() { return provinceId; }
	public static void setProvinceId(String provinceId) { Myfun7App.provinceId = provinceId; }
	public static String getCityPosX() { return cityPosX; }
	public static void setCityPosX(String cityPosX) { Myfun7App.cityPosX = cityPosX; }
	public static String getCityPosY() { return cityPosY; }
	public static void setCityPosY(String cityPosY) { Myfun7App.cityPosY = cityPosY; }
	public static String getHouseType() { return houseType; }
	public static void setHouseType(String houseType) { Myfun7App.houseType = houseType; }
	public static String getErpType() { return erpType; }
	public static void setErpType(String erpType) { Myfun7App.erpType = erpType; }
	public static String getHouseId() { return houseId; }
	public static void setHouseId(String houseId) { Myfun7App.houseId = houseId; }
	public static String getBuildId() { return buildId; }
	public static void setBuildId(String buildId) { Myfun7App.buildId = buildId; }
	public static String getArchiveId() { return archiveId; }
	public static void setArchiveId(String archiveId) { Myfun7App.archiveId = archiveId; }
	public static String getUserCityId() { return userCityId; }
	public static void setUserCityId(String userCityId) { Myfun7App.userCityId = userCityId; }
	public static String getUaId() { return uaId; }
	public static void setUaId(String uaId) { Myfun7App.uaId = uaId; }

	/** 百度地图常用事件监听：网络错误、授权Key错误 */
	public static class MyGeneralListener implements MKGeneralListener {
		public void onGetNetworkState(int iError) {
			Toast.makeText(instance, "您的网络出错啦！", Toast.LENGTH_LONG).show();
		}

		public void onGetPermissionState(int iError) {
			Toast.makeText(instance, "地图授权Key错误！", Toast.LENGTH_LONG).show();
		}
	}
}
