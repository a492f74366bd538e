/*
 * A form screen that records a rental customer's requirements for the building held in
 * SelectErpBuildActivity.buildErp. onCreate binds the form, loads the city's regions from a local
 * SQLite table, and wires three multi-choice dialogs and a section search field whose typed text
 * sends a search task. Submitting checks the fields, then sends a duplicate-check task, and reg()
 * sends the registration itself. Task results are handled in refresh, keyed by their first
 * argument: section suggestions, the duplicate reply, or the registration outcome. Before each
 * task the activity adds itself to Myfun7Service.allActivity, and refresh removes it again.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
 * Implements IMyfun7Activity, whose init and refresh methods are defined at the end of the class.
 */
public class RentRegActivity extends Activity implements IMyfun7Activity{
	private AutoCompleteTextView autoText;
	private RelativeLayout relativeLayout;
	private LinearLayout titleRelativeLayout;
	private ImageView  clear;
	private TextView regBuildName;
	private TextView regBuildAddr;
	private EditText custNameTxt;
	private EditText mobileTxt;
	private EditText priceLowTxt;
	private EditText priceHighTxt;
	private EditText areaLowTxt;
	private EditText areaHighTxt;
	private EditText roomTxt;
	private EditText room1Txt;
	private EditText floorLowTxt;
	private EditText floorHighTxt;
	private TextView textView1;
	private TextView textView2;
	private EditText regTxt;
	/**
	 * Both are sized in initReg to the number of region rows; regSelected[i] is the check state of
	 * regArr[i] in dialog 1.
	 */
	private boolean[] regSelected = null;
	private String[] regArr =null;
	/**
	 * Maps region name to REG_ID, in the SEQ_NO order of the query; reg() turns the
	 * space-separated names in regTxt back into IDs through it.
	 */
	private LinkedHashMap<String,String> regMap = new LinkedHashMap<String,String>();
	private EditText houseTypeTxt;
	/**
	 * Check flags for dialog 2, indexed like R.array.type; its OK handler reads that array at each
	 * of these 12 indexes.
	 */
	private boolean[] typeSelected = new boolean[12];
	private EditText houseUseageTxt;
	/**
	 * Check flags for dialog 3, indexed like R.array.useage; its OK handler reads that array at
	 * each of these 8 indexes.
	 */
	private boolean[] useageSelected = new boolean[8];
	private EditText requestTxt;
	private EditText memoTxt;
	private Button submitBtn;
	private Spinner sexSpinner;
	/**
	 * Holds the spinner's current text, which reg() sends as CUST_SEX; it keeps this initial value
	 * until the spinner reports a selection.
	 */
	private String sex="先生";
	
	/**
	 * Set only when a suggestion is picked and reset to null whenever the section field is
	 * touched; submit refuses to proceed while it is null.
	 */
	private Section section;
	private EditText sectionNameTxt;
	
	private String cityId;
	
	/**
	 * Parallel to sections: sections[i] is the name of sectionList.get(i), which the suggestion
	 * click relies on.
	 */
	private List<Section> sectionList;
	/**
	 * Sent as REPEAT_FLAG. It is set to "0" when the duplicate check finds nothing, or to the
	 * first "!!" part of the reply when the user confirms a duplicate.
	 */
	private String  repeatFlag="0";
	private String [] sections = new String[0];
	private ScrollView scrollView;
	/**
	 * Receives the resize messages posted by the ResizeLayout listener in onCreate.
	 */
	private InputHandler mHandler = new InputHandler();
	private ProgressDialog progressDialog;
	/**
	 * Last duplicate reply split on "!!": index 1 is shown as the dialog message and index 0
	 * becomes repeatFlag on confirm.
	 */
	private String[] rets;
	/**
	 * Request map shared by every task sender; each sender replaces it with a new HashMap before
	 * filling it.
	 */
	private HashMap map;	
	private ProgressBar progressBar;
	private LinearLayout devider2;
	private LinearLayout devider3;
	private LinearLayout layout2;
	private LinearLayout layout3;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.erp_rent_reg);
        // Must be set before initReg, whose query filters regions by this city.
        cityId = Myfun7App.getUserCityId();
        initReg();
        initSex();
        
        ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mobileTxt = (EditText) findViewById(R.id.mobileTxt);
		custNameTxt = (EditText) findViewById(R.id.custNameTxt);
		priceLowTxt = (EditText) findViewById(R.id.priceLowTxt);
		priceHighTxt = (EditText) findViewById(R.id.priceHighTxt);
		areaLowTxt = (EditText) findViewById(R.id.areaLowTxt);
		areaHighTxt = (EditText) findViewById(R.id.areaHighTxt);
		roomTxt = (EditText) findViewById(R.id.roomTxt);
		room1Txt = (EditText) findViewById(R.id.room1Txt);
		floorLowTxt = (EditText) findViewById(R.id.floorLowTxt);
		floorHighTxt = (EditText) findViewById(R.id.floorHighTxt);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		sectionNameTxt = (EditText) findViewById(R.id.sectionNameTxt);
		regBuildName = (TextView) findViewById(R.id.buildName);
		regBuildAddr = (TextView) findViewById(R.id.buildAddr);
		memoTxt = (EditText) findViewById(R.id.memoTxt);
		requestTxt = (EditText) findViewById(R.id.requestTxt);
		
		// Needs SelectErpBuildActivity.buildErp to be set before this screen opens.
		regBuildName.setText(SelectErpBuildActivity.buildErp.getBUILD_NAME());
		regBuildAddr.setText(SelectErpBuildActivity.buildErp.getBUILD_ADDR());
		
		devider2 = (LinearLayout) findViewById(R.id.devider2);
		devider3 =(LinearLayout) findViewById(R.id.devider3);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		
		// In this mode the customer-name field and two rows are hidden and the two remaining
		// labels are changed; the submit handler skips the name and mobile checks under the same
		// condition.
		if(Constants.IS_ENT && Constants.allowInputPhone.equals("0")){
			custNameTxt.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			devider3.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			textView1.setText("  客　　户：");
			textView2.setText("  手　　机：");
		}
		
		regTxt = (EditText)findViewById(R.id.regName);
		// Returning false lets the EditText still handle the touch. showDialog keeps one dialog
		// per id, so the check states persist between openings.
		regTxt.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(1);
				return false;
			}
		});
		
		houseTypeTxt = (EditText)findViewById(R.id.houseType);
		houseTypeTxt.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(2);
				return false;
			}
		});
		
		houseUseageTxt = (EditText)findViewById(R.id.houseUseage);
		houseUseageTxt.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(3);
				return false;
			}
		});
		
		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in order; the first failure shows a toast, focuses that field and
				// stops. Each low/high pair passes when at least one bound is filled.
				if(regTxt.getText().toString().equals("")){
					MyToast("区域不能为空");
					regTxt.requestFocus();
				}else if(section==null || sectionNameTxt.getText().toString().equals("")){
					MyToast("版块不能为空");
					sectionNameTxt.requestFocus();
				}else if ((priceLowTxt.getText().toString().equals(""))&&(priceHighTxt.getText().toString().equals(""))){
					MyToast("租金不能为空");
					priceLowTxt.requestFocus();
				}else if ((areaLowTxt.getText().toString().equals(""))&&(areaHighTxt.getText().toString().equals(""))){
					MyToast("面积不能为空");
					areaLowTxt.requestFocus();
				}else if ((roomTxt.getText().toString().equals(""))&&(room1Txt.getText().toString().equals(""))){
					MyToast("户型不能为空");
					roomTxt.requestFocus();
				}else if ((floorLowTxt.getText().toString().equals(""))&&(floorHighTxt.getText().toString().equals(""))){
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
					// Name and mobile are required unless the enterprise no-phone mode from
					// onCreate is active.
					if((Constants.IS_ENT && Constants.allowInputPhone.equals("0")) == false)
					{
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
					// check for a duplicate customer first; reg() runs from refresh()
					map = new HashMap();
					map.put("action", "repeat");
					map.put("CASE_TYPE", "RENT_CUST");
					// PHONE is sent only when a mobile number was entered, wrapped in spaces after
					// a label prefix.
					if(!mobileTxt.getText().toString().equals("")){
						map.put("PHONE"," MOBILE:"+mobileTxt.getText().toString()+" ");
					}
					Myfun7Service.newTask(new Task(Task.TASK_REPEAT, map, RentRegActivity.this));
					Myfun7Service.allActivity.add(RentRegActivity.this);
					// The progress dialog is dismissed in refresh, on the duplicate-found branch
					// or on the registration result.
					progressDialog = new MyProgressDialog(RentRegActivity.this, false,
							progressDialog).setProgressDialog(null, "数据提交中...");
				}
			}
		});
		
		 ResizeLayout layout = (ResizeLayout)  findViewById(R.id.root_layout);
		 layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
		 	public void OnResize(int w, int h, int oldw, int oldh) {
		 		// arg1 is 1 when the height grows or stays the same and 2 when it shrinks; for
		 		// example h=800, oldh=500 gives 1, which makes InputHandler restore the form
		 		// views.
		 		int change =1;
		 		if (h<oldh){
		 			change =2;
		 		}
		 		Message msg = new Message();
		 		msg.what = 1;
		 		msg.arg1= change;
		 		mHandler.sendMessage(msg);
		 		
		 	}
		 });
		 
		 autoText = (AutoCompleteTextView) findViewById(R.id.autoText);
		 relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		 titleRelativeLayout = (LinearLayout) findViewById(R.id.titleRelativeLayout);
		 clear = (ImageView) findViewById(R.id.clear);
		 autoText.addTextChangedListener(watcher);
		 progressBar = (ProgressBar) findViewById(R.id.progressBar);
		 scrollView = (ScrollView) findViewById(R.id.scrollView);
		 
		 autoText.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					// arg2 counts in the shown list, which the typed text can have narrowed.
					section = sectionList.get(Arrays.asList(sections).indexOf(autoText.getAdapter().getItem(arg2)));
					sectionNameTxt.setText(section.getSECTION_NAME());
					// Emptying the adapter stops the picked text from offering suggestions again.
					// Hiding the search panel then returns the user to the form.
					autoText.setAdapter(new ArrayAdapter<String>(RentRegActivity.this,
					R.layout.auto_complete_list_item, new String[0]));
					 titleRelativeLayout.setVisibility(View.VISIBLE);
					 scrollView.setVisibility(View.VISIBLE);
					 relativeLayout.setVisibility(View.GONE);
		             InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		             imm.hideSoftInputFromWindow(autoText.getWindowToken(), 0);
		         }
			});
		   
		 clear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					autoText.setText("");
				}
			});
		 
		 // Touching the section field discards the current section, clears both fields and swaps
		 // the form for the search panel. Returning true consumes the touch, so focus goes to
		 // autoText rather than this field.
		 sectionNameTxt.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					section = null;
					autoText.setText("");
					sectionNameTxt.setText("");
					scrollView.setVisibility(View.INVISIBLE);
					titleRelativeLayout.setVisibility(View.INVISIBLE);
					relativeLayout.setVisibility(View.VISIBLE);
					autoText.requestFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		             imm.showSoftInput(autoText, InputMethodManager.SHOW_FORCED);
		             imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);    
		             
					return true;
				}
			});
	
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the search panel is showing (scrollView INVISIBLE) returns to the form;
		// otherwise it closes the screen. Held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (scrollView.getVisibility() == View.INVISIBLE) {
				titleRelativeLayout.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				relativeLayout.setVisibility(View.GONE);
			}else{
				finish();
			}
			
		}
		return false;

	}
    /**
     * Reads this city's regions ordered by SEQ_NO. With no rows the cursor is already after the
     * last row, so both arrays stay empty and dialog 1 lists nothing. A repeated name overwrites
     * its regMap entry but still appears twice in regArr.
     */
    private void initReg(){
    	SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
    	Cursor cursor = db.query("FUN_REG", new String []{"REG_ID","REG_NAME"},"CITY_ID=?",new String []{cityId},null,null," SEQ_NO asc");
    	int regIdIndex = cursor.getColumnIndex("REG_ID");
    	int regNameIndex =cursor.getColumnIndex("REG_NAME");
    	int i=0 ;
    	regArr = new String[cursor.getCount()];
    	regSelected = new boolean[cursor.getCount()];
    	cursor.moveToFirst();
    	while (!cursor.isAfterLast()){
    		regMap.put(cursor.getString(regNameIndex), cursor.getString(regIdIndex));
    		regArr[i]= cursor.getString(regNameIndex);
    		regSelected[i]= false;
    		i++;
    		cursor.moveToNext();
    	}
    	cursor.close();
    	db.close();
    }
    /**
     * Loads the choices from R.array.condSex and copies each selection into sex.
     */
    private void initSex(){
		sexSpinner = (Spinner) findViewById(R.id.sexSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.condSex, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapter);
		sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				sex=sexSpinner.getSelectedItem().toString();					
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
    
    /**
     * showDialog calls this once per id and then reuses the dialog. The same boolean arrays back
     * each list, so the checks persist until changed.
     */
    protected Dialog onCreateDialog(int id){
    	Dialog dialog =null;
    	AlertDialog.Builder builder =  new AlertDialog.Builder(this);
    	switch(id){
    	case 1:
    		DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener =new DialogInterface.OnMultiChoiceClickListener(){

				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					regSelected[which]=isChecked;
				}    			
    		};
    		builder.setMultiChoiceItems(regArr, regSelected, onMultiChoiceClickListener);
    		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Each checked name is put in front of the string, so the last checked comes
					// first: checking items 0 (A) and 2 (C) gives "C A ". The trailing space is
					// harmless because split drops trailing empty strings.
					String selectStr= "";
					for (int i=0;i<regSelected.length;i++){
						if(regSelected[i]){
							selectStr = regArr[i]+" "+selectStr;
						}
					}
					EditText editText = (EditText)findViewById(R.id.regName);
					editText.setText(selectStr);
				}    			
    		};
    		builder.setPositiveButton("确定", onClickListener);
    		dialog = builder.create();
    		break;
    	case 2:
    		DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener2 =new DialogInterface.OnMultiChoiceClickListener(){
				public void onClick(DialogInterface dialog, int which,boolean isChecked) {
					typeSelected[which]= isChecked;
				}    			
    		};
    		// The list comes from the R.array.type resource; typeSelected supplies the initial
    		// checks.
    		builder.setMultiChoiceItems(R.array.type,typeSelected,onMultiChoiceClickListener2);
    		DialogInterface.OnClickListener onClickListener2 = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					String selectStr = "";
					for (int i=0;i<typeSelected.length;i++){
						if(typeSelected[i]){
							selectStr = RentRegActivity.this.getResources().getStringArray(R.array.type)[i]+" "+selectStr;
						}
					}
					EditText editText = (EditText)findViewById(R.id.houseType);
					editText.setText(selectStr);
				}    			
    		};
    		builder.setPositiveButton("确定", onClickListener2);
    		dialog = builder.create();
    		break;
    	case 3:
    		DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener3 =new DialogInterface.OnMultiChoiceClickListener(){
				public void onClick(DialogInterface dialog, int which,boolean isChecked) {
					useageSelected[which]= isChecked;
				}    			
    		};
    		// The list comes from the R.array.useage resource; useageSelected supplies the initial
    		// checks.
    		builder.setMultiChoiceItems(R.array.useage,useageSelected,onMultiChoiceClickListener3);
    		DialogInterface.OnClickListener onClickListener3 = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					String selectStr = "";
					for (int i=0;i<useageSelected.length;i++){
						if(useageSelected[i]){
							selectStr = RentRegActivity.this.getResources().getStringArray(R.array.useage)[i]+" "+selectStr;
						}
					}
					EditText editText = (EditText)findViewById(R.id.houseUseage);
					editText.setText(selectStr);
				}    			
    		};
    		builder.setPositiveButton("确定", onClickListener3);
    		dialog = builder.create();
    		break;
    	
    	}
    	return dialog;
    }
    private void MyToast(String str){
    	Toast.makeText(RentRegActivity.this, str, Toast.LENGTH_SHORT).show();
    }
    /**
     * Turns the space-separated selections back into codes and sends the registration task. For
     * example, regTxt "C A " splits to ["C","A"], giving regIds "idC idA " and HOUSE_REGION " idC
     * idA ". It needs section to be non-null, which submit checked before the duplicate request.
     */
    private void reg(){
		String regNameStrs []= regTxt.getText().toString().split(" ");
		String regIds ="";
		for(int i=0;i<regNameStrs.length;i++){
			regIds = regIds+regMap.get(regNameStrs[i])+" ";
		}
		// Usage and type names are converted through the same Constants.DD lookup as the sex value
		// below.
		String houseUseageStrs [] = houseUseageTxt.getText().toString().split(" ");
		String houseUseages="";
		for(int i=0;i<houseUseageStrs.length;i++){
			houseUseages = houseUseages +Constants.DD.get(houseUseageStrs[i])+" ";
		}
		String houseTypeStrs []=houseTypeTxt.getText().toString().split(" ");
		String houseTypes ="";
		for(int i=0;i<houseTypeStrs.length;i++){
			houseTypes = houseTypes+Constants.DD.get(houseTypeStrs[i])+" ";
		}
		
		map = new HashMap();
		map.put("action", "rentReg");
		// Each list value gets a leading space, and each ID or code is followed by a space.
		map.put("HOUSE_REGION", " "+regIds);
		map.put("REGION_NAME"," "+regTxt.getText().toString());
		map.put("HOUSE_USEAGE", " "+houseUseages);
		map.put("HOUSE_TYPE", " "+houseTypes);
		map.put("BUILD_ID", SelectErpBuildActivity.buildErp.getBUILD_ID());
		map.put("BUILD_NAME", SelectErpBuildActivity.buildErp.getBUILD_NAME());
		map.put("SECTION_ID",section.getSECTION_ID());
		map.put("SECTION_NAME", section.getSECTION_NAME());
		map.put("CUST_NAME",custNameTxt.getText().toString());
		// The PHONE label prefix here differs from the one sent with the duplicate check.
		if(!mobileTxt.getText().toString().equals("")){
			map.put("PHONE"," 手机:"+mobileTxt.getText().toString()+" ");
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
		map.put("CUST_REQUEST",requestTxt.getText().toString());
		map.put("CUST_MEMO", memoTxt.getText().toString());	
		// repeatFlag must already be set by the duplicate branch of refresh before reg() runs.
		map.put("REPEAT_FLAG", repeatFlag);
		Myfun7Service.newTask(new Task(Task.TASK_ERP_REG, map, RentRegActivity.this));
		Myfun7Service.allActivity.add(RentRegActivity.this);
    }
    /**
     * Sends a section search on each edit, except when the text equals a current suggestion or the
     * part of one before a double space. So picking a suggestion, which writes its text into the
     * field, does not start another search.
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
			if(!autoText.getText().toString().equals("")){
				for (int i = 0; i < sections.length; i++) {
					if (sections[i]
							.equals(autoText.getText().toString())
							|| sections[i].split("  ")[0].equals(autoText
									.getText().toString())) {
						autoText.dismissDropDown();
						return;
					}
				}
				map = new HashMap();
				// The search code is trimmed, but the match check above compares the untrimmed
				// text.
				map.put("SECTION_CODE", autoText.getText().toString().trim());
				Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_SECTION,
						map, RentRegActivity.this));
				Myfun7Service.allActivity.add(RentRegActivity.this);
				progressBar.setVisibility(View.VISIBLE);
			}else{
				autoText.dismissDropDown();	
			}
			
		}
	};
    /**
     * Handles only what=1, and only arg1=1 (the layout grew or stayed the same) changes any views.
     */
    class InputHandler extends Handler {
		@Override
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
	@Override
	protected void onDestroy() {
		try {
			// Drops every registered activity whose class name contains this class's name; any
			// exception is printed and destruction continues.
			for (Activity at : Myfun7Service.allActivity) {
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
		// Runs on every resume, so the service is restarted or stopped each time the screen
		// returns.
		init();
	}

	@Override
	public void init() {
		// With a network, starts Myfun7Service. Without one, it marks the service not running,
		// shows the network alert and stops the service, ignoring any error.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(RentRegActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(RentRegActivity.this, Myfun7Service.class));
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(((String)obj[0]).equals("section")){
				// Hides the spinner shown when the search was sent, then lists the returned names
				// as suggestions.
				progressBar.setVisibility(View.GONE);
				// sections is built in sectionList order. A picked suggestion's index in sections
				// is its index in sectionList.
				sectionList = (List<Section>) obj[1];
				sections = new String[sectionList.size()];
				for (int i = 0; i < sectionList.size(); i++) {
					sections[i] = sectionList.get(i).getSECTION_NAME();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						RentRegActivity.this, R.layout.auto_complete_list_item,
						sections);
				autoText.setAdapter(adapter);
				autoText.showDropDown();
				
				return;
			}
			if(((String) obj[0]).equals("repeat")){
				String ret = (String)obj[1];
				// "-100" shows the timeout text and closes the screen, and "0" means no duplicate.
				// Any other reply is read as "flag!!message": "2!!text" shows "text", and on
				// confirm sends the registration with REPEAT_FLAG "2".
				if (ret.equals("-100")) {
					Toast.makeText(
							this,
							getResources().getString(R.string.timerout),
							Toast.LENGTH_SHORT).show();
					finish();
				} else if (ret.equals("0")) {
					repeatFlag = "0";
					reg();
				} else {
					rets = ret.split("!!");
					// The progress dialog is closed while the user decides; confirm opens a new
					// one before reg(), and cancel leaves nothing pending.
					progressDialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示");
					builder.setMessage(rets[1]);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									progressDialog = new MyProgressDialog(RentRegActivity.this, false,
											progressDialog).setProgressDialog(null, "数据提交中...");
									repeatFlag = rets[0];
									reg();
								}
							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				
			}else if(((String) obj[0]).equals("reg")){
				// "1" means success: the list screen reached through
				// RentListActivity.rentListActivity is refreshed and this screen closes. Any other
				// value keeps the form open so the user can submit again.
				progressDialog.dismiss();
				if(((String) obj[1]).equals("1")){
					MyToast("登记成功");
					RentListActivity.rentListActivity.OnRefresh();
					finish();
				}else{
					MyToast("登记失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
