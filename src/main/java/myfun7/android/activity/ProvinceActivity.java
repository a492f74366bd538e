/*
 * Lists provinces read from a local SQLite file and hands the tapped province's id back to the
 * calling screen. onCreate fills the list from setProvinceData, whose row maps feed a
 * SimpleAdapter. A tap reads the id back from the row's own text view and returns it in the
 * "provinceId" extra with result code 1. The back image finishes without setting any result.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import myfun7.android.R;
import myfun7.android.util.DatabaseHelper;

public class ProvinceActivity extends Activity {

	ListView provinceListView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_province);
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// 生成列表
		provinceListView = (ListView) findViewById(R.id.select_province_lv_main);

		// 生成动态数组，加入数据
		ArrayList<HashMap<String, Object>> provinceListItem = setProvinceData();

		// Keys and view ids pair by position, so PROVINCE_ID must stay bound to the provinceId
		// TextView that the click handler reads.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this,
				provinceListItem, R.layout.province_item, new String[] {
				"PROVINCE_ID", "PROVINCE_NAME", "ItemImage" }, new int[] {
				R.id.provinceId, R.id.provinceName, R.id.icon_arrow_right });

		provinceListView.setAdapter(listItemAdapter);
		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				TextView provinceIdView = (TextView) view
						.findViewById(R.id.provinceId);
				String provinceId = provinceIdView.getText().toString();

				Intent intent = new Intent(ProvinceActivity.this,
						MainActivity.class);
				intent.putExtra("provinceId", provinceId);
				// Code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller must
				// test for 1 explicitly.
				setResult(1, intent);
				finish();
			}
		});

	}

	/**
	 * 设置省份相关列表内容
	 */
	private ArrayList<HashMap<String, Object>> setProvinceData() {

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		// SEQ_NO fixes the display order; the selected columns must match the getColumnIndex names
		// below.
		Cursor cursor = db
				.rawQuery(
						"select PROVINCE_ID,PROVINCE_NAME from FUN_PROVINCE order by SEQ_NO",
						null);
		// A null cursor yields an empty list, and the database is still closed below.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("PROVINCE_ID",
						cursor.getString(cursor.getColumnIndex("PROVINCE_ID")));
				map.put("PROVINCE_NAME", cursor.getString(cursor
						.getColumnIndex("PROVINCE_NAME")));
				// Every row gets the same arrow drawable, stored as a resource id.
				map.put("ItemImage", R.drawable.list_item_city_arrow);
				listItem.add(map);
			}
			cursor.close();
		}

		db.close();
		return listItem;

	}
}
