/*
 * Fetches customer records from the ERP server and maps each JSON reply onto Customer objects, in
 * paged list form for buy and rent customers and as a single detailed record. Every method posts
 * the caller's parameter map to Constants.ERP_URL through the one shared HttpHelper, then parses
 * the reply text. The four methods return in the same three ways: null when the server replies
 * "-100", a filled result on success, and an empty list or blank Customer when any exception
 * escapes. Callers therefore have to tell null apart from an empty result.
 */
package erp.android.logic;

import erp.android.model.Customer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLogic {
	/**
	 * One HttpHelper serves every request made by this instance.
	 */
	HttpHelper httpHelper = new HttpHelper();
	/**
	 * Returns one page of buy-side customers, each with the summary fields only, in the order of
	 * the server's JSON array.
	 */
	public List<Customer> getBuyList(HashMap dataList){
		try{
			//每次获取20条
			dataList.put("pagesize", String.valueOf(Constants.PAGE));
			List<Customer> datas = new ArrayList<Customer>();
			// The request contents, apart from pagesize, come entirely from the keys the caller
			// put in dataList.
			String data = httpHelper.post(Constants.ERP_URL, dataList);
			// The "-100" reply is the one case that yields null rather than a list.
			if(data.equals("-100")){
				return null;
			}else{
				JSONArray json_arr=null;
		    	try{
		    		// If the body is not a JSON array, the error is only printed and json_arr
		    		// stays null, so the length() call below throws and the outer catch returns an
		    		// empty list.
		    		json_arr=new JSONArray(data);
		    	}catch (JSONException e) {e.printStackTrace();}
		    	for(int i=0;i<json_arr.length();i++){					
			    	// A JSONException on one element skips only that element; the rest of the page
			    	// is still added.
			    	try {
			    		JSONObject jsonObj = json_arr.getJSONObject(i);
			    		JsonHelper jsonHelper = new JsonHelper(jsonObj);
						Customer customer = new Customer();
						customer.setCUST_ID(jsonHelper.getString("CUST_ID"));
						customer.setAREA_HIGH(jsonHelper.getString("AREA_HIGH"));
						customer.setAREA_LOW(jsonHelper.getString("AREA_LOW"));
						customer.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
						customer.setCOUNT_NUM(jsonHelper.getString("COUNT_NUM"));
						customer.setCUST_NAME(jsonHelper.getString("CUST_NAME"));
						customer.setCUST_NO(jsonHelper.getString("CUST_NO"));
						customer.setFLOOR_HIGH(jsonHelper.getString("FLOOR_HIGH"));
						customer.setFLOOR_LOW(jsonHelper.getString("FLOOR_LOW"));
						customer.setPRICE_HIGH(jsonHelper.getString("PRICE_HIGH"));
						customer.setPRICE_LOW(jsonHelper.getString("PRICE_LOW"));
						customer.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
						customer.setROOM(jsonHelper.getString("ROOM"));
						customer.setROOM_1(jsonHelper.getString("ROOM_1"));
						customer.setSECTION_NAME(jsonHelper.getString("SECTION_NAME"));
						customer.setSOURCE(jsonHelper.getString("SOURCE"));
						customer.setTYPE(jsonHelper.getString("TYPE"));
						customer.setUSEAGE(jsonHelper.getString("USEAGE"));
						customer.setFLOOR_LOW(jsonHelper.getString("FLOOR_LOW"));
						customer.setFLOOR_HIGH(jsonHelper.getString("FLOOR_HIGH"));
						customer.setUSER_NAME(jsonHelper.getString("USER_NAME"));
						customer.setLEVEL(jsonHelper.getString("LEVEL"));
						datas.add(customer);
			    	} catch (JSONException e){e.printStackTrace();}
		    	}
		    	
				return datas;
			}
		}catch(Exception ex){
			// Any other failure, including a network error from post, ends here and yields an
			// empty list rather than null.
			ex.printStackTrace();
			return new ArrayList<Customer>();
		}
	}
	/**
	 * Runs the same steps and field mapping as getBuyList; any difference between buy and rent
	 * results comes only from the parameters the caller places in dataList.
	 */
	public List<Customer> getRentList(HashMap dataList){
		try{
			//每次获取20条
			dataList.put("pagesize", String.valueOf(Constants.PAGE));
			List<Customer> datas = new ArrayList<Customer>();
			String data = httpHelper.post(Constants.ERP_URL, dataList);
			if(data.equals("-100")){
				// Null here means only the "-100" reply; a failed request or bad reply returns an
				// empty list instead.
				return null;
			}else{
				JSONArray json_arr=null;
		    	try{
		    		// A body that is not a JSON array leaves json_arr null, and the loop below
		    		// then throws into the outer catch.
		    		json_arr=new JSONArray(data);
		    	}catch (JSONException e) {e.printStackTrace();}
		    	for(int i=0;i<json_arr.length();i++){					
			    	// A bad element is skipped on its own, so the returned list can be shorter
			    	// than the server's array.
			    	try {
			    		JSONObject jsonObj = json_arr.getJSONObject(i);
			    		JsonHelper jsonHelper = new JsonHelper(jsonObj);
						Customer customer = new Customer();
						customer.setCUST_ID(jsonHelper.getString("CUST_ID"));
						customer.setAREA_HIGH(jsonHelper.getString("AREA_HIGH"));
						customer.setAREA_LOW(jsonHelper.getString("AREA_LOW"));
						customer.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
						customer.setCOUNT_NUM(jsonHelper.getString("COUNT_NUM"));
						customer.setCUST_NAME(jsonHelper.getString("CUST_NAME"));
						customer.setCUST_NO(jsonHelper.getString("CUST_NO"));
						customer.setFLOOR_HIGH(jsonHelper.getString("FLOOR_HIGH"));
						customer.setFLOOR_LOW(jsonHelper.getString("FLOOR_LOW"));
						customer.setPRICE_HIGH(jsonHelper.getString("PRICE_HIGH"));
						customer.setPRICE_LOW(jsonHelper.getString("PRICE_LOW"));
						customer.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
						customer.setROOM(jsonHelper.getString("ROOM"));
						customer.setROOM_1(jsonHelper.getString("ROOM_1"));
						customer.setSECTION_NAME(jsonHelper.getString("SECTION_NAME"));
						customer.setSOURCE(jsonHelper.getString("SOURCE"));
						customer.setTYPE(jsonHelper.getString("TYPE"));
						customer.setUSEAGE(jsonHelper.getString("USEAGE"));
						customer.setFLOOR_LOW(jsonHelper.getString("FLOOR_LOW"));
						customer.setFLOOR_HIGH(jsonHelper.getString("FLOOR_HIGH"));
						customer.setUSER_NAME(jsonHelper.getString("USER_NAME"));
						customer.setLEVEL(jsonHelper.getString("LEVEL"));
						datas.add(customer);
			    	} catch (JSONException e){e.printStackTrace();}
		    	}
		    	
				return datas;
			}
		}catch(Exception ex){
			ex.printStackTrace();
			return new ArrayList<Customer>();
		}
	}
	/**
	 * Fetches one buy-side customer and fills the full set of detail fields, including contact,
	 * personal and ownership data that the list methods do not read.
	 */
	public Customer getBuyDetail(HashMap dataList){
		try{
			Customer customer = new Customer();
			// No pagesize is added here; dataList is sent as given.
			String data = httpHelper.post(Constants.ERP_URL, dataList);
			if(data.equals("-100")){
				return null;
			}else{
				JSONObject json_obj=null;
		    	try{
		    		// If the reply is not a JSON object, json_obj stays null and is still handed
		    		// to JsonHelper, so what happens next depends on how JsonHelper treats a null
		    		// object.
		    		json_obj=new JSONObject(data);
		    	}catch (JSONException e) {e.printStackTrace();}
		    	JsonHelper jsonHelper = new JsonHelper(json_obj);
		    	
				// Each value is read by its JSON key through JsonHelper.getString, so the key
				// names must match the server's field names exactly.
				customer.setABILITY(jsonHelper.getString("ABILITY"));
				customer.setAREA_HIGH(jsonHelper.getString("AREA_HIGH"));
				customer.setAREA_LOW(jsonHelper.getString("AREA_LOW"));
				customer.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
				customer.setROUND(jsonHelper.getString("ROUND"));
				customer.setID_CARD(jsonHelper.getString("ID_CARD"));
				customer.setCELL_PHONE(jsonHelper.getString("CELL_PHONE"));
				customer.setCOUNT_NUM(jsonHelper.getString("COUNT_NUM"));
				customer.setCUST_ADDR(jsonHelper.getString("CUST_ADDR"));
				customer.setCUST_AGE(jsonHelper.getString("CUST_AGE"));
				customer.setCUST_CAREER(jsonHelper.getString("CUST_CAREER"));
				customer.setCUST_ID(jsonHelper.getString("CUST_ID"));
				customer.setCUST_LEVEL(jsonHelper.getString("CUST_LEVEL"));
				customer.setCUST_NAME(jsonHelper.getString("CUST_NAME"));
				customer.setCUST_NO(jsonHelper.getString("CUST_NO"));
				customer.setCUST_SEX(jsonHelper.getString("CUST_SEX"));
				customer.setDIRECT(jsonHelper.getString("DIRECT"));
				customer.setFITMENT(jsonHelper.getString("FITMENT"));
				customer.setFLOOR_HIGH(jsonHelper.getString("FLOOR_HIGH"));
				customer.setFLOOR_LOW(jsonHelper.getString("FLOOR_LOW"));
				customer.setGOAL(jsonHelper.getString("GOAL"));
				customer.setLENGTH(jsonHelper.getString("LENGTH"));
				customer.setLEVEL(jsonHelper.getString("LEVEL"));
				customer.setLOOK(jsonHelper.getString("LOOK"));
				customer.setMEMO(jsonHelper.getString("MEMO"));
				customer.setPAYTYPE(jsonHelper.getString("PAYTYPE"));
				customer.setPLATE_TYPE(jsonHelper.getString("PLATE_TYPE"));
				customer.setPRICE_HIGH(jsonHelper.getString("PRICE_HIGH"));
				customer.setPRICE_LOW(jsonHelper.getString("PRICE_LOW"));
				customer.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
				customer.setREQUEST(jsonHelper.getString("REQUEST"));
				customer.setROOM(jsonHelper.getString("ROOM"));
				customer.setROOM_1(jsonHelper.getString("ROOM_1"));
				customer.setSECTION_NAME(jsonHelper.getString("SECTION_NAME"));
				customer.setSOURCE(jsonHelper.getString("SOURCE"));
				customer.setSTATUS(jsonHelper.getString("STATUS"));
				customer.setTYPE(jsonHelper.getString("TYPE"));
				customer.setUSEAGE(jsonHelper.getString("USEAGE"));
				customer.setYEAR(jsonHelper.getString("YEAR"));
				customer.setREPEAT_FLAG(jsonHelper.getString("REPEAT_FLAG"));
				customer.setRELATE_NO(jsonHelper.getString("RELATE_NO"));
				customer.setUSER_MOBILE(jsonHelper.getString("USER_MOBILE"));
				customer.setUSER_NAME(jsonHelper.getString("USER_NAME"));
				customer.setCREATION_TIME(jsonHelper.getString("CREATION_TIME"));
				customer.setUSER_PHOTO_MIN(jsonHelper.getString("USER_PHOTO_MIN"));
				customer.setSHOW_INFO(jsonHelper.getString("SHOW_INFO"));
				customer.setWRITEOFF(jsonHelper.getString("WRITEOFF"));
				customer.setEDIT(jsonHelper.getString("EDIT"));
				customer.setDEPT_NAME(jsonHelper.getString("DEPT_NAME"));
				customer.setALLOW_PER_VIEWPHONE(jsonHelper.getString("ALLOW_PER_VIEWPHONE"));
				return customer;
			}
		}catch(Exception ex){
			// On any exception the caller gets a new, unfilled Customer, not null, so null still
			// means only the "-100" reply.
			ex.printStackTrace();
			return new Customer();
		}
	}
	/**
	 * Same request and mapping as getBuyDetail; only the caller's parameters decide whether a rent
	 * record is returned.
	 */
	public Customer getRentDetail(HashMap dataList){
		try{
			Customer customer = new Customer();
			String data = httpHelper.post(Constants.ERP_URL, dataList);
			if(data.equals("-100")){
				return null;
			}else{
				JSONObject json_obj=null;
		    	try{
		    		// As in getBuyDetail, a reply that is not a JSON object leaves json_obj null
		    		// before it reaches JsonHelper.
		    		json_obj=new JSONObject(data);
		    	}catch (JSONException e) {e.printStackTrace();}
		    	JsonHelper jsonHelper = new JsonHelper(json_obj);
		    	
				customer.setABILITY(jsonHelper.getString("ABILITY"));
				customer.setAREA_HIGH(jsonHelper.getString("AREA_HIGH"));
				customer.setAREA_LOW(jsonHelper.getString("AREA_LOW"));
				customer.setBUILD_NAME(jsonHelper.getString("BUILD_NAME"));
				customer.setROUND(jsonHelper.getString("ROUND"));
				customer.setID_CARD(jsonHelper.getString("ID_CARD"));
				customer.setCELL_PHONE(jsonHelper.getString("CELL_PHONE"));
				customer.setCOUNT_NUM(jsonHelper.getString("COUNT_NUM"));
				customer.setCUST_ADDR(jsonHelper.getString("CUST_ADDR"));
				customer.setCUST_AGE(jsonHelper.getString("CUST_AGE"));
				customer.setCUST_CAREER(jsonHelper.getString("CUST_CAREER"));
				customer.setCUST_ID(jsonHelper.getString("CUST_ID"));
				customer.setCUST_LEVEL(jsonHelper.getString("CUST_LEVEL"));
				customer.setCUST_NAME(jsonHelper.getString("CUST_NAME"));
				customer.setCUST_NO(jsonHelper.getString("CUST_NO"));
				customer.setCUST_SEX(jsonHelper.getString("CUST_SEX"));
				customer.setDIRECT(jsonHelper.getString("DIRECT"));
				customer.setFITMENT(jsonHelper.getString("FITMENT"));
				customer.setFLOOR_HIGH(jsonHelper.getString("FLOOR_HIGH"));
				customer.setFLOOR_LOW(jsonHelper.getString("FLOOR_LOW"));
				customer.setGOAL(jsonHelper.getString("GOAL"));
				customer.setLENGTH(jsonHelper.getString("LENGTH"));
				customer.setLEVEL(jsonHelper.getString("LEVEL"));
				customer.setLOOK(jsonHelper.getString("LOOK"));
				customer.setMEMO(jsonHelper.getString("MEMO"));
				customer.setPAYTYPE(jsonHelper.getString("PAYTYPE"));
				customer.setPLATE_TYPE(jsonHelper.getString("PLATE_TYPE"));
				customer.setPRICE_HIGH(jsonHelper.getString("PRICE_HIGH"));
				customer.setPRICE_LOW(jsonHelper.getString("PRICE_LOW"));
				customer.setREGION_NAME(jsonHelper.getString("REGION_NAME"));
				customer.setREQUEST(jsonHelper.getString("REQUEST"));
				customer.setROOM(jsonHelper.getString("ROOM"));
				customer.setROOM_1(jsonHelper.getString("ROOM_1"));
				customer.setSECTION_NAME(jsonHelper.getString("SECTION_NAME"));
				customer.setSOURCE(jsonHelper.getString("SOURCE"));
				customer.setSTATUS(jsonHelper.getString("STATUS"));
				customer.setTYPE(jsonHelper.getString("TYPE"));
				customer.setUSEAGE(jsonHelper.getString("USEAGE"));
				customer.setYEAR(jsonHelper.getString("YEAR"));
				customer.setREPEAT_FLAG(jsonHelper.getString("REPEAT_FLAG"));
				customer.setRELATE_NO(jsonHelper.getString("RELATE_NO"));
				customer.setUSER_MOBILE(jsonHelper.getString("USER_MOBILE"));
				customer.setUSER_NAME(jsonHelper.getString("USER_NAME"));
				customer.setCREATION_TIME(jsonHelper.getString("CREATION_TIME"));
				customer.setUSER_PHOTO_MIN(jsonHelper.getString("USER_PHOTO_MIN"));
				customer.setSHOW_INFO(jsonHelper.getString("SHOW_INFO"));
				customer.setWRITEOFF(jsonHelper.getString("WRITEOFF"));
				customer.setEDIT(jsonHelper.getString("EDIT"));
				customer.setDEPT_NAME(jsonHelper.getString("DEPT_NAME"));
				customer.setALLOW_PER_VIEWPHONE(jsonHelper.getString("ALLOW_PER_VIEWPHONE"));
				return customer;
			}
		}catch(Exception ex){
			// A blank Customer is returned on failure, so callers cannot tell a failed load from
			// an empty record by null alone.
			ex.printStackTrace();
			return new Customer();
		}
	}
	

}
