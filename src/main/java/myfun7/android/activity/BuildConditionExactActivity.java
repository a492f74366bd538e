/*
 * Screen for choosing exact building search filters: region, section, usage, price band and
 * building name. The static fields hold the committed choices and persist across instances, while
 * each temp* index holds a pending choice until result() copies it over and returns result code 1.
 * Region and section lists come from the local SQLite file and stay cached in static maps until
 * initList or chooseRegion clears them. Tapping the building field opens an overlay in which typed
 * text is sent as a getBuild task through Myfun7Service, and refresh later fills the autocomplete
 * dropdown. The overlay closes on a pick, the sure button, the back key or the layout growing
 * back.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.Build;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.ResizeLayout;
import myfun7.android.view.ResizeLayout.OnResizeListener;

public class BuildConditionExactActivity extends Activity implements IMyfun7Activity{
	/**
	 * Committed index into regNames; tempRegIndex holds the dialog choice until result() commits
	 * it.
	 */
	public static int regIndex = 0;
	public static int tempRegIndex = 0;

	/**
	 * Committed index into sectionNames; reset to 0 whenever the region changes.
	 */
	public static int sectionIndex = 0;
	public static int tempSectionIndex = 0;

	public static int useageIndex = 0;
	public static int tempUseageIndex = 0;

	/**
	 * Key into buildPriceMap, also used directly as the SeekBar progress; the map has keys 0 to 7.
	 */
	public static int priceIndex = 0;
	public static int tempPriceIndex = 0;

	public static String regName;
	public static String[] regNames;
	/**
	 * Region name to REG_ID, plus the entries "不限" to "" and "其他" to "other"; filled by selectReg.
	 */
	public static LinkedHashMap<String, String> dbmap;

	public static String sectionName;
	public static String[] sectionNames; 
	/**
	 * Section name to SECTION_ID, or to negative ids for the "其他" region and the fallback areas;
	 * filled by selectSection.
	 */
	public static LinkedHashMap<String, String> dbmap1;

	public static String useageName;
	public static String[] useageNames;

	/**
	 * Integer price index to its label, built once per process in initBuildPrice.
	 */
	public static HashMap buildPriceMap;
	public static String priceStr;

	public static String buildName;

	private EditText build_et;
	private EditText build_et2;
	private AutoCompleteTextView build_et1;
	private List<Build> buildList;
	private ProgressBar progressBar;
	private RelativeLayout titleRelativeLayout;
	private RelativeLayout relativeLayout;
	private ImageView clear;
	private ScrollView scrollView;
	/**
	 * Dropdown labels from the last refresh, each "NAME  (ADDR)"; empty before the first response.
	 */
	private String[] builds = new String[]{};
	private SeekBar priceSeekBar;
	private Button sureBtn;
	private TextView priceCond;

	private TextView reg_tv;
	private RelativeLayout spinner_reg;
	private TextView section_tv;
	private RelativeLayout spinner_section;
	private TextView useage_tv;
	private RelativeLayout spinner_useage;
	private ImageView searchIv;
	private Button submitBtn;
	/**
	 * Copies overlay input into build_et1, so that watcher fires and issues the building query.
	 */
	private TextWatcher watcher2 = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
			if(build_et2.getText().equals("")){
				build_et1.dismissDropDown();
			}else{
				build_et1.setVisibility(View.VISIBLE);
				build_et1.setText(build_et2.getText());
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
	/**
	 * Queries buildings for the typed text unless the text is empty or already matches a current
	 * suggestion.
	 */
	private TextWatcher watcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
			if(build_et1.getText().toString().equals("")){
				build_et1.dismissDropDown();
				return;
			}
			// Matches either a full label or the name before the two-space separator, so "Foo"
			// matches "Foo  (Bar Rd)"; setting the picked name then fires no new query.
			for(int i = 0; i < builds.length; i++){
				if(builds[i].equals(build_et1.getText().toString()) || builds[i].split("  ")[0].equals(build_et1.getText().toString())){
					build_et1.dismissDropDown();
					return;
				}
			}
			// Registers this activity in allActivity so the service can call refresh; the progress
			// bar stays up until refresh hides it.
			HashMap map = new HashMap();
			map.put("action", "getBuild");
			map.put("cityId", Myfun7App.getCityId());
			map.put("buildCode", build_et1.getText().toString());
			Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD,map,BuildConditionExactActivity.this));
			Myfun7Service.allActivity.add(BuildConditionExactActivity.this);
			progressBar.setVisibility(View.VISIBLE);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout must be set before the init methods, since each one looks up its views with
		// findViewById.
		setContentView(R.layout.build_condition_exact);
		initBuildPrice();
		initUseage();
		initReg();
		initSection();

		submitBtn = (Button) findViewById(R.id.submitCond);
		submitBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				result();
			}
		});        

		searchIv = (ImageView) findViewById(R.id.search_iv);
		searchIv.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				result();
			}        	    	
		});        

		ImageView backView = (ImageView) findViewById(R.id.select_back);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ResizeLayout layout = (ResizeLayout) findViewById(R.id.root_layout);

		// A height drop is taken as the keyboard showing (change 2); anything else is 1, which
		// makes InputHandler close the overlay.
		layout.setOnResizeListener(new OnResizeListener(){
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 1: unchanged or grown, 2: shrunk (soft keyboard shown)
				int change = 1;
				if(h < oldh){
					change = 2;
				}		
				// Routed through mHandler so the view changes run later on the main thread's
				// message queue, not inside the layout pass.
				Message msg = new Message();
				msg.what = InputHandler.RESIZE_LAYOUT;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

		build_et = (EditText) findViewById(R.id.build_et);

		build_et1 = (AutoCompleteTextView) findViewById(R.id.build_et1);

		build_et.setText(buildName);
		build_et1.setText(buildName);

		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);  

		titleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);	

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		clear = (ImageView) findViewById(R.id.clear);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		build_et1.addTextChangedListener(watcher);

		// Picking a suggestion takes the name before the separator and resets both committed and
		// pending region and section to 不限.
		build_et1.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				String buildName = ((TextView)arg1.findViewById(R.id.autoTxt)).getText().toString().split("  ")[0];
				build_et.setText(buildName);
				// This fires watcher while builds still holds the labels, so the name matches and
				// no query is sent.
				build_et1.setText(buildName);

				regIndex = 0;
				tempRegIndex = 0;
				regName = "不限";

				tempSectionIndex = 0;
				sectionIndex = 0;
				sectionName = "不限";

				reg_tv.setText(regName);
				section_tv.setText(sectionName);

				// An empty adapter clears the old suggestions before the form is shown again.
				build_et1.setAdapter(new ArrayAdapter<String>(BuildConditionExactActivity.this, R.layout.auto_complete_list_item,new String[]{ }));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0);
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				build_et1.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.GONE);

			}
		});

		// Opens the search overlay; the form goes INVISIBLE, which onKeyDown and refresh read as
		// "overlay open". Returning true consumes the touch, so build_et itself takes no input.
		build_et.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				build_et2.setText("");
				scrollView.setVisibility(View.INVISIBLE);
				titleRelativeLayout.setVisibility(View.INVISIBLE);
				relativeLayout.setVisibility(View.VISIBLE);
				build_et2.setVisibility(View.VISIBLE);
				build_et2.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is both shown and toggled forced so it appears for build_et2 right
				// after it gains focus.
				imm.showSoftInput(build_et2,InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
				return true;
			}  
		});

		clear.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				build_et.setText("");
				build_et2.setText("");
			}
		});

		sureBtn = (Button) findViewById(R.id.sureBtn);
		// Confirms the typed text as the building name without picking a suggestion, then closes
		// the overlay.
		sureBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				build_et.setText(build_et2.getText());
				build_et.setVisibility(View.VISIBLE);	
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				build_et1.setVisibility(View.GONE);
				build_et1.dismissDropDown();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0);
			}
		});

		// build_et2 is looked up last; the earlier listeners only reach it when they fire, after
		// onCreate ends.
		build_et2 = (EditText) findViewById(R.id.build_et2);
		build_et2.addTextChangedListener(watcher2);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {                   
		// With the overlay open, the first back press closes it; otherwise the screen finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK                                    
				&& event.getRepeatCount() == 0) {  
			if(scrollView.getVisibility() == View.INVISIBLE){
				build_et1.dismissDropDown();
				relativeLayout.setVisibility(View.GONE);
				build_et1.setVisibility(View.GONE);
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
			}else{
				finish();        
			}
		} 
		return false;                                                      
	}  


	/**
	 * Commits every pending choice into the static fields, then finishes.
	 */
	private void result(){
		regIndex = tempRegIndex;
		regName = regNames[regIndex];

		// sectionNames is null after chooseRegion until the section dialog opens again;
		// chooseRegion has already set the section to 不限, so skipping keeps that.
		if(sectionNames != null){
			sectionIndex = tempSectionIndex;
			sectionName = sectionNames[sectionIndex];
		}

		useageIndex = tempUseageIndex;
		useageName = useageNames[useageIndex];

		priceIndex = tempPriceIndex;
		priceStr = buildPriceMap.get(priceIndex).toString();

		// The final buildName is build_et1's text, copied through build_et.
		buildName = build_et.getText().toString();
		build_et.setText(build_et1.getText().toString());
		buildName = build_et.getText().toString();

		// The caller receives result code 1 with no extras and reads the choices from the static
		// fields.
		Intent intent = new Intent(this, HouseListActivity.class);  
		this.setResult(1, intent);
		finish();
	}

	private void initBuildPrice(){
		// Built only once because the map is static; initList keeps it.
		if(buildPriceMap == null){
			buildPriceMap = new HashMap();
			buildPriceMap.put(0, "不限");
			buildPriceMap.put(1, "5000元以下");
			buildPriceMap.put(2, "5000-7000元");
			buildPriceMap.put(3, "7000-9000元");
			buildPriceMap.put(4, "9000-11000元");
			buildPriceMap.put(5, "11000-15000元");
			buildPriceMap.put(6, "15000-20000元");
			buildPriceMap.put(7, "20000元以上");
		}

		// Starts the pending index and the SeekBar from the committed price.
		tempPriceIndex = priceIndex;
		priceSeekBar = (SeekBar) findViewById(R.id.priceSeekBar);
		priceSeekBar.setProgress(priceIndex);
		priceCond = (TextView) findViewById(R.id.priceCond);
		priceCond.setText(priceStr);

		priceSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				// Progress is used as the map key, so progress 3 shows "7000-9000元".
				tempPriceIndex = progress;
				priceCond.setText(buildPriceMap.get(progress).toString());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}	

		});
	}

	/**
	 * Starts the pending section from the committed one; the list itself is loaded only when the
	 * dialog opens.
	 */
	private void initSection(){
		tempSectionIndex = sectionIndex;
		spinner_section = (RelativeLayout) findViewById(R.id.spinner_section);		  
		section_tv = (TextView) findViewById(R.id.section_tv);
		section_tv.setText(sectionName);
		spinner_section.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BuildConditionExactActivity.this);
				// Sections need a region; with 不限 only a toast appears.
				if(reg_tv.getText().equals("不限")){
					Toast.makeText(BuildConditionExactActivity.this, "请选择区域后再选择版块" , Toast.LENGTH_SHORT).show();
					return;
				}
				// Fills sectionNames before the dialog reads it.
				BuildConditionExactActivity.this.selectSection();
				builder.setTitle(getResources().getString(R.string.spinner_section));
				builder.setSingleChoiceItems(sectionNames,tempSectionIndex,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tempSectionIndex = which;
						section_tv.setText(sectionNames[tempSectionIndex]);
						dialog.dismiss();
					}
				});

				builder.create().show();
			}});  	    
	}
	
	/**
	 * Builds dbmap1 and sectionNames for the region shown in reg_tv, with "不限" in slot 0 of the
	 * array and mapped to "" in the map.
	 */
	public void selectSection(){
        // Loaded once and cached until dbmap1 is set to null, as chooseRegion does.
        if(dbmap1 == null){
			dbmap1 = new LinkedHashMap();
			SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
			if(reg_tv.getText().equals("其他")){
				// For "其他" there is no region id, so sections with IMPORTANT=0 across the city are
				// listed, capped at 30, and given ids -1, -2, …; the third row gets "-3".
				Cursor cursor = db.rawQuery("SELECT DISTINCT SECTION_NAME FROM FUN_SECTION WHERE CITY_ID=? AND IMPORTANT=0 ORDER BY SECTION_ID " +
						"LIMIT 0,30 ",new String[]{Myfun7App.getCityId()});

				int SECTION_NAME = cursor.getColumnIndex("SECTION_NAME");
				int s = -1;
				for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext(),s--){
					dbmap1.put(cursor.getString(SECTION_NAME), String.valueOf(s));
				}
				cursor.close();  
				db.close();
				
				// The array has slot 0 for 不限, then the keys in insertion order; 不限 is added to
				// the map only afterwards, so it is not listed twice.
				sectionNames = new String[dbmap1.size() + 1];
				sectionNames[0] = "不限";
				int i = 1;
				for(Iterator iter = dbmap1.keySet().iterator();iter.hasNext();i++){
					Object key=iter.next();
					sectionNames[i]=key.toString();
				}
				dbmap1.put("不限","");
			}else{
				Cursor cursor = db.rawQuery("SELECT SECTION_ID,SECTION_NAME FROM FUN_SECTION WHERE CITY_ID=? AND REG_ID=? ORDER BY SECTION_CODE",
					    new String[]{Myfun7App.getCityId(),dbmap.get(reg_tv.getText().toString())});
				int SECTION_ID = cursor.getColumnIndex("SECTION_ID");
				int SECTION_NAME = cursor.getColumnIndex("SECTION_NAME");
				for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
					// Repeated section names collapse into one key, which keeps its first position
					// and its last id.
					dbmap1.put(cursor.getString(SECTION_NAME), cursor.getString(SECTION_ID));
				}
				cursor.close();  
				db.close();
				
				sectionNames = new String[dbmap1.size() + 1];
				sectionNames[0] = "不限";
				int i = 1;
				for(Iterator iter = dbmap1.keySet().iterator();iter.hasNext();i++){
					Object key=iter.next();
					sectionNames[i]=key.toString();
				}
				dbmap1.put("不限","");
			}
			
			// no sections found: fall back to generic city areas
			if(dbmap1.size() == 1){
				// Replaces the map with five fixed areas whose ids -1 to -5 follow their order in
				// sectionNames.
				dbmap1 = new LinkedHashMap();
				sectionNames = new String[]{"不限","城东","城西","城南","城北","城中"};
				dbmap1.put("不限","");
				dbmap1.put("城东","-1");
				dbmap1.put("城西","-2");
				dbmap1.put("城南","-3");
				dbmap1.put("城北","-4");
				dbmap1.put("城中","-5");
			}
        }
	}

	private void initReg(){
		// Runs before regNames is read for the dialog.
		selectReg();

		tempRegIndex = regIndex;

		spinner_reg = (RelativeLayout) findViewById(R.id.spinner_reg);		  
		reg_tv = (TextView) findViewById(R.id.reg_tv);
		reg_tv.setText(regName);
		spinner_reg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(BuildConditionExactActivity.this);
				builder.setTitle(getResources().getString(R.string.spinner_reg));
				builder.setSingleChoiceItems(regNames,tempRegIndex,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						chooseRegion(which);
						dialog.dismiss();
					}
				});


				builder.create().show();
			}});
	}

	/**
	 * Loads regions once per cache: the first query lists IMPORTANT=1 regions by SEQ_NO, the
	 * second counts all regions of the city to decide whether a "其他" entry is needed.
	 */
	public static void selectReg(){
		if(BuildConditionExactActivity.dbmap == null){ 
			try{
				BuildConditionExactActivity.dbmap = new LinkedHashMap();
				SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
				Cursor cursor = db.query("FUN_REG",
						new String[]{"REG_ID", "REG_NAME"},
						"CITY_ID=? and IMPORTANT=?",
						new String[]{Myfun7App.getCityId(),"1"},
						null, null," SEQ_NO asc");
				int REG_ID = cursor.getColumnIndex("REG_ID");
				int REG_NAME = cursor.getColumnIndex("REG_NAME");
				for(cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()){
					BuildConditionExactActivity.dbmap.put(cursor.getString(REG_NAME), cursor.getString(REG_ID));
				}
				cursor.close();  
				db.close();
				int other = 0;
				db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
				cursor = db.query("FUN_REG",
						new String[]{"REG_ID", "REG_NAME"},
						"CITY_ID=?",
						new String[]{Myfun7App.getCityId()},
						null, null," SEQ_NO asc");
				// With 8 important regions and 10 in all, regNames gets length 10: 不限, the 8
				// names, then 其他.
				if(cursor.getCount()>BuildConditionExactActivity.dbmap.size()){
					other = 1;
				}
				cursor.close();
				db.close();
				
				BuildConditionExactActivity.regNames = new String[BuildConditionExactActivity.dbmap.size() + 1 + other];
				BuildConditionExactActivity.regNames[0] = "不限";
				int i = 1;
				for(Iterator iter = BuildConditionExactActivity.dbmap.keySet().iterator();iter.hasNext();i++){
					Object key=iter.next();
					BuildConditionExactActivity.regNames[i]=key.toString();
				}
				if(other == 1){
					regNames[regNames.length-1] = "其他";
				}
				// Added after the array is built, so these entries serve map lookups only.
				BuildConditionExactActivity.dbmap.put("不限","");
				BuildConditionExactActivity.dbmap.put("其他","other");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the chosen region, drops the cached sections and resets the section to 不限, since
	 * sections belong to a region.
	 */
	private void chooseRegion(int which) {
		// Only the pending region changes here; the committed regIndex changes in result().
		tempRegIndex = which;
		reg_tv.setText(regNames[tempRegIndex]);
		tempSectionIndex = 0;
		dbmap1 = null;
		sectionNames = null;
		sectionIndex = 0;
		sectionName = "不限";
		section_tv.setText(sectionName);
	}

	/**
	 * Managed dialogs: id 1 picks the region and id 2 the usage. Android creates each id once per
	 * activity, so the checked item is the committed index from that first creation.
	 */
	protected Dialog onCreateDialog(int id){
		AlertDialog.Builder builder = new AlertDialog.Builder(BuildConditionExactActivity.this);      
		Dialog dialog = null;      
		switch(id){
		case 1:
			builder.setTitle(getResources().getString(R.string.spinner_reg));
			builder.setSingleChoiceItems(regNames,regIndex,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					chooseRegion(which);
					dialog.dismiss();
				}
			});

			dialog = builder.create();  
			break;
		case 2:
			builder.setTitle(getResources().getString(R.string.spinner_useage));
			builder.setSingleChoiceItems(useageNames,useageIndex,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					tempUseageIndex = which;
					useage_tv.setText(useageNames[tempUseageIndex]);
					dialog.dismiss();
				}
			});

			dialog = builder.create();  
			break;
		default:  
			dialog = null;  
		}       
		return dialog;      
	}

	private void initUseage(){
		// Read from resources only while the static cache is empty.
		if(useageNames == null){
			useageNames=getResources().getStringArray(R.array.condUseage);
		}
		tempUseageIndex = useageIndex;
		spinner_useage = (RelativeLayout) findViewById(R.id.spinner_useage);		  
		useage_tv = (TextView) findViewById(R.id.useage_tv);
		useage_tv.setText(useageName);
		spinner_useage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(2);

			}});    		
	}

	/**
	 * Resets all committed choices to 不限 and drops the region, section and usage caches so they
	 * reload on next use; buildPriceMap and the temp* indexes are untouched, and the init methods
	 * resync the indexes in onCreate.
	 */
	public static void initList(){
		dbmap = null; 
		regNames=null;
		regIndex = 0;
		regName = "不限";

		dbmap1=null;
		sectionNames=null;
		sectionIndex = 0;
		sectionName = "不限";

		useageNames=null;
		useageName = "不限";
		useageIndex = 0;

		priceStr = "不限";
		priceIndex = 0;

		buildName = "";
	}

	/**
	 * Handles only RESIZE_LAYOUT; arg1 1, the layout not shrinking, closes the overlay and shows
	 * the form again.
	 */
	class InputHandler extends Handler{
		public static final int RESIZE_LAYOUT = 1;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESIZE_LAYOUT:
				if(msg.arg1 == 1){
					relativeLayout.setVisibility(View.GONE);
					build_et1.setVisibility(View.GONE);
					build_et.setVisibility(View.VISIBLE);
					titleRelativeLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	private InputHandler mHandler = new InputHandler();  


	@Override
	protected void onDestroy() {	
		try{
			// build_et2 may be null if onCreate did not finish, hence the guard.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0);
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// Removes every registered instance whose class name contains this class's name.
			for(Activity at:Myfun7Service.allActivity){
				if(at.getClass().getName().indexOf(getClass().getName()) != -1){
					Myfun7Service.allActivity.remove(at);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Runs on each resume: starts Myfun7Service when a network is present; otherwise it marks the
	 * service stopped, alerts the user and stops it.
	 */
	public void init() {
		boolean networkConnected = NetUtil.checkNet(this);
		if (networkConnected) {
			Intent it = new Intent(BuildConditionExactActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
				this.stopService(new Intent(BuildConditionExactActivity.this, Myfun7Service.class));
			}catch(Exception e){
			}
		}
	}

	/**
	 * Receives the getBuild result as a List<Build> in obj[1]. When the overlay is closed, the
	 * list is ignored and no dropdown pops up.
	 */
	@Override
	public void refresh(Object... obj) {
		try{
			progressBar.setVisibility(View.GONE);
			if(scrollView.getVisibility() != View.INVISIBLE){
				return;
			}
			buildList = (List<Build>)obj[1];       
			builds = new String[buildList.size()];
			for(int i=0;i<buildList.size();i++){
				// The two-space separator here is what the split("  ") calls in watcher and the
				// item click rely on.
				builds[i] = buildList.get(i).getBUILD_NAME()+"  ("+buildList.get(i).getBUILD_ADDR()+")";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.auto_complete_list_item,builds);
			build_et1.setAdapter(adapter);
			build_et1.showDropDown();		
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// Deregisters after every response, so the next query registers again.
			Myfun7Service.allActivity.remove(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
