/*
 * Builds a filter screen for shared leases and hands the chosen conditions back to the caller.
 * Region choices come from the FUN_REG table for the current city, while room and price choices
 * come from string-array resources; each spinner's listener copies its selection into a matching
 * field. On submit those fields plus the typed building text go back in a result intent with code
 * 1 and the screen closes. The area and usage rows of the shared layout are hidden, leaving
 * region, room, price and building text.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;
import java.util.LinkedHashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.util.DatabaseHelper;

/**
 * 合租刷选
 */
public class JointLeaseConditionActivity extends Activity {
	
	private Button submitBtn;
	
	private Button resetBtn;
	
	private Spinner regSpinner;
	
	private String regCond;
	
	private Spinner priceSpinner;
	
	private String priceCond;
	
	private Spinner roomSpinner;
	
	private String roomCond;
	
	private EditText editText;
	
	private String buildCond;
	
	private Spinner useageSpinner;
	
	private String cityId;
	
	/**
	 * Maps each region display name to its REG_ID in query order; after initReg it also maps "不限"
	 * to an empty id and "其他" to "other", so regCond carries those codes.
	 */
	private LinkedHashMap<String,String> dbmap=new LinkedHashMap<String,String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.house_condition);		
		// Must be set before initReg, which filters regions by this city id.
		cityId = Myfun7App.getCityId();
		
		//area
		RelativeLayout relarea = (RelativeLayout)findViewById(R.id.relarea);
		relarea.setVisibility(RelativeLayout.GONE);
		
		RelativeLayout  reluseage = (RelativeLayout)findViewById(R.id.reluseage);
		reluseage.setVisibility(RelativeLayout.GONE);
		
		//区域
		initReg();
		
		//房号
		initRoom();			  

		//租金
		initLeasePrice();
		
		
		//提交按钮
		submitBtn = (Button) findViewById(R.id.submitCond);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				editText =  (EditText)findViewById(R.id.autoText);
				buildCond = editText.getText().toString();
				// Text equal to the hint string counts as empty, so the hint is never sent as a
				// building filter.
				if(buildCond.equals(getResources().getString(R.string.texthint))){
					buildCond = "";
				}
				Intent intent = new Intent(JointLeaseConditionActivity.this,HouseListActivity.class);
				intent.putExtra("regCond", regCond);
				intent.putExtra("priceCond", priceCond);
				intent.putExtra("roomCond", roomCond);
				intent.putExtra("buildCond", buildCond);
				// The three spinner conditions are whatever their listeners last stored.
				setResult(1, intent);
				finish();
				
			}
		});
		
		//清除条件
		resetBtn = (Button) findViewById(R.id.resetCond);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Position 0 is "不限" for regions; when a selection actually changes, the listeners
				// update the stored conditions.
				regSpinner.setSelection(0);
				priceSpinner.setSelection(0);
				roomSpinner.setSelection(0);
				editText =  (EditText)findViewById(R.id.autoText);
				editText.setText("");			
			}
		});
		
		ImageButton backBtn = (ImageButton)findViewById(R.id.select_back);
		backBtn.setOnClickListener(new  View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
        ImageView clear = (ImageView)findViewById(R.id.clear);
        clear.setOnClickListener( new View.OnClickListener() {
    		
    		public void onClick(View v) {
    			((EditText)findViewById(R.id.autoText)).setText("");
    		}
    	});
	}
	
	private void initReg(){
		//REG
		regSpinner = (Spinner) findViewById(R.id.condReg);
		
		// First pass reads only regions flagged IMPORTANT=1, ordered by SEQ_NO; a name repeated in
		// the results keeps just its last id.
		SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		Cursor cursor = db.query("FUN_REG",
				new String[] { "REG_ID","REG_NAME" }, "CITY_ID=? and IMPORTANT=?",
				new String[] { cityId,"1" }, null,
				null, " SEQ_NO asc");
		int colIdxRegId = 0;
		int colIdxRegName = 0;
		
		colIdxRegId = cursor.getColumnIndex("REG_ID");
		colIdxRegName = cursor.getColumnIndex("REG_NAME");
		for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
			dbmap.put(cursor.getString(colIdxRegName),cursor.getString(colIdxRegId));
		}
		cursor.close();
		db.close();
		
		//other
		boolean other = false;
		// Second pass counts every region in the city; more rows than important entries means some
		// are left out, so an extra "其他" choice is offered.
		db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		cursor = db.query("FUN_REG",
				new String[] { "REG_ID","REG_NAME" }, "CITY_ID=?",
				new String[] { cityId }, null,
				null, " SEQ_NO asc");
		if(cursor.getCount()>dbmap.size())other = true;
		cursor.close();
		db.close();
		
		//如果有其他就增加其他
		String[] values = new String[dbmap.size()+1+(other==true?1:0)];
		values[0] = "不限";
		Iterator iter = dbmap.keySet().iterator();
		int i=1;
		while(iter.hasNext()){
			values[i]=iter.next().toString();
			i++;
		}
		if(other==true)values[values.length-1] = "其他";
		// Added after the array is built so they don't show up twice in the list; "其他" is mapped
		// even when it isn't offered.
		dbmap.put("不限","");
		dbmap.put("其他","other");
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regSpinner.setAdapter(adapter);
		
		regSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){ 
			// Looks up the id by the displayed name, so the entries in values and the keys in
			// dbmap must match exactly.
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//获得Spinner控件选中选项
				regCond = dbmap.get(regSpinner.getSelectedItem().toString()); 
				Toast.makeText(JointLeaseConditionActivity.this,submitBtn.getText().toString(), Toast.LENGTH_LONG);
			}
			public void onNothingSelected(AdapterView<?> arg0) {				
			}
		});	
	}
	
	
	private void initLeasePrice(){
		TextView textPrice = (TextView)findViewById(R.id.textPrice);
		// The shared layout's price label is relabelled as rent.
		textPrice.setText("租金");
		priceSpinner = (Spinner) findViewById(R.id.condPrice);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.condJointLeasePrice, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceSpinner.setAdapter(adapter);
		
		priceSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){ 
			// Stores the display text itself, not a code, so the caller receives the label as
			// shown.
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//获得Spinner控件选中选项
				priceCond = priceSpinner.getSelectedItem().toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {	
				
			}
		});
	}
	
	private void initRoom(){
		roomSpinner = (Spinner) findViewById(R.id.condRoom);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.condJointLeaseRoom, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roomSpinner.setAdapter(adapter);
		
		roomSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){ 
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//获得Spinner控件选中选项
				roomCond = roomSpinner.getSelectedItem().toString();
			}
			public void onNothingSelected(AdapterView<?> arg0) {	
				
			}
		});

	}
}
