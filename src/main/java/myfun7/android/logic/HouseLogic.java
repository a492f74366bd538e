/*
 * Fetches sale and rental listings, listing details, contact info, ads and version data by posting
 * parameter maps through one HttpHelper to a single server endpoint, then turns the JSON replies
 * into House, User and Adv objects. List methods parse a JSON array and skip entries that fail,
 * and they return an empty list when the whole call fails. Detail methods parse one JSON object
 * and return null on any failure. The two local methods read the same detail JSON from a SQLite
 * table, chosen through static fields on MenuActivity. Every successful detail load stores the raw
 * JSON in the static Myfun7App.houseJson, so whichever detail call finished last decides what that
 * field holds.
 */
package myfun7.android.logic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.activity.MenuActivity;
import myfun7.android.model.Adv;
import myfun7.android.model.House;
import myfun7.android.model.User;
import myfun7.android.util.Constants;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseLogic {
	/**
	 * One HttpHelper instance serves every request made through this object; no method replaces
	 * it.
	 */
	HttpHelper httpHelper = new HttpHelper();
	
	/**
	 * 获取房源列表
	 * @param params
	 * @return  房源列表数据
	 */
	public List<House> getHouseList(HashMap params){
		// Reads one page of listings. Every failure in the request or the parsing ends in the
		// outer catch, which returns a fresh empty list, so this method never returns null.
		List<House> houseList = null;
		try{
			// Writes the page size into the caller's own map, so the map passed in keeps a
			// pagesize entry after the call, and any value the caller put there is replaced.
			params.put("pagesize", String.valueOf(Constants.PAGE));
			JSONObject jsonObj = null;
			JSONArray jsonArr = null;
			houseList = new ArrayList<House>();
			//http请求获取json
			String json = httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
			// A JSONException here is only logged. jsonArr stays null, the loop's length() call
			// then throws, and the outer catch turns that into an empty list.
			try {
				jsonArr = new JSONArray(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			//循环取值
			for(int i=0;i<jsonArr.length();i++){
				// Each element has its own try, so a JSONException on one element drops just that
				// listing: for an array of three where the second is not an object, the returned
				// list holds the first and third.
				try {
					House h = new House();
					jsonObj = jsonArr.getJSONObject(i);
					// A new JsonHelper reads each element. The keys copied here differ from the
					// joint-lease list, which adds LEASE_SEX but omits BUILD_ID, ARCHIVE_ID,
					// BIDDING and TRANSFER_FEE.
					JsonHelper jsonHelper = new JsonHelper(jsonObj);
					h.setHOUSE_ID(jsonHelper.getString("HOUSE_ID"));
					h.setBUILD_ID(jsonHelper.getString("BUILD_ID"));
					h.setARCHIVE_ID(jsonHelper.getString("ARCHIVE_ID"));
					h.setSUBJECT(jsonHelper.getString("SUBJECT"));
					h.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
					h.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
					h.setROOM(jsonHelper.getString("ROOM"));
					h.setHALL(jsonHelper.getString("HALL"));
					h.setTOTAL_PRICE(jsonHelper.getString("TOTAL_PRICE"));
					h.setMAP(jsonHelper.getString("MAP"));
					h.setAREA(jsonHelper.getString("AREA"));
					h.setSUB_PHOTO(jsonHelper.getString("SUB_PHOTO"));
					h.setPRICE_UNIT(jsonHelper.getString("PRICE_UNIT"));
					h.setCOUNT_NUM(jsonHelper.getString("COUNT_NUM"));
					h.setBIDDING(jsonHelper.getString("BIDDING"));
					h.setMONTH(jsonHelper.getString("MONTH"));
					h.setTRANSFER_FEE(jsonHelper.getString("TRANSFER_FEE"));
					houseList.add(h);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return new ArrayList<House>();
		}
		return houseList;
	}
	
	/**
	 * 获取合租房源列表
	 * @param params
	 * @return  房源列表数据
	 */
	public List<House> getJointLeaseList(HashMap params){
		// Uses the same request and parsing flow as getHouseList, including the write of pagesize
		// into the caller's map, the empty list on any failure and the skipping of single bad
		// elements. Only the set of House fields filled differs.
		List<House> houseList = null;
		try{
			params.put("pagesize", String.valueOf(Constants.PAGE));
			JSONObject jsonObj = null;
			JSONArray jsonArr = null;
			houseList = new ArrayList<House>();
			//http请求获取json
			String json = httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
			try {
				jsonArr = new JSONArray(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			//循环取值
			for(int i=0;i<jsonArr.length();i++){
				try {
					House h = new House();
					jsonObj = jsonArr.getJSONObject(i);
					JsonHelper jsonHelper = new JsonHelper(jsonObj);
					h.setHOUSE_ID(jsonHelper.getString("HOUSE_ID"));
	    			h.setSUBJECT(jsonHelper.getString("SUBJECT"));
	            	h.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
	            	h.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
	            	h.setSUB_PHOTO(jsonHelper.getString("PHOTO_ADDR"));
	    			h.setROOM(jsonHelper.getString("ROOM"));
	    			h.setHALL(jsonHelper.getString("HALL"));
	            	h.setTOTAL_PRICE(jsonHelper.getString("TOTAL_PRICE"));
	            	h.setAREA(jsonHelper.getString("AREA"));
	            	h.setLEASE_SEX(jsonHelper.getString("LEASE_SEX"));
	            	h.setPRICE_UNIT(jsonHelper.getString("PRICE_UNIT"));
	    			h.setCOUNT_NUM(jsonHelper.getString("COUNT_NUM"));
	            	h.setMONTH(jsonHelper.getString("MONTH"));
	            	h.setMAP(jsonHelper.getString("MAP"));
	            	h.setSUB_PHOTO(jsonHelper.getString("SUB_PHOTO"));
					houseList.add(h);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return new ArrayList<House>();
		}
		return houseList;
	}
	
	/**
	 * 获取房源详情
	 * @param params
	 * @return  房源详情
	 */
	public House getHouseDetail(HashMap params){
		// Loads one listing's full detail. Any exception after the request starts, whether from
		// the HTTP call, JsonHelper or a setter, makes the method return null, so callers must
		// check for null before use.
		try{
			JSONObject jsonObj = null;
			House h = new House();
			//http请求获取json
			String json = httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
			// A parse failure is only logged, and jsonObj stays null. It is still handed to
			// JsonHelper, so what follows depends on how JsonHelper treats a null object.
			try {
				jsonObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JsonHelper jsonHelper = new JsonHelper(jsonObj);
			h.setHOUSE_ID(jsonHelper.getString("HOUSE_ID"));
			h.setSUBJECT(jsonHelper.getString("SUBJECT"));
			h.setTOTAL_PRICE(jsonHelper.getString("TOTAL_PRICE"));
			h.setUNIT_PRICE(jsonHelper.getString("UNIT_PRICE"));
			h.setPRICE_UNIT(jsonHelper.getString("PRICE_UNIT"));
			h.setROOM(jsonHelper.getString("ROOM"));
			h.setHALL(jsonHelper.getString("HALL"));
			h.setWEI(jsonHelper.getString("WEI"));
			h.setFLOOR(jsonHelper.getString("FLOOR"));
			h.setFLOORS(jsonHelper.getString("FLOORS"));
			h.setCHARACT(jsonHelper.getString("CHARACT"));
			h.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
			h.setDIRECT(jsonHelper.getString("DIRECT"));
			h.setFITMENT(jsonHelper.getString("FITMENT"));
			h.setROUND(jsonHelper.getString("ROUND"));
			h.setSUB_PHOTO(jsonHelper.getString("SUB_PHOTO"));
			h.setMAP(jsonHelper.getString("MAP"));
			h.setUSEAGE(jsonHelper.getString("USEAGE"));
			h.setPHOTO_FLAG(jsonHelper.getString("PHOTO_FLAG"));
			h.setAREA(jsonHelper.getString("AREA"));
			h.setBUILD_ID(jsonHelper.getString("BUILD_ID"));
			h.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
			h.setSECTION_NAME(jsonHelper.getString("SECTION_NAME"));
			h.setBUILD_ADDR(jsonHelper.getString("BUILD_ADDR"));
			h.setPOSX(jsonHelper.getString("POSX"));
			h.setPOSY(jsonHelper.getString("POSY"));
			h.setBAIDU_X(jsonHelper.getString("BAIDU_X"));
			h.setBAIDU_Y(jsonHelper.getString("BAIDU_Y"));
			h.setUPDATE_TIME(jsonHelper.getString("UPDATE_TIME"));
			h.setPHOTO_NUM(jsonHelper.getString("PHOTO_NUM"));
			h.setARCHIVE_ID(jsonHelper.getString("ARCHIVE_ID"));
			h.setUSER_NAME(jsonHelper.getString("USER_NAME"));
			h.setUSER_MOBILE(jsonHelper.getString("USER_MOBILE"));
			h.setUSER_PHOTO(jsonHelper.getString("USER_PHOTO"));
			h.setBIDDING_PHOTO(jsonHelper.getString("BIDDING_PHOTO"));
			h.setBIDDING_NAME(jsonHelper.getString("BIDDING_NAME"));
			h.setBIDDING_MOBILE(jsonHelper.getString("BIDDING_MOBILE"));
			h.setBIDDING_ARCHIVE_ID(jsonHelper.getString("BIDDING_ARCHIVE_ID"));
			h.setAGENT_ID(jsonHelper.getString("AGENT_ID"));
			h.setSITE_ID(jsonHelper.getString("SITE_ID"));
			h.setDETAIL_URL(jsonHelper.getString("DETAIL_URL"));
			h.setTOP_PIC(jsonHelper.getString("TOP_PIC"));
			// The raw reply goes into the shared static field only after every field has been
			// copied, so a failure partway leaves the previous value in place. The other detail
			// methods overwrite the same field.
			Myfun7App.houseJson = json;
			return h;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取合租房源详情
	 * @param params
	 * @return  房源详情
	 */
	public House getJointLeaseDetail(HashMap params){
		// Loads the detail of a joint-lease listing. It differs from getHouseDetail in its field
		// set and in decoding the contact mobile, and it likewise returns null on any exception.
		try{
			JSONObject jsonObj = null;
			House h = new House();
			//http请求获取json
			String json = httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
			try {
				jsonObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JsonHelper jsonHelper = new JsonHelper(jsonObj);
			h.setHOUSE_ID(jsonHelper.getString("HOUSE_ID"));
			h.setSUBJECT(jsonHelper.getString("SUBJECT"));
			h.setTOTAL_PRICE(jsonHelper.getString("TOTAL_PRICE"));
			h.setPRICE_UNIT(jsonHelper.getString("PRICE_UNIT"));
			h.setROOM(jsonHelper.getString("ROOM"));
			h.setHALL(jsonHelper.getString("HALL"));
			h.setWEI(jsonHelper.getString("WEI"));
			h.setFLOOR(jsonHelper.getString("FLOOR"));
			h.setFLOORS(jsonHelper.getString("FLOORS"));
			h.setCHARACT(jsonHelper.getString("CHARACT"));
			h.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
			h.setSECTION_NAME(jsonHelper.getString("SECTION_NAME"));
			h.setDIRECT(jsonHelper.getString("DIRECT"));
			h.setFITMENT(jsonHelper.getString("FITMENT"));
			h.setROUND(jsonHelper.getString("ROUND"));
			h.setUSEAGE(jsonHelper.getString("USEAGE"));
			h.setPHOTO_FLAG(jsonHelper.getString("PHOTO_FLAG"));
			h.setAREA(jsonHelper.getString("AREA"));
			h.setBUILD_ID(jsonHelper.getString("BUILD_ID"));
			h.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
			h.setBUILD_ADDR(jsonHelper.getString("BUILD_ADDR"));
			h.setPOSX(jsonHelper.getString("POSX"));
			h.setPOSY(jsonHelper.getString("POSY"));
			h.setBAIDU_X(jsonHelper.getString("BAIDU_X"));
			h.setBAIDU_Y(jsonHelper.getString("BAIDU_Y"));
			h.setUPDATE_TIME(jsonHelper.getString("UPDATE_TIME"));
			h.setUSER_NAME(jsonHelper.getString("USER_NAME"));
			h.setLEASE_SEX(jsonHelper.getString("LEASE_SEX"));
			h.setSUB_PHOTO(jsonHelper.getString("SUB_PHOTO"));
			h.setMAP(jsonHelper.getString("MAP"));
			h.setPHOTO_NUM(jsonHelper.getString("PHOTO_NUM"));
			h.setPRIMITIVE_ID(jsonHelper.getString("PRIMITIVE_ID"));
			h.setDOING_NOW(jsonHelper.getString("DOING_NOW"));
			h.setSUITABLE(jsonHelper.getString("SUITABLE"));
			//取得电话号码，在根据加密标志判断是否需要解密
			String b_zj = jsonHelper.getString("B_ZJ");
			String mobile = jsonHelper.getString("USER_MOBILE");
			if(!b_zj.equals("1")){
				//Base64解码
				byte[] b = mobile.getBytes();
				Base64 base64 = new Base64();
				b = base64.decode(b);
				mobile = new String(b);
			}
			// The flag is kept on the House as well, while USER_MOBILE receives the decoded value
			// whenever the flag is not "1".
			h.setB_ZJ(b_zj);
			h.setUSER_MOBILE(mobile);
			h.setUSER_PHOTO(jsonHelper.getString("USER_PHOTO"));
			h.setTRANSFER_FEE(jsonHelper.getString("TRANSFER_FEE"));
			h.setARCHIVE_ID(jsonHelper.getString("ARCHIVE_ID"));
			h.setSITE_ID(jsonHelper.getString("SITE_ID"));
			h.setAGENT_ID(jsonHelper.getString("AGENT_ID"));
			// As in getHouseDetail, the raw reply is cached only once every field has been set.
			Myfun7App.houseJson = json;
			return h;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 提交举报信息
	 * @param params
	 */
	public void postJubao(HashMap params){
		// Sends the report and ignores the reply. Every exception is logged and dropped, so the
		// caller cannot tell whether the post succeeded.
		try{
			//发送post请求
			httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取房源图片列表
	 * @param params
	 * @return
	 */
	public String getHousePhoto(HashMap params){
		// Returns the raw photo-list JSON without parsing it, or null when the request throws
		// IOException. Only IOException is caught, so an unchecked exception from the request
		// reaches the caller, unlike in the other methods.
		String json = null;
		try{
			//发送post请求
			json = httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
		}catch(IOException e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取联系人信息
	 * @param params
	 * @return
	 */
	public User getUserInfo(HashMap params){
		// The three display fields start as "-", so they keep those placeholders if the request or
		// parse fails before they are set. Fields set before a failure keep their fetched values,
		// and the User is returned in every case.
		User user = new User();
		user.setDEPT_NAME("-");
		user.setCOMP_NAME("-");
		user.setSERVICE_ZONE("-");
		try{
			//发送post请求
			String json = httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
			// Unlike the detail methods, a parse failure is not caught on its own: it jumps
			// straight to the outer catch and leaves every field at its starting value.
			JSONObject jsonObj = new JSONObject(json);
			//解析json
			JsonHelper jsonHelper = new JsonHelper(jsonObj);
			user.setCREATION_TIME(jsonHelper.getString("CREATION_TIME"));
			user.setDEPT_NAME(jsonHelper.getString("DEPT_NAME"));
			user.setCOMP_NAME(jsonHelper.getString("COMP_NAME"));
			user.setSERVICE_ZONE(jsonHelper.getString("SERVICE_ZONE"));
			user.setUSER_RIGHT(jsonHelper.getString("USER_RIGHT"));
			user.setUSER_HONEST(jsonHelper.getString("USER_HONEST"));
		}catch(Exception e){
			e.printStackTrace();
		}
		return user;
	}
	
	/**
	 * 检查网站版本更新
	 * @return
	 */
	public String getVersionName(){
		// Starts as an empty string, so a failed request returns "" rather than null.
		String json = "";
		try{
			//拼接参数
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("action", "getVersionName");
			params.put("webName", "腾讯");
			params.put("mobile", Myfun7App.LOCAL_MOBILE);
			params.put("simserial", Myfun7App.SIMSERIAL);
			params.put("type", "1");
			params.put("versionName", Constants.versionName);
			//发送post请求
			json = httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
		}catch(Exception e){
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * 获取广告列表
	 * @return
	 */
	public List<Adv> getAdv(){
		// Builds the ad list for the current city. Like the listing methods, it returns an empty
		// list on any failure and drops single entries that fail to parse.
		List<Adv> list = null;
		try{
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("action", "getAdvList");
			params.put("cityId", Myfun7App.getCityId());
			list = new ArrayList<Adv>();
			//http请求获取json
			String json = httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
			// An empty reply returns an empty list before parsing. Without this check, new
			// JSONArray("") would throw and leave jsonArr null, and the loop would then fall into
			// the outer catch.
			if(json.equals("")){
				return new ArrayList<Adv>();
			}
			JSONArray jsonArr = null;
			try {
				jsonArr = new JSONArray(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			//循环取值
			for(int i=0;i<jsonArr.length();i++){
				try {
					Adv a = new Adv();
					JSONObject jsonObj = jsonArr.getJSONObject(i);
					JsonHelper jsonHelper = new JsonHelper(jsonObj);
					a.setID(jsonHelper.getString("ID"));
					a.setADV_SUBJECT(jsonHelper.getString("ADV_SUBJECT"));
					a.setADV_TITLE(jsonHelper.getString("ADV_TITLE"));
					a.setDESC_1(jsonHelper.getString("DESC_1"));
					a.setDESC_2(jsonHelper.getString("DESC_2"));
					a.setDESC_3(jsonHelper.getString("DESC_3"));
					a.setDESC_4(jsonHelper.getString("DESC_4"));
					a.setDESC_5(jsonHelper.getString("DESC_5"));
					a.setPHOTO_1(jsonHelper.getString("PHOTO_1"));
					a.setPHOTO_2(jsonHelper.getString("PHOTO_2"));
					a.setPHOTO_URL(jsonHelper.getString("PHOTO_URL"));
					list.add(a);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			return new ArrayList<Adv>();
		}
		return list;
	}
	
	/**
	 * 发送广告展示请求
	 * @param params
	 */
	public void getAdvShow(HashMap params){
		// Posts the caller's parameters, discards the reply and only logs errors.
		try{
			//发送post请求
			httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 移除资源
	 */
	public void removeResource(){
		// Posts only the action parameter, with no city or device values, and ignores the reply.
		try{
			//拼接参数
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("action", "removeResource");
			//请求服务端移除资源
			httpHelper.post("http://mobile.house-app.example/MobileWeb/web/android_srv.jsp", params);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取本地保存的房源详情
	 * @return  房源详情
	 */
	public House getLocalHouseDetail(){
		// Reads a saved detail from a local SQLite table instead of the network. The table name,
		// house id and house type come from static fields on MenuActivity, together with the
		// current city id, so those fields must be set before this call.
		try{
			SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
			Cursor cursor = db.query(MenuActivity.localTable, null, "cityId=? and houseId=? and houseType=?", new String[]{Myfun7App.getCityId(),MenuActivity.localHouseId,MenuActivity.localHouseType}, null, null, "id desc");
			String json = "";
			// The loop overwrites json on every row, so the value kept comes from the last row
			// visited. Under "id desc" that is the row with the smallest id: rows with ids 9, 6
			// and 2 leave the json from id 2. With no matching row, json stays an empty string.
			for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
				json = cursor.getString(cursor.getColumnIndex("json"));
			}
			cursor.close();
			db.close();
			JSONObject jsonObj = null;
			House h = new House();
			try {
				// An empty or malformed stored string makes this parse throw. The exception is
				// logged, and jsonObj stays null when passed to JsonHelper.
				jsonObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// The fields copied match getHouseDetail, except that AGENT_ID, SITE_ID and DETAIL_URL
			// are not read from the stored JSON.
			JsonHelper jsonHelper = new JsonHelper(jsonObj);
			h.setHOUSE_ID(jsonHelper.getString("HOUSE_ID"));
			h.setSUBJECT(jsonHelper.getString("SUBJECT"));
			h.setTOTAL_PRICE(jsonHelper.getString("TOTAL_PRICE"));
			h.setUNIT_PRICE(jsonHelper.getString("UNIT_PRICE"));
			h.setPRICE_UNIT(jsonHelper.getString("PRICE_UNIT"));
			h.setROOM(jsonHelper.getString("ROOM"));
			h.setHALL(jsonHelper.getString("HALL"));
			h.setWEI(jsonHelper.getString("WEI"));
			h.setFLOOR(jsonHelper.getString("FLOOR"));
			h.setFLOORS(jsonHelper.getString("FLOORS"));
			h.setCHARACT(jsonHelper.getString("CHARACT"));
			h.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
			h.setDIRECT(jsonHelper.getString("DIRECT"));
			h.setFITMENT(jsonHelper.getString("FITMENT"));
			h.setROUND(jsonHelper.getString("ROUND"));
			h.setSUB_PHOTO(jsonHelper.getString("SUB_PHOTO"));
			h.setMAP(jsonHelper.getString("MAP"));
			h.setUSEAGE(jsonHelper.getString("USEAGE"));
			h.setPHOTO_FLAG(jsonHelper.getString("PHOTO_FLAG"));
			h.setAREA(jsonHelper.getString("AREA"));
			h.setBUILD_ID(jsonHelper.getString("BUILD_ID"));
			h.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
			h.setSECTION_NAME(jsonHelper.getString("SECTION_NAME"));
			h.setBUILD_ADDR(jsonHelper.getString("BUILD_ADDR"));
			h.setPOSX(jsonHelper.getString("POSX"));
			h.setPOSY(jsonHelper.getString("POSY"));
			h.setBAIDU_X(jsonHelper.getString("BAIDU_X"));
			h.setBAIDU_Y(jsonHelper.getString("BAIDU_Y"));
			h.setUPDATE_TIME(jsonHelper.getString("UPDATE_TIME"));
			h.setPHOTO_NUM(jsonHelper.getString("PHOTO_NUM"));
			h.setARCHIVE_ID(jsonHelper.getString("ARCHIVE_ID"));
			h.setUSER_NAME(jsonHelper.getString("USER_NAME"));
			h.setUSER_MOBILE(jsonHelper.getString("USER_MOBILE"));
			h.setUSER_PHOTO(jsonHelper.getString("USER_PHOTO"));
			h.setBIDDING_PHOTO(jsonHelper.getString("BIDDING_PHOTO"));
			h.setBIDDING_NAME(jsonHelper.getString("BIDDING_NAME"));
			h.setBIDDING_MOBILE(jsonHelper.getString("BIDDING_MOBILE"));
			h.setBIDDING_ARCHIVE_ID(jsonHelper.getString("BIDDING_ARCHIVE_ID"));
			h.setTOP_PIC(jsonHelper.getString("TOP_PIC"));
			// Restoring a saved listing also replaces the shared houseJson, exactly as a network
			// load does.
			Myfun7App.houseJson = json;
			return h;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取本地保存的合租房源详情
	 * @return  房源详情
	 */
	public House getLocalJointLeaseDetail(){
		// Local counterpart of getJointLeaseDetail. It selects the stored row with the same query
		// and loop as getLocalHouseDetail, so the same last-row rule and MenuActivity
		// preconditions apply.
		try{
			SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
			Cursor cursor = db.query(MenuActivity.localTable, null, "cityId=? and houseId=? and houseType=?", new String[]{Myfun7App.getCityId(),MenuActivity.localHouseId,MenuActivity.localHouseType}, null, null, "id desc");
			String json = "";
			for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
				json = cursor.getString(cursor.getColumnIndex("json"));
			}
			cursor.close();
			db.close();
			House h = new House();
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			JsonHelper jsonHelper = new JsonHelper(jsonObj);
			h.setHOUSE_ID(jsonHelper.getString("HOUSE_ID"));
			h.setSUBJECT(jsonHelper.getString("SUBJECT"));
			h.setTOTAL_PRICE(jsonHelper.getString("TOTAL_PRICE"));
			h.setPRICE_UNIT(jsonHelper.getString("PRICE_UNIT"));
			h.setROOM(jsonHelper.getString("ROOM"));
			h.setHALL(jsonHelper.getString("HALL"));
			h.setWEI(jsonHelper.getString("WEI"));
			h.setFLOOR(jsonHelper.getString("FLOOR"));
			h.setFLOORS(jsonHelper.getString("FLOORS"));
			h.setCHARACT(jsonHelper.getString("CHARACT"));
			h.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
			h.setSECTION_NAME(jsonHelper.getString("SECTION_NAME"));
			h.setDIRECT(jsonHelper.getString("DIRECT"));
			h.setFITMENT(jsonHelper.getString("FITMENT"));
			h.setROUND(jsonHelper.getString("ROUND"));
			h.setUSEAGE(jsonHelper.getString("USEAGE"));
			h.setPHOTO_FLAG(jsonHelper.getString("PHOTO_FLAG"));
			h.setAREA(jsonHelper.getString("AREA"));
			h.setBUILD_ID(jsonHelper.getString("BUILD_ID"));
			h.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
			h.setBUILD_ADDR(jsonHelper.getString("BUILD_ADDR"));
			h.setPOSX(jsonHelper.getString("POSX"));
			h.setPOSY(jsonHelper.getString("POSY"));
			h.setBAIDU_X(jsonHelper.getString("BAIDU_X"));
			h.setBAIDU_Y(jsonHelper.getString("BAIDU_Y"));
			h.setUPDATE_TIME(jsonHelper.getString("UPDATE_TIME"));
			h.setUSER_NAME(jsonHelper.getString("USER_NAME"));
			h.setLEASE_SEX(jsonHelper.getString("LEASE_SEX"));
			h.setSUB_PHOTO(jsonHelper.getString("SUB_PHOTO"));
			h.setMAP(jsonHelper.getString("MAP"));
			h.setPHOTO_NUM(jsonHelper.getString("PHOTO_NUM"));
			h.setPRIMITIVE_ID(jsonHelper.getString("PRIMITIVE_ID"));
			h.setDOING_NOW(jsonHelper.getString("DOING_NOW"));
			h.setSUITABLE(jsonHelper.getString("SUITABLE"));
			//取得电话号码，在根据加密标志判断是否需要解密
			String b_zj = jsonHelper.getString("B_ZJ");
			String mobile = jsonHelper.getString("USER_MOBILE");
			if(!b_zj.equals("1")){
				//Base64解码
				byte[] b = mobile.getBytes();
				Base64 base64 = new Base64();
				b = base64.decode(b);
				mobile = new String(b);
			}
			h.setB_ZJ(b_zj);
			h.setUSER_MOBILE(mobile);
			h.setUSER_PHOTO(jsonHelper.getString("USER_PHOTO"));
			h.setTRANSFER_FEE(jsonHelper.getString("TRANSFER_FEE"));
			h.setARCHIVE_ID(jsonHelper.getString("ARCHIVE_ID"));
			h.setSITE_ID(jsonHelper.getString("SITE_ID"));
			h.setAGENT_ID(jsonHelper.getString("AGENT_ID"));
			// Stores the JSON read from storage as the shared houseJson, as the network loaders
			// do.
			Myfun7App.houseJson = json;
			return h;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
