/*
 * Sends form parameters to a remote service by HTTP POST through one shared HttpHelper and turns
 * the replies into status strings or REG objects. reg and feedback post the caller's map as given.
 * getMobileKey and sendMobileKey first write an action and a device or mobile value into the
 * caller's map, so that map is changed for the caller too. getRegList adds a page size, reads the
 * reply as a JSON array and builds one REG per element. Errors are caught and printed rather than
 * passed on; the status methods fall back to a fixed code and getRegList to an empty list.
 */
package myfun7.android.logic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.model.REG;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegLogic {
	/**
	 * One helper serves every request made through this instance.
	 */
	HttpHelper httpHelper=new HttpHelper();

	
	/**
	 * The reply text itself is the status; which request is made rests wholly on the keys the
	 * caller put in the map.
	 */
	public String reg(HashMap param) throws IOException{
		String status="";
		try {
			status=httpHelper.post("http://mobile.app-host.example/MobileWeb/web/android_srv.jsp",param);
			// post gives null for a failed request, and an empty reply holds no id: both are the
			// failure "0", which the posting screens report.
			if(status==null || status.equals(""))
				status="0";
		} catch (Exception e) {
			e.printStackTrace();
			status="0";
		}
		return status;
	}
	
	/**
	 * Same endpoint and handling as reg; only the caller's map tells the two apart.
	 */
	public String feedback(HashMap param) throws IOException{
		String status="";
		try {
			status=httpHelper.post("http://mobile.app-host.example/MobileWeb/web/android_srv.jsp",param);
			// as in reg: a failed request (null) or an empty reply is the failure "0"
			if(status==null || status.equals(""))
				status="0";
		} catch (Exception e) {
			e.printStackTrace();
			status="0";
		}
		return status;
	}

	public String getMobileKey(HashMap params) throws IOException{
		String status="";
		try {
			   // This overwrites any action the caller already set.
			   params.put("action", "getMobileKey");
		       params.put("ip",Myfun7App.SIMSERIAL);
			   status=httpHelper.post("http://mobile.app-host.example/MobileWeb/web/android_srv.jsp",params);
		} catch (Exception e) {
			e.printStackTrace();
			// Here the failure code is "4", not "0", and no null or empty check is made, so
			// whatever post returns is handed back.
			status="4";
		}
		return status;
	}
	//发送key值通知服务器
	public void sendMobileKey(HashMap params) throws IOException{
				try {
				if(Myfun7App.SIMSERIAL!=null && !Myfun7App.SIMSERIAL.equals(""))
				{
					// The cast needs a String under "mobile"; anything else throws and is caught
					// below.
					String mobile=(String)params.get("mobile");
					params.put("ipAddr", mobile);
				}
				else
				{
					params.put("ipAddr", Myfun7App.SIMSERIAL);
				}
				   params.put("action", "send");
				   // The reply is discarded, and a failure is only printed, so callers get no sign
				   // of success.
				   httpHelper.postNoCookie("http://user.app-host.example/admin/web_send.jsp",params);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}



	public List<REG> getRegList(HashMap param) {
		List<REG> datas = null;
		try {
			// The page size goes out as text, for example "10" when Constants.PAGE is 10.
			param.put("pagesize", String.valueOf(Constants.PAGE));
			datas = new ArrayList();
			String houseList = httpHelper.post("http://mobile.app-host.example/MobileWeb/web/android_srv.jsp",param);			
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(houseList);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// If the reply was not a JSON array, jsonArray is still null here; the exception this
			// throws reaches the outer catch.
			for(int i=0; i<jsonArray.length(); i++) {
				// Each element has its own try, so one bad element is skipped while the rest are
				// still added.
				try {
					REG c = new REG();
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					JsonHelper jsonHelper = new JsonHelper(jsonObject);
					c.setID(jsonHelper.getString("ID"));
					c.setAREA(jsonHelper.getString("AREA"));
					c.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
					c.setCHARACT(jsonHelper.getString("CHARACT"));	
					c.setFITMENT(jsonHelper.getString("FITMENT"));
					c.setFLOOR(jsonHelper.getString("FLOOR"));
					c.setFLOORS(jsonHelper.getString("FLOORS"));	
					c.setHALL(jsonHelper.getString("HALL"));
					c.setIN_TIME(jsonHelper.getString("IN_TIME"));
					c.setMAX_AREA(jsonHelper.getString("MAX_AREA"));	
					c.setMAX_FLOOR(jsonHelper.getString("MAX_FLOOR"));
					c.setMAX_PRICE(jsonHelper.getString("MAX_PRICE"));
					c.setMAX_ROOM(jsonHelper.getString("MAX_ROOM"));	
					c.setMIN_AREA(jsonHelper.getString("MIN_AREA"));
					c.setMIN_FLOOR(jsonHelper.getString("MIN_FLOOR"));
					c.setMIN_PRICE(jsonHelper.getString("MIN_PRICE"));	
					c.setMIN_ROOM(jsonHelper.getString("MIN_ROOM"));
					c.setPAGE_SOURS(jsonHelper.getString("PAGE_SOURS"));
					c.setPRICE_UNIT(jsonHelper.getString("PRICE_UNIT"));	
					c.setREGION(jsonHelper.getString("REGION"));
					c.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
					c.setROOM(jsonHelper.getString("ROOM"));	
					c.setSITE_NAME(jsonHelper.getString("SITE_NAME"));
					c.setSUBJECT(jsonHelper.getString("SUBJECT"));
					c.setTOTAL_PRICE(jsonHelper.getString("TOTAL_PRICE"));	
					c.setUNIT_PRICE(jsonHelper.getString("UNIT_PRICE"));
					c.setUSEAGE(jsonHelper.getString("USEAGE"));
					                         	
					c.setLEASE_SEX(jsonHelper.getString("LEASE_SEX"));
					c.setHOUSE_ROUND(jsonHelper.getString("HOUSE_ROUND"));
					c.setHOUSE_TYPE(jsonHelper.getString("HOUSE_TYPE"));
					c.setDIRECT(jsonHelper.getString("DIRECT"));
					c.setTYPE(jsonHelper.getString("TYPE"));
					c.setTRANSFER_FEE(jsonHelper.getString("TRANSFER_FEE"));					 	
					
					
					datas.add(c);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A fresh list replaces any REG objects already built, so an error outside the
			// per-element handling always yields an empty list.
			datas = new ArrayList();
		}
		return datas;
	}
}
