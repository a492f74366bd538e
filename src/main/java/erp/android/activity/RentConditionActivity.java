/*
 * Shows a filter screen for rental listings: a district list loaded from a local SQLite table, and
 * price, area, room, use and type lists loaded from resource arrays. A building-name box drives an
 * autocomplete field that requests matching buildings from a background service and shows the
 * results as a dropdown. Each spinner's selected index and the chosen building name are kept in
 * static fields, so reopening the screen restores the previous choices until init1 clears them.
 * Submit returns the chosen texts and the district id to the caller as result code 1 and closes
 * the screen.
 */
package erp.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import erp.android.model.BuildErp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.NetUtil;

/**
 * Implements IMyfun7Activity so the service can deliver building results back through refresh.
 */
public class RentConditionActivity extends Activity implements IMyfun7Activity{

	private Spinner regSpinner,
					priceSpinner,
					areaSpinner,
					roomSpinner,
					useageSpinner,
					typeSpinner;
	private Button submitBtn, resetBtn, sureBtn;
	/**
	 * 以下用静态变量存储选择的条件下标
	 */
	public static int PRICE = 0, //租金
					  ROOM = 0, //厅室
					  REG_ID = 0, //行政区
					  AREA = 0, //面积
					  USEAGE = 0, //用途
					  TYPE = 0;	//房屋类型
	/**
	 * 存储楼盘
	 */
	public static String BUILD_NAME = "";
	
	/**
	 * Holds the building name the user types; watcher2 copies its text into the autocomplete
	 * field.
	 */
	private EditText build_et2;//楼盘名称的数据输入
	
	/**
	 * Its text drives the lookup in watcher, and refresh fills its dropdown with the results.
	 */
	private AutoCompleteTextView editText;//楼盘dropdown，自动补全
	private ProgressBar progressBar;//进度圈
	
	/**
	 * Filled by the spinner listeners and read on submit; all except regCond hold the spinner's
	 * display text, while regCond holds the district id taken from dbmap.
	 */
	private String regCond,     //选择的行政区的id
				   priceCond,   //出租金额
				   areaCond,    //面积
				   roomCond,    //厅室
				   useageCond,  //用途
				   typeCond,    //房屋类型
				   buildCond;  //楼盘名称
	
	/**
	 * Each entry is the name, two spaces, then the address in brackets, so split("  ")[0] gets the
	 * name back.
	 */
	private String[] builds = new String[0];//构造的楼盘修饰字符串，格式为 楼名  (地址)
	private List<BuildErp> buildList;
	private String regName;	
	/**
	 * Maps district name to id, in SEQ_NO order; a LinkedHashMap keeps that order when initReg
	 * builds the spinner labels from its keys.
	 */
	private LinkedHashMap<String, String> dbmap = new LinkedHashMap<String, String>();
	/**
	 * Read before initReg runs, because the district query filters on it.
	 */
	private String cityId;
	
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          setContentView(R.layout.erp_rent_condition);
          
          /**
           * 初始化spinner
           */
          cityId = Myfun7App.getUserCityId();
          // cityId must be set above before this call; the other init methods read only resource
          // arrays.
          initReg();
          initLeasePrice();
          initArea();
          initRoom();
          initUseage();
          initType();
          
		  editText = (AutoCompleteTextView) findViewById(R.id.autoText);
          progressBar = (ProgressBar) findViewById(R.id.progressBar);
          // Each edit of the autocomplete field runs watcher, which may start a building lookup.
          editText.addTextChangedListener(watcher);
          editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  		     public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
  		    	 TextView tv = (TextView) view.findViewById(R.id.autoTxt);
  		    	 // The row shows "name  (address)"; splitting on two spaces keeps only the name
  		    	 // for the input box.
  		    	 String buildName = tv.getText().toString().split("  ")[0];
  		    	 build_et2.setText(buildName);
  		    	 build_et2.setSelection(build_et2.length());
  		    	 // Replacing the adapter with an empty list clears the old suggestions once one
  		    	 // has been picked.
  		    	 editText.setAdapter(new ArrayAdapter<String>(RentConditionActivity.this, R.layout.auto_complete_list_item,new String[0]));
  		    	 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
  		    	 imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0);  	    	 
  		     }
  		    });
          /**
           * 提交按键
           */
          submitBtn = (Button) findViewById(R.id.submitCond);
          submitBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

		       /**
		        * 如果楼名输入框显示hint提示，则buildCond值为空串；否则为输入的内容
		        */
		       buildCond = build_et2.getText().toString();      
		       // Text equal to the hint string counts as no building, so no name is sent or
		       // stored.
		       if(buildCond.equals(getResources().getString(R.string.texthint))){
					buildCond = "";
				} else {
					// Only a real name is kept in the static field, so initBuildName can restore
					// it next time.
					BUILD_NAME = buildCond;
				}	
				
				/**
				 * 提交后把条件返回给结果页
				 */
				Intent intent = new Intent(RentConditionActivity.this, RentListActivity.class);
				intent.putExtra("regName", regName);
				intent.putExtra("regCond", regCond);
				intent.putExtra("priceCond", priceCond);
				intent.putExtra("areaCond", areaCond);
				intent.putExtra("roomCond", roomCond);
				intent.putExtra("useageCond", useageCond);
				intent.putExtra("typeCond", typeCond);
				intent.putExtra("buildCond", buildCond);
				// Result code 1 together with these extras is what the opening screen reads;
				// finish then returns control to it.
				setResult(1, intent);
				finish();
			}
          	
          });
          
          /**
           * 重置按钮
           */
          resetBtn = (Button) findViewById(R.id.resetCond);
          resetBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				// Moving every spinner to position 0 fires its listener, which also resets the
				// matching static index to 0.
				regSpinner.setSelection(0);
				priceSpinner.setSelection(0);
				areaSpinner.setSelection(0);
				roomSpinner.setSelection(0);
				useageSpinner.setSelection(0);
				typeSpinner.setSelection(0);
				build_et2.setText("");
			}
          	
          });
          
          /**
           * 返回按钮的事件监听
           */
          ImageView select_back = (ImageView)findViewById(R.id.select_back);
          select_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
                finish();
			}
          	
          });
          
          // Clears only the building input; the spinner choices stay as they are.
          ImageView clear = (ImageView) findViewById(R.id.clear);
          clear.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					build_et2.setText("");
				}
	          	
	          });

          /**
           * 确定按钮
           */
          sureBtn = (Button) findViewById(R.id.sureBtn);
          // Closes the suggestion dropdown and the keyboard without submitting.
          sureBtn.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					editText.dismissDropDown();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0);
					
				}
	          	
	          });
          
          // Found after the listeners above are set; they read it only when clicked, and it is
          // assigned by then.
          build_et2 = (EditText)findViewById(R.id.build_et2);
          
          // Runs before watcher2 is attached, so putting back the saved name does not copy it into
          // the autocomplete field or start a lookup.
          initBuildName();//如果之前有选择的，初始化当前输入框文本为上次选择的楼名   
    	  
  		  build_et2.addTextChangedListener(watcher2); 
      }
     
     /**
      * 初始化行政区区域的spinner
      */
     private void initReg(){
    	 regSpinner = (Spinner) findViewById(R.id.condReg); 
   	    
   	    // Reads the bundled static-data database; the cursor and the database are closed below
   	    // once the map is filled.
   	    SQLiteDatabase db= DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
   	    //查询当前城市的所有行政区
   	    Cursor cursor  = db.query("FUN_REG", new String[] {"REG_ID", "REG_NAME"}, "CITY_ID=?",
   	                new String[] {cityId}, null, null, " SEQ_NO asc");
   	                
 	    // Column indexes are looked up once, outside the loop.
 	    int regIdIndex  = cursor.getColumnIndex("REG_ID");
 	    int regNameIndex = cursor.getColumnIndex("REG_NAME");
 	    cursor.moveToFirst();   
 	                    //遍历查询结果，存入dbmap
 	    while (!cursor.isAfterLast()) {   
 	         // A district name that appears twice overwrites the earlier id, so the spinner shows
 	         // it only once.
 	         dbmap.put(cursor.getString(regNameIndex), cursor.getString(regIdIndex));
 	         cursor.moveToNext();   
 	    }     
 	    cursor.close();   
 	    db.close();
 	    // Index 0 is reserved for 不限. For example, 3 districts give an array of 4, with the
 	    // districts at indexes 1 to 3 in SEQ_NO order.
 	    String[] regNames = new String[dbmap.size() + 1];//比行政区多一个不限
 	    regNames[0] = "不限";
 	    Set keys = dbmap.keySet();   
 	    Iterator iter = keys.iterator(); 
 	    //把行政区名称一个个取出存入regNames中
 	    for(int i=1; iter.hasNext(); i++ ){
 	    	regNames[i] = iter.next().toString();        
 	    } 	   
 	    // Added after the labels are copied so it is not listed twice; selecting it gives regCond
 	    // "", and watcher then sends no REG_ID.
 	    dbmap.put("不限", "");//放入不限的  		
 		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, regNames);
 		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 		regSpinner.setAdapter(adapter);//设置adapter  
 		//给spinner添加监听
 		regSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
 			// The district name is looked up in dbmap to get the id, and the position is saved so
 			// the choice is restored on the next visit.
 			public void onItemSelected(AdapterView<?> parent,
 					View view, int position, long id) {
 			    //获得行政区 名称
 				regName = regSpinner.getSelectedItem().toString();
 				//获得行政区 id
 				regCond = dbmap.get(regName);
 				//存储当前的spinner索引
 				REG_ID = position;
 			}

 			public void onNothingSelected(AdapterView<?> parent) {
 			}
 		});
 		
 		//开始设置spinner的位置为上次选择的条件对应的，如果为0就无需设置
 		if(REG_ID != 0) {
 			// Restores the saved index; the adapter order stays the same between visits only while
 			// the table rows do not change.
 			regSpinner.setSelection(REG_ID);
 		}
 
     }
     
     /**
      * 初始化租金条目
      */
     private void initLeasePrice() {
    	 // The label is set from code here rather than from the layout.
    	 TextView tv = (TextView) findViewById(R.id.textPrice);
    	 tv.setText("租金");
    	 priceSpinner = (Spinner) findViewById(R.id.condPrice);
    	 ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
     			 R.array.condLeasePrice, 
     			 android.R.layout.simple_spinner_item);
    	 adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	 priceSpinner.setAdapter(adapter);
    	 //添加spinner的事件监听
    	 priceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Stores the display text of the chosen price range, not an index or a number.
				priceCond = priceSpinner.getSelectedItem().toString();
				PRICE = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

    	//判断如果PRICE是预先选过的值
   		if(PRICE != 0){
   			// Position 0 is already the default selection, so only a nonzero saved index needs
   			// setting.
   			priceSpinner.setSelection(PRICE);
   		}
     }
     
     /**
      * 初始化面积条目
      */
     private void initArea(){
    	// Same pattern as the price list: resource array, listener that saves text and index, then
    	// restore.
    	areaSpinner = (Spinner) findViewById(R.id.condArea);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
      			 R.array.condArea,
      			 android.R.layout.simple_spinner_item);
      	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	areaSpinner.setAdapter(adapter);
        //添加spinner的事件监听
      	areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
				    areaCond = areaSpinner.getSelectedItem().toString();
					AREA = position;
					}

				public void onNothingSelected(AdapterView<?> parent) {
					}
					});
        
      	//判断如果AREA是预先选过的值
    	if(AREA != 0){
    		areaSpinner.setSelection(AREA);
    	}
     }
     
     /**
      * 初始化厅室条目
      */
     private void initRoom(){
    	// Room filter, built the same way from R.array.condRoom.
    	roomSpinner = (Spinner) findViewById(R.id.condRoom);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
      			 R.array.condRoom,
      			 android.R.layout.simple_spinner_item);
      	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	roomSpinner.setAdapter(adapter);
        //添加spinner的事件监听
      	roomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
				    roomCond = roomSpinner.getSelectedItem().toString();
					ROOM = position;
					}

				public void onNothingSelected(AdapterView<?> parent) {
					}
					});
        
      	/**
      	 * 将各种条目可以按照对应的位置进行选择
      	 */
    	if(ROOM != 0){
    		roomSpinner.setSelection(ROOM);
    	}
     }
     
     /**
      * 初始化用途条目
      */
     private void initUseage(){
    	// Use filter, built the same way from R.array.condUseage.
    	useageSpinner = (Spinner) findViewById(R.id.condUseage);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
      			 R.array.condUseage,
      			 android.R.layout.simple_spinner_item);
      	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	useageSpinner.setAdapter(adapter);
        //添加spinner的事件监听
      	useageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
				    useageCond = useageSpinner.getSelectedItem().toString();
					USEAGE = position;
					}

				public void onNothingSelected(AdapterView<?> parent) {
					}
					});
        
      	/**
      	 * 将各种条目可以按照对应的位置进行选择
      	 */
    	if(USEAGE != 0){
    		useageSpinner.setSelection(USEAGE);
    	}
     }
     
     /**
      * 初始化房屋类型条目
      */
     private void initType(){
    	// Property-type filter, built the same way from R.array.condType.
    	typeSpinner = (Spinner) findViewById(R.id.condType);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
      			 R.array.condType,
      			 android.R.layout.simple_spinner_item);
      	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      	typeSpinner.setAdapter(adapter);
        //添加spinner的事件监听
      	typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
				    typeCond = typeSpinner.getSelectedItem().toString();
					TYPE = position;
					}

				public void onNothingSelected(AdapterView<?> parent) {
					}
					});
        
      	/**
      	 * 将各种条目可以按照对应的位置进行选择
      	 */
    	if(TYPE != 0){
    		typeSpinner.setSelection(TYPE);
    	}
     }
     
     /**
      * 初始化楼盘名称条目
      */
     private void initBuildName(){
    	// Compares the reference, not the content; init1 and the field's initial value both assign
    	// the same "" literal.
    	if(BUILD_NAME != "") {
  		    build_et2.setText(BUILD_NAME);
  	    }
         	
     }
     
     /**
      * 楼盘名称输入框文本监听事件，同步到自动补全框
      */
     private TextWatcher watcher2 = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			if(build_et2.getText().equals("")){
				editText.dismissDropDown();
			}else{
				// Copying the text into the autocomplete field fires watcher, which may start a
				// lookup.
				editText.setText(build_et2.getText());
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
		}
    	 
     };
     
     /**
      * 楼盘名称提示文本监听事件
      */
     private TextWatcher watcher = new TextWatcher(){

 		public void afterTextChanged(Editable s) {
 			
			// Empty text closes the dropdown instead of querying.
			if(!editText.getText().toString().equals("")){
				// If the text already matches a suggestion, either the full "name  (address)" or
				// just the name, no new request is sent. This stops a lookup from running again
				// after a pick.
				for(int i=0; i<builds.length; i++){
					if(builds[i].equals(editText.getText().toString()) ||
					   builds[i].split("  ")[0].equals(editText.getText().toString())){
						editText.dismissDropDown();
						return;
						}
					}
				
				// Request parameters for the service; the district filter is added only when a
				// specific district is chosen.
				HashMap value = new HashMap();
				value.put("action", "getBuild");
				value.put("BUILD_NAME", editText.getText().toString());
				if(regCond != null && !regCond.equals("")) {
					value.put("REG_ID", regCond);
				}
				// Queues the lookup; its results arrive later through refresh.
				Myfun7Service.newTask(new Task(Task.TASK_GET_ERP_BUILD, value, RentConditionActivity.this));
				// Registers this screen with the service; refresh and onDestroy take it back off
				// the list.
				Myfun7Service.allActivity.add(RentConditionActivity.this);
				// Shown until refresh hides it.
				progressBar.setVisibility(View.VISIBLE);				
			}
 	    	else{
 	    		editText.dismissDropDown();
 	    	}
         }
 	
     	 public void beforeTextChanged(CharSequence s, int start, int count, int after) {
     	}
     	                        
     	 public void onTextChanged(CharSequence s, int start, int before, int count) {

     	 }
     	
      };

      /**
       * 重置保存的筛选条件静态变量
       */
      public static void init1(){
    	 // Static, so it can reset the saved filters without an instance; the next onCreate then
    	 // starts from position 0 and an empty name.
    	 PRICE = 0; //租金
  		 ROOM = 0; //厅室
  		 REG_ID = 0; //行政区
  		 AREA = 0; //面积
  		 USEAGE = 0; //用途
  		 TYPE = 0;	//房屋类型
      	 BUILD_NAME = ""; //楼盘
      }
  	
  	@Override
  	protected void onResume() {
  		super.onResume();
  		// Runs on every resume, so the service is started again, or stopped if the network check
  		// fails, each time the screen comes back.
  		init();
  	}
  	
  	public void init(){
  		if (NetUtil.checkNet(this)) {
  			Intent it = new Intent(RentConditionActivity.this, Myfun7Service.class);
  			startService(it);
  		} else {
  			// With no network, the service flag is cleared, an error is shown, and any failure
  			// from stopService is ignored.
  			Myfun7Service.isrun = false;
  			Myfun7Service.AlertNetError(this);
  			try {
  				stopService(new Intent(RentConditionActivity.this, Myfun7Service.class));
  			} catch (Exception ex) {
  			}
  		}
  	}

  	protected void onDestroy() {
  		try {
  			// Matches by class name, so any entry of this activity class found in the list is
  			// removed.
  			for (Activity at : Myfun7Service.allActivity) {
  				if (at.getClass().getName().indexOf(getClass().getName()) != -1)
  					Myfun7Service.allActivity.remove(at);
  			}
  		}catch (Exception e) { 
  			e.printStackTrace();
  		}
  		super.onDestroy();
  		}

  	@SuppressWarnings("unchecked")
  	public void refresh(Object... param) {
  	try {
  		progressBar.setVisibility(View.GONE);
  		// Only param[1] is read, and it must be a List of BuildErp; a failed cast or short array
  		// is caught below, and the progress bar is already hidden by then.
  		buildList = (List<BuildErp>) param[1];
  		builds = new String[buildList.size()];
  		for(int i=0; i<buildList.size(); i++){
  			// For example, name "Sunrise" and address "12 Road" give "Sunrise  (12 Road)".
  			builds[i]=buildList.get(i).getBUILD_NAME()+"  ("+buildList.get(i).getBUILD_ADDR()+")";
  		}
  		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
  				R.layout.auto_complete_list_item, builds);
  		editText.setAdapter(adapter);
  		// Opens the dropdown at once without waiting for more typing.
  		editText.showDropDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
  	// Runs even if the update above failed, so this screen leaves the service's list once the
  	// results are in.
  	try {
		Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
		e.printStackTrace()	;
		}
}

}
