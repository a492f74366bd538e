/*
 * Fetches track records, contacts and departments from the service and turns each JSON array reply
 * into Track or Contact objects, while writeShowInfoTrack returns the raw reply. The list methods
 * share one pattern: post the map, return null when the reply equals "-100", otherwise parse the
 * array element by element. Any other exception ends in an empty list, so callers see three
 * outcomes: null, empty or filled. getTrackList and writeTrack have identical bodies and differ
 * only in the map the caller passes.
 */
package erp.android.logic;

import erp.android.model.Contact;
import erp.android.model.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackLogic {
	HttpHelper httpHelper = new HttpHelper();

	public List<Track> getTrackList(HashMap map) {
		JSONArray jsonObjs;
		List<Track> datas = null;
		try {
			// Writes pagesize from Constants.PAGE into the caller's map, replacing any value the
			// caller set.
			map.put("pagesize",String.valueOf(Constants.PAGE));
			String trackList = httpHelper.post(Constants.ERP_URL,
					map);
			if (!trackList.equals("-100")) {
				try {
					jsonObjs = new JSONArray(trackList);
				} catch (JSONException e) {
					// A null here makes jsonObjs.length() below throw NullPointerException, which
					// the outer catch turns into an empty list. A malformed reply therefore ends
					// the same way as a network failure.
					jsonObjs = null;
					e.printStackTrace();
				}
				datas = new ArrayList<Track>();
				for (int i = 0; i < jsonObjs.length(); i++) {
					try {
						JSONObject obj = jsonObjs.getJSONObject(i);
						JsonHelper jsonHelper = new JsonHelper(obj);
						Track track = new Track();
						track.setCOUNT_NUM(jsonHelper.getString("COUNT_NUM"));
						track.setCREATION_TIME(jsonHelper
								.getString("CREATION_TIME"));
						track.setTRACK_CLASSIC(jsonHelper
								.getString("TRACK_CLASSIC"));
						track.setTRACK_CONTENT(jsonHelper
								.getString("TRACK_CONTENT"));
						 datas.add(track);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				datas = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			datas = new ArrayList<Track>();
		}
		return datas;
	}

	public List<Track> writeTrack(HashMap map) {
		JSONArray jsonObjs;
		List<Track> datas = null;
		try {
			// Same pagesize override as getTrackList, so this request also asks for Constants.PAGE
			// rows.
			map.put("pagesize",String.valueOf(Constants.PAGE));
			String trackList = httpHelper.post(Constants.ERP_URL,
					map);
			if (!trackList.equals("-100")) {
				try {
					jsonObjs = new JSONArray(trackList);
				} catch (JSONException e) {
					jsonObjs = null;
					e.printStackTrace();
				}
				datas = new ArrayList<Track>();
				for (int i = 0; i < jsonObjs.length(); i++) {
					try {
						JSONObject obj = jsonObjs.getJSONObject(i);
						JsonHelper jsonHelper = new JsonHelper(obj);
						Track track = new Track();
						track.setCOUNT_NUM(jsonHelper.getString("COUNT_NUM"));
						track.setCREATION_TIME(jsonHelper
								.getString("CREATION_TIME"));
						track.setTRACK_CLASSIC(jsonHelper
								.getString("TRACK_CLASSIC"));
						track.setTRACK_CONTENT(jsonHelper
								.getString("TRACK_CONTENT"));
						 datas.add(track);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				datas = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			datas = new ArrayList<Track>();
		}
		return datas;
	}

	public String writeShowInfoTrack(HashMap map) {
		String dataString = "";
		try {
			dataString = httpHelper.post(Constants.ERP_URL,
					map);
		} catch (Exception e) {
			e.printStackTrace();
			// A failure returns "1", unlike the "0" and "" fallbacks in Login, and otherwise the
			// server reply is returned unchanged.
			dataString = "1";
		}
		
		return dataString;
	}

	
	public List<Contact> getContact(HashMap map){
		JSONArray jsonObjs;
		List<Contact> datas = null;
		try{
			// Both entries overwrite the caller's values, so this request always carries action
			// contactList and a pagesize of 1000.
			map.put("pagesize",String.valueOf(1000));
			map.put("action", "contactList");
			String contactList = httpHelper.post("http://mobile.erp-app.example/MobileWeb/erp/android_srv.jsp", map);
			if(!contactList.equals("-100")){
				try {
					jsonObjs = new JSONArray(contactList);
				} catch (JSONException e) {
					jsonObjs = null;
					e.printStackTrace();
				}
				datas = new ArrayList<Contact>();
				for (int i = 0; i < jsonObjs.length(); i++) {
					try{
					JSONObject obj = jsonObjs.getJSONObject(i);
					JsonHelper jsonHelper = new JsonHelper(obj);
					Contact contact = new Contact();
					// Only the name, job, phone and photo setters are filled, and the department
					// setters stay unset.
					contact.setCOMP_NAME(jsonHelper.getString("COMP_NAME"));
					contact.setCONTACT_NAME(jsonHelper.getString("CONTACT_NAME"));
					contact.setJOB(jsonHelper.getString("JOB"));
					contact.setPHONE(jsonHelper.getString("PHONE"));
					contact.setUSER_PHOTO_MIN(jsonHelper.getString("USER_PHOTO_MIN"));
					datas.add(contact);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}else {
				datas = null;
			}
		}catch(Exception e){
			e.printStackTrace();
			datas = new ArrayList<Contact>();
		} 
		return datas;
	}
	
	
	/**
	 * Builds its own map and takes no input, and it returns ArrayList rather than List.
	 */
	public ArrayList<Contact> getDept(){
		JSONArray jsonObjs;
		ArrayList<Contact> datas = null;
		try{
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("action","deptList");
			String contactList = httpHelper.post("http://mobile.erp-app.example/MobileWeb/erp/android_srv.jsp", map);
			if(!contactList.equals("-100")){
				try {
					jsonObjs = new JSONArray(contactList);
				} catch (JSONException e) {
					jsonObjs = null;
					e.printStackTrace();
				}
				datas = new ArrayList<Contact>();
				for (int i = 0; i < jsonObjs.length(); i++) {
					try{
					JSONObject obj = jsonObjs.getJSONObject(i);
					JsonHelper jsonHelper = new JsonHelper(obj);
					Contact contact = new Contact();
					// Only the three department fields are filled on these Contact objects.
					contact.setDEPT_ID(jsonHelper.getString("DEPT_ID"));
					contact.setDEPT_NAME(jsonHelper.getString("DEPT_NAME"));
					contact.setMY_DEPT(jsonHelper.getString("MY_DEPT"));
					
					datas.add(contact);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}else {
				datas = null;
			}
		}catch(Exception e){
			e.printStackTrace();
			datas = new ArrayList<Contact>();
		} 
		return datas;
	}
}
