/*
 * Region filter screen: a spinner lists the current city's regions from the static database and,
 * on submit, the choice is returned to the caller. The region list is cached in static fields of
 * HouseConditionExactActivity (dbmap, regNames) and shared with that screen. Selection updates
 * tempRegIndex; only submit copies it to regIndex, while back discards it.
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.Iterator;
import java.util.LinkedHashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.util.DatabaseHelper;

public class HouseConditionActivity extends Activity {

	private Spinner regSpinner;

	private ImageButton submitCond;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.house_condition);
		initReg();
		
		ImageView backView = (ImageView) findViewById(R.id.select_back);
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		submitCond = (ImageButton) findViewById(R.id.submitCond);
		submitCond.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Commits the tentative choice; the result intent carries no extras, so the
				// selection travels only through the static fields.
				HouseConditionExactActivity.regIndex = HouseConditionExactActivity.tempRegIndex;
				Intent intent = new Intent(HouseConditionActivity.this,HouseListActivity.class);
		
				setResult(1, intent);
				finish();
				
			}
		});
	}
	
	// for Reg
	private void initReg() {
		regSpinner = (Spinner) findViewById(R.id.condReg);
		// Built once per process while dbmap is null; the cache is not tied to the city id, so
		// later visits reuse it as is.
		if (HouseConditionExactActivity.dbmap == null) {
			HouseConditionExactActivity.dbmap = new LinkedHashMap<String, String>();
			SQLiteDatabase db = DatabaseHelper
					.getReadableDatabase("hfzx_static_data.db");
			// Important regions in SEQ_NO order become a name-to-id map; LinkedHashMap keeps that
			// order, and a duplicate name keeps the last id.
			Cursor cursor = db.query("FUN_REG", new String[] { "REG_ID",
					"REG_NAME" }, "CITY_ID=? and IMPORTANT=?", new String[] {
					Myfun7App.getCityId(), "1" }, null, null, " SEQ_NO asc");
			int regIdIndex = cursor.getColumnIndex("REG_ID");
			int regNameIndex = cursor.getColumnIndex("REG_NAME");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HouseConditionExactActivity.dbmap.put(cursor.getString(regNameIndex), cursor.getString(regIdIndex));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
			int other = 0;
			db = DatabaseHelper
					.getReadableDatabase("hfzx_static_data.db");
			cursor = db.query("FUN_REG", new String[] { "REG_ID", "REG_NAME" },
					"CITY_ID=?", new String[] { Myfun7App.getCityId() }, null,
					null, " SEQ_NO asc");
			// Counts all regions of the city; more than the important ones adds an "其他" slot. For
			// example 12 regions with 8 important gives regNames of length 8+1+1 = 10: [0] "不限",
			// [1..8] names, [9] "其他".
			if (cursor.getCount() > HouseConditionExactActivity.dbmap.size()) {
				other = 1;
			}
			cursor.close();
			db.close();
			HouseConditionExactActivity.regNames = new String[HouseConditionExactActivity.dbmap.size() + 1 + other];
			HouseConditionExactActivity.regNames[0] = "不限";// 不限的放在区域前面
			Iterator<String> iter = HouseConditionExactActivity.dbmap.keySet().iterator();
			int i = 1;
			while (iter.hasNext()) {
				Object key = iter.next();
				HouseConditionExactActivity.regNames[i] = key.toString();
				i = i + 1;
			}
			if (other == 1)
				HouseConditionExactActivity.regNames[HouseConditionExactActivity.regNames.length - 1] = "其他";
			// Added after regNames is filled so these two don't appear twice in the list; "其他"
			// maps to "other" even when no slot was added.
			HouseConditionExactActivity.dbmap.put("不限", "");
			HouseConditionExactActivity.dbmap.put("其他", "other");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, HouseConditionExactActivity.regNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regSpinner.setAdapter(adapter);
		// Starts from the committed index and resets the tentative one to it, so a choice
		// abandoned by back is not carried over.
		regSpinner.setSelection(HouseConditionExactActivity.regIndex);
		HouseConditionExactActivity.tempRegIndex = HouseConditionExactActivity.regIndex;
		regSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				HouseConditionExactActivity.tempRegIndex = position;
				// regName changes at once on selection, unlike regIndex, which waits for submit.
				HouseConditionExactActivity.regName = regSpinner.getSelectedItem().toString();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
