/*
 * Collects a request to buy a home in the current city and submits it through Myfun7Service.
 * onCreate binds the form and loads region and range choices from the local static database. Touch
 * listeners open multi-choice dialogs that write the chosen names back as space-separated text.
 * Submitting checks the form, turns those names into ids through regMap, roundMap and
 * Constants.DD, and queues a TASK_REG task; asking for a mobile code queues TASK_GET_MOBILE_KEY
 * instead. Each queued task adds this activity to Myfun7Service.allActivity, and refresh reads the
 * first result argument as a status code, shows the matching message and removes the activity
 * again.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedHashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class RegBuyActivity extends Activity implements IMyfun7Activity{
	private TextView sendCity;
	
	/**
	 * Parallel region data: regArr holds the city's region names in SEQ_NO order, regSelected the
	 * checked state at the same index, and regMap each name's region id. initReg fills all three,
	 * and the region dialog writes its check boxes straight into regSelected.
	 */
	boolean[] regSelected = null;  
    private String[] regArr = null;  
    private LinkedHashMap<String, String> regMap = new LinkedHashMap<String, String>();
    
    /**
     * The same three structures for the range choices, filled by initRound from the HOUSE_ROUND
     * dictionary entries.
     */
    boolean[] roundSelected = null;  
    private String[] roundArr = null;  
    private LinkedHashMap<String, String> roundMap = new LinkedHashMap<String, String>();
	
    /**
     * Checked state of the house-type dialog, whose entries come from R.array.type rather than the
     * database, so the size is fixed here at 12.
     */
    boolean[] typeSelected = new boolean[12]; 
    
    private EditText	regName;
	private EditText	round;
	private EditText	houseType;
	private EditText min_totle_price;
	private EditText max_totle_price;
	private EditText min_area;
	private EditText max_area;
	private EditText min_room;
	private EditText max_room;
	private EditText min_floor;
	private EditText max_floor;
    private EditText charact;
    private EditText userName;
    private Spinner sexSpinner;
    /**
     * Text of the chosen salutation; it starts as the spinner's default wording, follows the
     * spinner's selection, and on submit is mapped through Constants.DD into the creator_sex
     * value.
     */
    private String sexCond = "先生";
    private EditText userMobile;
    private EditText mobileKey;
    private LinearLayout mobileLinearLayout;
    private LinearLayout keyLinearLayout;
    private LinearLayout keyLinearLayout1;
    private LinearLayout keyLine;
    private Button getMobileKey;
    private ProgressDialog progressDialog = null;
    /**
     * "1" when the typed mobile equals Myfun7App.LOCAL_MOBILE, in which case submit asks for no
     * verification code; "0" otherwise. It is sent to the server as isCheck.
     */
    private String isCheck  = "0";
    private Button submit;
    
    
    
    private TextWatcher watcher = new TextWatcher() {
    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count,
    			int after) {
    	}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit of the mobile field. An empty field leaves the layout and
			// isCheck unchanged; the locally known number hides the code-entry row and shows
			// keyLinearLayout1, and any other number shows the code row again.
			if(!userMobile.getText().toString().equals("")){
				if(userMobile.getText().toString().equals(Myfun7App.LOCAL_MOBILE)){
					keyLinearLayout.setVisibility(View.GONE);
					keyLinearLayout1.setVisibility(View.VISIBLE);
					isCheck = "1";
				}else{
					keyLinearLayout.setVisibility(View.VISIBLE);
					keyLinearLayout1.setVisibility(View.GONE);
					isCheck = "0";
				}
			}
		}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_buy);
		
		TextView wordBold = (TextView)this.findViewById(R.id.wordBold);
		TextPaint tp = wordBold.getPaint(); 
		tp.setFakeBoldText(true); 
		
		sendCity = (TextView)findViewById(R.id.sendCity);
		// Shows which city the post goes to, using the current city from Myfun7App.
		sendCity.setText("信息将发布到：" + Myfun7App.getCityName() + "站");
		
		// Order matters: initReg and initRound fill the choice arrays the dialogs use, and
		// initMobile binds every EditText and getMobileKey that the listeners below dereference.
		initReg();
		initRound();
		initSex();
		
		initMobile();
		
		getMobileKey.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A code is requested only once the rest of the form passes checkInfo and the
				// number passes Myfun7Helper.isMobile.
				if(!checkInfo()){
					return;
				}
    			
    			if(!Myfun7Helper.isMobile(userMobile.getText().toString())){
    				userMobile.requestFocus();
    				Toast.makeText(RegBuyActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
    				return;
    			}
				
    			// The new progress dialog replaces the field's previous one and is dismissed in
    			// refresh.
    			progressDialog = new MyProgressDialog(RegBuyActivity.this, false, progressDialog).setProgressDialog(null, "正在获取验证码...");
    			HashMap map = new HashMap();
    			map.put("mobile", userMobile.getText().toString());
    			// The reply is handled in refresh, where -3 means the code was sent.
    			Myfun7Service.newTask(new Task(Task.TASK_GET_MOBILE_KEY, map, RegBuyActivity.this));
    			Myfun7Service.allActivity.add(RegBuyActivity.this);
			}
		});
		
		regName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// onTouch fires for both down and up, so showDialog can run more than once per
				// tap. Activity-managed dialogs are built once per id by onCreateDialog and then
				// reused, so earlier check marks persist. Returning false lets the EditText handle
				// the touch as usual.
				showDialog(1);
				return false;
			}
		});
		
		houseType.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(2);
				return false;
			}
		});
		
		round.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(3);
				return false;
			}
		});
		
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!checkInfo()){
					return;
				}
				
				HashMap<String, String> map = new HashMap<String ,String>();
				
				// With isCheck "0" the user must enter the received code and a valid number; with
				// "1" both checks are skipped.
				if(isCheck.equals("0")){
					if(mobileKey.getText().toString().equals("")){
						mobileKey.requestFocus();
						Toast.makeText(RegBuyActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
						return;
					}
					
					if(!Myfun7Helper.isMobile(userMobile.getText().toString())){
						userMobile.requestFocus();
						Toast.makeText(RegBuyActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
						return;
					}
			
				}
				// Each dialog wrote its picks as names joined by spaces with a trailing space.
				// split drops the trailing empty piece, and each name is looked up in its map to
				// build a space-separated id list. Example: region text "C A " splits into
				// ["C","A"] and becomes "idC idA ".
				int i = 0;
				String[] regNameStrs = regName.getText().toString().split(" ");
				String regIds = "";
				for(i = 0; i < regNameStrs.length; i ++){
					regIds += regMap.get(regNameStrs[i]) + " ";
				}
				
				String[] roundStrs = round.getText().toString().split(" ");
				String rounds = "";
				for(i = 0; i < roundStrs.length; i ++){
					rounds += roundMap.get(roundStrs[i]) + " ";
				}
				
				String[] houseTypeStrs = houseType.getText().toString().split(" ");
				String houseTypes = "";
				for(i = 0; i < houseTypeStrs.length; i ++){
					houseTypes += Constants.DD.get(houseTypeStrs[i]) + " ";
				}
				
				// Regions go out both as derived ids and as the displayed names. The min/max
				// fields are sent as typed, including an empty end.
				map.put("isCheck", isCheck);
				map.put("city_id", Myfun7App.getCityId());
				map.put("province_id", Myfun7App.getProvinceId());
				map.put("house_region", regIds);
				map.put("region_name", regName.getText().toString());
				map.put("house_type", houseTypes);
				map.put("house_round", rounds);

				map.put("min_room", min_room.getText().toString());
				map.put("max_room", max_room.getText().toString());
				map.put("min_area", min_area.getText().toString());
				map.put("max_area", max_area.getText().toString());
				map.put("min_floor", min_floor.getText().toString());
				map.put("max_floor", max_floor.getText().toString());
				map.put("min_price", min_totle_price.getText().toString());
				map.put("max_price", max_totle_price.getText().toString());
				
				map.put("cust_charact", charact.getText().toString());
				map.put("creator_uname", userName.getText().toString());
				map.put("creator_sex", Constants.DD.get(sexCond).toString());
				map.put("mobile_phone", userMobile.getText().toString());
				map.put("mobile_key", mobileKey.getText().toString());
				map.put("action", "regbuy");
				
				Myfun7Service.newTask(new Task(Task.TASK_REG, map, RegBuyActivity.this));
				Myfun7Service.allActivity.add(RegBuyActivity.this);
				
				// This dialog is shown only after the task is queued; refresh dismisses it.
				progressDialog = new MyProgressDialog(RegBuyActivity.this, true,progressDialog).setProgressDialog(null, "数据提交中...");
			}
		});
		
		// Attached last, after every view the watcher touches has been bound.
		userMobile.addTextChangedListener(watcher);
	}
	
	private void initMobile(){
		mobileLinearLayout = (LinearLayout)findViewById(R.id.mobileLinearLayout);
		keyLinearLayout = (LinearLayout)findViewById(R.id.keyLinearLayout);
		keyLinearLayout1 = (LinearLayout)findViewById(R.id.keyLinearLayout1);
		keyLine = (LinearLayout)findViewById(R.id.keyLine);
		userMobile = (EditText) findViewById(R.id.userMobile);
		mobileKey = (EditText) findViewById(R.id.mobileKey);
		getMobileKey = (Button) findViewById(R.id.getMobileKey);
		
		regName = (EditText) findViewById(R.id.regName);
		round = (EditText) findViewById(R.id.round);
		houseType = (EditText) findViewById(R.id.houseType);
		min_area = (EditText) findViewById(R.id.min_area);
		max_area = (EditText) findViewById(R.id.max_area);
		min_room = (EditText) findViewById(R.id.min_room);
		max_room = (EditText) findViewById(R.id.max_room);
		min_floor = (EditText) findViewById(R.id.min_floor);
		max_floor = (EditText) findViewById(R.id.max_floor);
		min_totle_price = (EditText) findViewById(R.id.min_totle_price);
		max_totle_price = (EditText) findViewById(R.id.max_totle_price);
		
		charact = (EditText) findViewById(R.id.charact);
		userName = (EditText) findViewById(R.id.userName);
	}
	
	/**
	 * Checks fields in form order and stops at the first failure, focusing that field and showing
	 * a toast. Region, range, type, description and contact must be non-empty. Each min/max pair
	 * needs at least one end filled, so an empty min price with max 200 passes. Values are not
	 * parsed or compared here.
	 */
	private boolean checkInfo(){
		if(regName.getText().toString().equals("")){
			regName.requestFocus();
			Toast.makeText(this, "请选择区域", Toast.LENGTH_SHORT).show();
			return false;
		}else
		if(round.getText().toString().equals("")){
			round.requestFocus();
			Toast.makeText(this, "请选择范围", Toast.LENGTH_SHORT).show();
			return false;
		}else
		if(houseType.getText().toString().equals("")){
			houseType.requestFocus();
			Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show();
			return false;
		}else
		if(min_totle_price.getText().toString().equals("") && max_totle_price.getText().toString().equals("")){
			min_totle_price.requestFocus();
			Toast.makeText(this, "请填写最小或最大价格", Toast.LENGTH_SHORT).show();
			return false;
		}else
		if(min_area.getText().toString().equals("") && max_area.getText().toString().equals("")){
			min_area.requestFocus();
			Toast.makeText(this, "请填写最小或最大面积", Toast.LENGTH_SHORT).show();
			return false;
		}else 
		if(min_room.getText().toString().equals("") && max_room.getText().toString().equals("")){
			min_room.requestFocus();
			Toast.makeText(this, "请填写最小或最大户型", Toast.LENGTH_SHORT).show();
			return false;
		}else 
		if(min_floor.getText().toString().equals("") && max_floor.getText().toString().equals("")){
			min_floor.requestFocus();
			Toast.makeText(this, "请填写最小或最大楼层", Toast.LENGTH_SHORT).show();
			return false;
		}else
		if(charact.getText().toString().equals("")){
			charact.requestFocus();
			Toast.makeText(this, "请填写描述", Toast.LENGTH_SHORT).show();
			return false;
		}else
		if(userName.getText().toString().equals("")){
			userName.requestFocus();
			Toast.makeText(this, "请填写联系人", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;  
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	  
	    DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener = null;
	    DialogInterface.OnClickListener onClickListener = null;
	    switch (id) {  
	    case 1:  
	    	onMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {  
	    		@Override
	    		public void onClick(DialogInterface dialog, int which,  
	    				boolean isChecked) {  
	    			regSelected[which] = isChecked;  
	    		}  
	    	};  
	     
	    	builder.setMultiChoiceItems(regArr, regSelected, onMultiChoiceClickListener);  
	  
	    	onClickListener = new DialogInterface.OnClickListener() {  
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {  
	    			// Entries are prepended, so the text lists picks in reverse list order. With
	    			// A, B and C listed and A and C checked, it reads "C A ".
	    			String selectStr = "";  
	    			for (int i = 0; i < regSelected.length; i++) {  
	    				if (regSelected[i]) {  
	    					selectStr = regArr[i] + " " + selectStr;  
	    				}  
	    			}  
	    			EditText editText = (EditText) findViewById(R.id.regName);  
	    			editText.setText(selectStr);  
	    		}  
	    	};  
	    	builder.setPositiveButton("确定", onClickListener);  
	    	dialog = builder.create();  
	    	break;  
	    case 2:  
	    	onMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {  
	    		@Override
	    		public void onClick(DialogInterface dialog, int which,  
	    				boolean isChecked) {  
	    			typeSelected[which] = isChecked;
	    		}  
	    	};  
	     
	    	builder.setMultiChoiceItems(R.array.type, typeSelected, onMultiChoiceClickListener);  
	  
	    	onClickListener = new DialogInterface.OnClickListener() {  
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {  
	    			String selectStr = "";  
	    			for (int i = 0; i < typeSelected.length; i++) {  
	    				if (typeSelected[i]) {  
	    					// R.array.condType is R.array.type after its first entry 不限.
	    					selectStr = getResources().getStringArray(R.array.condType)[i + 1] + " " + selectStr;  
	    				}  
	    			} 
	    			
	    			EditText editText = (EditText) findViewById(R.id.houseType);  
	    			editText.setText(selectStr);
	    			
	    		}  
	    	};
	    	builder.setPositiveButton("确定", onClickListener);  
	    	dialog = builder.create();  
	    	break;  
	    case 3:  
	    	onMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {  
	    		@Override
	    		public void onClick(DialogInterface dialog, int which,  
	    				boolean isChecked) {  
	    			roundSelected[which] = isChecked;
	    		}  
	    	};  
	     
	    	builder.setMultiChoiceItems(roundArr, roundSelected, onMultiChoiceClickListener);  
	  
	    	onClickListener = new DialogInterface.OnClickListener() {  
	    		@Override
	    		public void onClick(DialogInterface dialog, int which) {  
	    			String selectStr = "";  
	    			for (int i = 0; i < roundSelected.length; i++) {  
	    				if (roundSelected[i]) {  
	    					selectStr = roundArr[i] + " " + selectStr;  
	    				}  
	    			} 
	    			
	    			EditText editText = (EditText) findViewById(R.id.round);  
	    			editText.setText(selectStr);
	    			
	    		}  
	    	};
	    	builder.setPositiveButton("确定", onClickListener);  
	    	dialog = builder.create();  
	    	break; 
	    default:  
	      break;  
	    }  
	    return dialog;  
	}
	
	private void initReg(){
		// Loads the current city's regions, ordered by SEQ_NO, into regArr, regSelected and
		// regMap. If two rows share a name, regArr keeps both while regMap keeps the later id.
		SQLiteDatabase db = DatabaseHelper
		.getReadableDatabase("hfzx_static_data.db");
		Cursor cursor = db.query("FUN_REG", new String[] {
				"REG_ID", "REG_NAME"}, "CITY_ID=?", new String[] {Myfun7App.getCityId()}, null, null,
				" SEQ_NO asc");
		
		int regIdColumnIndex = cursor.getColumnIndex("REG_ID");
		int regNameColumnIndex = cursor.getColumnIndex("REG_NAME");
		
		regArr = new String[cursor.getCount()];
		regSelected = new boolean[cursor.getCount()];
		int i = 0;
		// On an empty cursor moveToFirst leaves it past the end, so the loop body never runs and
		// the dialog shows no entries.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			regMap.put(cursor.getString(regNameColumnIndex), cursor.getString(regIdColumnIndex));
			regArr[i] = cursor.getString(regNameColumnIndex);
			regSelected[i ++] = false;
			cursor.moveToNext();
		}

		cursor.close();
		db.close();
	}
	
	private void initRound(){
		SQLiteDatabase db = DatabaseHelper
		.getReadableDatabase("hfzx_static_data.db");
		Cursor cursor = db.query("DIC_DEFINITIONS", new String[] {
				"DIC_VALUE", "DIC_CN_MSG"}, "CITY_ID=? and DIC_TYPE=?", new String[] {Myfun7App.getCityId(), "HOUSE_ROUND"}, null, null,
				" SEQ_NO asc");
		
		// The indexes come from the first cursor. The fallback query uses the same projection, so
		// they stay valid for it.
		int roundColumnIndex = cursor.getColumnIndex("DIC_VALUE");
		int roundNameColumnIndex = cursor.getColumnIndex("DIC_CN_MSG");
		
		// fall back to the shared defaults (city 0) when the city has no entries
		if(cursor.getCount() == 0){
			cursor = db.query("DIC_DEFINITIONS", new String[] {
					"DIC_VALUE", "DIC_CN_MSG"}, "CITY_ID=? and DIC_TYPE=?", new String[] {"0", "HOUSE_ROUND"}, null, null,
					" SEQ_NO asc");
		}
		// Sized from whichever cursor is in use, city-specific or the shared defaults.
		roundArr = new String[cursor.getCount()];
		roundSelected = new boolean[cursor.getCount()];
		int i = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			roundMap.put(cursor.getString(roundNameColumnIndex), cursor.getString(roundColumnIndex));
			roundArr[i] = cursor.getString(roundNameColumnIndex);
			roundSelected[i ++] = false;
			cursor.moveToNext();
		}

		
		cursor.close();
		db.close();
	}
	
	/**
	 * Android also calls onItemSelected for the initial selection once the spinner is laid out, so
	 * sexCond always follows the shown item. The selected view is centered with right padding.
	 */
	private void initSex(){
		sexSpinner = (Spinner) this.findViewById(R.id.sex);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.condSex, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sexSpinner.setAdapter(adapter);
		sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				sexCond = sexSpinner.getSelectedItem().toString();
				TextView tv = (TextView) arg1;
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setPadding(0, 0, 10, 0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
	}
	
	/**
	 * Asks before leaving the form: OK finishes the activity, Cancel only closes the dialog.
	 */
	public void EXIT_DIALOG(){
 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage("确定放弃发布吗?");
         builder.setTitle("提示");
         builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
             @Override
            public void onClick(DialogInterface dialog, int which) {
 		       finish();
             }
         });
         builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
         	@Override
            public void onClick(DialogInterface dialog, int which) {
             	dialog.dismiss();
             }
         });
         builder.create().show();
 	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of a held back key opens the confirmation. Every key returns false,
		// and super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			EXIT_DIALOG();
		}
		return false;
	}

	@Override
	public void init() {
		// Runs on every resume. With a network the service is started. Without one, it is flagged
		// as not running, the network alert is shown and the service is stopped, ignoring any
		// exception from stopService.
		if (NetUtil.checkNet(RegBuyActivity.this)) {
			Intent it = new Intent(RegBuyActivity.this, Myfun7Service.class);
            startService(it); 
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(RegBuyActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... obj) {
		// Any positive code means the post succeeded and closes the form. -2, -4 and -5 show their
		// toasts. -3 confirms the code was sent and queues a TASK_SEND_MOBILE_KEY task. -6 shows
		// nothing, and any other non-positive value reports failure. A non-numeric string throws
		// in parseInt and is only logged.
		try{
			progressDialog.dismiss();
			
			String ret = (String)obj[0];
			
			if(Integer.parseInt(ret) > 0){
				Toast.makeText(this, "信息已发布成功", Toast.LENGTH_SHORT).show();
				finish();
			}else if(ret.equals("-2")){
				Toast.makeText(this, "系统检测到您的电话号码在经纪人列表中不能在此发布求购信息", Toast.LENGTH_SHORT).show();
			}else if(ret.equals("-3")){
				Toast.makeText(this, "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();
				HashMap map = new HashMap();
				map.put("type", "house");
				map.put("mobile", userMobile.getText().toString());
				Myfun7Service.newTask(new Task(Task.TASK_SEND_MOBILE_KEY, map, this));
				Myfun7Service.allActivity.add(this);
			}else if(ret.equals("-4")){
				Toast.makeText(this, "每天最多发送3次验证码", Toast.LENGTH_SHORT).show();
			}else if(ret.equals("-5")){
				Toast.makeText(this, "验证码错误，请从新填写", Toast.LENGTH_SHORT).show();
			}else if(!ret.equals("-6")){
				Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			// Runs even when the first block threw, so the activity is taken out of allActivity
			// after every reply.
			Myfun7Service.allActivity.remove(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
