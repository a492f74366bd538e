/*
 * Lets the user pick conditions for a sale-listing search (region, price, area, rooms, usage,
 * property type and building name) and hands them back to the calling activity as result extras.
 * Region choices are read from the local FUN_REG table for the user's city, and the other spinners
 * are filled from array resources. Spinner positions and the building name are kept in static
 * fields, so a new instance reopens with the previous choices until init1 clears them. Typing in
 * the autocomplete box queues a getBuild task on Myfun7Service, which later delivers matching
 * buildings to refresh to fill the dropdown.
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

/**
 * refresh is the callback that receives the building search results queued by the text watcher.
 */
public class SaleConditionActivity extends Activity implements
		IMyfun7Activity {
	/**
	 * Caller name from the "CLASS" extra; submit only builds a result intent for
	 * "SaleListActivity" or "SearchSaleListActivity".
	 */
	public String myClass = "";

	/**
	 * Spinner positions shared across instances: each selection listener writes one, its init
	 * method reapplies it when nonzero, and init1 sets all back to 0.
	 */
	public static int PRICE = 0, ROOM = 0, REG_ID = 0, AREA = 0, USEAGE = 0,
			TYPE = 0;

	/**
	 * Last submitted building name, restored into the search box by initBuildName.
	 */
	public static String BUILD_NAME = "";

	/**
	 * Conditions returned on submit; regCond is the region ID looked up in dbmap, while price,
	 * area, room, usage and type hold the spinner's display text.
	 */
	private String regCond, regName, priceCond, areaCond, roomCond,useageCond, typeCond, buildCond, cityId;

	private Spinner regSpinner, useageSpinner,
			priceSpinner, areaSpinner, roomSpinner, typeSpinner;

	private Button submitBtn, resetBtn, sureBtn;

	private EditText et;

	/**
	 * Region name to REG_ID, kept in SEQ_NO order; "不限" is added mapping to "", so choosing it
	 * sends an empty region.
	 */
	private LinkedHashMap<String, String> dbmap = new LinkedHashMap<String, String>();

	private List<BuildErp> buildList;

	private AutoCompleteTextView editText;

	/**
	 * Display strings "name  (address)" from the last refresh; the two spaces are what split("  ")
	 * uses to recover the name.
	 */
	private String[] builds = {};

	private ProgressBar progressBar;
	/**
	 * Copies whatever is typed in et into the autocomplete box, which in turn fires watcher and
	 * its building search.
	 */
	private TextWatcher watcher2 = new TextWatcher(){

		public void afterTextChanged(Editable s) {
			if (et.getText().equals("")) {// 判断et这个EditText输入的是不是为“”，如果是的话就执行方法的调用
				editText.dismissDropDown();
			}else{
				editText.setText(et.getText());
			}
			
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};
	/**
	 * Runs on every change to the autocomplete text and decides whether a new building search is
	 * needed.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			if (!editText.getText().toString().equals("")) {// 输入不为空时查询楼盘
				// No request when the text already matches an entry or its name part, e.g. text
				// "A" against entry "A  (B)", so a picked item does not start a new search.
				for (int i = 0; i < builds.length; i++) {
					if (builds[i].equals(editText.getText().toString())
							|| builds[i].split("  ")[0].equals(editText
									.getText().toString())) {
						editText.dismissDropDown();

						return;
					}
				}
				HashMap hashMap = new HashMap();
				hashMap.put("action", "getBuild");
				hashMap.put("BUILD_NAME", editText.getText().toString());
				// REG_ID is only sent for a real region; the "不限" entry maps to "" and so leaves
				// the search city-wide.
				if (regCond != null && !regCond.equals("")) 
				hashMap.put("REG_ID", regCond);//默认区域不限
				// The activity is added to allActivity before the result arrives; refresh removes
				// it once the list is shown.
				Myfun7Service.newTask(new Task(Task.TASK_GET_ERP_BUILD,hashMap, SaleConditionActivity.this));
				Myfun7Service.allActivity.add(SaleConditionActivity.this);
				progressBar.setVisibility(ProgressBar.VISIBLE);
			} else {
				editText.dismissDropDown();

			}

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};

	// 开始
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_sale_condition);

		// cityId must be set before initReg, which filters regions by it.
		myClass = this.getIntent().getStringExtra("CLASS");
		cityId = Myfun7App.getUserCityId();
		// 区域
		initReg();
		// 售价范围
		initSalePrice();
		// 面积范围
		initArea();
		// 居室
		initRoom();
		// 使用状态
		initUseage();
		// 物业类型
		initType();
		// et is only found later in onCreate; the listeners set here touch it only on user
		// actions, after onCreate has finished.
		editText = (AutoCompleteTextView) findViewById(R.id.autoText);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		editText.addTextChangedListener(watcher);
		editText.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView tv = (TextView) arg1.findViewById(R.id.autoTxt);
				String text = tv.getText().toString();
				// Keeps only the name before the two spaces; setting et then mirrors it into
				// editText, where watcher finds it in builds and closes the dropdown.
				text = text.split("  ")[0];
				et.setText(text);
		         et.setSelection(et.length());
				// An empty adapter clears the old suggestions after a pick.
				editText.setAdapter(new ArrayAdapter<String>(
						SaleConditionActivity.this,
						R.layout.auto_complete_list_item, new String[] {}));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0); 
			}
		});
		// 提交条件
		submitBtn = (Button) findViewById(R.id.submitCond);
		submitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Text equal to the hint string counts as no building and leaves BUILD_NAME
				// unchanged.
				buildCond = et.getText().toString();
				if (buildCond.equals(getResources().getString(R.string.texthint)))
					buildCond = "";
				else
					BUILD_NAME = buildCond;
				Intent intent = null;
				if (myClass.equals("SaleListActivity"))
					intent = new Intent(SaleConditionActivity.this,
							SaleListActivity.class);
				else if (myClass.equals("SearchSaleListActivity"))
					intent = new Intent(SaleConditionActivity.this,
							SearchSaleListActivity.class);
				
				//返回条件
				intent.putExtra("regCond", regCond);
				intent.putExtra("regName", regName);
				intent.putExtra("priceCond", priceCond);
				intent.putExtra("areaCond", areaCond);
				intent.putExtra("roomCond", roomCond);
				intent.putExtra("useageCond", useageCond);
				intent.putExtra("typeCond", typeCond);
				intent.putExtra("buildCond", buildCond);
				// Result code 1 carries the conditions back to the caller.
				SaleConditionActivity.this.setResult(1, intent);
				SaleConditionActivity.this.finish();
			}
		});

		// 重置条件
		resetBtn = (Button) findViewById(R.id.resetCond);
		resetBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Setting position 0 fires each selection listener, which also resets the static
				// positions and sets regCond to "".
				regSpinner.setSelection(0);
				priceSpinner.setSelection(0);
				areaSpinner.setSelection(0);
				roomSpinner.setSelection(0);
				useageSpinner.setSelection(0);
				typeSpinner.setSelection(0);
				et.setText("");
			}
		});
		// 返回主页面
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SaleConditionActivity.this.finish();
			}
		});
		//清空搜索框
		ImageView clear = (ImageView) findViewById(R.id.clear);
		clear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				et.setText("");
			}
		});
		//收起列表，隐藏键盘
		sureBtn = (Button) findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editText.dismissDropDown();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(SaleConditionActivity.this.et.getWindowToken(), 0); 
			}
		});
		//楼盘名中搜索框
		et = (EditText) findViewById(R.id.build_et2);
		// The saved name is restored before watcher2 is attached, so restoring it does not mirror
		// text or start a search.
		initBuildName();
		et.addTextChangedListener(watcher2);

		
	}

	// 区域初始化
	private void initReg() {
		regSpinner = (Spinner) this.findViewById(R.id.condReg);
		SQLiteDatabase db = DatabaseHelper
				.getReadableDatabase("hfzx_static_data.db");
		String table = "FUN_REG";
		String[] columns = { "REG_ID", "REG_NAME" };
		String selection = "CITY_ID=?";
		String[] selectionArgs = { cityId };
		// Rows come back ordered by SEQ_NO, which fixes the spinner order.
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				null, null, " SEQ_NO asc");
		int columnIndex1 = cursor.getColumnIndex("REG_ID");
		int columnIndex2 = cursor.getColumnIndex("REG_NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			dbmap.put(cursor.getString(columnIndex2),
					cursor.getString(columnIndex1));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		// One extra slot for "不限" at index 0; e.g. 3 region rows give an array of 4, and spinner
		// position i (i > 0) is the i-th row.
		String[] regId = new String[dbmap.size() + 1];
		regId[0] = "不限"; 
		int i = 1;
		Iterator iter = dbmap.keySet().iterator();
		while (iter.hasNext()) {
			regId[i] = iter.next().toString();
			i++;
		}
		// Added after the array is built so "不限" is not listed twice, yet still resolves to "" in
		// the listener.
		dbmap.put("不限", "");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, regId);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regSpinner.setAdapter(adapter);
		regSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						regName = regSpinner.getSelectedItem().toString();
						// Position 0 gives "不限" and thus an empty regCond.
						regCond = dbmap.get(regName);
						REG_ID = arg2;
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Reapplies the saved position; this assumes the city's region list has not changed since
		// it was saved.
		if (REG_ID != 0) {
			regSpinner.setSelection(REG_ID);
		}
	}

	// 售价范围初始化
	private void initSalePrice() {
		TextView textPrice = (TextView) findViewById(R.id.textPrice);
		// The same layout label is set to sale price here.
		textPrice.setText("售价");
		priceSpinner = (Spinner) this.findViewById(R.id.condPrice);
		ArrayAdapter<CharSequence> priceAdapter 
			= ArrayAdapter.createFromResource(this,
				R.array.condSalePrice,
				android.R.layout.simple_spinner_item);
		priceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceSpinner.setAdapter(priceAdapter);
		priceSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						priceCond = priceSpinner.getSelectedItem()
								.toString();
						PRICE = arg2;
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Position 0 is the adapter's default, so only a nonzero saved value needs applying.
		if (PRICE != 0) {
			priceSpinner.setSelection(PRICE);
		}
	}

	// 面积范围初始化
	private void initArea() {
		areaSpinner = (Spinner) this.findViewById(R.id.condArea);
		ArrayAdapter<CharSequence> areaAdapter 
		= ArrayAdapter.createFromResource(
				SaleConditionActivity.this, 
				R.array.condArea,
				android.R.layout.simple_spinner_item);
		areaAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSpinner.setAdapter(areaAdapter);
		areaSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						areaCond = areaSpinner.getSelectedItem().toString();
						AREA = arg2;
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		if (AREA != 0) {
			areaSpinner.setSelection(AREA);
		}
	}

	// 居室初始化
	private void initRoom() {
		roomSpinner = (Spinner) this.findViewById(R.id.condRoom);
		ArrayAdapter<CharSequence> roomAdapter 
			= ArrayAdapter.createFromResource(
				SaleConditionActivity.this,
				R.array.condRoom,
				android.R.layout.simple_spinner_item);
		roomAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roomSpinner.setAdapter(roomAdapter);
		roomSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						roomCond = roomSpinner.getSelectedItem().toString();
						ROOM = arg2;
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		if (ROOM != 0) {
			roomSpinner.setSelection(ROOM);
		}
	}

	
	// 使用状态
	private void initUseage() {
		useageSpinner = (Spinner) this.findViewById(R.id.condUseage);
		ArrayAdapter<CharSequence> useageAdapter 
		= ArrayAdapter.createFromResource(
				SaleConditionActivity.this,
				R.array.condUseage,
				android.R.layout.simple_spinner_item);
		useageAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		useageSpinner.setAdapter(useageAdapter);
		useageSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						useageCond = useageSpinner.getSelectedItem()
								.toString();
						USEAGE = arg2;
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		if (USEAGE != 0) {
			useageSpinner.setSelection(USEAGE);
		}
	}

	// 物业类型初始化
	private void initType() {
		typeSpinner = (Spinner) this.findViewById(R.id.condType);
		ArrayAdapter<CharSequence> typeAdapter 
			= ArrayAdapter.createFromResource(
				SaleConditionActivity.this,
				R.array.condType,
				android.R.layout.simple_spinner_item);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						typeCond = typeSpinner.getSelectedItem().toString();
						TYPE = arg2;
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		if (TYPE != 0) {
			typeSpinner.setSelection(TYPE);
		}
	}

	//楼盘名中文本框记忆
	private void initBuildName() {
		// An empty BUILD_NAME leaves et untouched.
		if (BUILD_NAME != "") {
			et.setText(BUILD_NAME);
		}
	}

	// 重置全局变量
	public static void init1() {
		// 售价
		PRICE = 0;
		ROOM = 0;
		REG_ID = 0;
		AREA = 0;
		USEAGE = 0;
		TYPE = 0;
		BUILD_NAME = "";
	}
	/**
	 * Checks the network every time the activity comes to the front.
	 */
	protected void onResume() {
		super.onResume();
    	init();
	}

	public void init() {
		// With network the service is started; without it the service is flagged as not running,
		// an alert is shown and the service is stopped, ignoring any failure.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(SaleConditionActivity.this, Myfun7Service.class);
			startService(it);
		} else {
            Myfun7Service.isrun=false;
	        Myfun7Service.AlertNetError(this);
	        try{
	        stopService(new Intent(SaleConditionActivity.this, Myfun7Service.class));
	        }catch(Exception e){}
		}
	}
	@Override
	protected void onDestroy() {
		// Drops any registered activity whose class name contains this class's name, so a pending
		// search does not keep this instance listed; errors are only printed.
		try {
			for (Activity at : Myfun7Service.allActivity) {
				if (at.getClass().getName()
						.indexOf(this.getClass().getName()) != -1) {
					Myfun7Service.allActivity.remove(at);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * obj[1] must be a List<BuildErp>; each building becomes "name  (address)", the dropdown is
	 * rebuilt from those strings and shown.
	 */
	public void refresh(Object... obj) {
		try {
			progressBar.setVisibility(ProgressBar.GONE);
			buildList = (List<BuildErp>) obj[1];
			builds = new String[buildList.size()];
			for (int i = 0; i < buildList.size(); i++) {
				builds[i] = buildList.get(i).getBUILD_NAME() + "  ("
						+ buildList.get(i).getBUILD_ADDR() + ")";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					SaleConditionActivity.this,
					R.layout.auto_complete_list_item, builds);
			editText.setAdapter(adapter);
			editText.showDropDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if building the list failed, so the activity is always unregistered once a
		// result arrives.
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
