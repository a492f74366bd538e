/*
 * Fetches house lists, house details and section lists from remote ERP services by HTTP POST, and
 * turns the JSON replies into HouseErp and Section objects. Every method shares the one httpHelper
 * and writes into the caller's parameter map before sending it. The map goes either to
 * Constants.ERP_URL or to a fixed center endpoint. The own-ERP list and detail methods choose
 * between the two by comparing Myfun7App.getErpType() with "SALE" or "LEASE". A "-100" reply
 * yields null, while a thrown exception is printed and turned into an empty list or a blank
 * object; the search detail methods also keep the raw reply in Myfun7App.houseJson, and the last
 * methods return reply text unparsed.
 */
package erp.android.logic;

import erp.android.model.HouseErp;
import erp.android.model.Section;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state of its own besides the HTTP helper, and none of its methods needs another to have
 * been called first.
 */
public class HouseLogicErp {
	/**
	 * The single helper used by every request below; each call builds a fresh result object rather
	 * than reusing one.
	 */
	HttpHelper httpHelper = new HttpHelper();
	
    // 获取erp二手房信息
	public List<HouseErp> getSaleList(HashMap params) {
		// Three outcomes are possible: null when the reply is "-100", an empty list when anything
		// throws (the post itself, or a reply that is not a JSON array), and otherwise one
		// HouseErp per array element holding the summary fields a list row shows.
		List<HouseErp> datas = null;
		 try
	        {
	        	// Written into the caller's map, so the same map still holds pagesize and action
	        	// after the call; reusing it for another request carries these keys along.
	        	params.put("pagesize", String.valueOf(Constants.PAGE));
	        	 String response;
	        	 // Created before the post, but the "-100" branch and the catch both replace it,
	        	 // so it is only returned when the reply parses.
	        	 datas = new ArrayList<HouseErp>();
	        	 // Only the exact type "SALE" goes to Constants.ERP_URL with action "saleList";
	        	 // any other value, "LEASE" included, goes to the center endpoint with
	        	 // "centerSaleList". Example: type "LEASE" sends action=centerSaleList to the
	        	 // center endpoint.
	        	 if(Myfun7App.getErpType().equals("SALE")){
	        		 params.put("action", "saleList");
	        		 response = httpHelper.post(Constants.ERP_URL, params);
	        	 }
		        else{
		        	params.put("action", "centerSaleList");
		        	response = httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		        }
		    // "-100" marks a failed request
		    if(!response.equals("-100")){
		    	JSONArray jsonData = null ;
				try {
					// If parsing fails the exception is only printed and jsonData stays null, so
					// the length call in the loop below throws and the outer catch returns an
					// empty list instead of null.
					jsonData = new JSONArray(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// A reply of "[]" skips the loop and returns an empty list, the same value a
				// thrown error produces, so only "-100" is told apart by the caller.
				for( int i = 0; i < jsonData.length(); ++i ){
					JSONObject jsonObj;
					// A JSONException on one element drops just that element; for a three-element
					// reply whose second entry is not an object, the list holds two houses.
					try {
						jsonObj = jsonData.getJSONObject(i);
						JsonHelper jhelper = new JsonHelper(jsonObj);
						HouseErp con =new HouseErp();
						con.setHOUSE_ID(jhelper.getString("HOUSE_ID"));
						con.setCOUNT_NUM(jhelper.getString("COUNT_NUM"));
						con.setREGION_NAME(jhelper.getString("REGION_NAME"));
						con.setSECTION_NAME(jhelper.getString("SECTION_NAME"));
						con.setBUILD_NAME(jhelper.getString("BUILD_NAME"));
						con.setAREA(jhelper.getString("AREA"));
						con.setDIRECT(jhelper.getString("DIRECT"));
						con.setFITMENT(jhelper.getString("FITMENT"));
						con.setFLOOR(jhelper.getString("FLOOR"));
						con.setFLOORS(jhelper.getString("FLOORS"));
						con.setHALL(jhelper.getString("HALL"));
						con.setPRICE_UNIT(jhelper.getString("PRICE_UNIT"));
						con.setROOM(jhelper.getString("ROOM"));
						con.setSOURCE(jhelper.getString("SOURCE"));
						con.setSTREET(jhelper.getString("STREET"));
						con.setTOTAL_PRICE(jhelper.getString("TOTAL_PRICE"));
						con.setTRACK_TIME(jhelper.getString("TRACK_TIME"));
						con.setTYPE(jhelper.getString("TYPE"));
						con.setUNIT_PRICE(jhelper.getString("UNIT_PRICE"));
						con.setUSEAGE(jhelper.getString("USEAGE"));
						con.setWEI(jhelper.getString("WEI"));
						con.setYEAR(jhelper.getString("YEAR"));
						con.setMAP(jhelper.getString("MAP"));
						con.setUSER_NAME(jhelper.getString("USER_NAME"));
						con.setLEVEL(jhelper.getString("LEVEL"));
						datas.add(con);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Returning here bypasses the final return, which is reached only from the "-100"
				// branch and the catch.
				return datas;
		    }
		    else
		    {
		    	// Overrides the empty list created above so the failure marker reaches the caller
		    	// as null, not as an empty list.
		    	datas = null;
		    }
	        }
		     catch(Exception e)
		     {
		    	 	e.printStackTrace();
		    	 	// Replaces whatever partial list was built, so an exception midway discards
		    	 	// the houses already parsed.
		    	 	datas = new ArrayList<HouseErp>();
		     }
		// Returns null after "-100" or the empty list from the catch.
		return datas;
	}
	//erp 二手房租房列表  需要判断租房还是二手房
	public List<HouseErp> getLeaseList(HashMap params) {
		// Rental counterpart of getSaleList with the same result rules (null on "-100", empty list
		// on any exception) and the same summary fields per element.
		List<HouseErp> datas = null;
		 try
	        {
	        	params.put("pagesize", String.valueOf(Constants.PAGE));
	        	 String response;
	        	 datas = new ArrayList<HouseErp>();
	        	 // Only the exact type "LEASE" uses Constants.ERP_URL with "leaseList"; "SALE" or
	        	 // any other value goes to the center endpoint with "centerLeaseList".
	        	 if(Myfun7App.getErpType().equals("LEASE")){
	        		 params.put("action", "leaseList");
	        		 response = httpHelper.post(Constants.ERP_URL, params);
	        	 }
		        else{
		        	params.put("action", "centerLeaseList");
		        	response = httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		        }
		    if(!response.equals("-100")){
		    	JSONArray jsonData = null ;
				try {
					// As in getSaleList, an unparsable reply leaves jsonData null, the loop's
					// length call throws, and the outer catch returns an empty list.
					jsonData = new JSONArray(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				for( int i = 0; i < jsonData.length(); ++i ){
					JSONObject jsonObj;
					try {
						jsonObj = jsonData.getJSONObject(i);
						JsonHelper jhelper = new JsonHelper(jsonObj);
						HouseErp con =new HouseErp();
						con.setHOUSE_ID(jhelper.getString("HOUSE_ID"));
						con.setCOUNT_NUM(jhelper.getString("COUNT_NUM"));
						con.setREGION_NAME(jhelper.getString("REGION_NAME"));
						con.setSECTION_NAME(jhelper.getString("SECTION_NAME"));
						con.setBUILD_NAME(jhelper.getString("BUILD_NAME"));
						con.setAREA(jhelper.getString("AREA"));
						con.setDIRECT(jhelper.getString("DIRECT"));
						con.setFITMENT(jhelper.getString("FITMENT"));
						con.setFLOOR(jhelper.getString("FLOOR"));
						con.setFLOORS(jhelper.getString("FLOORS"));
						con.setHALL(jhelper.getString("HALL"));
						con.setPRICE_UNIT(jhelper.getString("PRICE_UNIT"));
						con.setROOM(jhelper.getString("ROOM"));
						con.setSOURCE(jhelper.getString("SOURCE"));
						con.setSTREET(jhelper.getString("STREET"));
						con.setTOTAL_PRICE(jhelper.getString("TOTAL_PRICE"));
						con.setTRACK_TIME(jhelper.getString("TRACK_TIME"));
						con.setTYPE(jhelper.getString("TYPE"));
						con.setUNIT_PRICE(jhelper.getString("UNIT_PRICE"));
						con.setUSEAGE(jhelper.getString("USEAGE"));
						con.setWEI(jhelper.getString("WEI"));
						con.setYEAR(jhelper.getString("YEAR"));
						con.setMAP(jhelper.getString("MAP"));
						con.setUSER_NAME(jhelper.getString("USER_NAME"));
						con.setLEVEL(jhelper.getString("LEVEL"));
						datas.add(con);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				return datas;
		    }
		    else
		    {
		    	// null here, while the catch below gives an empty list.
		    	datas = null;
		    }
	        }
		     catch(Exception e)
		     {
		    	 	e.printStackTrace();
		    	 	datas = new ArrayList<HouseErp>();
		     }
		return datas;
	}

	/**
	 * Loads one sale record. Unlike the list methods it adds no action or pagesize, so the
	 * caller's map must already name the action and the house. Returns null on "-100", a blank
	 * HouseErp when anything throws, and otherwise a record with the full field set, including
	 * owner and contact fields the list rows lack.
	 */
	public HouseErp getSaleDetail(HashMap params)
	{
	    HouseErp con = null;
		try {
		con = new HouseErp();
		String response;
		 // Same endpoint rule as getSaleList: exact "SALE" uses Constants.ERP_URL, anything else
		 // the center endpoint.
		 if(Myfun7App.getErpType().equals("SALE"))
		response = httpHelper.post(Constants.ERP_URL, params);
		 else
	        response = httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		if(response.equals("-100")){
			// Drops the object created above so "-100" reaches the caller as null.
			con = null;
		}
		else{
			JSONObject jsonData = null;
			try {
				// A reply that is not a JSON object leaves jsonData null, and it is then passed to
				// JsonHelper as is; any exception that follows ends in the blank record from the
				// outer catch.
				jsonData = new JSONObject(response);
			} catch (JSONException e1) {
				e1.printStackTrace();
						}
			// All setters below read from this one helper in no required order; an exception from
			// any of them abandons the partly filled record.
			JsonHelper jhelper = new JsonHelper(jsonData);
			con.setHOUSE_ID(jhelper.getString("HOUSE_ID"));
			con.setACCOUNT(jhelper.getString("ACCOUNT"));
			con.setCELL_PHONE(jhelper.getString("CELL_PHONE"));
			con.setAREA(jhelper.getString("AREA"));
			con.setBOOK(jhelper.getString("BOOK"));
			con.setBUILD_NAME(jhelper.getString("BUILD_NAME"));
			con.setCERT_TIME(jhelper.getString("CERT_TIME"));
			con.setCHARACT(jhelper.getString("CHARACT"));
			con.setCONSIGN(jhelper.getString("CONSIGN"));
			con.setCONSIGN_NO(jhelper.getString("CONSIGN_NO"));
			con.setCOOPERATE(jhelper.getString("COOPERATE"));
			con.setCOUNT_NUM(jhelper.getString("COUNT_NUM"));
			con.setDEPOSIT(jhelper.getString("DEPOSIT"));
			con.setDIRECT(jhelper.getString("DIRECT"));
			con.setDOORS(jhelper.getString("DOORS"));
			con.setEXPLRTH(jhelper.getString("EXPLRTH"));
			con.setFITMENT(jhelper.getString("FITMENT"));
			con.setFLOOR(jhelper.getString("FLOOR"));
			con.setFLOORS(jhelper.getString("FLOORS"));
			con.setHALL(jhelper.getString("HALL"));
			con.setHOUSE_NO(jhelper.getString("HOUSE_NO"));
			con.setHOUSE_NUM(jhelper.getString("HOUSE_NUM"));
			con.setHOUSE_RIGHT(jhelper.getString("HOUSE_RIGHT"));
			con.setHOUSE_SET(jhelper.getString("HOUSE_SET"));
			con.setHOUSE_UNIT(jhelper.getString("HOUSE_UNIT"));
			con.setID_CARD(jhelper.getString("ID_CARD"));
			con.setKEY(jhelper.getString("KEY"));
			con.setKEY_NUM(jhelper.getString("KEY_NUM"));
			con.setLADDER(jhelper.getString("LADDER"));
			con.setLEAVE_TIME(jhelper.getString("LEAVE_TIME"));
			con.setLEVEL(jhelper.getString("LEVEL"));
			con.setLIMITE(jhelper.getString("LIMITE"));
			con.setLOWEST_PRICE(jhelper.getString("LOWEST_PRICE"));
			con.setMEMO(jhelper.getString("MEMO"));
			con.setMORTGAGE(jhelper.getString("MORTGAGE"));
			con.setMOUND(jhelper.getString("MOUND"));
			con.setOWNER(jhelper.getString("OWNER"));
			con.setPLATE_TYPE(jhelper.getString("PLATE_TYPE"));
			con.setPRICE_UNIT(jhelper.getString("PRICE_UNIT"));
			con.setPUBLISH(jhelper.getString("PUBLISH"));
			con.setRECORD(jhelper.getString("RECORD"));
			con.setREGION_NAME(jhelper.getString("REGION_NAME"));
			con.setROOF(jhelper.getString("ROOF"));
			con.setROOM(jhelper.getString("ROOM"));
			con.setROUND(jhelper.getString("ROUND"));
			con.setSECTION_NAME(jhelper.getString("SECTION_NAME"));
			con.setSOURCE(jhelper.getString("SOURCE"));
			con.setSTATUS(jhelper.getString("STATUS"));
			con.setSTREET(jhelper.getString("STREET"));
			con.setSTRUCT(jhelper.getString("STRUCT"));
			con.setSUBJECT(jhelper.getString("SUBJECT"));
			con.setTOTAL_PRICE(jhelper.getString("TOTAL_PRICE"));
			con.setTRACK_TIME(jhelper.getString("TRACK_TIME"));
			con.setTYPE(jhelper.getString("TYPE"));
			con.setUNIT_FLOOR(jhelper.getString("UNIT_FLOOR"));
			con.setUNIT_PRICE(jhelper.getString("UNIT_PRICE"));
			con.setUSEAGE(jhelper.getString("USEAGE"));
			con.setWEI(jhelper.getString("WEI"));
			con.setYANG(jhelper.getString("YANG"));
			con.setYEAR(jhelper.getString("YEAR"));
			con.setMAP(jhelper.getString("MAP"));
			con.setPHOTO_ADDR(jhelper.getString("PHOTO_ADDR"));
			con.setREPEAT_FLAG(jhelper.getString("REPEAT_FLAG"));
			con.setRELATE_NO(jhelper.getString("RELATE_NO"));
			con.setVIEW_COOP(jhelper.getString("VIEW_COOP"));
			con.setUSER_MOBILE(jhelper.getString("USER_MOBILE"));
			con.setUSER_NAME(jhelper.getString("USER_NAME"));
			con.setUSER_PHOTO(jhelper.getString("USER_PHOTO"));
			con.setBUILD_ID(jhelper.getString("BUILD_ID"));
			con.setCREATION_TIME(jhelper.getString("CREATION_TIME"));
			con.setSECTORS_NAME(jhelper.getString("SECTORS_NAME"));
			con.setSHOW_INFO(jhelper.getString("SHOW_INFO"));
			con.setUSER_PHOTO_MIN(jhelper.getString("USER_PHOTO_MIN"));
			con.setWRITEOFF(jhelper.getString("WRITEOFF"));
			con.setUPLOAD(jhelper.getString("UPLOAD"));
			con.setEDIT(jhelper.getString("EDIT"));
			con.setDEPT_NAME(jhelper.getString("DEPT_NAME"));
			con.setALLOW_PER_VIEWPHONE(jhelper.getString("ALLOW_PER_VIEWPHONE"));
			
		}
		
		}
		catch(Exception e){
			e.printStackTrace();
			// A fresh object rather than the partly filled one, so fields set before the failure
			// are lost and the caller gets an all-default record.
			con = new HouseErp();
		}
		return con;
	}

	/**
	 * Rental counterpart of getSaleDetail with the identical field list and result rules; only the
	 * endpoint test differs, keyed on "LEASE".
	 */
	public HouseErp getLeaseDetail(HashMap params)
	{
	    HouseErp con = null;
		try {
		con = new HouseErp();
		String response;
		 // Exact "LEASE" uses Constants.ERP_URL; "SALE" or any other value uses the center
		 // endpoint.
		 if(Myfun7App.getErpType().equals("LEASE"))
		response = httpHelper.post(Constants.ERP_URL, params);
		 else
	        response = httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		if(response.equals("-100")){
			con = null;
		}
		else{
			JSONObject jsonData = null;
			try {
				jsonData = new JSONObject(response);
			} catch (JSONException e1) {
				e1.printStackTrace();
						}
			// As in getSaleDetail, a null jsonData from a failed parse is passed on here
			// unchanged.
			JsonHelper jhelper = new JsonHelper(jsonData);
			con.setHOUSE_ID(jhelper.getString("HOUSE_ID"));
			con.setACCOUNT(jhelper.getString("ACCOUNT"));
			con.setCELL_PHONE(jhelper.getString("CELL_PHONE"));
			con.setAREA(jhelper.getString("AREA"));
			con.setBOOK(jhelper.getString("BOOK"));
			con.setBUILD_NAME(jhelper.getString("BUILD_NAME"));
			con.setCERT_TIME(jhelper.getString("CERT_TIME"));
			con.setCHARACT(jhelper.getString("CHARACT"));
			con.setCONSIGN(jhelper.getString("CONSIGN"));
			con.setCONSIGN_NO(jhelper.getString("CONSIGN_NO"));
			con.setCOOPERATE(jhelper.getString("COOPERATE"));
			con.setCOUNT_NUM(jhelper.getString("COUNT_NUM"));
			con.setDEPOSIT(jhelper.getString("DEPOSIT"));
			con.setDIRECT(jhelper.getString("DIRECT"));
			con.setDOORS(jhelper.getString("DOORS"));
			con.setEXPLRTH(jhelper.getString("EXPLRTH"));
			con.setFITMENT(jhelper.getString("FITMENT"));
			con.setFLOOR(jhelper.getString("FLOOR"));
			con.setFLOORS(jhelper.getString("FLOORS"));
			con.setHALL(jhelper.getString("HALL"));
			con.setHOUSE_NO(jhelper.getString("HOUSE_NO"));
			con.setHOUSE_NUM(jhelper.getString("HOUSE_NUM"));
			con.setHOUSE_RIGHT(jhelper.getString("HOUSE_RIGHT"));
			con.setHOUSE_SET(jhelper.getString("HOUSE_SET"));
			con.setHOUSE_UNIT(jhelper.getString("HOUSE_UNIT"));
			con.setID_CARD(jhelper.getString("ID_CARD"));
			con.setKEY(jhelper.getString("KEY"));
			con.setKEY_NUM(jhelper.getString("KEY_NUM"));
			con.setLADDER(jhelper.getString("LADDER"));
			con.setLEAVE_TIME(jhelper.getString("LEAVE_TIME"));
			con.setLEVEL(jhelper.getString("LEVEL"));
			con.setLIMITE(jhelper.getString("LIMITE"));
			con.setLOWEST_PRICE(jhelper.getString("LOWEST_PRICE"));
			con.setMEMO(jhelper.getString("MEMO"));
			con.setMORTGAGE(jhelper.getString("MORTGAGE"));
			con.setMOUND(jhelper.getString("MOUND"));
			con.setOWNER(jhelper.getString("OWNER"));
			con.setPLATE_TYPE(jhelper.getString("PLATE_TYPE"));
			con.setPRICE_UNIT(jhelper.getString("PRICE_UNIT"));
			con.setPUBLISH(jhelper.getString("PUBLISH"));
			con.setRECORD(jhelper.getString("RECORD"));
			con.setREGION_NAME(jhelper.getString("REGION_NAME"));
			con.setROOF(jhelper.getString("ROOF"));
			con.setROOM(jhelper.getString("ROOM"));
			con.setROUND(jhelper.getString("ROUND"));
			con.setSECTION_NAME(jhelper.getString("SECTION_NAME"));
			con.setSOURCE(jhelper.getString("SOURCE"));
			con.setSTATUS(jhelper.getString("STATUS"));
			con.setSTREET(jhelper.getString("STREET"));
			con.setSTRUCT(jhelper.getString("STRUCT"));
			con.setSUBJECT(jhelper.getString("SUBJECT"));
			con.setTOTAL_PRICE(jhelper.getString("TOTAL_PRICE"));
			con.setTRACK_TIME(jhelper.getString("TRACK_TIME"));
			con.setTYPE(jhelper.getString("TYPE"));
			con.setUNIT_FLOOR(jhelper.getString("UNIT_FLOOR"));
			con.setUNIT_PRICE(jhelper.getString("UNIT_PRICE"));
			con.setUSEAGE(jhelper.getString("USEAGE"));
			con.setWEI(jhelper.getString("WEI"));
			con.setYANG(jhelper.getString("YANG"));
			con.setYEAR(jhelper.getString("YEAR"));
			con.setMAP(jhelper.getString("MAP"));
			con.setPHOTO_ADDR(jhelper.getString("PHOTO_ADDR"));
			con.setREPEAT_FLAG(jhelper.getString("REPEAT_FLAG"));
			con.setRELATE_NO(jhelper.getString("RELATE_NO"));
			con.setVIEW_COOP(jhelper.getString("VIEW_COOP"));
			con.setUSER_MOBILE(jhelper.getString("USER_MOBILE"));
			con.setUSER_NAME(jhelper.getString("USER_NAME"));
			con.setUSER_PHOTO(jhelper.getString("USER_PHOTO"));
			con.setBUILD_ID(jhelper.getString("BUILD_ID"));
			con.setCREATION_TIME(jhelper.getString("CREATION_TIME"));
			con.setSECTORS_NAME(jhelper.getString("SECTORS_NAME"));
			con.setSHOW_INFO(jhelper.getString("SHOW_INFO"));
			con.setUSER_PHOTO_MIN(jhelper.getString("USER_PHOTO_MIN"));
			con.setWRITEOFF(jhelper.getString("WRITEOFF"));
			con.setUPLOAD(jhelper.getString("UPLOAD"));
			con.setEDIT(jhelper.getString("EDIT"));
			con.setDEPT_NAME(jhelper.getString("DEPT_NAME"));
			con.setALLOW_PER_VIEWPHONE(jhelper.getString("ALLOW_PER_VIEWPHONE"));
			
		}
		
		}
		catch(Exception e){
			e.printStackTrace();
			con = new HouseErp();
		}
		return con;
	}
	
	
	
	
	/**
	 * Always posts to the center endpoint whatever the ERP type is. Beyond the list fields of
	 * getSaleList it also reads PHOTO_ADDR, UPDATE_TIME and READED. The null, empty and filled
	 * results follow the same rules as getSaleList.
	 */
	public List<HouseErp> getSearchSaleList(HashMap params) {
		List<HouseErp> datas = null;
		 try
	        {
	        	// Only pagesize is added; unlike getSaleList, no action is set, so the caller's
	        	// map must already carry it.
	        	params.put("pagesize", String.valueOf(Constants.PAGE));
	        	 String response;
	        	 datas = new ArrayList<HouseErp>();
		        	 response = httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		    if(!response.equals("-100")){
		    	JSONArray jsonData = null ;
				try {
					jsonData = new JSONArray(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Same null-array path as getSaleList: an unparsable reply reaches the outer catch
				// through this loop and yields an empty list.
				for( int i = 0; i < jsonData.length(); ++i ){
					JSONObject jsonObj;
					try {
						jsonObj = jsonData.getJSONObject(i);
						JsonHelper jhelper = new JsonHelper(jsonObj);
						HouseErp con =new HouseErp();
						con.setHOUSE_ID(jhelper.getString("HOUSE_ID"));
						con.setCOUNT_NUM(jhelper.getString("COUNT_NUM"));
						con.setREGION_NAME(jhelper.getString("REGION_NAME"));
						con.setSECTION_NAME(jhelper.getString("SECTION_NAME"));
						con.setBUILD_NAME(jhelper.getString("BUILD_NAME"));
						con.setAREA(jhelper.getString("AREA"));
						con.setDIRECT(jhelper.getString("DIRECT"));
						con.setFITMENT(jhelper.getString("FITMENT"));
						con.setFLOOR(jhelper.getString("FLOOR"));
						con.setFLOORS(jhelper.getString("FLOORS"));
						con.setHALL(jhelper.getString("HALL"));
						con.setPRICE_UNIT(jhelper.getString("PRICE_UNIT"));
						con.setROOM(jhelper.getString("ROOM"));
						con.setSOURCE(jhelper.getString("SOURCE"));
						con.setSTREET(jhelper.getString("STREET"));
						con.setTOTAL_PRICE(jhelper.getString("TOTAL_PRICE"));
						con.setTRACK_TIME(jhelper.getString("TRACK_TIME"));
						con.setTYPE(jhelper.getString("TYPE"));
						con.setUNIT_PRICE(jhelper.getString("UNIT_PRICE"));
						con.setUSEAGE(jhelper.getString("USEAGE"));
						con.setWEI(jhelper.getString("WEI"));
						con.setYEAR(jhelper.getString("YEAR"));
						con.setMAP(jhelper.getString("MAP"));
						con.setPHOTO_ADDR(jhelper.getString("PHOTO_ADDR"));
						con.setUPDATE_TIME(jhelper.getString("UPDATE_TIME"));
						con.setREADED(jhelper.getString("READED"));
						datas.add(con);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				return datas;
		    }
		    else
		    {
		    	// null for the "-100" marker; exceptions give an empty list below.
		    	datas = null;
		    }
	        }
		     catch(Exception e)
		     {
		    	 	e.printStackTrace();
		    	 	datas = new ArrayList<HouseErp>();
		     }
		return datas;
	}
	/**
	 * Same as getSearchSaleList but also reads LEASE_SEX per element; the endpoint, the action
	 * rule and the result rules are unchanged.
	 */
	public List<HouseErp> getSearchLeaseList(HashMap params) {
		List<HouseErp> datas = null;
		 try
	        {
	        	params.put("pagesize", String.valueOf(Constants.PAGE));
	        	 String response;
	        	 datas = new ArrayList<HouseErp>();
		        	 response = httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		    // Fixed center endpoint, with no type test.
		    if(!response.equals("-100")){
		    	JSONArray jsonData = null ;
				try {
					jsonData = new JSONArray(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				for( int i = 0; i < jsonData.length(); ++i ){
					JSONObject jsonObj;
					try {
						jsonObj = jsonData.getJSONObject(i);
						JsonHelper jhelper = new JsonHelper(jsonObj);
						HouseErp con =new HouseErp();
						con.setHOUSE_ID(jhelper.getString("HOUSE_ID"));
						con.setCOUNT_NUM(jhelper.getString("COUNT_NUM"));
						con.setREGION_NAME(jhelper.getString("REGION_NAME"));
						con.setSECTION_NAME(jhelper.getString("SECTION_NAME"));
						con.setBUILD_NAME(jhelper.getString("BUILD_NAME"));
						con.setAREA(jhelper.getString("AREA"));
						con.setDIRECT(jhelper.getString("DIRECT"));
						con.setFITMENT(jhelper.getString("FITMENT"));
						con.setFLOOR(jhelper.getString("FLOOR"));
						con.setFLOORS(jhelper.getString("FLOORS"));
						con.setHALL(jhelper.getString("HALL"));
						con.setPRICE_UNIT(jhelper.getString("PRICE_UNIT"));
						con.setROOM(jhelper.getString("ROOM"));
						con.setSOURCE(jhelper.getString("SOURCE"));
						con.setSTREET(jhelper.getString("STREET"));
						con.setTOTAL_PRICE(jhelper.getString("TOTAL_PRICE"));
						con.setTRACK_TIME(jhelper.getString("TRACK_TIME"));
						con.setTYPE(jhelper.getString("TYPE"));
						con.setUNIT_PRICE(jhelper.getString("UNIT_PRICE"));
						con.setUSEAGE(jhelper.getString("USEAGE"));
						con.setWEI(jhelper.getString("WEI"));
						con.setYEAR(jhelper.getString("YEAR"));
						con.setMAP(jhelper.getString("MAP"));
						con.setPHOTO_ADDR(jhelper.getString("PHOTO_ADDR"));
						con.setUPDATE_TIME(jhelper.getString("UPDATE_TIME"));
						con.setREADED(jhelper.getString("READED"));
						con.setLEASE_SEX(jhelper.getString("LEASE_SEX"));
						datas.add(con);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				return datas;
		    }
		    else
		    {
		    	datas = null;
		    }
	        }
		     catch(Exception e)
		     {
		    	 	e.printStackTrace();
		    	 	datas = new ArrayList<HouseErp>();
		     }
		return datas;
	}
	
	/**
	 * Reads a smaller field set than getSaleDetail, adding fields such as GUANCHA, CONVERT_COUNT
	 * and TEL_SOURCE, and always uses the center endpoint. Null on "-100" and a blank record on
	 * exceptions, as in the other detail methods.
	 */
	public HouseErp getSearchSaleDetail(HashMap params)
	{
	    HouseErp con = null;
		try {
		con = new HouseErp();
		String response;
	        // No ERP type test here, unlike getSaleDetail.
	        response = httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		if(response.equals("-100")){
			con = null;
		}
		else{
			JSONObject jsonData = null;
			try {
				jsonData = new JSONObject(response);
			} catch (JSONException e1) {
				e1.printStackTrace();
						}
			JsonHelper jhelper = new JsonHelper(jsonData);
			con.setHOUSE_ID(jhelper.getString("HOUSE_ID"));
			con.setSUBJECT(jhelper.getString("SUBJECT"));
			con.setTOTAL_PRICE(jhelper.getString("TOTAL_PRICE"));
			con.setPRICE_UNIT(jhelper.getString("PRICE_UNIT"));
			con.setROOM(jhelper.getString("ROOM"));
			con.setHALL(jhelper.getString("HALL"));
			con.setWEI(jhelper.getString("WEI"));
			con.setFLOOR(jhelper.getString("FLOOR"));
			con.setFLOORS(jhelper.getString("FLOORS"));
			con.setCHARACT(jhelper.getString("CHARACT"));
			con.setREGION_NAME(jhelper.getString("REGION_NAME"));
			con.setDIRECT(jhelper.getString("DIRECT"));
			con.setFITMENT(jhelper.getString("FITMENT"));
			con.setROUND(jhelper.getString("ROUND"));
			con.setUSEAGE(jhelper.getString("USEAGE"));
			con.setAREA(jhelper.getString("AREA"));
			con.setBUILD_NAME(jhelper.getString("BUILD_NAME"));
			con.setUPDATE_TIME(jhelper.getString("UPDATE_TIME"));
			con.setGUANCHA(jhelper.getString("GUANCHA"));
			con.setCONVERT_COUNT(jhelper.getString("CONVERT_COUNT"));
			con.setCELL_PHONE(jhelper.getString("CELL_PHONE"));
			con.setTEL_SOURCE(jhelper.getString("TEL_SOURCE"));
			con.setUNIT_PRICE(jhelper.getString("UNIT_PRICE"));
			con.setSECTORS_NAME(jhelper.getString("SECTORS_NAME"));
			con.setPHOTO_ADDR(jhelper.getString("PHOTO_ADDR"));
			con.setMAP(jhelper.getString("MAP"));
			con.setUSER_NAME(jhelper.getString("USER_NAME"));
			// Stored only after every field was read without an exception, so on "-100" or on a
			// failure the previous value of Myfun7App.houseJson stays in place. The stored text is
			// the unparsed reply, shared app-wide through a static field.
			Myfun7App.houseJson = response;
		}
		
		}
		catch(Exception e){
			e.printStackTrace();
			con = new HouseErp();
		}
		return con;
	}
	

	/**
	 * Rental counterpart of getSearchSaleDetail: adds LEASE_SEX and reads no UNIT_PRICE, otherwise
	 * the same fields, endpoint and result rules.
	 */
	public HouseErp getSearchLeaseDetail(HashMap params)
	{
	    HouseErp con = null;
		try {
		con = new HouseErp();
		String response;
	        response = httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		if(response.equals("-100")){
			con = null;
		}
		else{
			JSONObject jsonData = null;
			try {
				jsonData = new JSONObject(response);
			} catch (JSONException e1) {
				e1.printStackTrace();
						}
			JsonHelper jhelper = new JsonHelper(jsonData);
			con.setHOUSE_ID(jhelper.getString("HOUSE_ID"));
					con.setSUBJECT(jhelper.getString("SUBJECT"));
					con.setTOTAL_PRICE(jhelper.getString("TOTAL_PRICE"));
					con.setPRICE_UNIT(jhelper.getString("PRICE_UNIT"));
					con.setROOM(jhelper.getString("ROOM"));
					con.setHALL(jhelper.getString("HALL"));
					con.setWEI(jhelper.getString("WEI"));
					con.setFLOOR(jhelper.getString("FLOOR"));
					con.setFLOORS(jhelper.getString("FLOORS"));
					con.setCHARACT(jhelper.getString("CHARACT"));
					con.setREGION_NAME(jhelper.getString("REGION_NAME"));
					con.setDIRECT(jhelper.getString("DIRECT"));
					con.setFITMENT(jhelper.getString("FITMENT"));
					con.setROUND(jhelper.getString("ROUND"));
					con.setUSEAGE(jhelper.getString("USEAGE"));
					con.setAREA(jhelper.getString("AREA"));
					con.setBUILD_NAME(jhelper.getString("BUILD_NAME"));
					con.setUPDATE_TIME(jhelper.getString("UPDATE_TIME"));
					con.setGUANCHA(jhelper.getString("GUANCHA"));
					con.setCONVERT_COUNT(jhelper.getString("CONVERT_COUNT"));
					con.setCELL_PHONE(jhelper.getString("CELL_PHONE"));
					con.setTEL_SOURCE(jhelper.getString("TEL_SOURCE"));
					con.setSECTORS_NAME(jhelper.getString("SECTORS_NAME"));
					con.setPHOTO_ADDR(jhelper.getString("PHOTO_ADDR"));
					con.setLEASE_SEX(jhelper.getString("LEASE_SEX"));
					con.setMAP(jhelper.getString("MAP"));
					con.setUSER_NAME(jhelper.getString("USER_NAME"));
					// Same caching rule as the sale detail: overwritten only when the whole reply
					// was read without an exception.
					Myfun7App.houseJson = response;
		}
		
		}
		catch(Exception e){
			e.printStackTrace();
			con = new HouseErp();
		}
		return con;
	}
/**
 * Returns section id and name pairs from the center endpoint. There is no "-100" check; org.json
 * rejects "-100" as an array because it does not start with '[', so that reply, like any
 * unparsable one, leaves jsonData null and ends in an empty list from the catch. This method
 * therefore never returns null.
 */
public List<Section> getSearchSection(HashMap params) {
		
		List<Section> datas = null;
		 try
	        {
	        	 datas = new ArrayList<Section>();
		        		 // No pagesize or action is added; the caller's map is sent exactly as
		        		 // given.
		        		 String response = httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		        	JSONArray jsonData = null ;
				try {
					jsonData = new JSONArray(response);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// An empty array returns an empty list, the same as a failure.
				for( int i = 0; i < jsonData.length(); ++i ){
					JSONObject jsonObj;
					try {
						jsonObj = jsonData.getJSONObject(i);
						JsonHelper jhelper = new JsonHelper(jsonObj);
						Section con =new Section();
						con.setSECTION_ID(jhelper.getString("SECTION_ID"));
						con.setSECTION_NAME(jhelper.getString("SECTION_NAME"));
						// Elements that are not JSON objects are skipped, and the rest are kept in
						// reply order.
						datas.add(con);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				return datas;
		    }
		     catch(Exception e)
		     {
		    	 	e.printStackTrace();
		    	 	datas = new ArrayList<Section>();
		     }
		return datas;
	}

  /**
   * The reply is discarded and failures are only printed, so the caller cannot learn whether the
   * post succeeded.
   */
  public void convertDetect(HashMap params)
  {
	  try
      {
      	httpHelper.post("http://mobile.erp-center.example/MobileWeb/erp/android_srv.jsp", params);
		 }
	     catch(Exception e)
	     {
               e.printStackTrace();
	     }
  }
	/**
	 * Returns the raw reply from Constants.ERP_URL for the caller to interpret, including "-100";
	 * when the post throws, the empty string set first is returned. Unlike the list and detail
	 * methods, the ERP type is not consulted.
	 */
	public String erpReg(HashMap params)
	{
		String response = "";
		try {
			  response = httpHelper.post(Constants.ERP_URL, params);
				
				 }
			     catch(Exception e)
			     {
			    	 	e.printStackTrace();
			     }
		return response;
		}
	
	/**
	 * Same pass-through as erpReg; the request differs only by whatever action and values the
	 * caller put into the map.
	 */
	public String repeat(HashMap params)
	{
		String response = "";
		try {
			  response = httpHelper.post(Constants.ERP_URL, params);
				
				 }
			     catch(Exception e)
			     {
			    	 	e.printStackTrace();
			     }
		return response;
		}
	/**
	 * Same pass-through pattern, with Constants.ERP_URL as the endpoint and an empty string when
	 * the post throws.
	 */
	public String erpEdit(HashMap params)
	{
		String response = "";
		try {
			 response = httpHelper.post(Constants.ERP_URL, params);
				 
				 }
			     catch(Exception e)
			     {
			    	 	e.printStackTrace();
			     }
		return response;
		}
	
	/**
	 * Same pass-through pattern; the reply text is returned as received, with no parsing done
	 * here.
	 */
	public String getSmallPic(HashMap params)
	{

		String response = "";
		try {
			response = httpHelper.post(Constants.ERP_URL, params);
				
				 }
			     catch(Exception e)
			     {
			    	 	e.printStackTrace();
			     }
		return response;
		}
}
