/*
 * Edits a buy-side customer's housing requirements and contact details. The caller passes a
 * serialized Customer under "customer" and a "show" flag. Submitting first sends a duplicate-check
 * ("repeat") task to Myfun7Service, which answers through refresh. A clear answer, or the user's
 * confirmation, runs edit(), which sends only the changed fields plus their old values; a success
 * answer copies the form back into the Customer and returns it as the activity result. The map and
 * progressDialog fields carry state across these asynchronous steps.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

import erp.android.model.Customer;

import java.util.HashMap;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class BuyEditActivity extends Activity implements IMyfun7Activity {
	
	private EditText houseTypeTxt;
	/**
	 * One flag per entry of R.array.type, in the same order, backing the type multi-choice dialog;
	 * the resource array must have at most 12 entries or the fill loop in initSex overruns.
	 */
	private boolean typeSelected[] = new boolean[12];
	private EditText houseUseageTxt;
	/**
	 * One flag per entry of R.array.useage, backing the usage multi-choice dialog; the resource
	 * array must have at most 8 entries.
	 */
	private boolean useageSelected[] = new boolean[8];
	private TextView buildName;
	private EditText priceLowTxt;
	private EditText priceHighTxt;
	private EditText areaLowTxt;
	private EditText areaHighTxt;
	private EditText roomTxt;
	private EditText room1Txt;
	private EditText floorLowTxt;
	private EditText floorHighTxt;
	private EditText memoTxt;
	private EditText requestTxt;
	
	private LinearLayout devider1;
	private LinearLayout devider2;
	private LinearLayout devider3;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	
	private EditText custNameTxt;
	private EditText mobileTxt;
	private Spinner sexSpinner;
	/**
	 * Display text of the chosen sex; it keeps this default until the spinner's listener fires and
	 * overwrites it with the selected item.
	 */
	private String sex = "先生";
	private Button submitBtn;	
	private TextView textView1;
	private TextView textView2;
	
	private Customer customer;
	/**
	 * Holds the request of whichever task was sent last; after a successful edit, refresh reads
	 * "PHONE" from it, so it must still be the edit map by then.
	 */
	private HashMap map;
	
	/**
	 * Sent as REPEAT_FLAG: "0" when the duplicate check found nothing, otherwise the first "!!"
	 * part of the check's answer after the user confirms.
	 */
	private String repeatFlag = "0";
	
	/**
	 * Kept as a field so the confirm button's listener can read the flag part after refresh has
	 * returned.
	 */
	private String[] rets;
	/**
	 * Mobile number parsed from CELL_PHONE at load; edit() compares against it to decide whether
	 * and how to rewrite the phone string.
	 */
	private String mobile = "";
	private String show = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_buy_edit);		
		Intent intent = this.getIntent();
		
		// getExtras() must not be null here, so the caller must always attach the "customer"
		// extra.
		customer = (Customer) intent.getExtras().get("customer");
		// Must be present: the show.equals calls below dereference it directly.
		show = intent.getStringExtra("show");
		// Runs before the other fields are filled because it reads the Customer to preselect sex
		// and to pre-check the type and usage flags.
		initSex();
		
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		mobileTxt = (EditText) findViewById(R.id.mobileTxt);
		
		custNameTxt = (EditText) findViewById(R.id.custNameTxt);
		priceLowTxt = (EditText) findViewById(R.id.priceLowTxt);
		priceHighTxt= (EditText) findViewById(R.id.priceHighTxt);
		areaLowTxt= (EditText) findViewById(R.id.areaLowTxt);
		areaHighTxt= (EditText) findViewById(R.id.areaHighTxt);
		roomTxt= (EditText) findViewById(R.id.roomTxt);
		room1Txt = (EditText) findViewById(R.id.room1Txt);
		floorLowTxt = (EditText) findViewById(R.id.floorLowTxt);
		floorHighTxt = (EditText) findViewById(R.id.floorHighTxt);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		memoTxt = (EditText) findViewById(R.id.memoTxt);
		buildName = (TextView) findViewById(R.id.buildName);
		
		requestTxt = (EditText) findViewById(R.id.requestTxt);

		devider1 = (LinearLayout) findViewById(R.id.devider1);
		devider2 = (LinearLayout) findViewById(R.id.devider2);
		devider3 = (LinearLayout) findViewById(R.id.devider3);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		// The same six views are hidden in three separate cases: phone viewing not allowed, show
		// is "0", or the fixed ERP endpoint combined with phone input off or SHOW_INFO "0".
		if(customer.getALLOW_PER_VIEWPHONE().equals("0")){
			devider1.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			devider3.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);

		}
		if(show.equals("0")){
			devider1.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			devider3.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
		}
		if(Constants.ERP_URL.equals("http://mobile.erp-host.example/MobileWeb/erp/ent_srv.jsp") && (Constants.allowInputPhone.equals("0") || customer.getSHOW_INFO().equals("0"))){
			devider1.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			devider3.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
		}
		
		
		houseTypeTxt = (EditText)findViewById(R.id.houseType);
		// Returning false lets the EditText still handle the touch normally. The dialog ids 2 and
		// 3 select the cases in onCreateDialog.
		houseTypeTxt.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(2);
				return false;
			}
		});
		houseUseageTxt = (EditText)findViewById(R.id.houseUseage);
		houseUseageTxt.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(3);
				return false;
			}
		});
		
		buildName.setText(customer.getBUILD_NAME());
		priceLowTxt.setText(customer.getPRICE_LOW());
		priceHighTxt.setText(customer.getPRICE_HIGH());
		areaLowTxt.setText(customer.getAREA_LOW());
		areaHighTxt.setText(customer.getAREA_HIGH());
		roomTxt.setText(customer.getROOM());
		room1Txt.setText(customer.getROOM_1());
		floorLowTxt.setText(customer.getFLOOR_LOW());
		floorHighTxt.setText(customer.getFLOOR_HIGH());
		houseUseageTxt.setText(customer.getUSEAGE());
		houseTypeTxt.setText(customer.getTYPE());
		memoTxt.setText(customer.getMEMO());
		requestTxt.setText(customer.getREQUEST());
		
		custNameTxt.setText(customer.getCUST_NAME());
		// CELL_PHONE is space-separated "label:number" tokens. The first token labelled 手机
		// supplies the mobile; e.g. " 手机:111 " splits to "", "手机:111" and yields "111".
		String[] phones = customer.getCELL_PHONE().split(" ");
		for(int i=0; i<phones.length; i++){
			if(phones[i].split(":")[0].equals("手机")){
				mobile = phones[i].split(":", -1)[1];
				mobileTxt.setText(mobile);
				break;
			}
		}
		
		
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each range pair (price, area, room, floor) is rejected only when both ends are
				// empty, so one bound alone passes.
				if (priceLowTxt.getText().toString().equals("") && priceHighTxt.getText().toString().equals("")) {
					MyToast("价格不能为空");
					priceLowTxt.requestFocus();
				} else if(areaLowTxt.getText().toString().equals("") && areaHighTxt.getText().toString().equals("")){
					MyToast("面积不能为空");
					areaLowTxt.requestFocus();
				}else if(roomTxt.getText().toString().equals("") && room1Txt.getText().toString().equals("")){
					MyToast("户型不能为空");
					roomTxt.requestFocus();
				}else if(floorLowTxt.getText().toString().equals("") && floorHighTxt.getText().toString().equals("")){
					MyToast("楼层不能为空");
					floorLowTxt.requestFocus();
				}else if(houseUseageTxt.getText().toString().equals("")){
					MyToast("用途不能为空");
					houseUseageTxt.requestFocus();
				}else if(houseTypeTxt.getText().toString().equals("")){
					MyToast("类型不能为空");
					houseTypeTxt.requestFocus();
				}else if(Myfun7Helper.getByteLength(memoTxt.getText().toString())>200){
					MyToast("备注必须在100个汉字之内");
					memoTxt.requestFocus();
				}else if(Myfun7Helper.getByteLength(requestTxt.getText().toString())>200){
					MyToast("客户需求必须在100个汉字之内");
					requestTxt.requestFocus();
				}else{
					// Java groups this as (endpoint match && allowInputPhone "0") || show "0";
					// name and mobile are required only when that whole expression is false.
					if(!(Constants.ERP_URL.equals("http://mobile.erp-host.example/MobileWeb/erp/ent_srv.jsp") && Constants.allowInputPhone.equals("0") || show.equals("0"))){
						if(custNameTxt.getText().toString().equals("")){
							MyToast("客户姓名不能为空");
							custNameTxt.requestFocus();
							return;
						}else if(mobileTxt.getText().toString().equals("")){
							MyToast("客户手机号码不能为空");
							mobileTxt.requestFocus();
							return;
						}
					}
					
					// Duplicate check only: the result comes back through refresh with param[0]
					// "repeat", which decides whether edit() runs.
					map = new HashMap();
					map.put("action", "repeat");
					map.put("CUST_ID", customer.getCUST_ID());
					map.put("CASE_TYPE", "BUY_CUST");
					if(!mobileTxt.getText().toString().equals("")){
						// The mobile is wrapped in spaces with a MOBILE: prefix and is left out
						// entirely when the field is empty.
						map.put("PHONE", " MOBILE:"+mobileTxt.getText().toString()+" ");
					}
					Myfun7Service.newTask(new Task(Task.TASK_REPEAT, map, BuyEditActivity.this));
					Myfun7Service.allActivity.add(BuyEditActivity.this);
					//在业务逻辑处理完毕后销毁
					progressDialog = new MyProgressDialog(BuyEditActivity.this, false, progressDialog).setProgressDialog(null, "数据提交中...");
				}
			}
		});
	}
	
	/**
	 * Besides the spinner, it also seeds typeSelected and useageSelected from the Customer, so the
	 * multi-choice dialogs open with the stored values checked.
	 */
	private void initSex() {
		sexSpinner = (Spinner) findViewById(R.id.sexSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.condSex,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapter);
		sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				sex = sexSpinner.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		String[] array = getResources().getStringArray(R.array.condSex);
		int i=0;
		// Matches by exact display text; if CUST_SEX matches no entry the spinner stays on
		// position 0 and sex is later set to that entry.
		for(;i<array.length;i++){
			if(array[i].equals(customer.getCUST_SEX())){
				sexSpinner.setSelection(i);
				break;
			}
		}
		
		array = getResources().getStringArray(R.array.type);
		for(i=0;i<array.length;i++){
			// Matching is by substring, so any label appearing anywhere in the stored TYPE text is
			// checked.
			if(customer.getTYPE().indexOf(array[i]) != -1){
				typeSelected[i] = true;
			}
		}
		
		array = getResources().getStringArray(R.array.useage);
		for(i=0;i<array.length;i++){
			if(customer.getUSEAGE().indexOf(array[i]) != -1){
				useageSelected[i] = true;
			}
		}
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The dialog built here is shown via showDialog, which creates it once per id and reuses
		// it, so the flag arrays passed in stay linked to it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog = null;
		switch (id) {
		case 2:
			DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					typeSelected[which] = isChecked;
				}
			};
			// The dialog reads its initial checks from typeSelected, and the listener above writes
			// each toggle back into it.
			builder.setMultiChoiceItems(R.array.type, typeSelected, onMultiChoiceClickListener);

			DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String selectStr = "";
					for (int i = 0; i < typeSelected.length; i++) {
						if (typeSelected[i]) {
							// Each checked label is prepended, so the text lists labels in reverse
							// array order with a trailing space; e.g. checks 0 and 2 give "L2 L0
							// ".
							selectStr = getResources().getStringArray(R.array.type)[i] + " " + selectStr;
						}
					}
					EditText editText = (EditText) BuyEditActivity.this.findViewById(R.id.houseType);
					editText.setText(selectStr);
				}
			};
			builder.setPositiveButton("确定", onClickListener);
			dialog = builder.create();
			break;
			
		case 3:
			onMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					useageSelected[which] = isChecked;
				}
			};
			builder.setMultiChoiceItems(R.array.useage, useageSelected, onMultiChoiceClickListener);

			onClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String selectStr = "";
					for (int i = 0; i < useageSelected.length; i++) {
						if (useageSelected[i]) {
							// Same reverse-order build as the type dialog; edit() later splits
							// this text on spaces.
							selectStr = getResources().getStringArray(R.array.useage)[i] + " "
									+ selectStr;
						}
					}
					EditText editText = (EditText) BuyEditActivity.this.findViewById(R.id.houseUseage);
					editText.setText(selectStr);
				}
			};
			builder.setPositiveButton("确定", onClickListener);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	private void MyToast(String str) {
		Toast.makeText(BuyEditActivity.this, str, Toast.LENGTH_SHORT).show();
	}
	
	private ProgressDialog progressDialog;
	
	private void edit() {
		// Splitting on a single space drops the trailing empty piece, so "B A " gives ["B","A"];
		// each label is mapped through Constants.DD into a space-padded code list.
		String[] labels = houseUseageTxt.getText().toString().split(" ");
		String houseUseages = " ";
		for(int i=0;i<labels.length;i++){
			houseUseages += Constants.DD.get(labels[i])+" ";
		}
		labels = houseTypeTxt.getText().toString().split(" ");
		String houseTypes = " ";
		for(int i=0;i<labels.length;i++){
			houseTypes += Constants.DD.get(labels[i])+" ";
		}
		// Replaces the duplicate-check map. Each changed field is sent under its name with the
		// stored value under the same name prefixed by "_".
		map = new HashMap();
		map.put("action","buyEdit");
		// Changes are detected on the display text, but the mapped codes are what is sent, with an
		// extra leading space added.
		if(!customer.getUSEAGE().equals(houseUseageTxt.getText().toString())){
			map.put("HOUSE_USEAGE", " "+houseUseages);
			map.put("_HOUSE_USEAGE", customer.getUSEAGE());
		}
		if(!customer.getTYPE().equals(houseTypeTxt.getText().toString())){
			map.put("HOUSE_TYPE", " "+houseTypes);
			map.put("_HOUSE_TYPE", customer.getTYPE());
		}
		// Name and phone are only diffed when show is not "0".
		if(!show.equals("0")){
			if(!custNameTxt.getText().toString().equals(customer.getCUST_NAME())){
				map.put("CUST_NAME", custNameTxt.getText().toString());
				map.put("_CUST_NAME", customer.getCUST_NAME());
			}
			if(!mobileTxt.getText().toString().equals(mobile)){
				// With no earlier mobile, a 手机 token is added, or created as " 手机:n " when
				// CELL_PHONE is empty. Otherwise the old number is replaced in place, e.g. "
				// 手机:111 " becomes " 手机:222 ".
				if(mobile.equals("")){
					if(!mobileTxt.getText().toString().equals("")){
						map.put("PHONE",  customer.getCELL_PHONE().equals("")?" 手机:"+mobileTxt.getText().toString()+" ": customer.getCELL_PHONE()+"手机:"+mobileTxt.getText().toString()+" ");
					}
					
				}else{
					map.put("PHONE", customer.getCELL_PHONE().replace("手机:"+mobile, "手机:"+mobileTxt.getText().toString()));
				}
				// The old phone string is sent whenever the mobile text differs, even when no new
				// PHONE entry was added.
				map.put("_PHONE", customer.getCELL_PHONE());
			}
		}
		if(!priceLowTxt.getText().toString().equals(customer.getPRICE_LOW())){
			map.put("HOUSE_PRICE_LOW", priceLowTxt.getText().toString());
			map.put("_HOUSE_PRICE_LOW", customer.getPRICE_LOW());
		}
		if(!priceHighTxt.getText().toString().equals(customer.getPRICE_HIGH())){
			map.put("HOUSE_PRICE_HIGH", priceHighTxt.getText().toString());
			map.put("_HOUSE_PRICE_HIGH", customer.getPRICE_HIGH());
		}
		if(!areaLowTxt.getText().toString().equals(customer.getAREA_LOW())){
			map.put("HOUSE_AREA_LOW", areaLowTxt.getText().toString());
			map.put("_HOUSE_AREA_LOW", customer.getAREA_LOW());
		}
		if(!areaHighTxt.getText().toString().equals(customer.getAREA_HIGH())){
			map.put("HOUSE_AREA_HIGH", areaHighTxt.getText().toString());
			map.put("_HOUSE_AREA_HIGH", customer.getAREA_HIGH());
		}
		if(!roomTxt.getText().toString().equals(customer.getROOM())){
			map.put("HOUSE_ROOM", roomTxt.getText().toString());
			map.put("_HOUSE_ROOM", customer.getROOM());
		}
		if(!room1Txt.getText().toString().equals(customer.getROOM_1())){
			map.put("HOUSE_ROOM_1", room1Txt.getText().toString());
			map.put("_HOUSE_ROOM_1", customer.getROOM_1());
		}
		if(!floorLowTxt.getText().toString().equals(customer.getFLOOR_LOW())){
			map.put("HOUSE_FLOOR_LOW", floorLowTxt.getText().toString());
			map.put("_HOUSE_FLOOR_LOW", customer.getFLOOR_LOW());
		}
		if(!floorHighTxt.getText().toString().equals(customer.getFLOOR_HIGH())){
			map.put("HOUSE_FLOOR_HIGH", floorHighTxt.getText().toString());
			map.put("_HOUSE_FLOOR_HIGH", customer.getFLOOR_HIGH());
		}
		
		// Sex is compared by display text, but both new and old values are sent as their
		// Constants.DD codes.
		if(!sex.equals(customer.getCUST_SEX())){
			map.put("CUST_SEX",  Constants.DD.get(sex));
			map.put("_CUST_SEX", Constants.DD.get(customer.getCUST_SEX()));
		}
		if(!memoTxt.getText().toString().equals(customer.getMEMO())){
			map.put("CUST_MEMO", memoTxt.getText().toString());
			map.put("_CUST_MEMO", customer.getMEMO());
		}
		if(!requestTxt.getText().toString().equals(customer.getREQUEST())){
			map.put("CUST_REQUEST", requestTxt.getText().toString());
			map.put("_CUST_REQUEST", customer.getREQUEST());
		}
		
		// These identifying keys go with every edit, changed or not.
		map.put("REPEAT_FLAG", repeatFlag);
		map.put("CUST_ID", customer.getCUST_ID());
		map.put("CUST_NO", customer.getCUST_NO());
		map.put("RELATE_NO", customer.getRELATE_NO());
		map.put("showPhone", show);
		
		// Registered before the task so refresh can remove it; the result returns with param[0]
		// "edit".
		Myfun7Service.newTask(new Task(Task.TASK_EDIT_BUY,map, BuyEditActivity.this));
		Myfun7Service.allActivity.add(BuyEditActivity.this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void init() {
		if(NetUtil.checkNet(BuyEditActivity.this)){
			Intent it = new Intent(BuyEditActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			// With no network, the service is marked not running and stopped; any exception from
			// stopService is ignored.
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(BuyEditActivity.this);
			try{
				stopService(new Intent(BuyEditActivity.this, Myfun7Service.class));
			}catch (Exception e) {}
		}
	}

	
	@Override
	public void refresh(Object... param) {
		try{
			// Undoes the registration made when each task was sent, before the result is handled.
			Myfun7Service.allActivity.remove(BuyEditActivity.this);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			if(((String)param[0]).equals("repeat")){
				String ret = (String)param[1];
				
				// "-100" is the timeout answer, "0" means no duplicate, and anything else is read
				// as "flag!!message".
				if(ret.equals("-100")){	
					Toast.makeText(BuyEditActivity.this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				}else if(ret.equals("0")){
					//可以继续提交
					repeatFlag = "0";
					edit();
				}else{//有重复弹出提示选择是否继续提交
					
					rets = ret.split("!!");
					// The progress dialog is closed before asking; Cancel does nothing more, so
					// the form stays open with nothing sent.
					progressDialog.dismiss();
					AlertDialog.Builder builder=new AlertDialog.Builder(BuyEditActivity.this);
					builder.setTitle("提示");
					builder.setMessage(rets[1]);
					builder.setPositiveButton("确定",new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A new progress dialog is shown because the earlier one was dismissed
							// above.
							progressDialog = new MyProgressDialog(BuyEditActivity.this, false, progressDialog).setProgressDialog(null, "数据提交中...");
							repeatFlag = rets[0];
							edit();
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() { 
						@Override 
						public void onClick(DialogInterface dialog, int which) {
						} 
					});
					builder.create().show();
				}
			}else if(((String)param[0]).equals("edit")){
				progressDialog.dismiss();
				// Only "1" counts as success; any other answer keeps the form open with the user's
				// entries.
				if(((String)param[1]).equals("1")){
					
					// The local copy is brought in line with the form. CELL_PHONE takes the phone
					// string sent, as the server stored it.
					customer.setUSEAGE(houseUseageTxt.getText().toString());
					customer.setTYPE(houseTypeTxt.getText().toString());
					customer.setCUST_NAME(custNameTxt.getText().toString());
					if(map.containsKey("PHONE"))
						customer.setCELL_PHONE((String)map.get("PHONE"));
					customer.setPRICE_LOW(priceLowTxt.getText().toString());
					customer.setPRICE_HIGH(priceHighTxt.getText().toString());
					customer.setAREA_LOW(areaLowTxt.getText().toString());
					customer.setAREA_HIGH(areaHighTxt.getText().toString());
					customer.setROOM(roomTxt.getText().toString());
					customer.setROOM_1(room1Txt.getText().toString());
					customer.setFLOOR_LOW(floorLowTxt.getText().toString());
					customer.setFLOOR_HIGH(floorHighTxt.getText().toString());
					customer.setCUST_SEX(sex);
					customer.setMEMO(memoTxt.getText().toString());
					customer.setREQUEST(requestTxt.getText().toString());
					
					Intent intent = new Intent(BuyEditActivity.this,BuyDetailActivity.class);
					Bundle mBundle = new Bundle();  					     
		            mBundle.putSerializable("customer", customer);                            
		            intent.putExtras(mBundle); 
		            // Result code 0 carries the updated Customer back under the same "customer"
		            // key it arrived with.
		            setResult(0, intent);
		            
					MyToast("编辑成功");
					finish();
				}else{
					MyToast("编辑失败");
				}
				
				
			}
		}catch(Exception e){
			// Any failure while handling a result, such as a missing rets[1] when the answer lacks
			// "!!", is only logged.
			e.printStackTrace();
		}
		
	}
	
	
}
