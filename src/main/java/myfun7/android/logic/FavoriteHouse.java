/*
 * Keeps three per-city lists of houses in the SQLite database hfzx_user_data.db: recently viewed
 * (history_list), favourites (favorite_list) and called listings (call_list). Each row holds the
 * city, house id, house type, the listing's raw JSON and a creation time from
 * Myfun7Helper.getNowTime(). The add and delete methods write rows. The three getters filter by
 * Myfun7App.getCityId(), parse each row's JSON through JsonHelper and flatten chosen fields into
 * string maps. Each method opens its own database handle and closes it on the normal path, and
 * each catches and prints exceptions instead of throwing them.
 */
package myfun7.android.logic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.JsonHelper;
import myfun7.android.util.Myfun7Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteHouse {
	/**
	 * 加入最近浏览列表
	 * @param cityId
	 * @param houseId
	 * @param houseType
	 * @param json
	 */
	public void addHistory(String cityId,String houseId, String houseType, String json) {
		try {
            SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
            // A row already stored for the same city, house and type is overwritten in place, so a
            // repeat visit adds no second row. Its id stays the same, so getHistory, which orders
            // by id, keeps it at its old position.
            Cursor cursor = db.rawQuery("SELECT * from history_list where cityId=? and houseId=? and houseType=?",new String[] {cityId,houseId,houseType});
            if (cursor!=null){  
                ContentValues values = new ContentValues();  
                if (cursor.getCount()>0){
					values.put("json",json);
                	values.put("createTime",  Myfun7Helper.getNowTime());
                	db.update("history_list", values,"cityId=? and houseId=? and houseType=?", new String[] {cityId,houseId,houseType});
                } else {
                	int count = 0;
                	try {
                		cursor.close();
                		// This count covers only the given city.
                		cursor = db.rawQuery("SELECT count(*) c from history_list where cityId=?",new String[] {cityId});
                        if (cursor.moveToNext()) {
                        	// The count comes back as text in column "c" and is parsed to an int.
                        	// If the query returns no row, count stays 0.
                        	count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("c")));
                        }
                		// Eviction happens only when more than 50 rows already exist. With 51 rows
                		// for the city, one row is deleted and one inserted, leaving 51. With 50
                		// rows nothing is deleted and the insert makes 51.
                		if (count > 50){
                			cursor.close();
                			// The lowest id in the whole table is chosen, whatever its city, since
                			// this query has no cityId filter.
                			cursor = db.rawQuery("SELECT id from history_list order by id asc limit 0,1 ",null);
                			if (cursor.moveToNext()) {
                				//删除最旧的
                				String id = cursor.getString(cursor.getColumnIndex("id"));
                				db.delete("history_list", "id=?", new String[] {id});
                			}
                		}
                        
						values.put("cityId", cityId);
		                values.put("houseId",houseId);
		                values.put("houseType",houseType);
		    			values.put("json",json);
		                values.put("createTime",  Myfun7Helper.getNowTime());
		                // insertOrThrow raises SQLException on failure. The inner catch prints it,
		                // so the code still reaches the close calls below.
		                db.insertOrThrow("history_list", null, values);
                	} catch (SQLException se){
                		se.printStackTrace();
                	}
                }  
            }  
            // Earlier cursors were closed as each was replaced. This releases the last cursor and
            // the database.
            cursor.close();
            db.close(); 
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询是否已收藏
	 * @param cityId
	 * @param houseId
	 * @param houseType
	 */
	public boolean chkFavorite(String cityId,String houseId, String houseType) {
		try {
			boolean hadFavorite = false;
            SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
            // Only the row count matters. The result of moveToFirst is not used.
            Cursor cursor = db.rawQuery("SELECT * from favorite_list where cityId=? and houseId=? and houseType=?",new String[] {cityId,houseId,houseType});
            if (cursor!=null) {
            	cursor.moveToFirst();
                if (cursor.getCount()>0){  
                	hadFavorite = true;
                }
            }
            cursor.close();
            db.close();
            
            return hadFavorite;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		// Reached only when the query or a close throws. The house is then reported as already
		// favourited.
		return true;
	}
	
	/**
	 * 加入收藏
	 * @param cityId
	 * @param houseId
	 * @param houseType
	 * @param json
	 */
	public boolean addFavorite(String cityId,String houseId, String houseType, String json) {
		try {
            SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
			try {
                ContentValues values = new ContentValues();
				values.put("cityId", cityId);
	            values.put("houseId",houseId);
	            values.put("json",json);
	            values.put("houseType",houseType);
				values.put("createTime",  Myfun7Helper.getNowTime());
				// No lookup for an existing row is made before inserting.
				db.insertOrThrow("favorite_list", null, values);
			} catch (SQLException se){
				se.printStackTrace();
			}
            db.close();	
            // true is returned even when the insert failed, because that SQLException is swallowed
            // above. false comes only from a failure outside the inner try, such as opening the
            // database.
            return true;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 加入已拨打电话列表
	 * @param cityId
	 * @param houseId
	 * @param houseType
	 * @param json
	 * @param userMobile
	 * @param photo
	 */
	public void addCall(String cityId,String houseId, String houseType, String json, String userMobile, String photo) {
		try {
            SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
			try {
                ContentValues values = new ContentValues();  
	            values.put("cityId", cityId);
	            values.put("houseId",houseId);
	            values.put("json",json);
	            values.put("houseType",houseType);
				values.put("createTime",  Myfun7Helper.getNowTime());
	            // mobile and photo get their own columns instead of living in the JSON, and
	            // getCall reads them back from those columns.
	            values.put("mobile", userMobile);
	            values.put("photo", photo);
				db.insertOrThrow("call_list", null, values);
			} catch (SQLException se){
				se.printStackTrace();
			}
            db.close();	
		} catch (Exception e){
			e.printStackTrace();
		}
	}
		
	/**
	 * 删除指定数据(1-最近浏览，2-收藏，3-已拨打电话)
	 * @param index
	 */
	public void delFavorite(int index) {
		try {
			SQLiteDatabase db = DatabaseHelper.getWritableDatabase("hfzx_user_data.db");
			// Index 1, 2 and 3 pick history_list, favorite_list and call_list. Any other value
			// leaves the name empty, so the delete fails with an SQLException that is printed.
			String table = "";
			if (index == 1){
				table = "history_list";
			} else if (index == 2){
				table = "favorite_list";
			} else if (index == 3){
				table = "call_list";
			}										
			try {
                // A null where clause removes every row of the table, across all cities, not only
                // the current one.
                db.delete(table, null, null);
			} catch (SQLException se){
				se.printStackTrace();
			}
            db.close();	
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除指定收藏
	 * @param cityId
	 * @param houseId
	 * @param houseType
	 */
	public boolean delFavorite(String cityId,String houseId, String houseType) {
		try {
			SQLiteDatabase db = DatabaseHelper.getWritableDatabase("hfzx_user_data.db");
			try {
                // Removes favourites matching city, house and type. No match is not an error, and
                // true is still returned.
                db.delete("favorite_list", "cityId=? and houseId=? and houseType=?",new String[] {cityId,houseId,houseType});
			} catch (SQLException se){
				se.printStackTrace();
			}
            db.close();	
            return true;
		} catch (Exception e){
		    e.printStackTrace();
        }
		
		return false;
	}
	
	/**
	 * 删除指定数据(1-最近浏览，2-收藏，3-已拨打电话)
	 * @param index
	 * @param arrayList 要删除的id
	 */
	public boolean delFavorite(int index, ArrayList<String> arrayList) {
		try {
			SQLiteDatabase db = DatabaseHelper.getWritableDatabase("hfzx_user_data.db");
			String table = "";
			if (index == 1){
				table = "history_list";
			} else if (index == 2){
				table = "favorite_list";
			} else if (index == 3){
				table = "call_list";
			}										
			// One ? placeholder per id is built. For example, three ids give ",?,?,?", and
			// dropping the leading comma leaves "?,?,?", which binds to idArgs in order.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < arrayList.size(); i++) {
				sb.append(",?");
			}
			
			// An empty list leaves sb empty, so substring(1) throws. The outer catch prints it and
			// false is returned with nothing deleted.
			String ids = sb.substring(1).toString();
			String[] idArgs = arrayList.toArray(new String[0]);
			try {
                // Only listed ids are removed, and ids not present are ignored. With an index
                // outside 1 to 3 the delete fails and is printed, and true is still returned.
                db.delete(table, "id in ("+ids+")", idArgs);
                db.close();	
			} catch (SQLException se){
			   se.printStackTrace();
			}
            db.close();	
            return true;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * 获取收藏列表
	 */
	public List<Map<String, String>> getFavorite() {
		try {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
			// Only the current city's rows are read, highest id first.
			Cursor cursor = db.query("favorite_list", null, "cityId=?", new String[]{Myfun7App.getCityId()},null, null, "id desc");
			// On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped
			// and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String, String> map = new HashMap<String, String>();
	            String id = cursor.getString(cursor.getColumnIndex("id"));
	            String json = cursor.getString(cursor.getColumnIndex("json"));
	            String houseId = cursor.getString(cursor.getColumnIndex("houseId"));
                String houseType = cursor.getString(cursor.getColumnIndex("houseType"));
 	            String time = cursor.getString(cursor.getColumnIndex("createTime"));
                try {
				    // 字符转为JsonObject
					JSONObject jsonObject = new JSONObject(json);
					JsonHelper jsonHelper = new JsonHelper(jsonObject);

					// NEW_BUILD rows keep four summary fields, and every other type gets the
					// longer listing field set. A null houseType throws here and, since that is
					// not a JSONException, ends the whole method with an empty list.
					if (houseType.equals("NEW_BUILD")) {//新房
						// 取结果
						// 楼盘图片
						map.put("BUILD_PHOTO", jsonHelper.getString("BUILD_PHOTO"));
						// 楼盘名称
						map.put("BUILD_NAME", jsonHelper.getString("BUILD_NAME"));
						// 地址
						map.put("BUILD_ADDR", jsonHelper.getString("BUILD_ADDR"));
						// 价格
						map.put("PRICE_TXT", jsonHelper.getString("PRICE_TXT"));
					} else {
						// 取结果
						// 小区
						String buildName = jsonHelper.getString("BUILD_NAME");
						// When BUILD_NAME is empty, the address is used in its place.
						if ("".equals(buildName)){
							buildName = jsonHelper.getString("BUILD_ADDR");
						}
						// 楼盘id
						map.put("BUILD_ID",jsonHelper.getString("BUILD_ID"));
						// 出售id
						map.put("ARCHIVE_ID",jsonHelper.getString("ARCHIVE_ID"));
						// 楼盘信息名称
						map.put("SUBJECT",jsonHelper.getString("SUBJECT"));
						// 区域
						map.put("REGION_NAME",jsonHelper.getString("REGION_NAME"));	
						// 小区名称
						map.put("BUILD_NAME",buildName);						
						// 室
						map.put("ROOM",jsonHelper.getString("ROOM"));
						// 厅
						map.put("HALL",jsonHelper.getString("HALL"));						
						// 总价
						map.put("TOTAL_PRICE",
								jsonHelper.getString("TOTAL_PRICE"));
						// 楼盘坐标
						map.put("MAP", jsonHelper.getString("MAP"));
						// 面积
						map.put("AREA", jsonHelper.getString("AREA"));
						// 楼盘缩图
						map.put("SUB_PHOTO", jsonHelper.getString("SUB_PHOTO"));
						// 单价单位
						map.put("PRICE_UNIT", jsonHelper.getString("PRICE_UNIT"));
						// 过户费
						map.put("TRANSFER_FEE", jsonHelper.getString("TRANSFER_FEE"));					
					}
					map.put("ID", id);
			        map.put("HOUSE_ID",houseId);
			        map.put("HOUSE_TYPE",houseType);
			        // The last three characters of createTime are dropped. A value shorter than
			        // three characters throws StringIndexOutOfBoundsException, which the outer
			        // catch turns into an empty list for the whole call.
			        map.put("TIME",time.substring(0, time.length()-3));
					list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	            
				// Advancing after the inner catch keeps a bad row from stalling the loop.
				cursor.moveToNext();
			}
			cursor.close();
	        db.close();				
			return list;
		} catch (Exception e){
			e.printStackTrace();
		}
		// Any failure outside a single row's JSON parse discards the rows already gathered and
		// returns a new empty list.
		return new ArrayList<Map<String, String>>();
	}
	
	/**
	 * 获取最近浏览列表
	 */
	public List<Map<String, String>> getHistory() {
		try {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
			// Uses the same per-city filter and id-descending order as getFavorite.
			Cursor cursor = db.query("history_list", null, "cityId=?", new String[]{Myfun7App.getCityId()},null, null, "id desc");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String, String> map = new HashMap<String, String>();
	            String id = cursor.getString(cursor.getColumnIndex("id"));
	            String json = cursor.getString(cursor.getColumnIndex("json"));
	            String houseId = cursor.getString(cursor.getColumnIndex("houseId"));
                String houseType = cursor.getString(cursor.getColumnIndex("houseType"));
 	            String time = cursor.getString(cursor.getColumnIndex("createTime"));
                try {
				    // 字符转为JsonObject
					JSONObject jsonObject = new JSONObject(json);
					JsonHelper jsonHelper = new JsonHelper(jsonObject);

					// The field mapping matches getFavorite's, so history maps carry the same keys
					// as favourite maps.
					if (houseType.equals("NEW_BUILD")) {//新房
						// 取结果
						// 楼盘图片
						map.put("BUILD_PHOTO", jsonHelper.getString("BUILD_PHOTO"));
						// 楼盘名称
						map.put("BUILD_NAME", jsonHelper.getString("BUILD_NAME"));
						// 地址
						map.put("BUILD_ADDR", jsonHelper.getString("BUILD_ADDR"));
						// 价格
						map.put("PRICE_TXT", jsonHelper.getString("PRICE_TXT"));						
					} else {
						// 取结果
						// 小区
						String buildName = jsonHelper.getString("BUILD_NAME");
						if ("".equals(buildName)){
							buildName = jsonHelper.getString("BUILD_ADDR");
						}
						// 楼盘id
						map.put("BUILD_ID",jsonHelper.getString("BUILD_ID"));
						// 出售id
						map.put("ARCHIVE_ID",jsonHelper.getString("ARCHIVE_ID"));
						// 楼盘信息名称
						map.put("SUBJECT",jsonHelper.getString("SUBJECT"));
						// 区域
						map.put("REGION_NAME",jsonHelper.getString("REGION_NAME"));							
						// 小区名称
						map.put("BUILD_NAME",buildName);						
						// 室
						map.put("ROOM",jsonHelper.getString("ROOM"));
						// 厅
						map.put("HALL",jsonHelper.getString("HALL"));						
						// 总价
						map.put("TOTAL_PRICE",
								jsonHelper.getString("TOTAL_PRICE"));
						// 楼盘坐标
						map.put("MAP", jsonHelper.getString("MAP"));
						// 面积
						map.put("AREA", jsonHelper.getString("AREA"));
						// 楼盘缩图
						map.put("SUB_PHOTO", jsonHelper.getString("SUB_PHOTO"));
						// 单价单位
						map.put("PRICE_UNIT", jsonHelper.getString("PRICE_UNIT"));
						// 过户费
						map.put("TRANSFER_FEE", jsonHelper.getString("TRANSFER_FEE"));						
					}
					map.put("ID", id);
			        map.put("HOUSE_ID",houseId);
			        map.put("HOUSE_TYPE",houseType);
			        // A null or too-short createTime aborts the whole list here as well.
			        map.put("TIME",time.substring(0, time.length()-3));
					list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	            
				cursor.moveToNext();
			}
			cursor.close();
	        db.close();				
			return list;
		} catch (Exception e){
			e.printStackTrace();
		}
		return new ArrayList<Map<String, String>>();
	}
	
	/**
	 * 获取已拨打电话列表
	 */
	public List<Map<String, String>> getCall() {
		try {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_user_data.db");
			// Only calls made in the current city are listed, highest id first.
			Cursor cursor = db.query("call_list", null, "cityId=?", new String[]{Myfun7App.getCityId()},null, null, "id desc");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Map<String, String> map = new HashMap<String, String>();
	            String id = cursor.getString(cursor.getColumnIndex("id"));
	            String json = cursor.getString(cursor.getColumnIndex("json"));
	            String houseId = cursor.getString(cursor.getColumnIndex("houseId"));
                String houseType = cursor.getString(cursor.getColumnIndex("houseType"));
 	            // mobile and photo come from the call_list columns written by addCall, not from
 	            // the JSON.
 	            String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
 	            String photo = cursor.getString(cursor.getColumnIndex("photo"));
 	            String time = cursor.getString(cursor.getColumnIndex("createTime"));
                try {
				    // 字符转为JsonObject
					JSONObject jsonObject = new JSONObject(json);
					JsonHelper jsonHelper = new JsonHelper(jsonObject);

					// NEW_BUILD and BUILD both get the short summary. They differ only in where
					// PRICE_TXT comes from.
					if (houseType.equals("NEW_BUILD") || houseType.equals("BUILD")) {
						// 取结果
						// 楼盘图片
						map.put("BUILD_PHOTO", jsonHelper.getString("BUILD_PHOTO"));
						// 楼盘名称
						map.put("BUILD_NAME", jsonHelper.getString("BUILD_NAME"));
						// 地址
						map.put("BUILD_ADDR", jsonHelper.getString("BUILD_ADDR"));
						// 价格
						if (houseType.equals("NEW_BUILD")){
							map.put("PRICE_TXT", jsonHelper.getString("PRICE_TXT"));
						} else if (houseType.equals("BUILD")){
							// For BUILD rows the displayed price is the JSON's SALE_AVG.
							map.put("PRICE_TXT", jsonHelper.getString("SALE_AVG"));						
						}
					} else {
						// 取结果
						// 小区
						String buildName = jsonHelper.getString("BUILD_NAME");
						if ("".equals(buildName)){
							buildName = jsonHelper.getString("BUILD_ADDR");
						}
						// 楼盘id
						map.put("BUILD_ID",jsonHelper.getString("BUILD_ID"));
						// 出售id
						map.put("ARCHIVE_ID",jsonHelper.getString("ARCHIVE_ID"));
						// 楼盘信息名称
						map.put("SUBJECT",jsonHelper.getString("SUBJECT"));
						// 区域
						map.put("REGION_NAME",jsonHelper.getString("REGION_NAME"));							
						// 小区名称
						map.put("BUILD_NAME",buildName);						
						// 室
						map.put("ROOM",jsonHelper.getString("ROOM"));
						// 厅
						map.put("HALL",jsonHelper.getString("HALL"));						
						// 总价
						map.put("TOTAL_PRICE",
								jsonHelper.getString("TOTAL_PRICE"));
						// 楼盘坐标
						map.put("MAP", jsonHelper.getString("MAP"));
						// 面积
						map.put("AREA", jsonHelper.getString("AREA"));
						// 楼盘缩图
						map.put("SUB_PHOTO", jsonHelper.getString("SUB_PHOTO"));
						// 单价单位
						map.put("PRICE_UNIT", jsonHelper.getString("PRICE_UNIT"));
						// 照片
						map.put("PHOTO", photo);
						// 过户费
						map.put("TRANSFER_FEE", jsonHelper.getString("TRANSFER_FEE"));					
					}
					// MOBILE and USER_NAME are added for every type, while PHOTO is set only in
					// the listing branch above.
					map.put("ID", id);
			        map.put("HOUSE_ID",houseId);
			        map.put("HOUSE_TYPE",houseType);
			        map.put("TIME",time.substring(0, time.length()-3));
			        // 用户手机号
			        map.put("MOBILE", mobile);
			        // 用户姓名
			        map.put("USER_NAME", jsonHelper.getString("USER_NAME"));
					list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	            
				cursor.moveToNext();
			}
			cursor.close();
	        db.close();				
			return list;
		} catch (Exception e){
			e.printStackTrace();
		}
		// As in the other getters, any failure outside a row's JSON parse yields an empty list.
		return new ArrayList<Map<String, String>>();
	}
}
