/*
 * Sends parameter maps to a remote service over one shared HttpHelper and hands back either the
 * raw reply text or, for the two list methods, a list of maps built from a JSON array reply. No
 * method throws. IO and parse failures are printed, then replaced by a fallback: "0" for login,
 * getKey and agentReg, an empty string for the other string methods, and an empty list for
 * getRecord and getSearchAgent. Several methods differ only in the map they send, so the entries
 * the caller puts in the map decide what the request carries.
 */
package erp.android.logic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login {
	/**
	 * Created once per Login instance and used by every method here; recharge alone goes through
	 * postNoCookie instead of post.
	 */
	HttpHelper httpHelper = new HttpHelper();
	public String login(HashMap map) {
		String temps = "0";
		try {
			temps = httpHelper.post("http://mobile.erp-app.example/MobileWeb/erp/android_srv.jsp", map);
		} catch (IOException e) {
			e.printStackTrace();
			// Callers get "0" both for an IO failure and for a server reply of "0".
			temps = "0";
		}
		return temps;
	}

	/**
	 * 获取验证码
	 */
	public String getKey(HashMap map) {
		String temps = "0";
		try {
			// This writes into the caller's own map and replaces any earlier ip entry, so the
			// entry stays if the map is reused.
			map.put("ip",Myfun7App.SIMSERIAL );
			temps = httpHelper.post("http://mobile.erp-app.example/MobileWeb/erp/android_srv.jsp", map);
		} catch (IOException e) {
			e.printStackTrace();
			temps = "0";
		}
		return temps;
	}
	/**
	 * 注册新商家
	 */
	public String agentReg(HashMap map) {
		String temps = "0";
		try {

			// Registration posts to a different host and path than the other methods.
			temps = httpHelper.post("http://user.erp-app.example/hftAdminEnt/erp/register.do", map);
		} catch (IOException e) {
			e.printStackTrace();
			temps = "0";
		}
		return temps;
	}
	
	public String recharge(HashMap map){
		String temps = "";
		try {
			// Unlike login, a failure here yields an empty string rather than "0".
			temps = httpHelper.postNoCookie(Constants.RECHARGE_URL, map);
		} catch (IOException e) {
			e.printStackTrace();
			temps = "";
		}
		return temps;
	}
	
	 
	//获取充值支付宝信息
	public String getAlipay(){
		String temps = "";
		try {
			// Builds its own one-entry map, so this call takes no input and sends only the action
			// entry.
			HashMap<String, String> maps=new HashMap<String, String>();
			maps.put("action", "getAlipay");
			temps = httpHelper.post("http://mobile.erp-app.example/MobileWeb/erp/android_srv.jsp", maps);
		} catch (IOException e) {
			e.printStackTrace();
			temps = "";
		}
		return temps;
	}
	
	
	public String getAccount(){
		String temps = "";
		try {
			HashMap<String, String> maps=new HashMap<String, String>();
			maps.put("action", "getAccount");
			temps = httpHelper.post("http://mobile.erp-app.example/MobileWeb/erp/android_srv.jsp", maps);
		} catch (IOException e) {
			e.printStackTrace();
			temps = "";
		}
		return temps;
	}
	
	public String account(HashMap map){
		String temps = "";
		try {
			temps = httpHelper.post("http://mobile.erp-app.example/MobileWeb/erp/android_srv.jsp", map);
		} catch (IOException e) {
			e.printStackTrace();
			temps = "";
		}
		return temps;
	}
	

	/**
	 * 充值记录列表
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Map<String, Object>> getRecord(HashMap map) {
		// Every path below reassigns this, so the method never returns null.
		List<Map<String, Object>> hotList = null;
		try {
			String hotListJSon = httpHelper.post("http://mobile.erp-app.example/MobileWeb/erp/android_srv.jsp",
					map);
			JSONArray jsonObjs;
			// Throws JSONException when the reply is not a JSON array, and the outer catch then
			// returns an empty list.
			jsonObjs = new JSONArray(hotListJSon);
			hotList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonObjs.length(); i++) {
				// Each element has its own try, so a bad element is skipped and the rest are kept.
				// For example, three elements where the second is not an object give a list of two
				// maps.
				try {
					JSONObject obj = jsonObjs.getJSONObject(i);
					JsonHelper jsonHelper = new JsonHelper(obj);
					Map map1 = new HashMap<String, Object>();

					map1.put("oTime", jsonHelper.getString("oTime"));
					map1.put("toUsersShot", jsonHelper.getString("toUsersShot"));
					map1.put("amount", jsonHelper.getString("amount"));
					map1.put("desc", jsonHelper.getString("desc"));
					map1.put("countNum", jsonHelper.getString("countNum"));

					hotList.add(map1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			hotList = new ArrayList<Map<String, Object>>();
		}
		return hotList;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Map<String, Object>> getSearchAgent(HashMap map) {
		List<Map<String, Object>> hotList = null;
		try {
			// Posts to the web path rather than the erp path used elsewhere in this class.
			String hotListJSon = httpHelper.post("http://mobile.erp-app.example/MobileWeb/web/android_srv.jsp",
					map);
			JSONArray jsonObjs;
			jsonObjs = new JSONArray(hotListJSon);
			hotList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonObjs.length(); i++) {
				try {
					JSONObject obj = jsonObjs.getJSONObject(i);
					JsonHelper jsonHelper = new JsonHelper(obj);
					Map map1 = new HashMap<String, Object>();

					map1.put("COMP_NAME", jsonHelper.getString("COMP_NAME"));
					map1.put("DEPT_NAME", jsonHelper.getString("DEPT_NAME"));
					map1.put("USER_NAME", jsonHelper.getString("USER_NAME"));
					map1.put("USER_PHOTO", jsonHelper.getString("USER_PHOTO"));
					map1.put("USER_MOBILE", jsonHelper.getString("USER_MOBILE"));
					map1.put("SERVICE_ZONE",jsonHelper.getString("SERVICE_ZONE"));
					map1.put("SOFT", jsonHelper.getString("SOFT"));
					
					hotList.add(map1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			hotList = new ArrayList<Map<String, Object>>();
		}
		return hotList;
	}
	
	public String checkMobile(HashMap map){
		String temps = "";
		try {
			temps = httpHelper.post("http://mobile.erp-app.example/MobileWeb/erp/android_srv.jsp",
					map);
		} catch (Exception e) {
			e.printStackTrace();
			temps = "";
		}
		return temps;
	}

}
