/*
 * Runs the agent sign-up screen. It takes the mobile number and key passed in by the caller, fills
 * three linked spinners (province, then city, then region) from the local static-data SQLite
 * database, and checks the form fields. If every check passes, it queues a register task with
 * Myfun7Service. Radio listeners keep `sex` and `agentType` up to date, and name-to-id maps turn
 * spinner labels into database ids for the request. `refresh` is the callback for the reply: it
 * dismisses the progress dialog created on submit and closes the screen on success.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.JsonHelper;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.view.MyProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftReg extends Activity implements IMyfun7Activity {
	private ProgressDialog progressDialog;

	/**
	 * Read from the launching intent and sent unchanged as "mobile" in the register request; stays
	 * null if the extra was not supplied.
	 */
	private String userMobile;

	/**
	 * Read from the launching intent and sent unchanged as "key" in the register request.
	 */
	private String key;

	private Button regBtn;

	private EditText userNameTxt;

	private EditText nickNameTxt;

	private EditText serviceZoneTxt;

	private EditText compNameTxt;

	private EditText emailTxt;

	private EditText qqTxt;

	private EditText passwordTxt;

	private EditText surePasswrodTxt;

	private RadioGroup group1;

	private RadioGroup group2;

	private RadioButton radio0;

	private RadioButton radio1;

	private RadioButton radio2;

	private RadioButton radio3;

	private LinearLayout compNameLinear;

	private Spinner provinceSpinner;

	private Spinner citySpinner;

	private Spinner regSpinner;

	private String[] provinceNames;

	/**
	 * Maps the province display name to PROVINCE_ID, iterated in SEQ_NO order; because names are
	 * the keys, two provinces with the same name would collapse into one entry holding the later
	 * id.
	 */
	private LinkedHashMap<String, String> provinceMap = new LinkedHashMap<String, String>();

	private String[] cityNames;

	/**
	 * Replaced by a fresh map each time initCity gets a non-null province id; for a null id the
	 * previous map is kept.
	 */
	private LinkedHashMap<String, String> cityMap = new LinkedHashMap<String, String>();

	private String[] regNames;

	/**
	 * Replaced in initReg just as cityMap is in initCity; read on submit to turn the chosen region
	 * name into REG_ID.
	 */
	private LinkedHashMap<String, String> regMap = new LinkedHashMap<String, String>();

	private HashMap condMap = new HashMap();

	/**
	 * "1" when radio0 is checked, "0" for radio1, null until group1 reports a choice; submit
	 * refuses while it is null.
	 */
	private String sex;

	/**
	 * "0" for radio2 and "1" for radio3; "1" also makes the company name mandatory on submit.
	 */
	private String agentType;

	private CheckBox agree;

	private TextView agreeTxt;

	private TextView xieyiTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.soft_reg);

		Intent intent = this.getIntent();
		userMobile = intent.getStringExtra("userMobile");
		key = intent.getStringExtra("key");

		regBtn = (Button) this.findViewById(R.id.regBtn);
		userNameTxt = (EditText) this.findViewById(R.id.userNameTxt);
		nickNameTxt = (EditText) this.findViewById(R.id.nickNameTxt);
		serviceZoneTxt = (EditText) this.findViewById(R.id.serviceZoneTxt);
		compNameTxt = (EditText) this.findViewById(R.id.compNameTxt);
		emailTxt = (EditText) this.findViewById(R.id.emailTxt);
		qqTxt = (EditText) this.findViewById(R.id.qqTxt);
		passwordTxt = (EditText) this.findViewById(R.id.passwordTxt);
		surePasswrodTxt = (EditText) this.findViewById(R.id.surePasswrodTxt);
		group1 = (RadioGroup) this.findViewById(R.id.group1);
		group2 = (RadioGroup) this.findViewById(R.id.group2);
		radio0 = (RadioButton) this.findViewById(R.id.radio0);
		radio1 = (RadioButton) this.findViewById(R.id.radio1);
		radio2 = (RadioButton) this.findViewById(R.id.radio2);
		radio3 = (RadioButton) this.findViewById(R.id.radio3);
		compNameLinear = (LinearLayout) this.findViewById(R.id.compNameLinear);
		agree = (CheckBox) this.findViewById(R.id.agree);
		agreeTxt = (TextView) this.findViewById(R.id.agreeTxt);
		xieyiTxt = (TextView) this.findViewById(R.id.xieyiTxt);
		provinceSpinner = (Spinner) this.findViewById(R.id.provinceSpinner);
		citySpinner = (Spinner) this.findViewById(R.id.citySpinner);
		regSpinner = (Spinner) this.findViewById(R.id.regSpinner);
		// Must run after all three spinners are found, because the listener it installs sets
		// adapters on the city and region spinners too.
		initProvince();
		// Tapping the label text flips the checkbox as well, so the text acts as part of the
		// checkbox's touch area.
		agreeTxt.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						if (agree.isChecked()) {
							agree.setChecked(false);
						} else {
							agree.setChecked(true);
						}
					}
				});
		xieyiTxt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(SoftReg.this, AgreeActivity.class);
				startActivity(intent);
			}
		});

		// These click listeners only show or hide the company row, while group2's checked listener
		// sets agentType; both react to the same tap.
		radio2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						compNameLinear.setVisibility(View.GONE);
					}
				});
		radio3.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						compNameLinear.setVisibility(View.VISIBLE);
					}
				});
		group1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio0:
							sex = "1";
							break;
						case R.id.radio1:
							sex = "0";
							break;
						default:
							sex = null;
						}
					}
				});
		group2
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio2:
							agentType = "0";
							break;
						case R.id.radio3:
							agentType = "1";
							break;
						default:
							agentType = null;
						}
					}
				});

		// The checks form one if-else chain, so only the first failing check shows its toast and
		// takes focus; changing their order changes which message the user sees first.
		regBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!Myfun7Helper.checkName(userNameTxt.getText().toString())) {
					Toast.makeText(SoftReg.this, "请填写真实姓名", 0).show();
					userNameTxt.requestFocus();
				} else if (sex == null) {
					Toast.makeText(SoftReg.this, "请选择性别", 0).show();
					group1.requestFocus();
				} else if (!Myfun7Helper.checkName(nickNameTxt.getText().toString())) {
					Toast.makeText(SoftReg.this, "请填写昵称", 0).show();
					nickNameTxt.requestFocus();
				} else if (provinceSpinner.getSelectedItemPosition() == 0) {
					Toast.makeText(SoftReg.this, "请选择服务区域", 0).show();
					provinceSpinner.requestFocus();
				} else if (serviceZoneTxt.getText().toString().equals("")) {
					Toast.makeText(SoftReg.this, "请填写服务片区", 0).show();
					serviceZoneTxt.requestFocus();
				} else if (agentType == null) {
					Toast.makeText(SoftReg.this, "请选择经纪人类型", 0).show();
					group2.requestFocus();
				} else if (agentType.equals("1") && compNameTxt.getText().toString().equals("")) {
					Toast.makeText(SoftReg.this, "请填写所属公司", 0).show();
					compNameTxt.requestFocus();
				} else if (!Myfun7Helper.isEmail(emailTxt.getText().toString())) {
					Toast.makeText(SoftReg.this, "请填写正确的邮箱地址", 0).show();
					emailTxt.requestFocus();
				} else if (!Myfun7Helper.checkPassword(passwordTxt.getText()
						.toString())) {
					Toast.makeText(SoftReg.this, "请填写6位以上的密码，区分大小写",
							0).show();
					passwordTxt.requestFocus();
				} else if (!passwordTxt.getText().toString().equals(
						surePasswrodTxt.getText().toString())) {
					Toast.makeText(SoftReg.this, "两次填写的密码不一致", 0).show();
					surePasswrodTxt.requestFocus();
				} else if (!agree.isChecked()) {
					Toast.makeText(SoftReg.this, "请查阅读《好房通用户协议》", 0)
							.show();
				} else {
					// Province and city ids are looked up by the selected display name; the region
					// falls back to null when its spinner has no selection, for example when the
					// chosen city has no FUN_REG rows and the region array is empty.
					HashMap map = new HashMap();
					map.put("action", "register");
					map.put("mobile", userMobile);
					map.put("key", key);
					map
							.put("province", provinceMap.get(provinceSpinner
									.getSelectedItem().toString()));
					map
							.put("city", cityMap.get(citySpinner
									.getSelectedItem().toString()));
					map.put("username", userNameTxt.getText().toString());
					map.put("compname", compNameTxt.getText().toString());
					map.put("agentType", agentType);
					map.put("reg", regSpinner.getSelectedItem() == null ? null
							: regMap.get(regSpinner.getSelectedItem().toString()));
					map.put("serviceZone", serviceZoneTxt.getText().toString());
					map.put("sex", sex);
					map.put("email", emailTxt.getText().toString());
					map.put("qq", qqTxt.getText().toString());
					map.put("regurl", "手机客户端");
					map.put("password", passwordTxt.getText().toString());
					map.put("nickname", nickNameTxt.getText().toString());
					// The activity is added to allActivity alongside the task, and refresh later
					// removes it; progressDialog is kept so refresh can dismiss it.
					Myfun7Service.newTask(new Task(61,
							map, SoftReg.this));
					Myfun7Service.allActivity.add(SoftReg.this);
					progressDialog = new MyProgressDialog(SoftReg.this, false,
							progressDialog).setProgressDialog(null, "正在提交数据...");
				}
			}
		});
		ImageView select_back=(ImageView)this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SoftReg.this.finish();
			}
		});
	}

	/**
	 * Reads every FUN_PROVINCE row in SEQ_NO order into provinceMap, builds the spinner labels
	 * with a placeholder first, and wires the province listener that drives the city and region
	 * spinners.
	 */
	private void initProvince() {
		SQLiteDatabase db = DatabaseHelper
				.getReadableDatabase("hfzx_static_data.db");
		Cursor cursor = db
				.rawQuery(
						"select PROVINCE_ID,PROVINCE_NAME from FUN_PROVINCE order by SEQ_NO",
						null);
		int idIndex = cursor.getColumnIndex("PROVINCE_ID");
		int nameIndex = cursor.getColumnIndex("PROVINCE_NAME");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			provinceMap.put(cursor.getString(nameIndex), cursor
					.getString(idIndex));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		// One extra slot for the placeholder: three provinces give an array of length 4, with
		// index 0 holding "请选择" and indices 1 to 3 holding the names.
		provinceNames = new String[provinceMap.size() + 1];
		provinceNames[0] = "请选择";
		Iterator iter = provinceMap.keySet().iterator();
		int i = 1;
		while (iter.hasNext()) {
			Object key = iter.next();
			provinceNames[i] = key.toString();
			i++;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, provinceNames);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(adapter);
		provinceSpinner.setPrompt("请选择省份");

		// Picking a province rebuilds the city list, selects its first entry, then rebuilds the
		// region list from that city so all three spinners stay consistent.
		provinceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// When the placeholder is selected, provinceMap has no "请选择" key, so
						// initCity receives null and shows only the placeholder.
						initCity(provinceMap.get(provinceSpinner
								.getSelectedItem().toString()));
						citySpinner.setSelection(0);
						initReg(cityMap.get(citySpinner.getSelectedItem()
								.toString()));
						regSpinner.setSelection(0);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * For a non-null id this loads the cities of that province in SEQ_NO order, with no
	 * placeholder, so the first real city is the default; for null it shows a single placeholder
	 * entry.
	 */
	private void initCity(String provinceId) {
		if (provinceId != null) {
			cityMap = new LinkedHashMap<String, String>();
			SQLiteDatabase db = DatabaseHelper
					.getReadableDatabase("hfzx_static_data.db");
			Cursor cursor = db
					.rawQuery(
							"select CITY_ID,CITY_NAME from FUN_CITY where PROVINCE_ID=? order by SEQ_NO",
							new String[] { provinceId });
			int idIndex = cursor.getColumnIndex("CITY_ID");
			int nameIndex = cursor.getColumnIndex("CITY_NAME");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				cityMap.put(cursor.getString(nameIndex), cursor
						.getString(idIndex));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();

			// Sized exactly to the query result, so a province with no cities yields an empty
			// array.
			cityNames = new String[cityMap.size()];
			Iterator iter = cityMap.keySet().iterator();
			int i = 0;
			while (iter.hasNext()) {
				Object key = iter.next();
				cityNames[i] = key.toString();
				i++;
			}
		} else {
			cityNames = new String[1];
			cityNames[0] = "请选择";
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cityNames);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(adapter);
		citySpinner.setPrompt("请选择城市");
		// The listener is reinstalled with each new adapter; choosing a different city rebuilds
		// the region list for that city.
		citySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						initReg(cityMap.get(citySpinner.getSelectedItem()
								.toString()));
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Mirrors initCity for regions: it queries FUN_REG by CITY_ID with a bound parameter, and for
	 * a null id shows only the placeholder.
	 */
	private void initReg(String cityId) {
		if (cityId != null) {
			regMap = new LinkedHashMap<String, String>();
			SQLiteDatabase db = DatabaseHelper
					.getReadableDatabase("hfzx_static_data.db");
			Cursor cursor = db
					.rawQuery(
							"select REG_ID,REG_NAME from FUN_REG where CITY_ID=? order by SEQ_NO ",
							new String[] { cityId });
			int idIndex = cursor.getColumnIndex("REG_ID");
			int nameIndex = cursor.getColumnIndex("REG_NAME");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				regMap.put(cursor.getString(nameIndex), cursor
						.getString(idIndex));
				cursor.moveToNext();
			}
			cursor.close();
			db.close();

			regNames = new String[regMap.size()];
			Iterator iter = regMap.keySet().iterator();
			int i = 0;
			while (iter.hasNext()) {
				Object key = iter.next();
				regNames[i] = key.toString();
				i++;
			}
		} else {
			regNames = new String[1];
			regNames[0] = "请选择";
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, regNames);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		regSpinner.setAdapter(adapter);
		regSpinner.setPrompt("请选择区域");
		regSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Left empty; this activity does all its setup in onCreate.
	 */
	public void init() {
	}

	/**
	 * Called back with a tag in obj[0] and, for "agentReg", the reply JSON string in obj[1]; the
	 * dialog is dismissed before the tag is checked.
	 */
	public void refresh(Object... obj) {
		try {
			// If no submit created the dialog, this throws, and the outer catch skips the tag
			// handling.
			progressDialog.dismiss();
			// Only a registration reply with result "1" closes the screen; on a refusal the form
			// stays filled in. Other tags just dismiss the dialog.
			if (((String) obj[0]).equals("agentReg")) {
				String json = (String) obj[1];
				JSONObject jsonObject = null;
				// A parse failure is only logged, and jsonObject stays null when it is handed to
				// JsonHelper.
				try {
					jsonObject = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JsonHelper jsonHelper = new JsonHelper(jsonObject);
				// The server's msg is shown either way.
				String result = jsonHelper.getString("result");
				String msg = jsonHelper.getString("msg");
				Toast.makeText(SoftReg.this, msg, 0).show();
				if (result.equals("1"))
					finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Kept in its own try block so the activity is taken out of allActivity even when the
		// block above threw.
		try {
			Myfun7Service.allActivity.remove(SoftReg.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
