/*
 * Shows a form for registering a property for rent in the building chosen earlier, which is read
 * from the static SelectErpBuildActivity.buildErp. Submitting checks the fields in a fixed order,
 * then queues a duplicate-check task with Myfun7Service, and the service reports back through
 * refresh with the tag "repeat". A reply of "0" leads straight to reg(), which sends the
 * registration. Any other reply except "-100" shows the server's message and lets the user
 * confirm, which resends with the server's flag. Spinner listeners keep the chosen labels in
 * string fields, and reg() turns them into codes through Constants.DD.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * 出租登记，楼盘信息取自SelectErpBuildActivity.buildErp
 */
public class LeaseRegActivity extends Activity implements IMyfun7Activity{
	/**
	 * Label of the current choice in each spinner; these defaults stand until that spinner's
	 * listener first runs, and reg() maps each label to a code through Constants.DD.
	 */
	private String useage="住宅";
	private String type="电梯";
	private String fitment="毛坯";
	private String cooperate="不合作";
	private String priceUnit="元/月";
	/**
	 * Sent as REPEAT_FLAG; it is "0" unless the user confirmed a duplicate warning, in which case
	 * it holds the first "!!"-separated part of the server's reply.
	 */
	private String repeatFlag="0";
	private EditText areaTxt;
	private EditText totlePriceTxt;
	private EditText floorTxt;
	private EditText floorsTxt;
	private EditText roomTxt;
	private EditText hallTxt;
	private EditText weiTxt;
	private EditText ownerTxt;
	private EditText mobileTxt;
	private EditText subjectTxt;
	private EditText memoTxt;
	private EditText roofTxt;
	private EditText unitTxt;
	private EditText unitFloorTxt;
	private EditText numTxt;
	private TextView regBuildName;
	private TextView regBuildAddr;
	private TextView textView1;
	private TextView textView2;
	private Button submitBtn;
	/**
	 * Request parameters, replaced by a new map for each request so values from the duplicate
	 * check never leak into the registration.
	 */
	private HashMap map;
	/**
	 * Kept as a field so the confirm handler of the duplicate dialog can still read rets[0] after
	 * refresh has returned.
	 */
	private String[] rets;
	/**
	 * Shown while a task is pending and dismissed in refresh; the old instance is passed to
	 * MyProgressDialog whenever a new one is made.
	 */
	private ProgressDialog progressDialog;
	private RadioButton radio1;
	private RadioButton radio2;
	private LinearLayout devider1;
	private LinearLayout devider2;
	private LinearLayout devider3;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can no longer be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_lease_reg);
		submitBtn=(Button)findViewById(R.id.submitBtn);
		totlePriceTxt=(EditText)findViewById(R.id.totlePriceTxt);
		areaTxt=(EditText)findViewById(R.id.areaTxt);
		floorTxt=(EditText)findViewById(R.id.floorTxt);
		floorsTxt=(EditText)findViewById(R.id.floorsTxt);
		roofTxt=(EditText)findViewById(R.id.roofTxt);
		unitTxt=(EditText)findViewById(R.id.unitTxt);
		unitFloorTxt=(EditText)findViewById(R.id.unitFloorTxt);
		numTxt=(EditText)findViewById(R.id.numTxt);
		roomTxt=(EditText)findViewById(R.id.roomTxt);
		hallTxt=(EditText)findViewById(R.id.hallTxt);
		weiTxt=(EditText)findViewById(R.id.weiTxt);
		ownerTxt=(EditText)findViewById(R.id.ownerTxt);
		mobileTxt=(EditText)findViewById(R.id.mobileTxt);
		subjectTxt=(EditText)findViewById(R.id.subjectTxt);
		regBuildName=(TextView)findViewById(R.id.buildName);
		regBuildAddr=(TextView)findViewById(R.id.buildAddr);
		memoTxt=(EditText)findViewById(R.id.memoTxt);
		textView1=(TextView)findViewById(R.id.textView1);
		textView2=(TextView)findViewById(R.id.textView2);
		radio1=(RadioButton)findViewById(R.id.radio1);
		radio2=(RadioButton)findViewById(R.id.radio2);
		devider1=(LinearLayout)findViewById(R.id.devider1);
		devider2=(LinearLayout)findViewById(R.id.devider2);
		devider3=(LinearLayout)findViewById(R.id.devider3);
		layout1=(LinearLayout)findViewById(R.id.layout1);
		layout2=(LinearLayout)findViewById(R.id.layout2);
		layout3=(LinearLayout)findViewById(R.id.layout3);
		layout4=(LinearLayout)findViewById(R.id.layout4);
		// Precondition: SelectErpBuildActivity.buildErp must already hold the chosen building, or
		// these calls throw NullPointerException.
		regBuildName.setText(SelectErpBuildActivity.buildErp.getBUILD_NAME());
		regBuildAddr.setText(SelectErpBuildActivity.buildErp.getBUILD_ADDR());
		// initType also preselects index 1 of its spinner.
		initType();
		initUseage();
		initUnitPrice();
		initFitment();
		initCooperate();
		// In enterprise mode with phone input turned off ("0"), the divider and layout rows are
		// hidden and both labels are reworded.
		if(Constants.IS_ENT && Constants.allowInputPhone.equals("0")){
			devider1.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			devider3.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			layout4.setVisibility(View.GONE);
			textView1.setText("  栋　　座：");
			textView2.setText("  业　　主：");
		}
		// Outside enterprise mode only the labels change; every row stays visible.
		if(!Constants.IS_ENT){
			textView1.setText("  栋　　座：");
			textView2.setText("  业　　主：");
		}
		ImageView select_back=(ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each check shows a toast, moves focus to the offending field and returns, so the
				// first failing field stops the submit and nothing is sent.
				if(totlePriceTxt.getText().toString().equals("")){
					MyToast("价格不能为空");
					totlePriceTxt.requestFocus();
					return;
				}
				if(areaTxt.getText().toString().equals("")){
					MyToast("面积不能为空");
					areaTxt.requestFocus();
					return;
				}
				if(roomTxt.getText().toString().equals("")){
					MyToast("室不能为空");
					roomTxt.requestFocus();
					return;
				}
				if(hallTxt.getText().toString().equals("")){
					MyToast("厅不能为空");
					hallTxt.requestFocus();
					return;
				}
				if(weiTxt.getText().toString().equals("")){
					MyToast("卫不能为空");
					weiTxt.requestFocus();
					return;
				}
				if(floorTxt.getText().toString().equals("")){
					MyToast("楼层不能为空");
					floorTxt.requestFocus();
					return;
				}
				if(floorsTxt.getText().toString().equals("")){
					MyToast("总楼层不能为空");
					floorsTxt.requestFocus();
					return;
				}
				// Accepts byte lengths 20 through 40 as counted by Myfun7Helper.getByteLength; a
				// length of 19 or 41 is rejected.
				if(Myfun7Helper.getByteLength(subjectTxt.getText().toString())<20||Myfun7Helper.getByteLength(subjectTxt.getText().toString())>40){
					MyToast("标题必须填写10-20个字符");
					subjectTxt.requestFocus();
					return;
				}
				// Both fields were checked non-empty above, so this compares the numbers, e.g.
				// floor 12 with 10 floors in total is rejected.
				if(Integer.parseInt(floorTxt.getText().toString())>Integer.parseInt(floorsTxt.getText().toString())){
					MyToast("楼层数不能大于楼层总数");
					floorTxt.requestFocus();
					return;
				}
				// Enterprise mode with phone input allowed is the strictest case: roof, owner and
				// mobile are required, unit, unit floor and number must pass EnglishAndNumber even
				// when empty, and the memo is capped at 200 bytes.
				if(Constants.IS_ENT && Constants.allowInputPhone.equals("1")){
					if(roofTxt.getText().toString().equals("")){
						MyToast("栋不能为空");
						roofTxt.requestFocus();
						return;
					}
					if(!Myfun7Helper.EnglishAndNumber(unitTxt.getText().toString())){
						MyToast("单元必须是字母或数字");
						unitTxt.requestFocus();
						return;
					}
					if(!Myfun7Helper.EnglishAndNumber(unitFloorTxt.getText().toString())){
						MyToast("楼层必须是字母或数字");
						unitFloorTxt.requestFocus();
						return;
					}
					if(!Myfun7Helper.EnglishAndNumber(numTxt.getText().toString())){
						MyToast("号必须是字母或数字");
						numTxt.requestFocus();
						return;
					}
					if(ownerTxt.getText().toString().equals("")){
						MyToast("业主姓名不能为空");
						ownerTxt.requestFocus();
						return;
					}
					if(mobileTxt.getText().toString().equals("")){
						MyToast("业主手机不能为空");
						mobileTxt.requestFocus();
						return;
					}
					if(Myfun7Helper.getByteLength(memoTxt.getText().toString())>200){
						MyToast("备注必须在100个汉字之内");
						memoTxt.requestFocus();
						return;
					}
				}
				// Outside enterprise mode owner name and mobile are required, but the address
				// parts stay optional.
				if(!Constants.IS_ENT){
					if(ownerTxt.getText().toString().equals("")){
						MyToast("业主姓名不能为空");
						ownerTxt.requestFocus();
						return;
					}
					if(mobileTxt.getText().toString().equals("")){
						MyToast("业主手机不能为空");
						mobileTxt.requestFocus();
						return;
					}
				}
				// These checks apply in every mode but only to fields that are filled in, so
				// hidden or blank fields pass.
				if(!mobileTxt.getText().toString().equals("")&&!Myfun7Helper.isMobile(mobileTxt.getText().toString())){
					MyToast("请填写正确的手机号码");
					mobileTxt.requestFocus();
					return;
				}
				if(!unitTxt.getText().toString().equals("")&&!Myfun7Helper.EnglishAndNumber(unitTxt.getText().toString())){
					MyToast("单元必须是字母或数字");
					unitTxt.requestFocus();
					return;
				}
				if(!unitFloorTxt.getText().toString().equals("")&&!Myfun7Helper.EnglishAndNumber(unitFloorTxt.getText().toString())){
					MyToast("楼层必须是字母或数字");
					unitFloorTxt.requestFocus();
					return;
				}
				if(!numTxt.getText().toString().equals("")&&!Myfun7Helper.EnglishAndNumber(numTxt.getText().toString())){
					MyToast("号必须是字母或数字");
					numTxt.requestFocus();
					return;
				}
				// Builds the duplicate-check request from the phone and the exact location; its
				// answer reaches refresh tagged "repeat".
				map=new HashMap();
				map.put("action", "repeat");
				map.put("CASE_TYPE", "LEASE_FUN");
				if(!mobileTxt.getText().toString().equals("")){
					// The number is wrapped as " MOBILE:<number> " with a space on each side;
					// PHONE is left out entirely when no mobile is given.
					map.put("PHONE", " MOBILE:"+mobileTxt.getText().toString() + " ");
				}
				map.put("BUILD_ID", SelectErpBuildActivity.buildErp.getBUILD_ID());
				map.put("LEASE_ROOF", roofTxt.getText().toString());
				map.put("LEASE_UNIT", unitTxt.getText().toString());
				map.put("UNIT_FLOOR", unitFloorTxt.getText().toString());
				map.put("LEASE_NUM", numTxt.getText().toString());
				Myfun7Service.newTask(new Task(Task.TASK_REPEAT, map, LeaseRegActivity.this));
				// Registers this screen with the service; refresh removes it again when a reply
				// arrives.
				Myfun7Service.allActivity.add(LeaseRegActivity.this);
				progressDialog=new MyProgressDialog(LeaseRegActivity.this, false, progressDialog)
						.setProgressDialog(null, "数据提交中...");
			}
		});
	}
	
	/**
	 * Fills the usage spinner from R.array.useage and copies the selected label into useage each
	 * time the selection changes.
	 */
	private void initUseage(){
		useageSpinner = (Spinner) findViewById(R.id.useage);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(
				this, R.array.useage, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		useageSpinner.setAdapter(adapter);
		useageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				useage=useageSpinner.getSelectedItem().toString();
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Same pattern for the type spinner; setSelection(1) preselects the second entry of
	 * R.array.type.
	 */
	private void initType(){
		typeSpinner = (Spinner) findViewById(R.id.type);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(
				this, R.array.type, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setSelection(1);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				type=typeSpinner.getSelectedItem().toString();
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Same pattern for the price unit, using R.array.condUnit and storing into priceUnit.
	 */
	private void initUnitPrice(){
		unitSpinner = (Spinner) findViewById(R.id.priceUnit);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(
				this, R.array.condUnit, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		unitSpinner.setAdapter(adapter);
		unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				priceUnit=unitSpinner.getSelectedItem().toString();
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * Same pattern for fitment, using R.array.condFitment.
	 */
	private void initFitment(){
		fitmentSpinner = (Spinner) findViewById(R.id.fitment);
		ArrayAdapter adapter = ArrayAdapter.createFromResource(
				this, R.array.condFitment, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fitmentSpinner.setAdapter(adapter);
		fitmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				fitment=fitmentSpinner.getSelectedItem().toString();
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
	
	/**
	 * The cooperate spinner uses R.array.cooperate only when Constants.isGo is "PASS" or "NOPASS"
	 * and Constants.userRight is "1"; every other case gets R.array.cooperate2.
	 */
	private void initCooperate(){
		cooperateSpinner = (Spinner) findViewById(R.id.cooperate);
		ArrayAdapter adapter = null;
		if ((("PASS".equals(Constants.isGo) || ("NOPASS".equals(Constants.isGo)))) && "1".equals(Constants.userRight)) {
			adapter = ArrayAdapter.createFromResource(this, R.array.cooperate, android.R.layout.simple_spinner_item);
		} else {
			adapter = ArrayAdapter.createFromResource(this, R.array.cooperate2, android.R.layout.simple_spinner_item);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cooperateSpinner.setAdapter(adapter);
		cooperateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				cooperate=cooperateSpinner.getSelectedItem().toString();
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	
	/**
	 * Assigned by the init methods above and read back by their own selection listeners.
	 */
	private Spinner useageSpinner;
	private Spinner typeSpinner;
	private Spinner unitSpinner;
	private Spinner fitmentSpinner;
	private Spinner cooperateSpinner;
	
	/**
	 * Sends the registration: building data from buildErp, the form's text, and the spinner labels
	 * turned into codes through Constants.DD; the answer reaches refresh tagged "reg".
	 */
	private void reg(){
		map=new HashMap();
		map.put("action", "leaseReg");
		map.put("SECTION_ID", SelectErpBuildActivity.buildErp.getSECTION_ID());
		map.put("REGION", SelectErpBuildActivity.buildErp.getREGION_ID());
		map.put("ROUND", SelectErpBuildActivity.buildErp.getROUND());
		map.put("SECTION_NAME", SelectErpBuildActivity.buildErp.getSECTION_NAME());
		map.put("REGION_NAME", SelectErpBuildActivity.buildErp.getREGION_NAME());
		map.put("BUILD_ID", SelectErpBuildActivity.buildErp.getBUILD_ID());
		map.put("BUILD_CODE", SelectErpBuildActivity.buildErp.getBUILD_CODE());
		map.put("BUILD_NAME", SelectErpBuildActivity.buildErp.getBUILD_NAME());
		map.put("SECTORS", SelectErpBuildActivity.buildErp.getBUILD_STREET());
		map.put("SECTORS_NAME", SelectErpBuildActivity.buildErp.getBUILD_ADDR());
		map.put("SUBJECT", subjectTxt.getText().toString());
		map.put("OWNER", ownerTxt.getText().toString());
		map.put("USEAGE", Constants.DD.get(useage));
		map.put("TYPE", Constants.DD.get(type));
		map.put("FITMENT", Constants.DD.get(fitment));
		map.put("COOPERATE", Constants.DD.get(cooperate));
		map.put("PRICE_UNIT", Constants.DD.get(priceUnit));
		map.put("FLOOR", floorTxt.getText().toString());
		map.put("FLOORS", floorsTxt.getText().toString());
		map.put("ROOM", roomTxt.getText().toString());
		map.put("HALL", hallTxt.getText().toString());
		map.put("WEI", weiTxt.getText().toString());
		map.put("AREA", areaTxt.getText().toString());
		map.put("TOTAL_PRICE", totlePriceTxt.getText().toString());
		map.put("ROOF", roofTxt.getText().toString());
		map.put("UNIT", unitTxt.getText().toString());
		map.put("UNIT_FLOOR", unitFloorTxt.getText().toString());
		map.put("NUM", numTxt.getText().toString());
		// Unlike the duplicate check, the phone here is prefixed with " 手机:" instead of "
		// MOBILE:".
		if(!mobileTxt.getText().toString().equals("")) {
			map.put("PHONE", " 手机:"+ mobileTxt.getText().toString()+" ");
		}
		// PUBLISH is "1" when radio1 is checked and "0" in every other case.
		if(radio1.isChecked()){
			map.put("PUBLISH", "1");
		}else{
			map.put("PUBLISH", "0");
		}
		map.put("REPEAT_FLAG", repeatFlag);
		map.put("MEMO", memoTxt.getText().toString());
		// As with the duplicate check, the screen is added to allActivity after the task is
		// queued.
		Myfun7Service.newTask(new Task(Task.TASK_ERP_REG, map, this));
		Myfun7Service.allActivity.add(this);
	}
	
	private void MyToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * With a network the service is started; without one the service is marked not running, the
	 * user is alerted, and any exception from stopService is ignored.
	 */
	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(LeaseRegActivity.this, Myfun7Service.class);
			startService(it);
		}else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{stopService(new Intent(LeaseRegActivity.this, Myfun7Service.class));}catch(Exception e){}
		}
	}

	/**
	 * Callback from Myfun7Service: obj[0] is the tag ("reg" or "repeat") and obj[1] the reply
	 * string; the screen is removed from allActivity before the reply is handled.
	 */
	public void refresh(Object... obj) {
		try {
			Myfun7Service.allActivity.remove(LeaseRegActivity.this);
		} catch (Exception e) {e.printStackTrace();}
		try {
			// A registration reply of "1" means success, so the toast is shown, the lease list is
			// reloaded through LeaseListActivity.leaseListActivity and this screen closes; any
			// other reply leaves the form open for another try.
			if(((String)obj[0]).equals("reg")){
				progressDialog.dismiss();
				if(((String) obj[1]).equals("1")){
					MyToast("登记成功");
					LeaseListActivity.leaseListActivity.OnRefresh();
					finish();
				}else{
					MyToast("登记失败");
				}
			}else if(((String)obj[0]).equals("repeat")){
				String ret=(String)obj[1];
				// "-100" shows the timeout message and closes the screen without registering.
				if(ret.equals("-100")){
					Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				}else if(ret.equals("0")){
					repeatFlag="0";
					reg();
				}else{
					rets = ret.split("!!");
					progressDialog.dismiss();
					AlertDialog.Builder alert=new AlertDialog.Builder(this);
					alert.setTitle("提示");
					alert.setMessage(rets[1]);
					alert.setPositiveButton("确定", new DialogInterface.OnClickListener(){
						@Override
						public void onClick( DialogInterface dialog, int which){
							// Confirming shows a new progress dialog and sends the registration
							// carrying the server's flag.
							progressDialog=new MyProgressDialog(LeaseRegActivity.this, false, progressDialog)
									.setProgressDialog(null, "数据提交中...");
							repeatFlag=rets[0];
							reg();
						}
					});
					// Cancelling sends nothing; the progress dialog was already dismissed, so the
					// form stays editable.
					alert.setNegativeButton("取消", new DialogInterface.OnClickListener(){
						@Override
						public void onClick( DialogInterface dialog, int which){
							
						}
					});
					alert.create().show();
				}
			}
		} catch (Exception e) {e.printStackTrace();}
	}
	
}
