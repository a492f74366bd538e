/*
 * Fetches property listings, single-property details, agent info, photos, map coordinates and
 * comments by posting parameter maps to one remote endpoint and turning the JSON replies into
 * Build, NewBuild, User or plain map objects. Each remote method follows the same path: post
 * through the shared HttpHelper, parse the reply as a JSON array or object, then copy named keys
 * into the result through JsonHelper. Two methods instead read a reply saved earlier in a local
 * SQLite table, chosen by static values held on MenuActivity and the current city id. Detail
 * loaders also leave the raw JSON text in the static Myfun7App.buildJson, so the last successful
 * loader decides what it holds. Failures are caught and printed; list methods return an empty list
 * and single-object methods usually return null.
 */
package myfun7.android.logic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.activity.MenuActivity;
import myfun7.android.model.Build;
import myfun7.android.model.NewBuild;
import myfun7.android.model.User;
import myfun7.android.util.Constants;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildLogic {

	/**
	 * Every request goes to this one endpoint; the caller's parameter map, such as its "action"
	 * entry, is what selects the server operation.
	 */
	private static final String DO_SRV = "http://mobile.service.example/MobileWeb/web/android_srv.jsp";

	/**
	 * One HttpHelper serves every method of this instance, so all requests go through the same
	 * helper object.
	 */
	HttpHelper httpHelper = new HttpHelper();

	/**
	 * 以详细方式查询楼盘列表
	 * 
	 * @param params
	 *            传递参数集合
	 * @return Build类型的 List列表
	 */
	public List<Build> getBuildList(HashMap params) {
		// Parses the reply as a JSON array of listings, one Build per element. It never returns
		// null: a post failure or a reply that is not an array gives a new empty list. An element
		// that throws JSONException while being read is skipped, and the rest are still added.
		List<Build> buildList = null;
		try {

			// This writes into the caller's own map, so the page size stays in it after the call.
			// A null map throws here and is caught below, giving an empty list.
			params.put("pagesize", String.valueOf(Constants.PAGE));

			buildList = new ArrayList<Build>();
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, params);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<Build>();
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Build build = new Build();
					// Build中的属性以JsonObject形式放在jsonArray中 故J先取得第i个对象
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JsonHelper json = new JsonHelper(jsonObject);
					build.setBUILD_ID(json.getString("BUILD_ID"));
					build.setBUILD_NAME(json.getString("BUILD_NAME"));
					build.setREGION_NAME(json.getString("REGION_NAME"));
					build.setBUILD_ADDR(json.getString("BUILD_ADDR"));
					build.setSALE_TOTAL(json.getString("SALE_TOTAL"));
					build.setLEASE_TOTAL(json.getString("LEASE_TOTAL"));
					build.setJOINT_TOTAL(json.getString("JOINT_TOTAL"));
					build.setSOSO_SALE_TOTAL(json.getString("SOSO_SALE_TOTAL"));
					build
							.setSOSO_LEASE_TOTAL(json
									.getString("SOSO_LEASE_TOTAL"));
					build.setSALE_AVG(json.getString("SALE_AVG"));
					build.setLEASE_AVG(json.getString("LEASE_AVG"));
					build.setJOINT_AVG(json.getString("JOINT_AVG"));
					build.setCOUNT_NUM(json.getString("COUNT_NUM"));
					build.setPRICE_TXT(json.getString("PRICE_TXT"));
					build.setSHOW_COUNT(json.getString("SHOW_COUNT"));
					build.setBUILD_PHOTO(json.getString("BUILD_PHOTO"));

					buildList.add(build);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Build>();
		}
		return buildList;
	}

	/**
	 * 获得楼盘信息
	 * 
	 * @param params
	 * @return
	 */
	public Build getBuildInfo(HashMap params) {
		// Any failure, whether in the post, the parse or a field read, returns null rather than a
		// half-filled Build.
		Build build = null;
		try {
			build = new Build();
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, params);
			JSONObject jsonObject = new JSONObject(jsonString);
			JsonHelper json = new JsonHelper(jsonObject);
			build.setBUILD_NAME(json.getString("BUILD_NAME"));
			build.setBUILD_ADDR(json.getString("BUILD_ADDR"));
			build.setBUILD_TYPE(json.getString("BUILD_TYPE"));
			build.setSALE_AVG(json.getString("SALE_AVG"));
			build.setLEASE_AVG(json.getString("LEASE_AVG"));
			build.setJOINT_AVG(json.getString("JOINT_AVG"));
			build.setSALE_TOTAL(json.getString("SALE_TOTAL"));
			build.setLEASE_TOTAL(json.getString("LEASE_TOTAL"));
			build.setJOINT_TOTAL(json.getString("JOINT_TOTAL"));
			build.setSOSO_SALE_TOTAL(json.getString("SOSO_SALE_TOTAL"));
			build.setSOSO_LEASE_TOTAL(json.getString("SOSO_LEASE_TOTAL"));
			build.setBUILD_DEVLOPER(json.getString("BUILD_DEVLOPER"));
			build.setBUILD_DESCRIPT(json.getString("BUILD_DESCRIPT"));
			build.setPOSITION_X(json.getString("POSITION_X"));
			build.setPOSITION_Y(json.getString("POSITION_Y"));
			build.setBAIDU_X(json.getString("BAIDU_X"));
			build.setBAIDU_Y(json.getString("BAIDU_Y"));
			build.setBUILD_PHOTO(json.getString("BUILD_PHOTO"));
			build.setPHOTO_NUM(json.getString("PHOTO_NUM"));
			build.setBIDDING_PHOTO(json.getString("BIDDING_PHOTO"));
			build.setBIDDING_NAME(json.getString("BIDDING_NAME"));
			build.setBIDDING_MOBILE(json.getString("BIDDING_MOBILE"));
			build.setBIDDING_ARCHIVE_ID(json.getString("BIDDING_ARCHIVE_ID"));
			// Set only after every field was read without an exception, so a failed load leaves
			// the previous raw JSON in place.
			Myfun7App.buildJson = jsonString;
		} catch (Exception e) {
			e.printStackTrace();
			// 如果出现异常回传null
			return null;
		}

		return build;
	}

	/**
	 * 获得楼盘经纪人信息
	 * 
	 * @param params
	 * @return
	 */
	public User getBuildUser(HashMap params) {
		// Returns null on any failure. A User is only returned after all four fields were read
		// without an exception.
		User user = null;
		try {
			user = new User();
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, params);
			JSONObject jsonObject = new JSONObject(jsonString);
			JsonHelper json = new JsonHelper(jsonObject);
			user.setUSER_NAME(json.getString("USER_NAME"));
			user.setUSER_PHOTO(json.getString("USER_PHOTO"));
			user.setUSER_MOBILE(json.getString("USER_MOBILE"));
			user.setARCHIVE_ID(json.getString("ARCHIVE_ID"));
		} catch (Exception e) {
			e.printStackTrace();
			// 如果出现异常回传null
			return null;
		}
		return user;
	}

	/**
	 * 获取楼盘图片
	 * 
	 * @param params
	 * @return
	 */
	public String getBuildPhoto(HashMap params) {
		// Hands back the raw reply text with no parsing, leaving the caller to read the photo
		// data. Only IOException is caught; in that case the result stays null.
		String photoList = null;
		try {
			photoList = httpHelper.post(DO_SRV, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return photoList;
	}

	/**
	 * 获取楼盘地图坐标
	 * 
	 * @param mapMode
	 * @return
	 */
	public Build getBuildMap(HashMap mapMode) {
		// Here the keys are read with JSONObject.getString directly, which throws on a missing
		// key. The inner catch below keeps that from making the result null.
		Build build = null;

		try {
			build = new Build();
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, mapMode);
			try {
				// If a key is missing, the fields set before it stay set and the rest stay unset.
				// For example, a reply with X and Y but no CX returns a Build with only POSITION_X
				// and POSITION_Y filled. Null is returned only when the post itself fails.
				JSONObject jsonObject = new JSONObject(jsonString);
				build.setPOSITION_X(jsonObject.getString("X"));
				build.setPOSITION_Y(jsonObject.getString("Y"));
				build.setCITY_X(jsonObject.getString("CX"));
				build.setCITY_Y(jsonObject.getString("CY"));
				build.setPOSITION_FLAG(jsonObject.getString("PF"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 如果出现异常回传null
			return null;
		}

		return build;
	}

	public ArrayList<Build> getNearList(HashMap mapMode) {
		ArrayList<Build> buildList = null;

		// Runs outside the try, so a null map throws to the caller instead of giving an empty
		// list. The city id is written into the caller's map.
		mapMode.put("cityId", Myfun7App.getCityId());
		buildList = new ArrayList<Build>();
		try {

			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, mapMode);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<Build>();
			}

			// Reads the same per-item keys as getBuildList plus the coordinate pairs. A bad
			// element is skipped and the others are kept.
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Build build = new Build();
					// Build中的属性以JsonObject形式放在jsonArray中 故J先取得第i个对象
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JsonHelper json = new JsonHelper(jsonObject);
					build.setBUILD_ID(json.getString("BUILD_ID"));
					build.setBUILD_NAME(json.getString("BUILD_NAME"));
					build.setBUILD_ADDR(json.getString("BUILD_ADDR"));
					build.setSALE_TOTAL(json.getString("SALE_TOTAL"));
					build.setLEASE_TOTAL(json.getString("LEASE_TOTAL"));
					build.setJOINT_TOTAL(json.getString("JOINT_TOTAL"));
					build.setSOSO_SALE_TOTAL(json.getString("SOSO_SALE_TOTAL"));
					build
							.setSOSO_LEASE_TOTAL(json
									.getString("SOSO_LEASE_TOTAL"));
					build.setBUILD_PHOTO(json.getString("BUILD_PHOTO"));
					build.setSALE_AVG(json.getString("SALE_AVG"));
					build.setLEASE_AVG(json.getString("LEASE_AVG"));
					build.setJOINT_AVG(json.getString("JOINT_AVG"));
					build.setPOSITION_X(json.getString("POSITION_X"));
					build.setPOSITION_Y(json.getString("POSITION_Y"));
					build.setBAIDU_X(json.getString("BAIDU_X"));
					build.setBAIDU_Y(json.getString("BAIDU_Y"));
					buildList.add(build);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 如果出现异常回传一个空列表
			return new ArrayList<Build>();
		}

		return buildList;
	}

	/**
	 * 以详细方式查询楼盘列表
	 * 
	 * @param params
	 *            传递参数集合
	 * @return NewBuild类型的 List列表
	 */
	public ArrayList<NewBuild> getNewBuildList(HashMap params) {
		// Overwrites "action" and "pagesize" in the caller's map, so whatever those keys held
		// before is lost. These puts come before the try, so a null map throws to the caller.
		ArrayList<NewBuild> newBuildList = null;

		params.put("action", "getBaiduNewBuild");

		params.put("pagesize", String.valueOf(Constants.PAGE));

		newBuildList = new ArrayList<NewBuild>();
		try {
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, params);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<NewBuild>();
			}
			// Each element becomes a NewBuild with list-level fields only. A bad element is
			// skipped and the rest are still returned.
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					NewBuild newBuild = new NewBuild();
					// Build中的属性以JsonObject形式放在jsonArray中 故J先取得第i个对象
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JsonHelper json = new JsonHelper(jsonObject);
					newBuild.setBUILD_ID(json.getString("BUILD_ID"));
					newBuild.setBUILD_NAME(json.getString("BUILD_NAME"));
					newBuild.setBUILD_ADDR(json.getString("BUILD_ADDR"));
					newBuild.setCOUNT_NUM(json.getString("COUNT_NUM"));
					newBuild.setBUILD_PHOTO(json.getString("BUILD_PHOTO"));
					newBuild.setREGION_NAME(json.getString("REGION_NAME"));
					newBuild.setPRICE(json.getString("PRICE"));
					newBuild.setPRICE_TXT(json.getString("PRICE_TXT"));
					newBuild.setSHOW_COUNT(json.getString("SHOW_COUNT"));
					newBuildList.add(newBuild);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 如果出现异常回传一个空列表
			return new ArrayList<NewBuild>();
		}
		return newBuildList;
	}

	public ArrayList<NewBuild> getTopList() {
		// Builds its own request map, so only the current city id decides which top listings come
		// back. The caller passes nothing in.
		HashMap<String, String> mapMode = new HashMap<String, String>();
		mapMode.put("action", "getTopBuild");

		mapMode.put("cityId", Myfun7App.getCityId());

		ArrayList<NewBuild> buildList = null;
		buildList = new ArrayList<NewBuild>();
		try {
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, mapMode);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
				return new ArrayList<NewBuild>();
			}

			// Unlike getNewBuildList, each item also carries PHOTO_ADDR, dates, usage, developer,
			// features and sales phone. An item missing one of those fields may be dropped by the
			// JSONException catch.
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					NewBuild newBuild = new NewBuild();
					// Build中的属性以JsonObject形式放在jsonArray中 故J先取得第i个对象
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JsonHelper json = new JsonHelper(jsonObject);

					newBuild.setBUILD_ID(json.getString("BUILD_ID"));
					newBuild.setBUILD_NAME(json.getString("BUILD_NAME"));
					newBuild.setBUILD_ADDR(json.getString("BUILD_ADDR"));
					newBuild.setCOUNT_NUM(json.getString("COUNT_NUM"));
					newBuild.setPHOTO_ADDR(json.getString("PHOTO_ADDR"));

					newBuild.setREGION_NAME(json.getString("REGION_NAME"));
					newBuild.setPRICE(json.getString("PRICE"));
					newBuild.setPRICE_TXT(json.getString("PRICE_TXT"));
					newBuild.setBUILD_DATE(json.getString("BUILD_DATE"));
					newBuild.setUSEAGE(json.getString("USEAGE"));

					newBuild
							.setBUILD_DEVLOPER(json.getString("BUILD_DEVLOPER"));
					newBuild.setPROJECT_SPECIAL(json
							.getString("PROJECT_SPECIAL"));
					newBuild.setSALE_TEL(json.getString("SALE_TEL"));
					buildList.add(newBuild);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 如果出现异常回传一个空列表
			return new ArrayList<NewBuild>();
		}

		return buildList;
	}

	public NewBuild getNewBuildInfo(HashMap params) {
		// This is the remote counterpart of getLocalNewBuildInfo and reads the same keys except
		// PHOTO_ADDR. It returns null on any failure.
		NewBuild build = null;
		try {
			build = new NewBuild();
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, params);
			JSONObject jsonObject = new JSONObject(jsonString);
			JsonHelper json = new JsonHelper(jsonObject);
			build.setADD_CASE(json.getString("ADD_CASE"));
			build.setBUILD_ADDR(json.getString("BUILD_ADDR"));
			build.setBUILD_DATE(json.getString("BUILD_DATE"));
			build.setBUILD_DESCRIPT(json.getString("BUILD_DESCRIPT"));
			build.setBUILD_DEVLOPER(json.getString("BUILD_DEVLOPER"));
			build.setBUILD_ID(json.getString("BUILD_ID"));
			build.setBUILD_NAME(json.getString("BUILD_NAME"));
			build.setBUS_LINE(json.getString("BUS_LINE"));
			build.setCOST_STANDARD(json.getString("COST_STANDARD"));
			build.setPHOTO_1(json.getString("PHOTO_1"));
			build.setPHOTO_2(json.getString("PHOTO_2"));
			build.setPHOTO_3(json.getString("PHOTO_3"));
			build.setPOSITION_X(json.getString("POSITION_X"));
			build.setPOSITION_Y(json.getString("POSITION_Y"));
			build.setBAIDU_X(json.getString("BAIDU_X"));
			build.setBAIDU_Y(json.getString("BAIDU_Y"));
			build.setPRICE(json.getString("PRICE"));
			build.setPRICE_TXT(json.getString("PRICE_TXT"));
			build.setPROJECT_SPACE(json.getString("PROJECT_SPACE"));
			build.setPROPERTY_COMP(json.getString("PROPERTY_COMP"));
			build.setREGION_NAME(json.getString("REGION_NAME"));
			build.setSALE_TEL(json.getString("SALE_TEL"));
			build.setSITE_ID(json.getString("SITE_ID"));
			build.setSTATU(json.getString("STATU"));
			build.setTHEIR_ID(json.getString("THEIR_ID"));
			build.setUSEAGE(json.getString("USEAGE"));
			build.setBUILD_PHOTO(json.getString("BUILD_PHOTO"));
			// Stored only after all fields were read, just as getBuildInfo does, so a failed call
			// leaves the previous value.
			Myfun7App.buildJson = jsonString;
		} catch (Exception e) {
			e.printStackTrace();
			// 如果出现异常回传null
			return null;
		}

		return build;
	}

	/**
	 * 获得本地的新房楼盘信息
	 * 
	 * @return
	 */
	public NewBuild getLocalNewBuildInfo() {
		// Loads the saved JSON for the current city and the house id and type held in
		// MenuActivity's static fields, so those must be set before calling. It then parses the
		// JSON exactly as the remote loader does, and returns null on any failure.
		try {

			NewBuild build = new NewBuild();
			SQLiteDatabase db = DatabaseHelper
					.getReadableDatabase("hfzx_user_data.db");
			Cursor cCursor = db.query(MenuActivity.localTable, null,
					"cityId=? and houseId=? and houseType=?", new String[] {
							Myfun7App.getCityId(),
							MenuActivity.localHouseId,
							MenuActivity.localHouseType }, null, null,
					"id desc");
			String jsonString = "";
			// Rows arrive ordered by id descending and each row overwrites jsonString, so the
			// value kept comes from the matching row with the lowest id. When no row matches,
			// jsonString keeps its initial value, and the parse below decides the outcome.
			for (cCursor.moveToFirst(); !cCursor.isAfterLast(); cCursor
					.moveToNext()) {
				int nameIndex = cCursor.getColumnIndex("json");
				jsonString = cCursor.getString(nameIndex);
			}
			// Cursor and database are closed before parsing, so a parse failure below does not
			// leave them open.
			cCursor.close();
			db.close();

			// 解析本地保存的jsonstring
			JSONObject jsonObject = new JSONObject(jsonString);
			JsonHelper json = new JsonHelper(jsonObject);
			build.setADD_CASE(json.getString("ADD_CASE"));
			build.setBUILD_ADDR(json.getString("BUILD_ADDR"));
			build.setBUILD_DATE(json.getString("BUILD_DATE"));
			build.setBUILD_DESCRIPT(json.getString("BUILD_DESCRIPT"));
			build.setBUILD_DEVLOPER(json.getString("BUILD_DEVLOPER"));
			build.setBUILD_ID(json.getString("BUILD_ID"));
			build.setBUILD_NAME(json.getString("BUILD_NAME"));
			build.setBUS_LINE(json.getString("BUS_LINE"));
			build.setCOST_STANDARD(json.getString("COST_STANDARD"));
			// Unlike getNewBuildInfo, the local copy also reads PHOTO_ADDR.
			build.setPHOTO_ADDR(json.getString("PHOTO_ADDR"));
			build.setPHOTO_1(json.getString("PHOTO_1"));
			build.setPHOTO_2(json.getString("PHOTO_2"));
			build.setPHOTO_3(json.getString("PHOTO_3"));
			build.setPOSITION_X(json.getString("POSITION_X"));
			build.setPOSITION_Y(json.getString("POSITION_Y"));
			build.setBAIDU_X(json.getString("BAIDU_X"));
			build.setBAIDU_Y(json.getString("BAIDU_Y"));
			build.setPRICE(json.getString("PRICE"));
			build.setPRICE_TXT(json.getString("PRICE_TXT"));
			build.setPROJECT_SPACE(json.getString("PROJECT_SPACE"));
			build.setPROPERTY_COMP(json.getString("PROPERTY_COMP"));
			build.setREGION_NAME(json.getString("REGION_NAME"));
			build.setSALE_TEL(json.getString("SALE_TEL"));
			build.setSITE_ID(json.getString("SITE_ID"));
			build.setSTATU(json.getString("STATU"));
			build.setTHEIR_ID(json.getString("THEIR_ID"));
			build.setUSEAGE(json.getString("USEAGE"));
			build.setBUILD_PHOTO(json.getString("BUILD_PHOTO"));
			// The local reply replaces the shared raw JSON, just as a remote load would.
			Myfun7App.buildJson = jsonString;
			return build;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 如果出现异常回传null
		return null;
	}

	/**
	 * 获得本地的二手楼盘信息
	 * 
	 * @return
	 */
	public Build getLocalBuildInfo() {
		// Same lookup as getLocalNewBuildInfo, using the same table, filter and static selectors,
		// but parsed into a Build with the second-hand field set. It returns null when anything
		// fails.
		try {
			Build build = new Build();
			SQLiteDatabase db = DatabaseHelper
					.getReadableDatabase("hfzx_user_data.db");
			Cursor cCursor = db.query(MenuActivity.localTable, null,
					"cityId=? and houseId=? and houseType=?", new String[] {
							Myfun7App.getCityId(),
							MenuActivity.localHouseId,
							MenuActivity.localHouseType }, null, null,
					"id desc");
			String jsonString = "";
			// The last row read wins, which with "id desc" ordering is the matching row with the
			// lowest id.
			for (cCursor.moveToFirst(); !cCursor.isAfterLast(); cCursor
					.moveToNext()) {
				int nameIndex = cCursor.getColumnIndex("json");
				jsonString = cCursor.getString(nameIndex);
			}
			cCursor.close();
			db.close();

			// 解析本地保存的jsonstring
			JSONObject jsonObject = new JSONObject(jsonString);
			JsonHelper json = new JsonHelper(jsonObject);
			build.setBUILD_NAME(json.getString("BUILD_NAME"));
			// This local parse reads PHOTO_ADDR as well, which getBuildInfo does not. A saved
			// reply without that key may therefore fail here even though the remote load
			// succeeded.
			build.setPHOTO_ADDR(json.getString("PHOTO_ADDR"));
			build.setBUILD_ADDR(json.getString("BUILD_ADDR"));
			build.setBUILD_TYPE(json.getString("BUILD_TYPE"));
			build.setSALE_AVG(json.getString("SALE_AVG"));
			build.setLEASE_AVG(json.getString("LEASE_AVG"));
			build.setJOINT_AVG(json.getString("JOINT_AVG"));
			build.setSALE_TOTAL(json.getString("SALE_TOTAL"));
			build.setLEASE_TOTAL(json.getString("LEASE_TOTAL"));
			build.setJOINT_TOTAL(json.getString("JOINT_TOTAL"));
			build.setSOSO_SALE_TOTAL(json.getString("SOSO_SALE_TOTAL"));
			build.setSOSO_LEASE_TOTAL(json.getString("SOSO_LEASE_TOTAL"));
			build.setBUILD_DEVLOPER(json.getString("BUILD_DEVLOPER"));
			build.setBUILD_DESCRIPT(json.getString("BUILD_DESCRIPT"));
			build.setPOSITION_X(json.getString("POSITION_X"));
			build.setPOSITION_Y(json.getString("POSITION_Y"));
			build.setBAIDU_X(json.getString("BAIDU_X"));
			build.setBAIDU_Y(json.getString("BAIDU_Y"));
			build.setPHOTO_NUM(json.getString("PHOTO_NUM"));
			build.setBIDDING_PHOTO(json.getString("BIDDING_PHOTO"));
			build.setBIDDING_NAME(json.getString("BIDDING_NAME"));
			build.setBIDDING_MOBILE(json.getString("BIDDING_MOBILE"));
			build.setBIDDING_ARCHIVE_ID(json.getString("BIDDING_ARCHIVE_ID"));
			build.setBUILD_PHOTO(json.getString("BUILD_PHOTO"));
			Myfun7App.buildJson = jsonString;
			return build;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 如果出现异常回传null
		return null;
	}

	/**
	 * 获取新建楼盘图片
	 * 
	 * @param params
	 * @return
	 */
	public String getNewBuildPhoto(HashMap params) {
		// Same shape as getBuildPhoto: the raw reply is returned, and it is null only when the
		// post throws IOException.
		String photoList = null;
		try {
			photoList = httpHelper.post(DO_SRV, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return photoList;
	}

	/**
	 * 添加评论
	 * 
	 * @param params
	 * @return
	 */
	public String addComment(HashMap params) {
		// The server's raw reply is returned as the status text; the caller must interpret it. The
		// result is null if the post throws IOException.
		String status = null;
		try {
			status = httpHelper.post(DO_SRV, params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 评论印象列表
	 * 
	 * @param params
	 * @return
	 */
	public List<Map<String, Object>> getTopComment(HashMap params) {
		// Turns each impression into a display map whose colour, typeface and style are picked at
		// random, with a text size derived from the impression's length. A reply that is not a
		// JSON array, or a failed post, returns a new empty list.
		List<Map<String, Object>> ccmList = null;
		try {
			// Five typefaces, four styles and ten colours. The index arithmetic below depends on
			// these counts: Math.random() is below 1, so (int)(Math.random()*5) is in 0..4. If an
			// array grows, its multiplier must change with it, or the extra entries are never
			// picked.
			Typeface[] mFaces = {
					Typeface.DEFAULT,
					Typeface.DEFAULT_BOLD, Typeface.MONOSPACE,
					Typeface.SANS_SERIF, Typeface.SERIF, };
			int[] mStyles = { Typeface.BOLD, Typeface.BOLD_ITALIC,
					Typeface.ITALIC, Typeface.NORMAL };
			int[] colorArray = new int[] { Color.BLACK, Color.BLUE, Color.CYAN,
					Color.DKGRAY, Color.GRAY, Color.GREEN, Color.LTGRAY,
					Color.MAGENTA, Color.RED, Color.YELLOW };
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, params);
			JSONArray jsonArray = new JSONArray(jsonString);

			// 创建返回集合
			ccmList = new ArrayList<Map<String, Object>>();

			// 获取集合信息
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JsonHelper json = new JsonHelper(jsonObject);
					try {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("COMMENT_ID", json.getString("COMMENT_ID"));// 标识号
						String tps = json.getString("IMPRESSION");
						item.put("IMPRESSION", tps);
						int rnd = (int) Math.random() / 10;
						Thread.sleep(rnd);
						// Math.random()*10 gives 0 up to just under 10, so the cast yields 0..9
						// and covers every entry of colorArray. The colour int is stored as a
						// decimal string.
						item.put("COLOR", String.valueOf(colorArray[(int) (Math
								.random() * 10)])); // 随机颜色
						// The size shrinks by one per character: a 4-character impression gives 32
						// - 4 = 28. The value is stored as a string.
						item.put("SIZE", String.valueOf(32 - tps.length() * 1)); // 按长度计算大小
						// TYPEFACE holds the Typeface object itself, while COLOR, SIZE and
						// TYPEFACEINT are strings, so readers must cast each key differently.
						item.put("TYPEFACE", mFaces[(int) (Math.random() * 5)]); // 随机字体
						item.put("TYPEFACEINT", String.valueOf(mStyles[(int) (Math
								.random() * 4)])); // 随机形体

						ccmList.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Map<String, Object>>();
		}
		return ccmList;
	}

	/**
	 * 评论列表
	 * 
	 * @param params
	 * @return
	 */
	public List<Map<String, Object>> getCommentList(HashMap params) {
		// Each element becomes a map of comment fields stored as strings under the same keys as in
		// the reply. A failed post or a reply that is not an array returns an empty list, and an
		// element that fails is skipped.
		List<Map<String, Object>> ccmList = null;
		try {
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, params);
			JSONArray jsonArray = new JSONArray(jsonString);

			// 创建返回集合
			ccmList = new ArrayList<Map<String, Object>>();

			// 获取集合信息
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					JsonHelper json = new JsonHelper(jsonObject);
					try {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("COMMENT_ID", json.getString("COMMENT_ID"));
						item.put("IMPRESSION", json.getString("IMPRESSION"));
						item.put("BUILD_AVG", json.getString("BUILD_AVG"));
						item.put("COMMENT_PHOTO", json
								.getString("COMMENT_PHOTO"));
						item.put("NICK_NAME", json.getString("NICK_NAME"));
						item.put("COMMENT", json.getString("COMMENT"));
						item.put("CREATION_TIME", json
								.getString("CREATION_TIME"));
						item.put("COUNT_NUM", json.getString("COUNT_NUM"));
						item.put("PHOTO_ADDR", json.getString("PHOTO_ADDR"));
						item.put("SIMSERIAL", json.getString("SIMSERIAL"));

						ccmList.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Map<String, Object>>();
		}
		return ccmList;
	}

	/**
	 * 评论详细
	 * 
	 * @param params
	 * @return
	 */
	public HashMap getCommentDetail(HashMap params) {
		// Reads a single comment object into an untyped HashMap under the reply's own key names.
		// Any failure returns null, so callers must check for it before reading keys.
		HashMap ccmMap = null;
		try {
			// 以Post方式获取返回的jsonstring
			String jsonString = httpHelper.post(DO_SRV, params);
			JSONObject jsonObject = new JSONObject(jsonString);
			JsonHelper json = new JsonHelper(jsonObject);
			// 创建返回对象
			ccmMap = new HashMap();
			// 获取信息
			ccmMap.put("COMMENT_ID", json.getString("COMMENT_ID"));
			ccmMap.put("COMMENT", json.getString("COMMENT"));
			ccmMap.put("IMPRESSION", json.getString("IMPRESSION"));
			ccmMap.put("BUILD_AVG", json.getString("BUILD_AVG"));
			ccmMap.put("NICK_NAME", json.getString("NICK_NAME"));
			ccmMap.put("CREATION_TIME", json.getString("CREATION_TIME"));
			ccmMap.put("COMMENT_PHOTO", json.getString("COMMENT_PHOTO"));
			ccmMap.put("PHOTO_ADDR", json.getString("PHOTO_ADDR"));
			ccmMap.put("SIMSERIAL", json.getString("SIMSERIAL"));
		} catch (Exception e) {
			e.printStackTrace();
			// 如果出现异常回传null
			return null;
		}
		return ccmMap;
	}
}
