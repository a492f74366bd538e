/*
 * Stores house entries on the device in the SQLite database "hfzx_user_data.db", obtained through
 * DatabaseHelper. addHistory inserts or refreshes a row in erp_list keyed by houseId and houseType
 * and trims the table to a fixed size; the two delFavorite methods remove all rows or chosen rows
 * of erp_list by id. getFavorite reads the separate favorite_list table and turns each stored JSON
 * string into a map of display fields. Every method opens its own database handle and closes it
 * before returning normally.
 */
package erp.android.logic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.JsonHelper;
import myfun7.android.util.Myfun7Helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地收藏(收藏夹)
 */
public class FavoriteHouse {

	/**
	 * Saves or refreshes the JSON for one house, with the pair houseId and houseType acting as the
	 * row's key.
	 */
	public void addHistory(String houseId,String houseType,String json){
		try{
			SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
			String erpKeyStr="SELECT * from erp_list where houseId=? and houseType=? ";
			Cursor erpCur = db.rawQuery(erpKeyStr, new String[]{houseId,houseType});
			if(erpCur!=null){
				ContentValues cv = new ContentValues();
				// An existing row for the same pair has only its json and createTime replaced, so
				// the row keeps its id.
				if(erpCur.getCount()>0){				
					cv.put("json", json);
					cv.put("createTime", Myfun7Helper.getNowTime());
					db.update("erp_list", cv, "houseId=? and houseType=?", new String[]{houseId,houseType});
				}else{
					try{
						// The lookup cursor is closed before erpCur is reassigned, so that the
						// count query does not leave the first cursor open.
						erpCur.close();
						String keyStr="SELECT count(*) c from erp_list ";
						erpCur = db.rawQuery(keyStr, null);
						int formsCount = 0;
						if(erpCur.moveToNext()){
							// The count is read as a string from column "c" and parsed into an
							// int.
							formsCount = Integer.parseInt(erpCur.getString(erpCur.getColumnIndex("c")));
						}
						// The table is trimmed before each insert: with 31 rows the count exceeds
						// 30, so one row is deleted and the insert brings it back to 31; with 30
						// rows nothing is deleted and the insert makes 31.
						if(formsCount>30){
							erpCur.close();
							// The row removed is the one with the lowest id.
							keyStr="SELECT id from erp_list order by id asc limit 0,1 ";
							erpCur = db.rawQuery(keyStr, null);
							String id="";
							if(erpCur.moveToNext()){
								id= erpCur.getString(erpCur.getColumnIndex("id"));
								db.delete("erp_list", "id=?", new String[]{id});
							}
						}						
						cv.put("houseId", houseId);
						cv.put("houseType", houseType);
						cv.put("json", json);
						cv.put("createTime", Myfun7Helper.getNowTime());
						// insertOrThrow raises SQLException on failure, and the inner catch only
						// prints it.
						db.insertOrThrow("erp_list", null, cv);
					}catch(SQLException ex){
						ex.printStackTrace();
					}
				}
			}
			erpCur.close();
			db.close();			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	
	}
	
	/**
	 * Deletes every row of erp_list, whatever the value of type.
	 */
	public void delFavorite(int type){
		try{
			SQLiteDatabase db = DatabaseHelper.getWritableDatabase("hfzx_user_data.db");
			try{
				db.delete("erp_list", null, null);			
			}catch(SQLException ex){
				ex.printStackTrace();
			}
			db.close();
		}catch(Exception ex){
			ex.printStackTrace();			
		}
	}
	/**
	 * Deletes the erp_list rows whose id column matches the given values, returning true unless an
	 * exception reaches the outer catch.
	 */
	public boolean delFavorite(int type,ArrayList<String> favoriteHouses) {
		try{
			SQLiteDatabase db = DatabaseHelper.getWritableDatabase("hfzx_user_data.db");
	        StringBuilder houses = new StringBuilder();
	        for (int i = 0; i < favoriteHouses.size(); i++) {
	        	houses.append(",?");
	        }
	        // One "?" is built per id and the leading comma is cut off; three ids give ",?,?,?"
	        // and then "?,?,?". An empty list makes substring(1) throw, so the method returns
	        // false.
	        String sqlWhere = houses.substring(1).toString();
			try{
	        	db.delete("erp_list", "id in ("+ sqlWhere+")", favoriteHouses.toArray(new String[0]));
	    		db.close();
			}catch(SQLException ex){
				ex.printStackTrace();
			}
			db.close();
        	// True is returned even when the delete itself threw SQLException, because the inner
        	// catch only prints it.
        	return true;
		}catch(Exception ex){
			ex.printStackTrace();			
		}
		return false;
    }

	/**
	 * Lists rows of favorite_list, newest id first, as string maps.
	 */
	public List<Map<String,String>> getFavorite(){
		try{
			List<Map<String,String>> datas = new ArrayList<Map<String,String>>();
			SQLiteDatabase db=DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
			// Rows come back ordered by id descending, so the highest id is listed first.
			Cursor cur = db.query("favorite_list", null, null, null, null, null, "id desc");
			cur.moveToFirst();
			//存放返回内容
			while ( !cur.isAfterLast() )
			{	
				Map<String,String> rMap = new HashMap<String,String>();
				String ID=cur.getString(cur.getColumnIndex("id")); 
				String JSON=cur.getString(cur.getColumnIndex("json"));
				String HOUSE_ID=cur.getString(cur.getColumnIndex("houseId")); 
				String HOUSE_TYPE=cur.getString(cur.getColumnIndex("houseType"));
				String TIME=cur.getString(cur.getColumnIndex("createTime")); 
				try {
		    		JSONObject jsonObj = new JSONObject(JSON);
		    		JsonHelper jsonHelper = new JsonHelper(jsonObj);
					String estateName="";
		    		// The house detail fields are read from the stored JSON only for types other
		    		// than "BUY" and "RENT"; rows of those two types get only the ID, HOUSE_ID,
		    		// HOUSE_TYPE and TIME keys.
		    		if(!HOUSE_TYPE.equals("BUY") && !HOUSE_TYPE.equals("RENT")){
		    			estateName = jsonHelper.getString("BUILD_NAME");
			    		// An empty BUILD_NAME falls back to BUILD_ADDR, so the BUILD_NAME key may
			    		// hold an address.
			    		if("".equals(estateName)){
			    			estateName = jsonHelper.getString("BUILD_ADDR");
			    		}
		    			rMap.put("BUILD_ID", jsonHelper.getString("BUILD_ID"));
		    			rMap.put("ARCHIVE_ID", jsonHelper.getString("ARCHIVE_ID"));
		    			rMap.put("SUBJECT", jsonHelper.getString("SUBJECT"));
		    			rMap.put("REGION_NAME", jsonHelper.getString("REGION_NAME"));
		    			rMap.put("BUILD_NAME", estateName);
		    			rMap.put("ROOM", jsonHelper.getString("ROOM"));
		    			rMap.put("HALL", jsonHelper.getString("HALL"));
		    			rMap.put("TOTAL_PRICE", jsonHelper.getString("TOTAL_PRICE"));
		    			rMap.put("MAP", jsonHelper.getString("MAP"));
		    			rMap.put("AREA", jsonHelper.getString("AREA"));
		    			rMap.put("PRICE_UNIT", jsonHelper.getString("PRICE_UNIT"));
		    			rMap.put("TRANSFER_FEE", jsonHelper.getString("TRANSFER_FEE"));
		    		}
					rMap.put("ID", ID);
					rMap.put("HOUSE_ID", HOUSE_ID);
					rMap.put("HOUSE_TYPE", HOUSE_TYPE);
					// Drops the last three characters of the stored time, so "10:15:30" becomes
					// "10:15".
					rMap.put("TIME", TIME.substring(0,TIME.length()-3));
					datas.add(rMap);
		    	} catch (JSONException e) {e.printStackTrace();}
				// The cursor advances outside the try, so a row whose JSON fails to parse is
				// skipped rather than retried.
				cur.moveToNext();
			}
			cur.close();			
			db.close();
			return datas;
		}catch(Exception ex){
			ex.printStackTrace();
			return new ArrayList<Map<String,String>>();
		}
	}
}
