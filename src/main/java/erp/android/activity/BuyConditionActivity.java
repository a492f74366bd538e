/*
 * Lets the user pick filters for a property-for-sale search (region, sale price, area, rooms,
 * usage, type and building name) and hands them back to the calling screen as result extras.
 * onCreate fills the region spinner from a local SQLite table and the other spinners from array
 * resources; each selection listener stores the chosen text in a condition field and its position
 * in a static int, so the next instance of this screen reopens with the same choices. Typing a
 * building name queues a Myfun7Service task, and the service later calls refresh with matching
 * buildings to fill the autocomplete dropdown. onResume starts or stops that service depending on
 * network state.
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
 * Implements IMyfun7Activity so the service framework can call init and refresh on this screen.
 */
public class BuyConditionActivity extends Activity implements IMyfun7Activity {

	/**
	 * Spinner positions saved across instances of this screen and restored by the init methods;
	 * zero leaves a spinner on its first entry, and init1 resets all of them.
	 */
	public static int PRICE = 0;
	public static int ROOM = 0;
	public static int REG_ID = 0;
	public static int AREA = 0;
	public static int USEAGE = 0;
	public static int TYPE = 0;
	/**
	 * Building name saved on submit and shown again by initBuildName.
	 */
	public static String BUILD_NAME = "";

	private Button submitBtn;
	private Button resetBtn;

	private String cityId;
	private String regName;
	private String regCond;
	private String priceCond;
	private String areaCond;
	private String roomCond;
	private String useageCond;
	private String typeCond;
	private String buildCond;
	private EditText build_et2;
	private Button sureBtn;

	private AutoCompleteTextView editText;
	private ProgressBar progressBar;
	private Spinner regSpinner;
	private Spinner priceSpinner;
	private Spinner areaSpinner;
	private Spinner roomSpinner;
	private Spinner useageSpinner;
	private Spinner typeSpinner;

	/**
	 * Maps region name to REG_ID in SEQ_NO order; "不限" maps to an empty string, meaning no region
	 * filter. A repeated name keeps its first position but takes the later id.
	 */
	private LinkedHashMap<String, String> dbmap = new LinkedHashMap<String, String>();

	/**
	 * Suggestions currently shown, each "name  (address)"; it starts empty, so the watcher's match
	 * loop does nothing before the first refresh.
	 */
	private String[] builds = new String[0];
	private List<BuildErp> buildList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_buy_condition);
		cityId = Myfun7App.getUserCityId();

		initReg();

		initSalePrice();

		initArea();

		initRoom();

		initUseage();

		initType();

		editText = (AutoCompleteTextView) findViewById(R.id.autoText);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		editText.addTextChangedListener(watcher);
		editText.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Keeps only the part before the two-space separator added in refresh, so "A  (B)"
				// becomes "A".
				String buildName = ((TextView) arg1.findViewById(R.id.autoTxt))
						.getText().toString().split("  ")[0];
				// This setText fires watcher2, which copies the name into editText; watcher then
				// finds it among builds and returns without sending a new lookup.
				build_et2.setText(buildName);
				build_et2.setSelection(build_et2.length());
				// Swapping in an empty adapter stops the old suggestions from reopening.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						BuyConditionActivity.this,
						R.layout.auto_complete_list_item, new String[0]);
				editText.setAdapter(adapter);
				InputMethodManager imm = (InputMethodManager) BuyConditionActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0); // 强制隐藏键盘
			}
		});

		submitBtn = (Button) findViewById(R.id.submitCond);
		submitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				buildCond = build_et2.getText().toString();
				// If the field still holds the hint text it counts as no building filter;
				// otherwise the typed name, even an empty one, is saved for the next visit.
				if (buildCond.equals(getResources().getString(R.string.texthint))) {
					buildCond = "";
				}else{
					BUILD_NAME = buildCond;
				}

				Intent intent = new Intent(BuyConditionActivity.this,
						BuyListActivity.class);
				intent.putExtra("regName", regName);
				intent.putExtra("regCond", regCond);
				intent.putExtra("priceCond", priceCond);
				intent.putExtra("areaCond", areaCond);
				intent.putExtra("roomCond", roomCond);
				intent.putExtra("useageCond", useageCond);
				intent.putExtra("typeCond", typeCond);
				intent.putExtra("buildCond", buildCond);

				// Result code 1 carries every condition, including the display name of the region,
				// back to the caller.
				setResult(1, intent);
				finish();
			}
		});

		resetBtn = (Button) findViewById(R.id.resetCond);
		resetBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each setSelection(0) goes through the spinner listeners, which reset the
				// condition fields and saved positions.
				regSpinner.setSelection(0);
				priceSpinner.setSelection(0);
				areaSpinner.setSelection(0);
				roomSpinner.setSelection(0);
				useageSpinner.setSelection(0);
				typeSpinner.setSelection(0);
				build_et2.setText("");
			}
		});
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView clear = (ImageView) findViewById(R.id.clear);
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build_et2.setText("");
			}
		});

		sureBtn = (Button) findViewById(R.id.sureBtn);
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.dismissDropDown();
				InputMethodManager imm = (InputMethodManager) BuyConditionActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(build_et2.getWindowToken(), 0); // 强制隐藏键盘
			}
		});

		// Found only here, after listeners that use it; those listeners run on later user events,
		// so the order holds.
		build_et2 = (EditText) findViewById(R.id.build_et2);
		// Runs before watcher2 is attached, so restoring a saved name does not start a lookup.
		initBuildName();
		build_et2.addTextChangedListener(watcher2);
	}

	private void initReg() {
		regSpinner = (Spinner) findViewById(R.id.condReg);
		SQLiteDatabase db = DatabaseHelper
				.getReadableDatabase("hfzx_static_data.db");
		// load the regions of the user's city
		Cursor cursor = db.query("FUN_REG", new String[] { "REG_ID",
				"REG_NAME" }, "CITY_ID=?", new String[] { cityId }, null, null,
				" SEQ_NO asc");
		// Column indexes are read once and reused for every row.
		int regIdIndex = cursor.getColumnIndex("REG_ID");
		int regNameIndex = cursor.getColumnIndex("REG_NAME");
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			dbmap.put(cursor.getString(regNameIndex),
					cursor.getString(regIdIndex));
		}
		cursor.close();
		// The cursor and database are closed before the adapter is built; only dbmap is used after
		// this.
		db.close();

		// One extra slot puts "不限" at index 0 and the names from dbmap in positions 1..n, so
		// spinner position i is the i-th map key.
		String[] regNames = new String[dbmap.size() + 1];
		regNames[0] = "不限";
		Iterator iter = dbmap.keySet().iterator();
		int i = 1;
		while (iter.hasNext()) {
			regNames[i] = iter.next().toString();
			i++;
		}
		// Added after the array is built so "不限" is not copied into it a second time.
		dbmap.put("不限", "");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, regNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regSpinner.setAdapter(adapter);
		regSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				regName = regSpinner.getSelectedItem().toString();
				// Looks up the id through the map; choosing "不限" gives an empty regCond.
				regCond = dbmap.get(regName);
				// Stores the spinner position, not the database id.
				REG_ID = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		if (REG_ID != 0) {
			regSpinner.setSelection(REG_ID);
		}
	}

	private void initSalePrice() {
		// set textView "textPrice" value to "售价"
		TextView textView = (TextView) findViewById(R.id.textPrice);
		// The shared layout label is set to "售价" (sale price) for this screen.
		textView.setText("售价");

		priceSpinner = (Spinner) findViewById(R.id.condPrice);
		// add salePrice condition into spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.condSalePrice,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceSpinner.setAdapter(adapter);
		priceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				priceCond = priceSpinner.getSelectedItem().toString();
				// The condition is the item's display text; PRICE keeps its position for the next
				// visit.
				PRICE = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		if (PRICE != 0) {
			priceSpinner.setSelection(PRICE);
		}
	}

	private void initArea() {
		areaSpinner = (Spinner) findViewById(R.id.condArea);
		// add area condition into spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.condArea, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		areaSpinner.setAdapter(adapter);
		areaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Same pattern as the price spinner: text goes out as the condition, position is
				// saved.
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

	private void initRoom() {
		roomSpinner = (Spinner) findViewById(R.id.condRoom);
		// add room condition into spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.condRoom, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		roomSpinner.setAdapter(adapter);
		roomSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Text becomes roomCond; position is saved in ROOM.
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

	private void initUseage() {
		useageSpinner = (Spinner) findViewById(R.id.condUseage);
		// add useage condition into spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.condUseage,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		useageSpinner.setAdapter(adapter);
		useageSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Text becomes useageCond; position is saved in USEAGE.
				useageCond = useageSpinner.getSelectedItem().toString();
				USEAGE = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		if (USEAGE != 0) {
			useageSpinner.setSelection(USEAGE);
		}
	}

	private void initType() {
		typeSpinner = (Spinner) findViewById(R.id.condType);
		// add type condition into spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.condType, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		typeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Text becomes typeCond; position is saved in TYPE.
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

	private void initBuildName() {
		// Restores the name saved by the last submit.
		if (BUILD_NAME != "") {
			build_et2.setText(BUILD_NAME);
		}
	}

	/**
	 * Clears every saved choice so the next instance opens with defaults.
	 */
	public static void init1() {
		PRICE = 0;
		ROOM = 0;
		REG_ID = 0;
		AREA = 0;
		USEAGE = 0;
		TYPE = 0;
		BUILD_NAME = "";
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, so the network check is redone every time.
		init();
	}

	@Override
	public void init() {
		// With a network connection the service is started; otherwise its run flag is cleared, an
		// alert is shown and the service is stopped, and any exception from stopService is
		// ignored.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(BuyConditionActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
				stopService(new Intent(
						BuyConditionActivity.this, Myfun7Service.class));
			}catch(Exception e){
				
			}
		}
	}
	@Override
	protected void onDestroy() {
		try {
			// Removes every registered screen whose class name contains this class's name, so the
			// service no longer calls back into a destroyed screen; exceptions are printed.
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


	// looks up matching buildings while the user types
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field closes the dropdown and sends nothing.
			if (!editText.getText().toString().equals("")) {
				// Text that equals a suggestion, or the name part of one, means the user just
				// picked it, so no new lookup is sent.
				for (int i = 0; i < builds.length; i++) {
					if (builds[i].equals(editText.getText().toString())
							|| builds[i].split("  ")[0].equals(editText
									.getText().toString())) {
						editText.dismissDropDown();
						return;
					}
				}
				HashMap map = new HashMap();
				map.put("action", "getBuild");
				map.put("BUILD_NAME", editText.getText().toString());
				// REG_ID is sent only when a specific region is chosen, which narrows the search
				// to that region.
				if (regCond != null && !regCond.equals(""))
					map.put("REG_ID", regCond);
				Myfun7Service.newTask(new Task(Task.TASK_GET_ERP_BUILD,
						map, BuyConditionActivity.this));
				// Registration lets the service find this screen for the callback; refresh removes
				// it again.
				Myfun7Service.allActivity.add(BuyConditionActivity.this);
				progressBar.setVisibility(View.VISIBLE);
			} else {
				editText.dismissDropDown();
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

	private TextWatcher watcher2 = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (build_et2.getText().equals("")) {
				editText.dismissDropDown();
			} else {
				// Mirrors the visible name field into the autocomplete box, which triggers the
				// lookup watcher.
				editText.setText(build_et2.getText());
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

	@Override
	public void refresh(Object... obj) {
		try {
			this.progressBar.setVisibility(View.GONE);
			// Index 1 of the callback arguments holds the list of matching buildings.
			this.buildList = (List<BuildErp>) obj[1];
			builds = new String[this.buildList.size()];
			for (int i = 0; i < this.buildList.size(); i++) {
				// The two-space separator is what onItemClick and the lookup watcher split on,
				// e.g. name "A" with address "B" gives "A  (B)".
				builds[i] = this.buildList.get(i).getBUILD_NAME() + "  " + "("
						+ this.buildList.get(i).getBUILD_ADDR() + ")";
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.auto_complete_list_item, builds);
			editText.setAdapter(adapter);
			editText.showDropDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept in its own try so the screen is removed from allActivity even when building the
		// suggestions failed.
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
