/*
 * Collects a buying customer's requirements for the building picked earlier in
 * SelectErpBuildActivity (region, section, price, area, rooms, floor, use, type and contact
 * details) and submits them through Myfun7Service. Regions come from the local FUN_REG table for
 * the user's city. Use and type come from string arrays. Each of these is picked in a multi-choice
 * dialog whose ticks live in a parallel boolean array. Sections are found in a search overlay that
 * sends a query as the user types. Submitting first sends a duplicate check; refresh, which
 * receives every task reply, then calls reg() with the resulting repeat flag and closes the screen
 * when registration succeeds.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import erp.android.model.Section;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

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
import myfun7.android.view.ResizeLayout;

/**
 * Implements IMyfun7Activity so that Myfun7Service can hand task replies to refresh; each task
 * sent also adds this activity to Myfun7Service.allActivity, and refresh removes it again.
 */
public class BuyRegActivity extends Activity implements IMyfun7Activity{
	
	/**
	 * Duplicate-check reply split on "!!": element 0 becomes repeatFlag once the user confirms,
	 * and element 1 is the prompt text.
	 */
	private String [] rets;
	private ImageView clear;
	private ProgressDialog progressDialog;
	private LinearLayout titleRelativeLayout;
	private Button submitBtn;
	private ProgressBar progressBar;
	private ScrollView  scrollView;
	private EditText mobileTxt;
	private EditText custNameTxt,areaLowTxt,areaHighTxt,priceLowTxt;
	private EditText priceHighTxt,floorLowTxt,floorHighTxt,roomTxt;
	private EditText houseUseageTxt,houseTypeTxt,regTxt,room1Txt;
	private TextView regBuildName,regBuildAddr,textView1,textView2;
	private EditText sectionNameTxt,memoTxt,requestTxt;
	private Spinner sexSpinner;
	private String cityId ;
	/**
	 * regArr and regSelected are parallel to the FUN_REG rows loaded by initReg; regMap maps each
	 * region name back to its id, so a repeated name keeps only the last id.
	 */
	private boolean [] regSelected=null;
	private String [] regArr=null;
	private LinkedHashMap<String, String> regMap = new LinkedHashMap<String, String>();
	
	private HashMap map;
	private Section section;
	/**
	 * Ticks for dialogs 2 and 3, written by item position, so their sizes are tied to the item
	 * counts of R.array.type and R.array.useage.
	 */
	private boolean[] typeSelected=new boolean[12];
	private boolean[] useageSelected=new boolean[8];
	/**
	 * Display text of the chosen sex; reg() turns it into a code through Constants.DD.
	 */
	private String sex="先生";
	private LinearLayout devider2,devider3,layout2,layout3;
	/**
	 * Sent as REPEAT_FLAG: "0" when the duplicate check found nothing, otherwise the flag returned
	 * in rets[0].
	 */
	private String repeatFlag="0";
    private AutoCompleteTextView autoText;
    private RelativeLayout relativeLayout;
	/**
	 * sections[i] is the SECTION_NAME of sectionList.get(i); it starts empty so the watcher's loop
	 * does nothing before the first search reply.
	 */
	private List<Section> sectionList;
    private String [] sections=new String[0];
    /**
     * Receives the resize events posted by the ResizeLayout listener below.
     */
    private InputHandler mHandler = new InputHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_buy_reg);
		// cityId has to be set before initReg, whose query filters on it.
		cityId=Myfun7App.getUserCityId();
		initReg();
		initSex();
		
		ImageView select_back=(ImageView)this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BuyRegActivity.this.finish();
			}
		});
		
		mobileTxt=(EditText)this.findViewById(R.id.mobileTxt);
		custNameTxt=(EditText)this.findViewById(R.id.custNameTxt);
		priceLowTxt=(EditText)this.findViewById(R.id.priceLowTxt);
		priceHighTxt=(EditText)this.findViewById(R.id.priceHighTxt);
		areaLowTxt=(EditText)this.findViewById(R.id.areaLowTxt);
		areaHighTxt=(EditText)this.findViewById(R.id.areaHighTxt);
		roomTxt=(EditText)this.findViewById(R.id.roomTxt);
		room1Txt=(EditText)this.findViewById(R.id.room1Txt);
		floorLowTxt=(EditText)this.findViewById(R.id.floorLowTxt);
		floorHighTxt=(EditText)this.findViewById(R.id.floorHighTxt);
		textView1=(TextView)findViewById(R.id.textView1);
    	textView2=(TextView)findViewById(R.id.textView2);
		
		sectionNameTxt=(EditText)this.findViewById(R.id.sectionNameTxt);//版块
		regBuildName=(TextView)this.findViewById(R.id.buildName);
		regBuildAddr=(TextView)this.findViewById(R.id.buildAddr);
		memoTxt=(EditText)this.findViewById(R.id.memoTxt);
		requestTxt=(EditText)findViewById(R.id.requestTxt);
		
		// The building comes from the static SelectErpBuildActivity.buildErp, so this screen
		// relies on a building having been chosen there first.
		regBuildName.setText(SelectErpBuildActivity.buildErp.getBUILD_NAME());
		regBuildAddr.setText(SelectErpBuildActivity.buildErp.getBUILD_ADDR());
		
		devider2=(LinearLayout)findViewById(R.id.devider2);
		devider3=(LinearLayout)findViewById(R.id.devider3);
		layout2=(LinearLayout)findViewById(R.id.layout2);
		layout3=(LinearLayout)findViewById(R.id.layout3);
		
		// In enterprise mode with allowInputPhone "0" the name field and its rows are hidden, and
		// the submit handler skips the name and mobile checks.
		if(Constants.IS_ENT&&Constants.allowInputPhone.equals("0")){
			custNameTxt.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			devider3.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			textView1.setText("  客　　户：");
	    	textView2.setText("  手　　机：");
		}
		
		regTxt=(EditText)this.findViewById(R.id.regName);//房源区域
		// Each pick field opens its dialog on touch; returning false lets the EditText handle the
		// touch too. showDialog builds a dialog once per id through onCreateDialog and then reuses
		// it, so ticks made earlier stay checked.
		regTxt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BuyRegActivity.this.showDialog(1);
				return false;
			}
		});
		
		houseTypeTxt=(EditText)this.findViewById(R.id.houseType);//类型
		houseTypeTxt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BuyRegActivity.this.showDialog(2);
				return false;
			}
		});
		houseUseageTxt=(EditText)this.findViewById(R.id.houseUseage);//用途
		houseUseageTxt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				BuyRegActivity.this.showDialog(3);
				return false;
			}
		});
		
		submitBtn=(Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in form order and stop at the first failure, focusing that field. For
				// a range, only both ends empty fails, so a low price of 100 with the high price
				// blank passes.
				if(regTxt.getText().toString().equals("")){
					MyToast("区域不能为空");
					regTxt.requestFocus();
					return;
				}
				
				// section is set only by picking from the search list and is cleared whenever
				// sectionNameTxt is touched.
				if(section==null||sectionNameTxt.getText().toString().equals("")){
					MyToast("版块不能为空");
					sectionNameTxt.requestFocus();
					return;
				}
				if(priceLowTxt.getText().toString().equals("")&&priceHighTxt.getText().toString().equals("")){
					MyToast("价格不能为空");
					priceLowTxt.requestFocus();
					return;
				}
				if(areaLowTxt.getText().toString().equals("")&&areaHighTxt.getText().toString().equals("")){
					MyToast("面积不能为空");
					areaLowTxt.requestFocus();
					return;
				}
				if(roomTxt.getText().toString().equals("")&&room1Txt.getText().toString().equals("")){
					MyToast("户型不能为空");
					roomTxt.requestFocus();
					return;
				}
				if(floorLowTxt.getText().toString().equals("")&&floorHighTxt.getText().toString().equals("")){
					MyToast("楼层不能为空");
					floorLowTxt.requestFocus();
					return;
				}
				if(houseUseageTxt.getText().toString().equals("")){
					MyToast("用途不能为空");
					houseUseageTxt.requestFocus();
					return;
				}
				if(houseTypeTxt.getText().toString().equals("")){
					MyToast("类型不能为空");
					houseTypeTxt.requestFocus();
					return;
				}
				//检查字符长度
				if(Myfun7Helper.getByteLength(memoTxt.getText().toString())>200) {
					MyToast("备注必须在100个汉字之内");
					memoTxt.requestFocus();
					return;
				}
				//检查字符长度
				if(Myfun7Helper.getByteLength(requestTxt.getText().toString())>200) {
					MyToast("客户需求必须在100个汉字之内");
					requestTxt.requestFocus();
					return;
				}				
				if(!(Constants.IS_ENT&&Constants.allowInputPhone.equals("0"))){
					if(custNameTxt.getText().toString().equals("")){
						MyToast("客户姓名不能为空");
						custNameTxt.requestFocus();
						return;
					}
					
					if(mobileTxt.getText().toString().equals("")){
						MyToast("客户手机号码不能为空");
						mobileTxt.requestFocus();
						return;
					}
				}
				
		    	// First round of submission: a duplicate check by phone, whose reply refresh turns
		    	// into a reg() call. Without a mobile number the PHONE key is omitted.
		    	map=new HashMap();
	    		map.put("action", "repeat");
	    		map.put("CASE_TYPE", "BUY_CUST");
	    		if(!(mobileTxt.getText().toString().equals(""))){
	    			map.put("PHONE", " MOBILE:"+mobileTxt.getText().toString()+" ");
	    		}
	    		Myfun7Service.newTask(new Task(Task.TASK_REPEAT, map, BuyRegActivity.this));
	    		// Pairs with the removal at the top of refresh.
	    		Myfun7Service.allActivity.add(BuyRegActivity.this);
				
	    		// Stays up until refresh dismisses it on a duplicate prompt or on the registration
	    		// reply.
	    		progressDialog=new MyProgressDialog(BuyRegActivity.this, false,progressDialog)
				.setProgressDialog(null, "数据提交中...");
			}
		});
		
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.root_layout); 
	    // A shrinking height counts as the keyboard opening (2) and any other change as closing
	    // (1). InputHandler acts only on 1, leaving the search overlay and showing the form again.
	    layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 2 表示高度变小（软键盘弹出）
				int change=1;
			    if(h<oldh) change=2;
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
	    
	    autoText = (AutoCompleteTextView) findViewById(R.id.autoText);
	    relativeLayout=(RelativeLayout) findViewById(R.id.relativeLayout);
	    titleRelativeLayout=(LinearLayout) findViewById(R.id.titleRelativeLayout);
	    clear = (ImageView) findViewById(R.id.clear);
	    autoText.addTextChangedListener(watcher);
	    progressBar = (ProgressBar) findViewById(R.id.progressBar);
	    scrollView=(ScrollView) findViewById(R.id.scrollView);
	    
	    autoText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 counts in the shown list, which the typed text can have narrowed. The
				// picked entry's index in sections is its index in sectionList.
				section=sectionList.get(Arrays.asList(sections).indexOf(autoText.getAdapter().getItem(arg2)));
				sectionNameTxt.setText(section.getSECTION_NAME());
				// An empty adapter clears the suggestion list before the overlay is hidden and the
				// form is shown again.
				autoText.setAdapter(new ArrayAdapter<String>(
						BuyRegActivity.this,
						R.layout.auto_complete_list_item, new String[] {}));
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(autoText.getWindowToken(), 0);
			}
		});
	    clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				autoText.setText("");
			}
		});
	    
	    // Touching the section field drops the current section, switches to the search overlay and
	    // forces the keyboard up. Returning true consumes the touch, so the field itself does not
	    // take it.
	    sectionNameTxt.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				section=null;
				autoText.setText("");
				sectionNameTxt.setText("");
				scrollView.setVisibility(View.INVISIBLE);
				titleRelativeLayout.setVisibility(View.INVISIBLE);
				relativeLayout.setVisibility(View.VISIBLE);
				autoText.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.showSoftInput(autoText,InputMethodManager.SHOW_FORCED);
		        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
		        		InputMethodManager.HIDE_IMPLICIT_ONLY);
				return true;
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the form is INVISIBLE (the search overlay is open) returns to the form
		// instead of closing. The method returns false for every key without calling super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if(scrollView.getVisibility()==View.INVISIBLE){
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
			} else {
				finish();
			}
		}
		return false;
	}
	private void initReg(){
		// Loads the city's regions in SEQ_NO order. The row count sizes both arrays; on an empty
		// result, isAfterLast is true after moveToFirst, so the loop is skipped and dialog 1 lists
		// nothing.
		SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		Cursor cursor = db.query("FUN_REG", new String[] { "REG_ID",
				"REG_NAME" }, "CITY_ID=?", new String[] { cityId },
				null, null, " SEQ_NO asc");
	
		int regIdIndex=cursor.getColumnIndex("REG_ID");
		int regNameIndex=cursor.getColumnIndex("REG_NAME");
		
		regArr=new String[cursor.getCount()];
		regSelected=new boolean[cursor.getCount()];
		int index=0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			regMap.put(cursor.getString(regNameIndex), cursor.getString(regIdIndex));
			regArr[index]=cursor.getString(regNameIndex);
			regSelected[index]=false;
			index++;
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
	}
	private void initSex(){
		sexSpinner=(Spinner)findViewById(R.id.sexSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.condSex, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapter);
		
		// Keeps the text of the selected entry; before any selection, sex keeps its default.
		sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				sex=sexSpinner.getSelectedItem().toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        });
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		Dialog dialog=null;
		// Ids 1 to 3 match the showDialog calls for region, type and use; any other id returns
		// null.
		switch (id){
		case 1:
			DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener=
			      new DialogInterface.OnMultiChoiceClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						regSelected[which]=isChecked;
					}
			      };
			 builder.setMultiChoiceItems(regArr, regSelected, onMultiChoiceClickListener);
			   DialogInterface.OnClickListener onClickListener=new DialogInterface.OnClickListener(){
			   
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String selectStr="";
					// Builds the text by prepending, so names come out in reverse order with a
					// trailing space: ticking rows 0 and 2 of [A, B, C] gives "C A ". reg() splits
					// on single spaces, and String.split drops the trailing empty piece. No ticks
					// gives "", which the submit check rejects.
					for(int i=0;i<regSelected.length;i++){
						if(regSelected[i]){
							selectStr=regArr[i]+" "+selectStr;
						}
					}
					EditText editText=(EditText) BuyRegActivity.this.findViewById(R.id.regName);
					editText.setText(selectStr);
				}
		       };
		       builder.setPositiveButton("确定", onClickListener);
		       dialog = builder.create();
			break;
		case 2:
			DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener2=
		      new DialogInterface.OnMultiChoiceClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					typeSelected[which]=isChecked;
				}
		      };
		      // Item positions of R.array.type index typeSelected, and the OK handler reads the
		      // same array again to rebuild the text.
		      builder.setMultiChoiceItems(R.array.type, typeSelected, onMultiChoiceClickListener2);
		   DialogInterface.OnClickListener onClickListener2=new DialogInterface.OnClickListener(){
		   
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selectStr="";
				for(int i=0;i<typeSelected.length;i++){
					if(typeSelected[i]){
						selectStr=getResources().getStringArray(R.array.type)[i]+" "+selectStr;
					}
				}
				EditText editText=(EditText) BuyRegActivity.this.findViewById(R.id.houseType);
				editText.setText(selectStr);
			}
	       };
	       builder.setPositiveButton("确定", onClickListener2);
	       dialog = builder.create();
	       break;
		case 3:
			DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener3=
		      new DialogInterface.OnMultiChoiceClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					useageSelected[which]=isChecked;
				}
		      };
		      // Same pattern as the type dialog, using R.array.useage and useageSelected.
		      builder.setMultiChoiceItems(R.array.useage, useageSelected, onMultiChoiceClickListener3);
		   DialogInterface.OnClickListener onClickListener3=new DialogInterface.OnClickListener(){
		   
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selectStr="";
				for(int i=0;i<useageSelected.length;i++){
					if(useageSelected[i]){
						selectStr=getResources().getStringArray(R.array.useage)[i]+" "+selectStr;
					}
				}
				EditText editText=(EditText) BuyRegActivity.this.findViewById(R.id.houseUseage);
				editText.setText(selectStr);
			}
	       };
	       builder.setPositiveButton("确定", onClickListener3);
	       dialog = builder.create();
	       break;
		}
		 
		return dialog;
	}
	private void MyToast(String text){
		Toast.makeText(BuyRegActivity.this, text,Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * After each edit the search box either closes the dropdown or sends a new section search.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
	
		}
		@Override
		public void afterTextChanged(Editable s) {
			
			// No search is sent when the text equals a listed name, or the part of one before a
			// double space. This also stops the text filled in by a picked entry from starting
			// another search. Clearing the box only closes the dropdown.
			if (!(autoText.getText().toString().equals(""))){
				for(int i=0;i<sections.length;i++){
					if(sections[i].equals(autoText.getText().toString())){
						autoText.dismissDropDown();
						return;
					}
					if(sections[i].split("  ")[0].equals(autoText.getText().toString())){
						autoText.dismissDropDown();
						return;
					}
				}
				map=new HashMap();
	    		// The trimmed text is sent as SECTION_CODE; the progress bar stays visible until
	    		// refresh receives the "section" reply.
	    		map.put("SECTION_CODE", autoText.getText().toString().trim());
	    		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_SECTION, map, BuyRegActivity.this));
	    		Myfun7Service.allActivity.add(BuyRegActivity.this);
	    		progressBar.setVisibility(View.VISIBLE);
			} else {
				autoText.dismissDropDown();
			}
		}
	};

	/**
	 * Only what 1 with arg1 1 (the height did not shrink) changes anything; any other message
	 * falls through to the base handler.
	 */
	class InputHandler extends Handler {  
		public void handleMessage(Message msg) {  
	        switch (msg.what) {
	        case 1:
	        	if(msg.arg1==1){
	        		relativeLayout.setVisibility(View.GONE);
					regBuildName.setVisibility(View.VISIBLE);
					titleRelativeLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
	        	}
	        	 break;
	        }
	        super.handleMessage(msg);  
	    }
	}
	/**
	 * Second round of submission: turns the displayed choices into codes. Region names go through
	 * regMap, and use, type and sex go through Constants.DD. A name missing from a map yields
	 * null, which concatenation writes as "null". With regTxt "C A ", HOUSE_REGION becomes " idC
	 * idA ", with a leading and a trailing space.
	 */
	private void reg(){
		String [] regNameStrs=regTxt.getText().toString().split(" ");
		String regIds="";
		for(int i=0;i<regNameStrs.length;i++){
			regIds=regIds+regMap.get(regNameStrs[i])+" ";
		}
		String [] houseUseageStrs=houseUseageTxt.getText().toString().split(" ");
		String houseUseages="";
		for(int i=0;i<houseUseageStrs.length;i++){
			houseUseages=houseUseages+Constants.DD.get(houseUseageStrs[i])+" ";
		}
		
		String [] houseTypeStrs=houseTypeTxt.getText().toString().split(" ");
		String houseTypes="";
		for(int i=0;i<houseTypeStrs.length;i++){
			houseTypes=houseTypes+Constants.DD.get(houseTypeStrs[i])+" ";
		}
		
		map=new HashMap();
		map.put("action", "buyReg");
		map.put("HOUSE_REGION", " "+regIds);
		map.put("REGION_NAME", " "+regTxt.getText().toString());
		map.put("HOUSE_USEAGE", " "+houseUseages);
		map.put("HOUSE_TYPE", " "+houseTypes);
		map.put("BUILD_ID", SelectErpBuildActivity.buildErp.getBUILD_ID());
		map.put("BUILD_NAME", SelectErpBuildActivity.buildErp.getBUILD_NAME());
		// section was checked as non-null before the duplicate check was sent.
		map.put("SECTION_ID", section.getSECTION_ID());
		map.put("SECTION_NAME", section.getSECTION_NAME());
		map.put("CUST_NAME", custNameTxt.getText().toString());
		if(!(mobileTxt.getText().toString().equals(""))){
			// This prefix differs from the " MOBILE:" form used in the duplicate-check query.
			map.put("PHONE", " 手机:"+mobileTxt.getText().toString()+" ");
		}
		
		map.put("HOUSE_PRICE_LOW", priceLowTxt.getText().toString());
		map.put("HOUSE_PRICE_HIGH", priceHighTxt.getText().toString());
		map.put("HOUSE_AREA_LOW", areaLowTxt.getText().toString());
		map.put("HOUSE_AREA_HIGH", areaHighTxt.getText().toString());
		map.put("HOUSE_ROOM", roomTxt.getText().toString());
		map.put("HOUSE_ROOM_1", room1Txt.getText().toString());
		map.put("HOUSE_FLOOR_LOW", floorLowTxt.getText().toString());
		map.put("HOUSE_FLOOR_HIGH", floorHighTxt.getText().toString());
		map.put("CUST_SEX", Constants.DD.get(sex));
		map.put("CUST_REQUEST", requestTxt.getText().toString());
		map.put("CUST_MEMO", memoTxt.getText().toString());
		map.put("REPEAT_FLAG", repeatFlag);
		// The reply reaches refresh tagged "reg".
		Myfun7Service.newTask(new Task(Task.TASK_ERP_REG, map, BuyRegActivity.this));
		Myfun7Service.allActivity.add(BuyRegActivity.this);
	}
	@Override
	protected void onDestroy() {
		try {
			Iterator<Activity> it = Myfun7Service.allActivity.iterator();
			while (it.hasNext()) {
				Activity at = it.next();
				if (at.getClass().getName().indexOf(this.getClass().getName()) != -1) {
					Myfun7Service.allActivity.remove(at);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the service is started or stopped again each time the screen
		// returns.
		this.init();
	}
	public void init(){
		// 有网络时启动服务，无网络时提示错误并停止服务
		if(!NetUtil.checkNet(this)){
			Myfun7Service.isrun=false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(BuyRegActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}else{
			Intent it = new Intent(BuyRegActivity.this, Myfun7Service.class);
			startService(it);
		}
	}
	
	@Override
	public void refresh(Object... param) {
		try {
			// Undoes the allActivity registration made when the task was sent.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (((String)param[0]).equals("section")) {
        		progressBar.setVisibility(View.GONE);
        		// Rebuilds sections in the same order as sectionList, which onItemClick depends on
        		// to map a picked name back to its Section.
        		sectionList=(List)param[1];
        		sections=new String[sectionList.size()];
        		for(int i=0;i<sectionList.size();i++){
        			sections[i]=sectionList.get(i).getSECTION_NAME();
        		}
        		ArrayAdapter<String> distirctAdapter = new ArrayAdapter<String>(
        				this,
        				R.layout.auto_complete_list_item,
        				sections);
        		autoText.setAdapter(distirctAdapter);
        		autoText.showDropDown();
        		return;
        	}
			if (((String) param[0]).equals("repeat")) {
				String ret = (String) param[1];
				// "-100" is treated as a timeout: a message is shown and the screen closes without
				// registering.
				if (ret.equals("-100")) {
					Toast.makeText(BuyRegActivity.this,
							getResources().getString(R.string.timerout),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					if(ret.equals("0")){ //代表无重复
						repeatFlag="0";
						reg();
					} else {	
						// A reply of the form "flag!!text" shows text. Only if the user confirms
						// is flag sent as REPEAT_FLAG with a new progress dialog.
						rets=ret.split("!!");
						progressDialog.dismiss();  
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("提示");  
				        builder.setMessage(rets[1]);  
				        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
				            @Override  
				            public void onClick(DialogInterface dialog, int which) { 
				            	 progressDialog=new MyProgressDialog(BuyRegActivity.this, false,progressDialog)
								 .setProgressDialog(null, "数据提交中...");
				            	 repeatFlag=rets[0];
				            	 reg();
				            }  
				        });  
				        // Cancel closes the prompt and sends nothing; the form stays filled so it
				        // can be edited and submitted again.
				        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				            @Override  
				            public void onClick(DialogInterface dialog, int which) {  
				              //取消提交
				            }  
				        });  
				        builder.create().show();						
					}					
				}		
			} else if (((String) param[0]).equals("reg")) {
				 progressDialog.dismiss();
			     // "1" means success: the static BuyListActivity.buyListActivity reloads its list
			     // before this screen closes. Any other reply keeps the form open.
			     if(((String)param[1]).equals("1")){
					MyToast("登记成功");
					BuyListActivity.buyListActivity.OnRefresh();
					finish();
			     } else MyToast("登记失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
