/*
 * Fetches building records, bidding data and account figures from one remote service over HTTP
 * POST, and turns the JSON replies into BuildErp objects or string maps. Every method posts
 * through the shared HttpHelper to the same endpoint, then parses the reply as a JSON array or
 * object. The map sent is either the caller's or one the method builds with an action key. Most
 * methods return null when the reply text is exactly "-100", an empty result when the request or
 * parse throws, and the mapped data otherwise, so callers must handle both null and empty. No call
 * order is required between methods.
 */
package erp.android.logic;

import erp.android.model.BuildErp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildLogicErp {
	/**
	 * One helper serves every request made by this instance, and all methods post through it.
	 */
	HttpHelper httpHelper = new HttpHelper();
	
	/**
	 * Posts param and maps each array element to a BuildErp with ten list-level fields: ID, name,
	 * address, code, region, section, round and street. Returns null for a "-100" reply, and an
	 * empty list if anything outside the per-element loop throws.
	 */
	public List<BuildErp> getBuild(HashMap param) {
		try {
			List<BuildErp> list = new ArrayList<BuildErp>();
			String jsonAry = httpHelper.post("http://mobile.erp.example/MobileWeb/erp/android_srv.jsp",param);
			// Checked before any parsing, so a "-100" reply yields null rather than an empty list;
			// callers therefore see three outcomes: null, empty, or data.
			if (jsonAry.equals("-100")) {
				return null;
			}
			JSONArray array = null;
			try { 
				array =new JSONArray(jsonAry);
			} catch(JSONException e){ 
				e.printStackTrace();
			}
			for (int i = 0; i < array.length(); i++) {
				// A per-element try means an element that fails getJSONObject is logged and
				// skipped, so the list can be shorter than the array; for example, a 5-element
				// array with one bad element gives 4 entries.
				try {
					JSONObject json = array.getJSONObject(i); 
					JsonHelper helper = new JsonHelper(json);
					BuildErp val = new BuildErp();
					val.setBUILD_ID(helper.getString("BUILD_ID"));
					val.setBUILD_NAME(helper.getString("BUILD_NAME"));
					val.setBUILD_ADDR(helper.getString("BUILD_ADDR"));
					val.setBUILD_CODE(helper.getString("BUILD_CODE"));
					val.setREGION_ID(helper.getString("REGION_ID"));
					val.setREGION_NAME(helper.getString("REGION_NAME"));
					val.setSECTION_ID(helper.getString("SECTION_ID"));
					val.setROUND(helper.getString("ROUND"));
					val.setSECTION_NAME(helper.getString("SECTION_NAME"));
					val.setBUILD_STREET(helper.getString("BUILD_STREET"));
					list.add(val);
				} catch (JSONException e) {
					e.printStackTrace(); 
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<BuildErp>();
	}
	
	/**
	 * Posts param to the address held under its own "url" key, sending that key along with the
	 * rest, and returns the raw reply text. Only IOException is caught (returning null), so param
	 * must contain "url"; a missing key throws NullPointerException out to the caller.
	 */
	public String getPhoto(HashMap param) {
		try {
			String imgUrl = param.get("url").toString();
			return httpHelper.post(imgUrl,param);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Parses the reply as a single JSON object and copies the detail fields, including map
	 * coordinates, coverage figures and photo count, into one BuildErp. A "-100" reply gives null;
	 * any other exception gives a fresh BuildErp with nothing set.
	 */
	public BuildErp getBuildInfo(HashMap param) {
		try {
			BuildErp val = new BuildErp();
			String jsonAry = httpHelper.post("http://mobile.erp.example/MobileWeb/erp/android_srv.jsp", param);
			if (jsonAry.equals("-100")) {
				return null;
			}
			JSONObject json = null;
			try { 
				json =new JSONObject(jsonAry);
			} catch(JSONException e){ 
				e.printStackTrace();
			}
			JsonHelper helper = new JsonHelper(json);
			val.setADD_CASE(helper.getString("ADD_CASE"));
			val.setBUILD_ADDR(helper.getString("BUILD_ADDR"));
			val.setBUILD_AREA(helper.getString("BUILD_AREA"));
			val.setBUILD_DATE(helper.getString("BUILD_DATE"));
			val.setBUILD_DESCRIPT(helper.getString("BUILD_DESCRIPT"));
			val.setBUILD_DEVLOPER(helper.getString("BUILD_DEVLOPER"));
			val.setBUILD_NAME(helper.getString("BUILD_NAME"));
			val.setBUILD_TYPE(helper.getString("BUILD_TYPE"));
			val.setBUS_LINE(helper.getString("BUS_LINE"));
			val.setCARS_CASE(helper.getString("CARS_CASE"));
			val.setCOST_STANDARD(helper.getString("COST_STANDARD"));
			val.setPOSITION_X(helper.getString("POSITION_X"));
			val.setPOSITION_Y(helper.getString("POSITION_Y"));
			
			// Two coordinate pairs are stored, POSITION_X/Y above and BAIDU_X/Y here, each copied
			// as the string received.
			val.setBAIDU_X(helper.getString("BAIDU_X"));
			val.setBAIDU_Y(helper.getString("BAIDU_Y"));
			val.setPROJECT_COVER(helper.getString("PROJECT_COVER"));
			val.setPROJECT_GREEN(helper.getString("PROJECT_GREEN"));
			val.setPROJECT_SPACE(helper.getString("PROJECT_SPACE"));
			
			val.setREGION_NAME(helper.getString("REGION_NAME"));
			val.setRIGHT_CONDUCT(helper.getString("RIGHT_CONDUCT"));
			val.setROUND(helper.getString("ROUND"));
			val.setSECTION_NAME(helper.getString("SECTION_NAME"));
			val.setSPECIAL_BUILD(helper.getString("SPECIAL_BUILD"));
			val.setSUBMIT_DATE(helper.getString("SUBMIT_DATE"));
			val.setPHOTO_NUM(helper.getString("PHOTO_NUM"));
			return val;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new BuildErp();
	}

	/**
	 * Same request and field mapping as getBuild, but it returns ArrayList and exits early with an
	 * empty list when the reply is not a JSON array, instead of continuing to the loop.
	 */
	public ArrayList<BuildErp> getNearList(HashMap param) {
		ArrayList<BuildErp> list = new ArrayList<BuildErp>();
		try {
			String jsonAry = httpHelper.post("http://mobile.erp.example/MobileWeb/erp/android_srv.jsp", param);
			if (jsonAry.equals("-100")) {
				return null;
			}
			JSONArray array = null;
			try { 
				array =new JSONArray(jsonAry);
			} catch(JSONException e){ 
				e.printStackTrace();
				// Returning here keeps the loop from running without a parsed array.
				return new ArrayList<BuildErp>();
			}
			for (int i = 0; i < array.length(); i++) {
				try {
					BuildErp val = new BuildErp();
					JSONObject json = array.getJSONObject(i); 
					JsonHelper helper = new JsonHelper(json);
					val.setBUILD_ID(helper.getString("BUILD_ID"));
					val.setBUILD_NAME(helper.getString("BUILD_NAME"));
					val.setBUILD_ADDR(helper.getString("BUILD_ADDR"));
					val.setBUILD_CODE(helper.getString("BUILD_CODE"));
					val.setREGION_ID(helper.getString("REGION_ID"));
					val.setREGION_NAME(helper.getString("REGION_NAME"));
					val.setSECTION_ID(helper.getString("SECTION_ID"));
					val.setROUND(helper.getString("ROUND"));
					val.setSECTION_NAME(helper.getString("SECTION_NAME"));
					val.setBUILD_STREET(helper.getString("BUILD_STREET"));
					list.add(val);
				} catch (JSONException e) {
					e.printStackTrace(); 
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<BuildErp>();
	}

	/**
	 * Same request and field set as getBuild, set in a different order; for the same reply the
	 * resulting BuildErp values are identical.
	 */
	public List<BuildErp> getSearchBuild(HashMap param) {
		try {
			List<BuildErp> list = new ArrayList<BuildErp>();
			String jsonAry = httpHelper.post("http://mobile.erp.example/MobileWeb/erp/android_srv.jsp",param);
			if (jsonAry.equals("-100")) {
				return null;
			}
			JSONArray array = null;
			try { 
				array =new JSONArray(jsonAry);
			} catch(JSONException e){ 
				e.printStackTrace();
			}
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject json = array.getJSONObject(i); 
					JsonHelper helper = new JsonHelper(json);
					BuildErp val = new BuildErp();
					val.setBUILD_ID(helper.getString("BUILD_ID"));
					val.setBUILD_NAME(helper.getString("BUILD_NAME"));
					val.setREGION_ID(helper.getString("REGION_ID"));
					val.setREGION_NAME(helper.getString("REGION_NAME"));
					val.setROUND(helper.getString("ROUND"));
					val.setBUILD_CODE(helper.getString("BUILD_CODE"));
					val.setSECTION_ID(helper.getString("SECTION_ID"));
					val.setSECTION_NAME(helper.getString("SECTION_NAME"));
					val.setBUILD_ADDR(helper.getString("BUILD_ADDR"));
					val.setBUILD_STREET(helper.getString("BUILD_STREET"));
					list.add(val);
				} catch (JSONException e) {
					e.printStackTrace(); 
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<BuildErp>();
	}

	/**
	 * Takes no caller input: it sends only action=getUserAmount and copies twelve named account
	 * and bidding-limit fields from the reply object into a string map under the same names. A
	 * "-100" reply gives null and any exception an empty map.
	 */
	public HashMap<String, String> getUserAmount() {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("action","getUserAmount");
			String jsonAry = httpHelper.post("http://mobile.erp.example/MobileWeb/erp/android_srv.jsp",param);
			if (jsonAry.equals("-100")) {
				return null;
			}
			JSONObject json = null;
			try { 
				json =new JSONObject(jsonAry);
			} catch(JSONException e){ 
				e.printStackTrace();
			}
			JsonHelper helper = new JsonHelper(json);
			HashMap<String, String> map = new HashMap<String, String>();
			// Values stay strings as received, so callers comparing amounts such as BALANCE
			// against MIN_BALANCE must convert them first.
			map.put("HAOFANG_AMOUNT", helper.getString("HAOFANG_AMOUNT"));
			map.put("BALANCE", helper.getString("BALANCE"));
			map.put("HIGH_AMOUNT", helper.getString("HIGH_AMOUNT"));
			map.put("STORE_STATUS", helper.getString("STORE_STATUS"));
			map.put("BIDDING_FLAG", helper.getString("BIDDING_FLAG"));
			map.put("BIDDING_SHOW", helper.getString("BIDDING_SHOW"));
			map.put("EXPERT_MAX_PRICE", helper.getString("EXPERT_MAX_PRICE"));
			map.put("HOUSE_MAX_PRICE", helper.getString("HOUSE_MAX_PRICE"));
			map.put("HOUSE_MAX", helper.getString("HOUSE_MAX"));
			map.put("MIN_BIDDING_AMOUNT", helper.getString("MIN_BIDDING_AMOUNT"));
			map.put("MIN_PRICE", helper.getString("MIN_PRICE"));
			map.put("MIN_BALANCE", helper.getString("MIN_BALANCE"));
			return map;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new HashMap<String, String>();
	}

	/**
	 * Sends only action=getUserBidding and turns each array element into a map of six keys:
	 * BID_ID, BUILD_NAME, CLICK_PRICE, BUILD_ID, SEQ and BUILD_PHOTO. Unlike getBuild, the array
	 * is parsed directly inside the outer try, so a malformed reply goes straight to the
	 * empty-list return.
	 */
	public ArrayList<Map<String, String>> getUserBidding() {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("action","getUserBidding");
			String jsonAry = httpHelper.post("http://mobile.erp.example/MobileWeb/erp/android_srv.jsp",param);
			if (jsonAry.equals("-100")) {
				return null;
			}
			JSONArray array = new JSONArray(jsonAry);
			ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
			for (int i = 0; i < array.length(); i++) {
				// The two nested tries work together: the outer one skips elements that are not
				// objects, the inner one skips an element whose map cannot be filled. Either way
				// the element is logged and left out of the list.
				try {
					JSONObject json = array.getJSONObject(i); 
					JsonHelper helper = new JsonHelper(json);
					try {
						Map<String, String> j = new HashMap<String, String>();
						j.put("BID_ID", helper.getString("BID_ID"));
						j.put("BUILD_NAME", helper.getString("BUILD_NAME"));
						j.put("CLICK_PRICE", helper.getString("CLICK_PRICE"));
						j.put("BUILD_ID", helper.getString("BUILD_ID"));
						j.put("SEQ", helper.getString("SEQ"));
						j.put("BUILD_PHOTO", helper.getString("BUILD_PHOTO"));
						
						list.add(j);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch(Exception e){ 
					e.printStackTrace();
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<Map<String,String>>();
	}

	/**
	 * Returns the reply text as is, with no "-100" check or JSON parsing; on any exception the
	 * string "false" is returned in place of a reply.
	 */
	public String operatorBidding(HashMap param) {
		String jsonAry = null;
		try {
			jsonAry = httpHelper.post("http://mobile.erp.example/MobileWeb/erp/android_srv.jsp",param);
		} catch (Exception e) {
			e.printStackTrace();
			jsonAry = "false";
		}
		return jsonAry;
	}

	/**
	 * Posts the caller's param and maps each element to five user fields: SEQ, USER_PHOTO_MIN,
	 * USER_MOBILE, USER_NAME and SERVICE_ZONE. A "-100" reply gives null, and any other failure
	 * returns an empty list without logging, since this outer catch prints nothing.
	 */
	public ArrayList<Map<String, String>> getBiddingList(HashMap param) {
			String jsonAry;
			try {
				jsonAry = httpHelper.post("http://mobile.erp.example/MobileWeb/erp/android_srv.jsp",param);
				if (jsonAry.equals("-100")) {
					return null;
				}
				JSONArray array = new JSONArray(jsonAry);
				ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
				for (int i = 0; i < array.length(); i++) {
					// Bad elements are skipped as in getUserBidding, so the result can hold fewer
					// entries than the array.
					try {
						JSONObject json = array.getJSONObject(i); 
						JsonHelper helper = new JsonHelper(json);
						Map<String, String> j;
						try {
							j = new HashMap<String, String>();
							j.put("SEQ", helper.getString("SEQ"));
							j.put("USER_PHOTO_MIN", helper.getString("USER_PHOTO_MIN"));
							j.put("USER_MOBILE", helper.getString("USER_MOBILE"));
							j.put("USER_NAME", helper.getString("USER_NAME"));
							j.put("SERVICE_ZONE", helper.getString("SERVICE_ZONE"));
							list.add(j);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch(Exception e){ 
						e.printStackTrace();
					}
				}
				return list;
			} catch (Exception e) {
				return new ArrayList<Map<String,String>>();
			}
		
	}
}
