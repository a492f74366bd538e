/*
 * Builds a screen for posting a rental request and sends it through Myfun7Service as a background
 * Task. onCreate fills region and range choices from the static SQLite database, wires three
 * multi-choice dialogs that write space-joined labels into read-only-style EditTexts, and sets up
 * three spinners. On submit, those labels are mapped back to ids through regMap, roundMap and
 * Constants.DD and posted with the typed fields. The activity adds itself to
 * Myfun7Service.allActivity before each task, and the service answers through refresh(), which
 * reads the result code and removes the activity again. The isCheck flag, set by the phone-number
 * watcher, decides whether a verification code is required.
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

/**
 * Implements IMyfun7Activity so the service can call init() and refresh() on it.
 */
public class RegRentActivity  extends Activity implements IMyfun7Activity {
	/**
	 * One flag per entry of regArr at the same index; the region dialog writes into this array in
	 * place, so ticks survive reopening.
	 */
	boolean[] regSelected=null;
	private String [] regArr=null;
	

	/**
	 * Maps a region display name to its REG_ID; insertion order follows the SEQ_NO query order,
	 * and a repeated name keeps only the last id.
	 */
	private LinkedHashMap<String,String> regMap = new LinkedHashMap<String,String>();
	boolean[] roundSelected=null;
	private String [] roundArr=null;
	
	/**
	 * Maps a range label (DIC_CN_MSG) to its DIC_VALUE, used to turn the round field's text back
	 * into codes on submit.
	 */
	private LinkedHashMap<String,String> roundMap = new LinkedHashMap<String,String>();
	/**
	 * Fixed at 12 flags, so it must match the entry count of R.array.type, which the type dialog
	 * is built from.
	 */
	boolean[] typeSelected=new boolean[12];
	
	private EditText regName,round,houseType,min_area,max_area,min_room,
					max_room,min_floor,max_floor,min_totle_price,
					max_totle_price,charact,userMobile,mobileKey,userName;
	private TextView sendCity;
	private Spinner sexSpinner,leaseTypeSpinner,leaseSexSpinner;
	/**
	 * Defaults used until the first spinner callback replaces them with the spinner's selected
	 * text.
	 */
	private String sexCond = "先生";
	private String leaseTypeCond="不限";
	private String leaseSexCond="不限";
	private Button submit;
	private Button getMobileKey;
	private ProgressDialog progressDialog=null;
	/**
	 * "1" means the typed mobile equals Myfun7App.LOCAL_MOBILE and the code check is skipped; "0"
	 * means a code is required. Only the text watcher changes it.
	 */
	private String isCheck="0";
	private LinearLayout mobileLinearLayout,keyLinearLayout,leaseSexLinearLayout,keyLinearLayout1,leaseSexLine,keyLine;
	
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_rent);
		TextView wordBold = ((TextView)findViewById(R.id.wordBold));
		TextPaint tp = wordBold.getPaint();
		tp.setFakeBoldText(true);
		
		sendCity = (TextView)findViewById(R.id.sendCity);
		sendCity.setText("信息将发布到："+Myfun7App.getCityName()+"站");
		// initMobile must run before the listeners below, since it assigns getMobileKey,
		// userMobile, regName, round and houseType, which are used right after.
		initReg();
		initRound();
		initSex();
		initMobile();
		initleaseType();
		initleaseSex();
		
		getMobileKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole form is validated before a code is requested; a bad number then stops
				// the request with focus on the mobile field.
				if(checkInfo()){
					if(!Myfun7Helper.isMobile(userMobile.getText().toString())){
						userMobile.requestFocus();
						Toast.makeText(RegRentActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
						return;
					}else{
						progressDialog=new MyProgressDialog(RegRentActivity.this, false, progressDialog)
						.setProgressDialog(null, "正在获取验证码...");
						HashMap postData = new HashMap();
						postData.put("mobile", userMobile.getText().toString());
						// Queues TASK_GET_MOBILE_KEY and registers this activity so the service
						// can report back through refresh(); refresh() dismisses progressDialog
						// and removes the registration.
						Myfun7Service.newTask(new Task(Task.TASK_GET_MOBILE_KEY,postData,RegRentActivity.this));
						Myfun7Service.allActivity.add(RegRentActivity.this);
					}
				}
			}
		});
		
		// Process byReg
		regName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Fires for every touch event on the field (down, up and so on) and returns false
				// so normal handling continues; showDialog reuses the dialog first built for id 1
				// by onCreateDialog.
				showDialog(1);
				return false;
			}
		});
		
		// Process byType
		houseType.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				showDialog(2);
				return false;
			}
		});
		
		// Process byRoundType
		round.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				showDialog(3);
				return false;
			}
		});

		//detail-back button
		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(checkInfo()){
						HashMap<String,String> map = new HashMap<String,String>();
						// When isCheck is "0", a non-empty code and a valid mobile are both
						// required; when "1", both checks are skipped and the code field is sent
						// as typed.
						if(isCheck.equals("0")){
							//***********验证验证码**************
								if(mobileKey.getText().toString().equals("")){
									mobileKey.requestFocus();
									Toast.makeText(RegRentActivity.this, "请填写验证码", Toast.LENGTH_SHORT).show();
									return;
								}
							//***********验证手机号**************
								if(!Myfun7Helper.isMobile(userMobile.getText().toString())){
									userMobile.requestFocus();
									Toast.makeText(RegRentActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
									return;
								}
						}
						
						// 区域
						String regIds="";
						// The dialog writes names followed by a space, e.g. "B A "; split(" ")
						// drops the trailing empty string, giving ["B","A"], and each is looked up
						// in regMap to give "idB idA ".
						String []regNameStrs = regName.getText().toString().split(" ");
						for(int i=0;i<regNameStrs.length;i++){
							regIds=regIds+regMap.get(regNameStrs[i])+" ";
						}
						
						// 范围(按菜单)
						String rounds="";
						String []roundStrs = round.getText().toString().split(" ");
						for(int i=0;i<roundStrs.length;i++){
							rounds=rounds+roundMap.get(roundStrs[i])+" ";
						}
						// 类型(按菜单)
						String houseTypes="";
						String []houseTypeStrs = houseType.getText().toString().split(" ");
						for(int i=0;i<houseTypeStrs.length;i++){
							// House types go through Constants.DD instead of a local map, so the
							// labels written by the type dialog must be keys of that map.
							houseTypes=houseTypes+Constants.DD.get(houseTypeStrs[i])+" ";
						}
						
						// The form below sends both the mapped id strings and the raw region text,
						// together with the plain field values, which may be empty when only one
						// side of a min/max pair was filled.
						map.put("isCheck", isCheck); //是否本机号码(免验证码)
						// 城市
						map.put("city_id", Myfun7App.getCityId());
						// 省份
						map.put("province_id", Myfun7App.getProvinceId());
						// 区域
						map.put("house_region", regIds);
						// 区域(可填)
						map.put("region_name", regName.getText().toString());
						// 类型
						map.put("house_type", houseTypes);
						// 范围
						map.put("house_round", rounds);
						// 最小室数
						map.put("min_room", min_room.getText().toString());
						// 最大室数
						map.put("max_room", max_room.getText().toString());
						// 最小面积
						map.put("min_area", min_area.getText().toString());
						// 最大面积
						map.put("max_area", max_area.getText().toString());
						// 最小楼层
						map.put("min_floor", min_floor.getText().toString());
						// 最大楼层
						map.put("max_floor", max_floor.getText().toString());
						// 最小总价
						map.put("min_price", min_totle_price.getText().toString());
						// 最大总价
						map.put("max_price", max_totle_price.getText().toString());
						// 描述
						map.put("cust_charact", charact.getText().toString());
						// 联系人
						map.put("creator_uname", userName.getText().toString());
						// 联系人性别
						map.put("creator_sex", Constants.DD.get(sexCond).toString());
						// 手机号
						map.put("mobile_phone", userMobile.getText().toString());
						// 验证码
						map.put("mobile_key", mobileKey.getText().toString());
						// The action value tells the shared TASK_REG path this is a rental
						// request; lease_sex and lease_type carry spinner text as shown, not
						// codes.
						map.put("action", "regrent");
						// 性别要求(拼)
						map.put("lease_sex", leaseSexCond);
						// 租赁方式(拼)
						map.put("lease_type", leaseTypeCond);
						// The task is queued before the progress dialog is created; refresh()
						// dismisses whatever progressDialog holds when the reply arrives.
						Myfun7Service.newTask(new Task(Task.TASK_REG,map,RegRentActivity.this));
						Myfun7Service.allActivity.add(RegRentActivity.this);
						progressDialog=new MyProgressDialog(RegRentActivity.this, true, progressDialog)
						.setProgressDialog(null, "数据提交中...");
				}else{
					return;
				}
			}
		});
		
		// Watcher is attached last, so the key-row visibility set by the layout stays until the
		// user edits the mobile field.
		userMobile.addTextChangedListener(watcher);
	}
	
	/*
	 * 手机和验证码输入模块
	 */
	private void initMobile() {
		// Despite its name, this looks up every form view, not only the mobile and code rows; all
		// the EditText fields used by checkInfo and submit are assigned here.
		mobileLinearLayout = (LinearLayout)findViewById(R.id.mobileLinearLayout);
		keyLinearLayout = (LinearLayout)findViewById(R.id.keyLinearLayout);
		keyLinearLayout1 = (LinearLayout)findViewById(R.id.keyLinearLayout1);
		keyLine = (LinearLayout)findViewById(R.id.keyLine);
		userMobile = (EditText)findViewById(R.id.userMobile);
		mobileKey = (EditText)findViewById(R.id.mobileKey);
		getMobileKey = (Button)findViewById(R.id.getMobileKey);
		regName = (EditText)findViewById(R.id.regName);
		round = (EditText)findViewById(R.id.round);
		houseType = (EditText)findViewById(R.id.houseType);
		min_area = (EditText)findViewById(R.id.min_area);
		max_area = (EditText)findViewById(R.id.max_area);
		min_room = (EditText)findViewById(R.id.min_room);
		max_room = (EditText)findViewById(R.id.max_room);
		min_floor = (EditText)findViewById(R.id.min_floor);
		max_floor = (EditText)findViewById(R.id.max_floor);
		min_totle_price = (EditText)findViewById(R.id.min_totle_price);
		max_totle_price = (EditText)findViewById(R.id.max_totle_price);
		charact = (EditText)findViewById(R.id.charact);
		userName = (EditText)findViewById(R.id.userName);
	}
	
	/**
	 * 检查用户填写信息
	 */
	private boolean checkInfo(){
		// Checks run in a fixed order and stop at the first failure, focusing that field and
		// showing one toast.
		if(regName.getText().toString().equals("")){
			regName.requestFocus();
			Toast.makeText(RegRentActivity.this, "请选择区域", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(round.getText().toString().equals("")){
			round.requestFocus();
			Toast.makeText(RegRentActivity.this, "请选择范围", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(houseType.getText().toString().equals("")){
			houseType.requestFocus();
			Toast.makeText(RegRentActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Each min/max pair passes when at least one side is filled; neither side is checked for
		// being numeric or for min not exceeding max.
		if(min_totle_price.getText().toString().equals("")&&max_totle_price.getText().toString().equals("")){
			min_totle_price.requestFocus();
			Toast.makeText(RegRentActivity.this, "请填写最小或最大价格", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(min_area.getText().toString().equals("")&&max_area.getText().toString().equals("")){
			min_area.requestFocus();
			Toast.makeText(RegRentActivity.this, "请填写最小或最大面积", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(min_room.getText().toString().equals("")&&max_room.getText().toString().equals("")){
			min_room.requestFocus();
			Toast.makeText(RegRentActivity.this, "请填写最小或最大户型", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(min_floor.getText().toString().equals("")&&max_floor.getText().toString().equals("")){
			min_floor.requestFocus();
			Toast.makeText(RegRentActivity.this, "请填写最小或最大楼层", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(charact.getText().toString().equals("")){
			charact.requestFocus();
			Toast.makeText(RegRentActivity.this, "请填写描述", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(userName.getText().toString().equals("")){
			userName.requestFocus();
			Toast.makeText(RegRentActivity.this, "请填写联系人", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        // Called once per id by showDialog; ids 1, 2 and 3 match the touch listeners on region,
        // type and range, and any other id returns null.
        Dialog dialog = null;
        AlertDialog.Builder builder;
        switch(id) {
		        case 1:
		        	builder = new AlertDialog.Builder(this);
		            //Listener for select
					DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener =  
					    new DialogInterface.OnMultiChoiceClickListener() {  
					    public void onClick(DialogInterface dialog, int which,  
					            boolean isChecked) {  
					        // Writes straight into the shared array passed to setMultiChoiceItems,
					        // so the confirm handler and later reopenings see the same ticks.
					        regSelected[which] = isChecked;  
					    }  
					};  
					
					builder.setMultiChoiceItems(regArr,regSelected, onMultiChoiceClickListener);  
					
					//listener for confirm
					DialogInterface.OnClickListener onClickListener =new DialogInterface.OnClickListener() {  
					    public void onClick(DialogInterface dialog, int which) {  
					        String selectStr = "";  
					        // Each ticked name is put in front of the string built so far, so the
					        // text lists names in reverse order, e.g. ticks 0 and 2 give "name2
					        // name0 ".
					        for (int i = 0; i < regSelected.length; i++) {  
					            if (regSelected[i] == true){
					            	selectStr=regArr[i]+" "+selectStr;
					            } 
					        }  
					        EditText editText = (EditText) findViewById(R.id.regName);  
					        editText.setText(selectStr);  
					    }  
					};  

					builder.setPositiveButton("确定", onClickListener);   
					dialog = builder.create();
					break;
		        case 2://dialog for type select
		        	builder = new AlertDialog.Builder(this);
		            //Listener for select
					DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener2 =  
					    new DialogInterface.OnMultiChoiceClickListener() {  
					    public void onClick(DialogInterface dialog, int which,  
					            boolean isChecked) {  
					        // Same in-place update as the region dialog, but into the fixed
					        // 12-flag typeSelected array.
					        typeSelected[which] = isChecked;  
					    }  
					};  
					
					builder.setMultiChoiceItems(R.array.type,typeSelected, onMultiChoiceClickListener2);  
					
					//listener for confirm
					DialogInterface.OnClickListener onClickListener2 =new DialogInterface.OnClickListener() {  
					    public void onClick(DialogInterface dialog, int which) {  
					        String selectStr = "";  
					        // Labels come from condType, not from the type array shown in the
					        // dialog, offset by one: tick i uses condType[i + 1], so condType
					        // needs at least 13 entries.
					        String [] types=getResources().getStringArray(R.array.condType);
					        for (int i = 0; i < typeSelected.length; i++) {  
					            if (typeSelected[i] == true){
					            	// Prepended like the other dialogs, so ticks 0 and 1 give
					            	// "condType[2] condType[1] ".
					            	selectStr=types[i + 1]+" "+selectStr;
					            } 
					        }  
					        EditText editText = (EditText) findViewById(R.id.houseType);  
					        editText.setText(selectStr);  
					    }  
					};
					builder.setPositiveButton("确定", onClickListener2);   
					dialog = builder.create();
					break;
		        case 3://round 范围
		        	builder = new AlertDialog.Builder(this);
		            //Listener for select
					DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener3 =  
					    new DialogInterface.OnMultiChoiceClickListener() {  
					    public void onClick(DialogInterface dialog, int which,  
					            boolean isChecked) {  
					        roundSelected[which] = isChecked;  
					    }  
					};  
					
					builder.setMultiChoiceItems(roundArr,roundSelected, onMultiChoiceClickListener3);  
					
					//listener for confirm
					DialogInterface.OnClickListener onClickListener3 =new DialogInterface.OnClickListener() {  
					    public void onClick(DialogInterface dialog, int which) {  
					        String selectStr = "";  
					        for (int i = 0; i < roundSelected.length; i++) {  
					            if (roundSelected[i] == true){
					            	selectStr=roundArr[i]+" "+selectStr;
					            } 
					        }  
					        EditText editText = (EditText) findViewById(R.id.round);  
					        editText.setText(selectStr);  
					    }  
					};  
					builder.setPositiveButton("确定", onClickListener3);   
					dialog = builder.create();
					break;
        }

        return dialog;
    }
	
	/**
	 * init for region(区域)
	 * 从数据库取得全部区域名称
	 */
	private void initReg(){
		// Loads this city's regions in SEQ_NO order into regArr, regSelected and regMap; an empty
		// result leaves zero-length arrays and an empty dialog list.
		SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		Cursor cursor = db.query("FUN_REG",new String[]{"REG_ID","REG_NAME"},"CITY_ID=?" ,new String[]{Myfun7App.getCityId()},null, null, " SEQ_NO asc");
		
		int regIdIndex = cursor.getColumnIndex("REG_ID");
		int regNameIndex = cursor.getColumnIndex("REG_NAME");
		regArr = new String[cursor.getCount()];
		regSelected = new boolean[cursor.getCount()];
		int i=0;
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			// The name is the map key, so two regions with the same name share one entry and
			// submit sends the later id for both.
			regMap.put(cursor.getString(regNameIndex),cursor.getString(regIdIndex));
			regArr[i]=cursor.getString(regNameIndex);
			regSelected[i]=false;
			i++;
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
	}
	private void initRound(){
		SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		Cursor cursor = db.query("DIC_DEFINITIONS",new String[]{"DIC_VALUE","DIC_CN_MSG"},"CITY_ID=? and DIC_TYPE=?" ,new String[]{Myfun7App.getCityId(),"HOUSE_ROUND"},null, null, " SEQ_NO asc");
		
		int roundIndex = cursor.getColumnIndex("DIC_VALUE");
		int roundMsgIndex = cursor.getColumnIndex("DIC_CN_MSG");
		// When the city has no range entries, the rows with CITY_ID "0" are used instead; the
		// column indexes found above still apply because both queries use the same projection.
		if(cursor.getCount()==0){
			cursor = db.query("DIC_DEFINITIONS",new String[]{"DIC_VALUE","DIC_CN_MSG"},"CITY_ID=? and DIC_TYPE=?" ,new String[]{"0","HOUSE_ROUND"},null, null, " SEQ_NO asc");
		}
		roundArr = new String[cursor.getCount()];
		roundSelected = new boolean[cursor.getCount()];
		int i=0;
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			// Label-to-value pairs are kept so the label text in the round field can be mapped
			// back to DIC_VALUE on submit.
			roundMap.put(cursor.getString(roundMsgIndex),cursor.getString(roundIndex));
			roundArr[i]=cursor.getString(roundMsgIndex);
			roundSelected[i]=false;
			i++;
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
	}
	
	private void initSex(){
		sexSpinner = (Spinner)findViewById(R.id.sex);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.condSex, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapter);
		sexSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the chosen text and styles the shown item view; the cast assumes
				// simple_spinner_item gives a TextView.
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
	 * leaseType
	 */
	private void initleaseType() {
		leaseTypeSpinner = (Spinner)findViewById(R.id.lease_type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.condLeaseType, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		leaseTypeSpinner.setAdapter(adapter);
		leaseTypeSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				leaseTypeCond = leaseTypeSpinner.getSelectedItem().toString();
				TextView tv = (TextView) arg1;
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setPadding(0, 0, 10, 0);
				// Only the item at position 2 shows the lease-sex row; any other choice hides it
				// and resets leaseSexCond, so a stale choice is never sent. leaseSexLine and
				// leaseSexLinearLayout are assigned in initleaseSex, which must have run before
				// this first callback.
				if(arg2==2){
					leaseSexLine.setVisibility(View.VISIBLE);
					leaseSexLinearLayout.setVisibility(View.VISIBLE);
				}else{
					leaseSexLine.setVisibility(View.GONE);
					leaseSexLinearLayout.setVisibility(View.GONE);
					// Resetting here matters because the lease-sex spinner keeps its own selection
					// while hidden.
					leaseSexCond = "不限";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}
	/**
	 * leaseSex
	 */
	private void initleaseSex() {
		leaseSexLine = (LinearLayout)findViewById(R.id.leaseSexLine);
		leaseSexLinearLayout = (LinearLayout)findViewById(R.id.leaseSexLinearLayout);
		leaseSexSpinner = (Spinner)findViewById(R.id.lease_sex);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.condLeaseSex, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		leaseSexSpinner.setAdapter(adapter);
		leaseSexSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				leaseSexCond = leaseSexSpinner.getSelectedItem().toString();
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
	 * 放弃发布确认对话框
	 */
	public void EXIT_DIALOG(){
		// Asks before leaving: the positive button finishes the activity, the negative one only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage("确定放弃发布吗?");
    	builder.setTitle("提示");
    	builder.setPositiveButton("确定", 
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					finish();
    				}
    	});
    	builder.setNegativeButton("取消",
    			new DialogInterface.OnClickListener() {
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
		// Only the first back-key event shows the exit prompt; key repeats are ignored, and every
		// key returns false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			EXIT_DIALOG();
			
		}
		return false; 
	}

	@Override
	public void init() {
		// Runs on each resume: with network the service is started, otherwise its isrun flag is
		// cleared, the network alert is shown and any running service is stopped, with stop errors
		// swallowed.
		if(NetUtil.checkNet(this)){
			Intent it = new Intent(RegRentActivity.this, Myfun7Service.class);
	    	this.startService(it);
 		 }
 		else{
 			Myfun7Service.isrun = false;
 			Myfun7Service.AlertNetError(this);
 			try{
				Intent it = new Intent(RegRentActivity.this, Myfun7Service.class);
		    	this.stopService(it);
 			}catch(Exception ex){}
 		}
	}

	@Override
	public void refresh(Object... obj) {
		// The result is read as a numeric string: any value above 0 means the post succeeded and
		// the screen closes; negative codes pick a message below, and a non-numeric value throws
		// and is only logged.
		try{
			progressDialog.dismiss();
			String ret = (String)obj[0];
			// Integer.parseInt("-3") is -3, not above 0, so it falls through to the string
			// comparisons; "0" reaches the final failure toast.
			if(Integer.parseInt(ret)>0){
				Toast.makeText(this, "信息已发布成功", Toast.LENGTH_SHORT).show();
				finish();
			}else if(ret.equals("-2")){
				Toast.makeText(this, "系统检测到您的电话号码在经纪人列表中不能在此发布求购信息", Toast.LENGTH_SHORT).show();
			}else if(ret.equals("-3")){
				// A -3 reply, which follows TASK_GET_MOBILE_KEY, chains a TASK_SEND_MOBILE_KEY
				// task for the same mobile and registers the activity again, since it is removed
				// at the end of this method.
				Toast.makeText(this, "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();
				HashMap postData = new HashMap();
				postData.put("type", "house");
				postData.put("mobile", userMobile.getText().toString());
				Myfun7Service.newTask(new Task(Task.TASK_SEND_MOBILE_KEY,postData,RegRentActivity.this));
				Myfun7Service.allActivity.add(RegRentActivity.this);
			}else if(ret.equals("-4")){
				Toast.makeText(this, "每天最多发送3次验证码", Toast.LENGTH_SHORT).show();
			}else if(ret.equals("-5")){
				Toast.makeText(this, "验证码错误，请从新填写", Toast.LENGTH_SHORT).show();
			}else if(ret.equals("-6")){
			}else{
				Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// Runs after every reply, whatever the result code, so the service stops holding this
			// activity until the next task is queued.
			Myfun7Service.allActivity.remove(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches between the code-entry row and the local-number row as the mobile changes and sets
	 * isCheck to match.
	 */
	private TextWatcher watcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable arg0) {
			// An emptied field changes nothing, so the row visibility and isCheck from the last
			// non-empty value stay in place.
			if(!userMobile.getText().toString().equals("")){
				// Only an exact string match with LOCAL_MOBILE hides the code row; any other
				// non-empty text requires a code.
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
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
	};
}
