/*
 * Lets the user edit a rental customer's requirements and contact details, and sends only the
 * changed fields to Myfun7Service. The customer arrives as a serialized Customer in the launching
 * intent. onCreate fills the form and wires the submit button, whose handler validates input and
 * first queues a repeat-check task. The service answers through refresh, which either calls edit()
 * directly, asks the user to confirm a reported duplicate first, or handles the reply to the edit.
 * edit() builds a map of new and previous values and queues the edit task; on success the updated
 * Customer goes back to the caller through setResult and the screen closes.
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

public class RentEditActivity extends Activity implements IMyfun7Activity {
	private LinearLayout devider1;
	private LinearLayout devider2;
	private LinearLayout devider3;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private TextView buildName;
	private EditText areaLowTxt;
	private EditText areaHighTxt;
	private EditText priceLowTxt;
	private EditText priceHighTxt;
	private EditText floorLowTxt;
	private EditText floorHighTxt;
	private EditText mobileTxt;
	private EditText custNameTxt;
	private EditText houseTypeTxt;
	private EditText houseUseageTxt;
	private EditText roomTxt;
	private EditText room1Txt;
	private TextView textView1;
	private TextView textView2;
	private EditText memoTxt;
	private EditText requestTxt;

	private Button submitBtn;
	private Spinner sexSpinner;
	private Customer customer;

	/**
	 * Holds the current spinner text. initSex moves the spinner to the customer's stored value,
	 * and the selection listener overwrites this default. edit() compares it with getCUST_SEX() to
	 * decide whether to send CUST_SEX.
	 */
	private String sex = "先生";
	/**
	 * Sent as REPEAT_FLAG by edit(). It is "0" when the repeat check found no duplicate; otherwise
	 * it is the first "!!"-separated part of the server's reply, set once the user confirms.
	 */
	private String repeatFlag = "0";
	/**
	 * Mobile number parsed from CELL_PHONE in onCreate. edit() compares the field against it and
	 * uses it to find the old entry to replace.
	 */
	private String mobile = "";
	private ProgressDialog progressDialog;

	/**
	 * Parameters of the last task queued. refresh reads it after a successful edit to know whether
	 * a PHONE value was sent.
	 */
	private HashMap map;
	/**
	 * Duplicate reply split on "!!": index 0 becomes repeatFlag and index 1 is the message shown
	 * in the confirm dialog.
	 */
	private String[] rets;
	/**
	 * Intent extra. A value of "0" hides the name and phone rows, skips their validation in the
	 * submit handler and keeps edit() from sending name or phone changes; it is also sent as
	 * showPhone.
	 */
	private String show = "0";

	/**
	 * Checked state for each entry of R.array.type and R.array.useage, by position. initSex seeds
	 * them and the multi-choice dialogs change them in place, so a reopened dialog shows the last
	 * choice.
	 */
	private boolean[] typeSelected = new boolean[12];
	private boolean[] useageSelected = new boolean[8];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.erp_rent_edit);
		Intent intent = getIntent();
		// The launching intent must supply the customer extra and a show string; both are used
		// below without checks.
		customer = (Customer) intent.getExtras().get("customer");
		show = intent.getStringExtra("show");
		// Needs customer to be set already, since it reads the stored sex, type and usage.
		initSex();
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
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
		memoTxt = (EditText) findViewById(R.id.memoTxt);
		buildName = (TextView) findViewById(R.id.buildName);
		requestTxt = (EditText)findViewById(R.id.requestTxt);
		devider1 = (LinearLayout) findViewById(R.id.devider1);
		devider2 = (LinearLayout) findViewById(R.id.devider2);
		devider3 = (LinearLayout) findViewById(R.id.devider3);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		// Three independent checks can each hide the same six views. Any one of them hiding the
		// rows is enough, and none shows them again.
		if (customer.getALLOW_PER_VIEWPHONE().equals("0")) {
			devider1.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			devider3.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
		}
		// Checks the server address together with either the global allowInputPhone switch or the
		// customer's SHOW_INFO flag.
		if (Constants.ERP_URL.equals("http://mobile.example/MobileWeb/erp/ent_srv.jsp")
				&& (Constants.allowInputPhone.equals("0") || customer.getSHOW_INFO().equals("0"))) {
			devider1.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			devider3.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
		}
		if (show.equals("0")) {
			devider1.setVisibility(View.GONE);
			devider2.setVisibility(View.GONE);
			devider3.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
		}
		houseTypeTxt = (EditText) findViewById(R.id.houseType);
		// Touching the type field opens dialog 2 instead of accepting typing. Returning false lets
		// the EditText still process the touch. showDialog builds the dialog once via
		// onCreateDialog and reuses it afterwards.
		houseTypeTxt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(2);
				return false;

			}
		});
		houseUseageTxt = (EditText) findViewById(R.id.houseUseage);
		houseUseageTxt.setOnTouchListener(new View.OnTouchListener() {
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
		// CELL_PHONE holds space-separated label:number entries, and the first entry labelled 手机
		// supplies the mobile. split with limit -1 keeps an empty number, so "手机:" yields ""
		// rather than failing on index 1.
		String[] phones = customer.getCELL_PHONE().split(" ");
		for (int i = 0; i < phones.length; i++) {
			if (phones[i].split(":")[0].equals("手机")) {
				mobile = phones[i].split(":", -1)[1];
				mobileTxt.setText(mobile);
				break;
			}
		}
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A range counts as filled when at least one of its two bounds is set; it is
				// rejected only when both are empty.
				if (priceLowTxt.getText().toString().equals("") && priceHighTxt.getText().toString().equals("")) {
					MyToast("价格不能为空");
					priceLowTxt.requestFocus();
					return;
				}
				if (areaLowTxt.getText().toString().equals("") && areaHighTxt.getText().toString().equals("")) {
					MyToast("面积不能为空");
					areaLowTxt.requestFocus();
					return;
				}
				if (roomTxt.getText().toString().equals("") && room1Txt.getText().toString().equals("")) {
					MyToast("户型不能为空");
					roomTxt.requestFocus();
					return;
				}
				if (floorLowTxt.getText().toString().equals("") && floorHighTxt.getText().toString().equals("")) {
					MyToast("楼层不能为空");
					floorLowTxt.requestFocus();
					return;
				}
				if (houseUseageTxt.getText().toString().equals("")) {
					MyToast("用途不能为空");
					houseUseageTxt.requestFocus();
					return;
				}
				if (houseTypeTxt.getText().toString().equals("")) {
					MyToast("类型不能为空");
					houseTypeTxt.requestFocus();
					return;
				}
				// The byte length from Myfun7Helper is limited to 200, while the message states
				// the limit as 100 Chinese characters.
				int byteLen = Myfun7Helper.getByteLength(memoTxt.getText()
						.toString());
				if (byteLen > 200) {
					MyToast("备注必须在100个汉字之内");
					memoTxt.requestFocus();
					return;
				}
				byteLen = Myfun7Helper.getByteLength(requestTxt.getText()
						.toString());
				if (byteLen > 200) {
					MyToast("客户需求必须在100个汉字之内");
					requestTxt.requestFocus();
					return;
				}
				// Name and mobile are required only when the phone rows can appear. They are not
				// required when show is "0", nor when the fixed server address matches and
				// allowInputPhone is "0".
				if (!(Constants.ERP_URL.equals("http://mobile.example/MobileWeb/erp/ent_srv.jsp") && Constants.allowInputPhone
						.equals("0")) && !show.equals("0")) {
					if (custNameTxt.getText().toString().equals("")) {
						MyToast("客户姓名不能为空");
						custNameTxt.requestFocus();
						return;
					}// 验证非空
					if (mobileTxt.getText().toString().equals("")) {
						MyToast("客户手机号码不能为空");
						mobileTxt.requestFocus();
						return;
					}// 验证非空
				}
				// Submission takes two steps: this repeat-check task goes first, and refresh
				// queues the edit itself once the service replies. PHONE is sent only when a
				// mobile was entered, wrapped as " MOBILE:<number> ".
				map = new HashMap();
				map.put("action", "repeat");
				map.put("CUST_ID", customer.getCUST_ID());
				map.put("CASE_TYPE", "RENT_CUST");
				if (!mobileTxt.getText().toString().equals("")) {
					map.put("PHONE", " MOBILE:"
							+ mobileTxt.getText().toString() + " ");
				}
				Myfun7Service.newTask(new Task(Task.TASK_REPEAT, map,
						RentEditActivity.this));
				// Registers this activity so the service can deliver the reply through refresh,
				// which removes it again.
				Myfun7Service.allActivity.add(RentEditActivity.this);
				// The dialog stays up during the repeat check. refresh dismisses it on a duplicate
				// reply or when the edit result arrives.
				progressDialog = new MyProgressDialog(RentEditActivity.this,
						false, progressDialog).setProgressDialog(null, "数据提交中...");
			}
		});
	}

	private void initSex() {
		sexSpinner = (Spinner) findViewById(R.id.sexSpinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.condSex,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapter);
		// setSelection below also fires this listener, so sex becomes the stored value when it
		// matches an entry. Otherwise sex takes whichever item the spinner reports as selected.
		sexSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				sex = sexSpinner.getSelectedItem().toString();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		String[] array = getResources().getStringArray(R.array.condSex);
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(customer.getCUST_SEX())) {
				sexSpinner.setSelection(i);
				break;
			}
		}
		// 类型
		array = getResources().getStringArray(R.array.type);
		// A box is checked when its label occurs anywhere in the stored text (substring match).
		// For example, stored "A B " checks both A and B.
		for (int i = 0; i < array.length; i++) {
			if (customer.getTYPE().indexOf(array[i]) != -1) {
				typeSelected[i] = true;
			}
		}

		// 用途
		array = getResources().getStringArray(R.array.useage);
		for (int i = 0; i < array.length; i++) {
			if (customer.getUSEAGE().indexOf(array[i]) != -1) {
				useageSelected[i] = true;
			}
		}
	}

	/**
	 * showDialog calls this once per id and reuses the dialog on later calls. The checkbox
	 * listeners write straight into typeSelected and useageSelected.
	 */
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		AlertDialog alertDialog;

		switch (id) {
		case 2:
			builder = new AlertDialog.Builder(this);

			DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					typeSelected[which] = isChecked;
				}

			};
			builder.setMultiChoiceItems(R.array.type, typeSelected, mutiListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 按勾选项拼出显示文本
					String select = "";
					// Each checked label is prepended, so the text lists choices in reverse array
					// order with a trailing space. With labels A, B, C and positions 0 and 2
					// checked, the text is "C A ".
					for (int i = 0; i < typeSelected.length; i++) {
						if (typeSelected[i])
							select = getResources().getStringArray(
									R.array.type)[i]
									+ " " + select;
					}
					EditText ipt = (EditText) findViewById(R.id.houseType);
					ipt.setText(select);
				}
			};
			builder.setPositiveButton("确定", btnListener);

			alertDialog = builder.create();
			return alertDialog;
		case 3:
			builder = new AlertDialog.Builder(this);

			mutiListener = new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					useageSelected[which] = isChecked;
				}

			};
			builder.setMultiChoiceItems(R.array.useage, useageSelected, mutiListener);
			btnListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// 按勾选项拼出显示文本
					String select = "";
					// Joins the checked labels in reverse order, the same way as the type dialog.
					for (int i = 0; i < useageSelected.length; i++) {
						if (useageSelected[i])
							select = getResources().getStringArray(
									R.array.useage)[i]
									+ " " + select;
					}
					EditText ipt = (EditText) findViewById(R.id.houseUseage);
					ipt.setText(select);
				}
			};
			builder.setPositiveButton("确定", btnListener);

			alertDialog = builder.create();
			return alertDialog;
		}
		// Ids other than 2 and 3 get no dialog.
		return null;
	}

	private void MyToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the rentEdit request. For each field whose current value differs from the Customer,
	 * the new value goes under its key and the previous value under the same key prefixed with _.
	 * Only refresh calls it, after the repeat check.
	 */
	private void edit() {
		// 用途
		String[] houseUseageStrs = houseUseageTxt.getText().toString().split(" ");
		String houseUseages = " ";
		for (int i = 0; i < houseUseageStrs.length; i++) {
			houseUseages += Constants.DD.get(houseUseageStrs[i]) + " ";
		}

		// 类型
		String[] houseTypeStrs = houseTypeTxt.getText().toString().split(" ");
		String houseTypes = " ";
		for (int i = 0; i < houseTypeStrs.length; i++) {
			houseTypes += Constants.DD.get(houseTypeStrs[i]) + " ";
		}

		map = new HashMap();
		map.put("action", "rentEdit");
		if (!(customer.getUSEAGE()).equals(houseUseageTxt.getText().toString())) {
			// The value sent carries one more leading space than the built string, so it starts
			// with two spaces.
			map.put("HOUSE_USEAGE", " " + houseUseages);
			map.put("_HOUSE_USEAGE", customer.getUSEAGE());
		}
		if (!customer.getTYPE().equals(houseTypeTxt.getText().toString())) {
			map.put("HOUSE_TYPE", " " + houseTypes);
			map.put("_HOUSE_TYPE", customer.getTYPE());
		}
		// Name and phone changes are sent only when the rows could be shown.
		if (!show.equals("0")) {
			if (!custNameTxt.getText().toString().equals(customer.getCUST_NAME())) {
				map.put("CUST_NAME", custNameTxt.getText().toString());
				map.put("_CUST_NAME", customer.getCUST_NAME());
			}
			if (!mobileTxt.getText().toString().equals(mobile)) {
				// With no previous mobile, a new 手机 entry is appended to CELL_PHONE, or forms it
				// alone with a leading space. Otherwise the old number is replaced in place, so
				// "手机:111 " becomes "手机:222 ". Clearing the field replaces the number with nothing
				// and leaves the bare label.
				if (mobile.equals(""))// 添加
				{
					if (!mobileTxt.getText().toString().equals(""))
						map.put(
								"PHONE",
								customer.getCELL_PHONE().equals("") ? " 手机:"
										+ mobileTxt.getText().toString() + " "
										: customer.getCELL_PHONE() + "手机:"
												+ mobileTxt.getText().toString()
												+ " ");
				} else
					map.put(
							"PHONE",
							customer.getCELL_PHONE().replace(
									"手机:" + mobile,
									"手机:" + mobileTxt.getText().toString()));
				// Sends the previous full CELL_PHONE string alongside the new one.
				map.put("_PHONE", customer.getCELL_PHONE());
			}
		}
		if (!priceLowTxt.getText().toString().equals(customer.getPRICE_LOW())) {
			map.put("HOUSE_PRICE_LOW", priceLowTxt.getText().toString());
			map.put("_HOUSE_PRICE_LOW", customer.getPRICE_LOW());
		}
		if (!priceHighTxt.getText().toString()
				.equals(customer.getPRICE_HIGH())) {
			map.put("HOUSE_PRICE_HIGH", priceHighTxt.getText().toString());
			map.put("_HOUSE_PRICE_HIGH", customer.getPRICE_HIGH());
		}
		if (!areaLowTxt.getText().toString().equals(customer.getAREA_LOW())) {
			map.put("HOUSE_AREA_LOW", areaLowTxt.getText().toString());
			map.put("_HOUSE_AREA_LOW", customer.getAREA_LOW());
		}
		if (!areaHighTxt.getText().toString().equals(customer.getAREA_HIGH())) {
			map.put("HOUSE_AREA_HIGH", areaHighTxt.getText().toString());
			map.put("_HOUSE_AREA_HIGH", customer.getAREA_HIGH());
		}
		if (!roomTxt.getText().toString().equals(customer.getROOM())) {
			map.put("HOUSE_ROOM", roomTxt.getText().toString());
			map.put("_HOUSE_ROOM", customer.getROOM());
		}
		if (!room1Txt.getText().toString().equals(customer.getROOM_1())) {
			map.put("HOUSE_ROOM_1", room1Txt.getText().toString());
			map.put("_HOUSE_ROOM_1", customer.getROOM_1());
		}
		if (!floorLowTxt.getText().toString().equals(customer.getFLOOR_LOW())) {
			map.put("HOUSE_FLOOR_LOW", floorLowTxt.getText().toString());
			map.put("_HOUSE_FLOOR_LOW", customer.getFLOOR_LOW());
		}
		if (!floorHighTxt.getText().toString()
				.equals(customer.getFLOOR_HIGH())) {
			map.put("HOUSE_FLOOR_HIGH", floorHighTxt.getText().toString());
			map.put("_HOUSE_FLOOR_HIGH", customer.getFLOOR_HIGH());
		}
		// Sex is compared as display text, but both the new and old values are sent as their
		// Constants.DD codes.
		if (!sex.equals(customer.getCUST_SEX())) {
			map.put("CUST_SEX", Constants.DD.get(sex));
			map.put("_CUST_SEX",
					Constants.DD.get(customer.getCUST_SEX()));
		}
		if (!memoTxt.getText().toString().equals(customer.getMEMO())) {
			map.put("CUST_MEMO", memoTxt.getText().toString());
			map.put("_CUST_MEMO", customer.getMEMO());
		}if (!requestTxt.getText().toString().equals(customer.getREQUEST())) {
			map.put("CUST_REQUEST", requestTxt.getText().toString());
			map.put("_CUST_REQUEST", customer.getREQUEST());
		}
		// These four keys and showPhone are sent on every edit, whether or not anything changed.
		map.put("REPEAT_FLAG", repeatFlag);

		map.put("CUST_ID", customer.getCUST_ID());
		map.put("CUST_NO", customer.getCUST_NO());
		map.put("RELATE_NO", customer.getRELATE_NO());
		map.put("showPhone", show);
		// The reply comes back through refresh with "edit" as its first parameter.
		Myfun7Service.newTask(new Task(Task.TASK_EDIT_RENT, map,
				RentEditActivity.this));
		Myfun7Service.allActivity.add(RentEditActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so returning while the network is down triggers the alert and stops
		// the service.
		init();
	}

	public void init() {
		// With a network the service is started. Without one, the service is flagged as not
		// running, an alert is shown and a stop is attempted, with any failure ignored.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(RentEditActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				this.stopService(new Intent(
						RentEditActivity.this, Myfun7Service.class));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Service callback: param[0] names the reply ("repeat" or "edit") and param[1] holds its
	 * result string. Any exception while handling the reply is only printed.
	 */
	public void refresh(Object... param) {
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (((String) param[0]).equals("repeat")) {
				String ret = (String) param[1];
				// "-100" is treated as a timeout: the screen shows a toast and closes without
				// editing.
				if (ret.equals("-100")) {
					Toast.makeText(RentEditActivity.this,
							getResources().getString(R.string.timerout), Toast.LENGTH_SHORT)
							.show();
					finish();
				} else if (ret.equals("0")) {
					// 无重复
					repeatFlag = "0";
					// The progress dialog from submit stays up until the edit reply arrives.
					edit();
				} else {
					// 有重复
					rets = ret.split("!!");
					progressDialog.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(RentEditActivity.this);
					builder.setTitle("提示");
					builder.setMessage(rets[1]);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									progressDialog = new MyProgressDialog(RentEditActivity.this,
											false, progressDialog)
											.setProgressDialog(null, "数据提交中...");
									repeatFlag = rets[0];
									edit();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
								}
							});
					builder.create().show();
				}
			} else if (((String) param[0]).equals("edit")) {
				// Closed on both success and failure; on failure the form stays open for another
				// try.
				progressDialog.dismiss();
				if (((String) param[1]).equals("1")) {

					// Mirrors the accepted edit in the local customer for the caller. CELL_PHONE takes
					// the phone string sent, as the server stored it.
					customer.setUSEAGE(houseUseageTxt.getText().toString());
					customer.setTYPE(houseTypeTxt.getText().toString());
					customer.setCUST_NAME(custNameTxt.getText().toString());
					if (map.containsKey("PHONE")) {
						customer.setCELL_PHONE((String) map.get("PHONE"));
					}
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
					// This intent is not started. It only carries the updated Customer back to the
					// caller through setResult with code 0.
					Intent intent = new Intent(this, RentDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("customer", customer);
					intent.putExtras(mBundle);
					setResult(0, intent);
					MyToast("编辑成功");
					finish();
				} else {
					MyToast("编辑失败");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
