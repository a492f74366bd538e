/*
 * Lets the user choose rental search filters (district, rent, area, rooms, usage, type, plus sex
 * for one caller) and a building name, then returns them to the calling list screen through
 * setResult. The static fields keep the last spinner positions and building name, so reopening the
 * screen restores them, and init1 clears them. District names come from a local SQLite table for
 * the user's city. Building suggestions come from a network task queued on Myfun7Service, whose
 * reply reaches refresh and fills the autocomplete dropdown. Text typed into build_et2 is copied
 * into the autocomplete field, and that copy starts the lookup.
 */
package erp.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import erp.android.model.BuildErp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.NetUtil;

public class LeaseConditionActivity extends Activity implements IMyfun7Activity {
	/**
	 * Caller name from the "CLASS" extra; it picks the result Intent's target class and decides
	 * whether the sex row is shown.
	 */
	public String myClass="";
	private Spinner regSpinner,priceSpinner,areaSpinner,roomSpinner,useageSpinner,typeSpinner,sexSpinner;
	/**
	 * District name to REG_ID, in query order, plus "不限" mapped to an empty id so that choosing it
	 * means no district filter.
	 */
	private LinkedHashMap<String,String> dbmap=new LinkedHashMap<String,String>();
	private String cityId,regCond,regName;
	/**
	 * Static, so these survive across instances: each spinner listener writes its position here
	 * and the matching init method restores any nonzero value.
	 */
	public static int PRICE=0,ROOM=0,REG_ID=0,AREA=0,USEAGE=0,TYPE=0,SEX=0;
	public static String BUILD_NAME="";
	private String priceCond,areaCond,roomCond,useageCond,typeCond,sexCond,buildCond;
	private Button submitBtn,resetBtn,sureBtn;
	private EditText build_et2;
	private AutoCompleteTextView editText;
	/**
	 * Display strings "name  (addr)" from the latest lookup reply; empty until the first reply
	 * arrives.
	 */
	private String[] builds=new String[0];
	private List<BuildErp> buildList;
	private ProgressBar progressBar;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示系统的标题栏
		setContentView(R.layout.erp_lease_condition);
		Intent intent=getIntent();
		myClass=intent.getStringExtra("CLASS");
		cityId=Myfun7App.getUserCityId();
		// initReg needs cityId, which is why cityId is read first.
		initReg();
		initLeasePrice();
		initArea();
		initRoom();
		initUseage();
		initType();
		
		// Only this caller gets the sex row; for the others sexSpinner stays null and sexCond is
		// never set.
		if(myClass.equals("SearchJointListActivity")){
			initSex();
		}
		editText=(AutoCompleteTextView) findViewById(R.id.autoText);
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		editText.addTextChangedListener(watcher);
		editText.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Items are built in refresh as "name  (addr)", so splitting on the two spaces
				// keeps the name, e.g. "Park View  (12 Main Rd)" gives "Park View".
				String buildName=((TextView)arg1.findViewById(R.id.autoTxt)).getText().toString().split("  ")[0];
				// This fires watcher2, which copies the name into editText; watcher then finds it
				// in builds and only closes the dropdown instead of querying again.
				build_et2.setText(buildName);
				build_et2.setSelection(build_et2.length());
				// An empty adapter clears the old suggestions after a pick.
				editText.setAdapter(new ArrayAdapter<String>(LeaseConditionActivity.this,R.layout.auto_complete_list_item,new String[0]));
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(build_et2.getWindowToken(),0);
			}
		});
		
		submitBtn=(Button)findViewById(R.id.submitCond);
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buildCond=build_et2.getText().toString();
				// The hint text counts as no building; any other text, even empty, is remembered
				// in BUILD_NAME for the next visit.
				if(buildCond.equals(getResources().getString(R.string.texthint)))buildCond="";
				else BUILD_NAME=buildCond;
				Intent intent=null;
				// The target class must match the caller; the result goes back with code 1 and
				// every condition as an extra.
				if(myClass.equals("LeaseListActivity")){
					intent=new Intent(LeaseConditionActivity.this,LeaseListActivity.class);
				}
				else if(myClass.equals("SearchLeaseListActivity")){
					intent=new Intent(LeaseConditionActivity.this,SearchLeaseListActivity.class);
				}else if(myClass.equals("SearchJointListActivity")){
					intent=new Intent(LeaseConditionActivity.this,SearchJointListActivity.class);
				}
				intent.putExtra("regCond", regCond);
				intent.putExtra("regName", regName);
				intent.putExtra("priceCond", priceCond);
				intent.putExtra("areaCond", areaCond);
				intent.putExtra("roomCond", roomCond);
				intent.putExtra("useageCond", useageCond);
				intent.putExtra("typeCond", typeCond);
				intent.putExtra("sexCond", sexCond);
				intent.putExtra("buildCond", buildCond);
				setResult(1, intent);
				finish();
			}
		});
		
		resetBtn=(Button)findViewById(R.id.resetCond);
		resetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting position 0 fires each listener, which writes 0 back to the static
				// positions; the sex spinner is left as it is.
				regSpinner.setSelection(0);
				priceSpinner.setSelection(0);
				areaSpinner.setSelection(0);
				roomSpinner.setSelection(0);
				useageSpinner.setSelection(0);
				typeSpinner.setSelection(0);
				build_et2.setText("");
			}
		});
		ImageView select_back=(ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView clear=(ImageView)findViewById(R.id.clear);
		clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build_et2.setText("");
			}
		});
		sureBtn=(Button)findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.dismissDropDown();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(build_et2.getWindowToken(),0);
			}
		});
		// Looked up this late because the listeners above use build_et2 only when later user
		// events fire, while initBuildName below needs it now.
		build_et2=(EditText) findViewById(R.id.build_et2);
		initBuildName();
		// Added after initBuildName, so restoring the stored name neither copies it into editText
		// nor starts a lookup.
		build_et2.addTextChangedListener(watcher2);
	}
	private TextWatcher watcher2=new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		// Copies build_et2 into the autocomplete field, whose own watcher decides whether to
		// query.
		public void afterTextChanged(Editable s) {
			if(build_et2.getText().equals("")){
				editText.dismissDropDown();
			}else{
				editText.setText(build_et2.getText());
			}
		}
	};
	private TextWatcher watcher=new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(android.text.Editable s) {
			// Empty text only closes the dropdown; no request is sent.
			if(!editText.getText().toString().equals("")){
				for (int i = 0; i < builds.length; i++) {
					// Text equal to a whole suggestion or to its name part came from a pick, so no
					// new request is made; otherwise each pick would trigger another lookup.
					if(builds[i].equals(editText.getText().toString())||builds[i].split("  ")[0].equals(editText.getText().toString())){
						editText.dismissDropDown();
						return;
					}
				}
				/** 使用Service服务和接口多线程机制访问网络开始 **/
				HashMap<String, Object> map=new HashMap<String, Object>();
				// Building request: the typed text, plus REG_ID only when a real district is
				// chosen, because "不限" maps to an empty id.
				map.put("action", "getBuild");
				map.put("BUILD_NAME",editText.getText().toString());
				if(regCond!=null&&!regCond.equals(""))map.put("REG_ID",regCond);
				// The task runs in the service; registering this activity in allActivity lets the
				// service call refresh, and the progress bar stays visible until then.
				Myfun7Service.newTask(new Task(Task.TASK_GET_ERP_BUILD,map,LeaseConditionActivity.this));//加入任务
				Myfun7Service.allActivity.add(LeaseConditionActivity.this);//把当前窗口放入全局变量
				progressBar.setVisibility(View.VISIBLE);
				/** 使用Service服务和接口多线程机制访问网络结束 **/
			}else{
				editText.dismissDropDown();
			}
		}
	};
	private void initReg() {
		regSpinner=(Spinner)findViewById(R.id.condReg);
		
		SQLiteDatabase db=DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		// Districts for the user's city, ordered by SEQ_NO.
		Cursor cursor=db.query("FUN_REG",new String[]{"REG_ID","REG_NAME"},"CITY_ID=?", new String[]{cityId}, null,null," SEQ_NO asc");
		int regIdIndex=cursor.getColumnIndex("REG_ID");
		int regNameIndex=cursor.getColumnIndex("REG_NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Keyed by name, so a repeated district name keeps its first position but the last id
			// read.
			dbmap.put(cursor.getString(regNameIndex), cursor.getString(regIdIndex));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		
		// One slot more than the map for "不限" at index 0; three districts give a four-item
		// spinner.
		String [] regNames=new String[dbmap.size()+1];
		regNames[0]="不限";
		Iterator iter=dbmap.keySet().iterator();
		int i=1;
	    while (iter.hasNext()) {
	        regNames[i]=iter.next().toString();
	        i++;
	    }
	    // Added after the array is filled so it is not listed twice, and mapped to "" so it means
	    // no filter.
	    dbmap.put("不限", "");
		ArrayAdapter adapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item,regNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		regSpinner.setAdapter(adapter);
		regSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				regName=regSpinner.getSelectedItem().toString();
				// regCond is the REG_ID looked up by the displayed name.
				regCond=dbmap.get(regName);
				REG_ID=arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		// Position 0 is already the default, so only a nonzero stored position is applied.
		if(REG_ID!=0)regSpinner.setSelection(REG_ID);
	}
	
	private void initLeasePrice() {
		
		TextView price = (TextView) findViewById(R.id.textPrice);
		// The shared layout label is set to rent for this screen.
		price.setText("租金");
		priceSpinner=(Spinner)findViewById(R.id.condPrice);
		ArrayAdapter<CharSequence>  adapter=ArrayAdapter.createFromResource(this, R.array.condLeasePrice, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		priceSpinner.setAdapter(adapter);
		priceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The condition sent back is the option's text itself, not an id.
				priceCond=priceSpinner.getSelectedItem().toString();
				PRICE=arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		if(PRICE!=0)priceSpinner.setSelection(PRICE);
	}
	
	private void initArea() {
		areaSpinner=(Spinner)findViewById(R.id.condArea);
		ArrayAdapter<CharSequence>  adapter=ArrayAdapter.createFromResource(this, R.array.condArea, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		areaSpinner.setAdapter(adapter);
		areaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				areaCond=areaSpinner.getSelectedItem().toString();
				AREA=arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		if(AREA!=0)areaSpinner.setSelection(AREA);
	}
	
	private void initRoom() {
		
		roomSpinner=(Spinner)findViewById(R.id.condRoom);
		ArrayAdapter<CharSequence>  adapter=ArrayAdapter.createFromResource(this, R.array.condRoom, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		roomSpinner.setAdapter(adapter);
		roomSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				roomCond=roomSpinner.getSelectedItem().toString();
				ROOM=arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		if(ROOM!=0)roomSpinner.setSelection(ROOM);
	}
	
	private void initUseage() {
		useageSpinner=(Spinner)findViewById(R.id.condUseage);
		ArrayAdapter<CharSequence>  adapter=ArrayAdapter.createFromResource(this, R.array.condUseage, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		useageSpinner.setAdapter(adapter);
		useageSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				useageCond=useageSpinner.getSelectedItem().toString();
				USEAGE=arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		if(USEAGE!=0)useageSpinner.setSelection(USEAGE);
	}
	
	private void initType() {
		typeSpinner=(Spinner)findViewById(R.id.condType);
		ArrayAdapter<CharSequence>  adapter=ArrayAdapter.createFromResource(this, R.array.condType, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				typeCond=typeSpinner.getSelectedItem().toString();
				TYPE=arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		if(TYPE!=0)typeSpinner.setSelection(TYPE);
	}
	
	private void initSex() {
		RelativeLayout rel=(RelativeLayout)findViewById(R.id.relsex);
		// The sex row is made visible only here.
		rel.setVisibility(View.VISIBLE);
		sexSpinner=(Spinner)findViewById(R.id.condSex);
		ArrayAdapter<CharSequence>  adapter=ArrayAdapter.createFromResource(this, R.array.condLeaseSex, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		sexSpinner.setAdapter(adapter);
		sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				sexCond=sexSpinner.getSelectedItem().toString();
				SEX=arg2;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		if(SEX!=0)sexSpinner.setSelection(SEX);
	}
	private void initBuildName() {
		// Puts the last submitted building name back into the field.
		if(BUILD_NAME!="")build_et2.setText(BUILD_NAME);
	}
	/**
	 * Sets every stored selection back to its default, so the next open starts with no filters.
	 */
	public static void init1(){
		PRICE=0;ROOM=0;REG_ID=0;AREA=0;USEAGE=0;TYPE=0;SEX=0;
		BUILD_NAME="";
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The service check runs on every resume, so the lookup tasks have a running service.
		init();
	}

	@Override
	public void init() {//启动服务
		// Without a network the service is marked not running, an alert is shown and the service
		// is stopped; any exception from stopService is ignored.
		if(NetUtil.checkNet(this)){
			Intent it=new Intent(LeaseConditionActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			Myfun7Service.isrun=false;
			Myfun7Service.AlertNetError(this);
			try {
				Intent it=new Intent(LeaseConditionActivity.this, Myfun7Service.class);
				stopService(it);
			} catch (Exception e) {
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		/** 当页面activity对象销毁时，从Myfun7Service中反注册。**/
		try {
			// Unregisters every entry whose class name contains this class name, so the service
			// stops holding this screen.
			for (Activity at : Myfun7Service.allActivity) {
				if (at.getClass().getName().indexOf(getClass().getName()) != -1) {
					Myfun7Service.allActivity.remove(at);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		super.onDestroy();
	}

	@Override
	public void refresh(Object... obj) {//obj为接口返回值，obj[1]为楼盘列表
		try {
			progressBar.setVisibility(View.GONE);
			buildList=(List<BuildErp>)obj[1];
			builds=new String[buildList.size()];
			for (int i = 0; i < buildList.size(); i++) {
				// Builds the "name  (addr)" text that the item click and watcher later split on
				// two spaces.
				builds[i]=buildList.get(i).getBUILD_NAME()+"  ("+buildList.get(i).getBUILD_ADDR()+")";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.auto_complete_list_item,builds);
			// A new adapter replaces the old suggestions, and the dropdown is opened at once to
			// show them.
			editText.setAdapter(adapter);
			editText.showDropDown();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		try {
			/** 当一个页面刷新完成后，调用此方法，把页面从Myfun7Service中反注册。**/
			Myfun7Service.allActivity.remove(LeaseConditionActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
}
