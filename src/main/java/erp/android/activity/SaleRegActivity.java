/*
 * Registers a property for sale against the building held in SelectErpBuildActivity.buildErp.
 * onCreate binds the form, fills four spinners, and hides or relabels rows depending on
 * Constants.IS_ENT and Constants.allowInputPhone. A valid submit first queues a "repeat"
 * duplicate-check task through Myfun7Service. refresh then receives ("repeat", code) or ("reg",
 * code): a repeat result either calls reg() directly or asks the user to confirm first, and reg()
 * queues the "saleReg" task. Before each task the activity adds itself to
 * Myfun7Service.allActivity, and refresh removes it again.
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

public class SaleRegActivity extends Activity implements IMyfun7Activity {

	/**
	 * Parameters of the latest task; each task gets a new HashMap, so the duplicate-check keys
	 * never reach the registration request.
	 */
	private HashMap map;
	/**
	 * Shown when a task is queued and dismissed in refresh; the previous instance is passed to
	 * MyProgressDialog whenever a new one is built.
	 */
	private ProgressDialog progressDialog;
	/**
	 * A non-zero duplicate reply split on "!!": rets[0] becomes repeatFlag and rets[1] is the
	 * dialog message; kept in a field so the dialog's button listener can read it.
	 */
	private String[] rets;

	private Button submitBtn;
	private EditText totlePriceTxt;
	private EditText areaTxt;
	private EditText floorTxt;
	private EditText floorsTxt;
	private EditText roofTxt;
	private EditText unitTxt;
	private EditText unitFloorTxt;
	private EditText numTxt;
	private EditText subjectTxt;
	private TextView regBuildName;
	private TextView regBuildAddr;
	private EditText roomTxt;
	private EditText hallTxt;
	private EditText weiTxt;
	private EditText memoTxt;
	private RadioButton radio1;
	private RadioButton radio2;

	private EditText ownerTxt;
	private EditText mobileTxt;
	private Spinner typeSpinner;
	private Spinner useageSpinner;
	private Spinner cooperateSpinner;
	private Spinner fitmentSpinner;
	/**
	 * Default labels used until a spinner listener fires; reg() turns each label into a code
	 * through Constants.DD, so a label must be a key there.
	 */
	private String useage = "住宅";
	private String type = "电梯";
	private String fitment = "毛坯";
	private String cooperate = "不合作";

	private LinearLayout devider1;
	private LinearLayout devider2;
	private LinearLayout devider3;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	private LinearLayout layout4;
	private TextView textView1;
	private TextView textView2;

	/**
	 * Sent as REPEAT_FLAG: "0" when the duplicate check found nothing, otherwise the code from
	 * rets[0] once the user confirms.
	 */
	private String repeatFlag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_sale_reg);

		submitBtn = (Button) findViewById(R.id.submitBtn);
		totlePriceTxt = (EditText) findViewById(R.id.totlePriceTxt);
		areaTxt = (EditText) findViewById(R.id.areaTxt);
		floorTxt = (EditText) findViewById(R.id.floorTxt);
		floorsTxt = (EditText) findViewById(R.id.floorsTxt);
		roofTxt = (EditText) findViewById(R.id.roofTxt);
		unitTxt = (EditText) findViewById(R.id.unitTxt);
		unitFloorTxt = (EditText) findViewById(R.id.unitFloorTxt);
		numTxt = (EditText) findViewById(R.id.numTxt);
		roomTxt = (EditText) findViewById(R.id.roomTxt);
		hallTxt = (EditText) findViewById(R.id.hallTxt);
		weiTxt = (EditText) findViewById(R.id.weiTxt);
		ownerTxt = (EditText) findViewById(R.id.ownerTxt);
		mobileTxt = (EditText) findViewById(R.id.mobileTxt);
		subjectTxt = (EditText) findViewById(R.id.subjectTxt);
		regBuildName = (TextView) findViewById(R.id.buildName);
		regBuildAddr = (TextView) findViewById(R.id.buildAddr);
		memoTxt = (EditText) findViewById(R.id.memoTxt);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		devider1 = (LinearLayout) findViewById(R.id.devider1);
		devider2 = (LinearLayout) findViewById(R.id.devider2);
		devider3 = (LinearLayout) findViewById(R.id.devider3);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);

		// Reads the static building chosen on the previous screen; a null buildErp would throw
		// here.
		regBuildName.setText(SelectErpBuildActivity.buildErp.getBUILD_NAME());
		regBuildAddr.setText(SelectErpBuildActivity.buildErp.getBUILD_ADDR());

		// 类型选择
		initType();
		// 物业类型
		initUseage();
		// 装修状况
		initFitment();
		// 业主合作
		initCooperate();

		// 是否允许查看、编辑电话号码
		if (Constants.IS_ENT && Constants.allowInputPhone.equals("0")) {
			// Enterprise accounts without phone-entry rights lose the three divider rows and four
			// layout rows, and the two captions are relabelled.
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

		// Non-enterprise accounts keep every row visible but get the same captions.
		if (!Constants.IS_ENT) {
			textView1.setText("  栋　　座：");
			textView2.setText("  业　　主：");
		}

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Checks run in order; the first failure shows a toast, focuses its field and stops. A
		// valid form only queues the duplicate check, and registration follows from refresh.
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (totlePriceTxt.getText().toString().equals("")) {
					MyToast("价格不能为空");
					totlePriceTxt.requestFocus();
				} else if (areaTxt.getText().toString().equals("")) {
					MyToast("面积不能为空");
					areaTxt.requestFocus();
				} else if (roomTxt.getText().toString().equals("")) {
					MyToast("室不能为空");
					roomTxt.requestFocus();
				} else if (hallTxt.getText().toString().equals("")) {
					MyToast("厅不能为空");
					hallTxt.requestFocus();
				} else if (weiTxt.getText().toString().equals("")) {
					MyToast("卫不能为空");
					weiTxt.requestFocus();
				} else if (floorTxt.getText().toString().equals("")) {
					MyToast("楼层不能为空");
					floorTxt.requestFocus();
				} else if (floorsTxt.getText().toString().equals("")) {
					MyToast("总楼层不能为空");
					floorsTxt.requestFocus();
				} else if (Myfun7Helper.getByteLength(subjectTxt.getText().toString()) < 20 || Myfun7Helper.getByteLength(subjectTxt.getText().toString()) > 40) {
					MyToast("标题必须填写10-20个汉字");
					subjectTxt.requestFocus();
				} else if (Integer.parseInt(floorTxt.getText().toString()) > Integer.parseInt(floorsTxt.getText().toString())) {
					MyToast("楼层数不能大于楼层总数");
					floorTxt.requestFocus();
				} else {
					// Enterprise accounts allowed to enter phones must also fill roof, owner and
					// mobile, pass EnglishAndNumber for unit, unit floor and number, and keep the
					// memo at 200 or less by getByteLength.
					if (Constants.IS_ENT && Constants.allowInputPhone.equals("1")) {
						if (roofTxt.getText().toString().equals("")) {
							MyToast("栋座不能为空");
							roofTxt.requestFocus();
							return;
						} else if (!Myfun7Helper.EnglishAndNumber(unitTxt.getText().toString())) {
							MyToast("单元必须是字母或数字");
							unitTxt.requestFocus();
							return;
						} else if (!Myfun7Helper.EnglishAndNumber(unitFloorTxt.getText().toString())) {
							MyToast("楼层必须是字母或数字");
							unitFloorTxt.requestFocus();
							return;
						} else if (!Myfun7Helper.EnglishAndNumber(numTxt.getText().toString())) {
							MyToast("号必须是字母或数字");
							numTxt.requestFocus();
							return;
						} else if (ownerTxt.getText().toString().equals("")) {
							MyToast("业主姓名不能为空");
							ownerTxt.requestFocus();
							return;
						} else if (mobileTxt.getText().toString().equals("")) {
							MyToast("业主手机不能为空");
							mobileTxt.requestFocus();
							return;
						} else if (Myfun7Helper.getByteLength(memoTxt.getText().toString()) > 200) {
							MyToast("备注必须在100个汉字之内");
							memoTxt.requestFocus();
							return;
						}
					}
					// Non-enterprise accounts must give owner and mobile, but roof and unit fields
					// stay optional.
					if (!Constants.IS_ENT) {
						if (ownerTxt.getText().toString().equals("")) {
							MyToast("业主姓名不能为空");
							ownerTxt.requestFocus();
							return;
						} else if (mobileTxt.getText().toString().equals("")) {
							MyToast("业主手机不能为空");
							mobileTxt.requestFocus();
							return;
						}
					}
					// Checks for all account types: a mobile number, if given, must pass isMobile,
					// and unit, unit floor and number are checked only when non-empty.
					if (!mobileTxt.getText().toString().equals("") && !Myfun7Helper.isMobile(mobileTxt.getText().toString())) {
						MyToast("请填写正确的手机号码");
						mobileTxt.requestFocus();
					} else if (!unitTxt.getText().toString().equals("")
							&& !Myfun7Helper.EnglishAndNumber(unitTxt.getText().toString())) {
						MyToast("单元必须是字母或数字");
						unitTxt.requestFocus();
					} else if (!unitFloorTxt.getText().toString().equals("")
							&& !Myfun7Helper.EnglishAndNumber(unitFloorTxt.getText().toString())) {
						MyToast("楼层必须是字母或数字");
						unitFloorTxt.requestFocus();
					} else if (!numTxt.getText().toString().equals("")
							&& !Myfun7Helper.EnglishAndNumber(numTxt.getText().toString())) {
						MyToast("号必须是字母或数字");
						numTxt.requestFocus();
					} else {
						// 验证重复
						map = new HashMap();
						// Duplicate check keyed on building, roof, unit, floor and number; PHONE
						// is added only when a mobile is given, wrapped as " MOBILE:" plus the
						// number plus a space.
						map.put("action", "repeat");
						map.put("CASE_TYPE", "SALE_FUN");
						if (!mobileTxt.getText().toString().equals(""))
							map.put("PHONE", " MOBILE:" + mobileTxt.getText().toString() + " ");
						map.put("BUILD_ID", SelectErpBuildActivity.buildErp.getBUILD_ID());
						map.put("SALE_ROOF", roofTxt.getText().toString());
						map.put("SALE_UNIT", unitTxt.getText().toString());
						map.put("UNIT_FLOOR", unitFloorTxt.getText().toString());
						map.put("SALE_NUM", numTxt.getText().toString());
						// Queue the task, register in allActivity, then show the progress dialog
						// that refresh dismisses.
						Myfun7Service.newTask(new Task(Task.TASK_REPEAT, map, SaleRegActivity.this));
						Myfun7Service.allActivity.add(SaleRegActivity.this);
						progressDialog = new MyProgressDialog(
								SaleRegActivity.this, false, progressDialog
								).setProgressDialog(null, "数据提交中...");
					}

				}
			}

		});

	}

	/**
	 * Loads R.array.useage into the spinner and copies the selected text into useage on each
	 * selection.
	 */
	private void initUseage() {
		useageSpinner = (Spinner) findViewById(R.id.useage);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.useage,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		useageSpinner.setAdapter(adapter);
		useageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				useage = useageSpinner.getSelectedItem().toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Loads R.array.type; the listener overwrites the default type with the selected text.
	 */
	private void initType() {
		typeSpinner = (Spinner) findViewById(R.id.type);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.type,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		// Preselects the second entry, index 1, so that entry is the initial choice.
		typeSpinner.setSelection(1);
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				type = typeSpinner.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	private void initCooperate() {
		cooperateSpinner = (Spinner) findViewById(R.id.cooperate);
		ArrayAdapter<CharSequence> adapter = null;
		// The R.array.cooperate options are used only when isGo is "PASS" or "NOPASS" and
		// userRight is "1"; any other combination gets R.array.cooperate2.
		if (("PASS".equals(Constants.isGo) || "NOPASS".equals(Constants.isGo)) && "1".equals(Constants.userRight))
			adapter = ArrayAdapter.createFromResource(this, R.array.cooperate, android.R.layout.simple_spinner_item);
		else
			adapter = ArrayAdapter.createFromResource(this, R.array.cooperate2, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cooperateSpinner.setAdapter(adapter);
		cooperateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				cooperate = cooperateSpinner.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Loads R.array.condFitment and keeps fitment in step with the selection.
	 */
	private void initFitment() {
		fitmentSpinner = (Spinner) findViewById(R.id.fitment);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.condFitment,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fitmentSpinner.setAdapter(adapter);
		fitmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				fitment = fitmentSpinner.getSelectedItem().toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Builds the "saleReg" request from buildErp's location fields, the form text and the spinner
	 * labels mapped to codes, and queues it. It is called only from refresh, while a progress
	 * dialog is already showing.
	 */
	private void reg() {
		map = new HashMap();
		map.put("action", "saleReg");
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
		// Constants.DD turns each stored label into the code sent to the server.
		map.put("USEAGE", Constants.DD.get(useage));
		map.put("TYPE", Constants.DD.get(type));
		map.put("FITMENT", Constants.DD.get(fitment));
		map.put("COOPERATE", Constants.DD.get(cooperate));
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
		// PHONE is sent only when a mobile is entered, with a different prefix from the one in the
		// duplicate check.
		if (!mobileTxt.getText().toString().equals(""))
			map.put("PHONE", " 手机:" + mobileTxt.getText().toString() + " ");
		// PUBLISH is "1" only when radio1 is checked; radio2 or no choice sends "0".
		if (radio1.isChecked())
			map.put("PUBLISH", "1");
		else
			map.put("PUBLISH", "0");
		// Carries "0" or the confirmed duplicate code set in refresh before reg() was called.
		map.put("REPEAT_FLAG", repeatFlag);
		map.put("MEMO", memoTxt.getText().toString());
		// Register in allActivity the same way as for the duplicate check, so refresh can remove
		// the activity.
		Myfun7Service.newTask(new Task(Task.TASK_ERP_REG, map, SaleRegActivity.this));
		Myfun7Service.allActivity.add(SaleRegActivity.this);
	}

	private void MyToast(String str) {
		Toast.makeText(SaleRegActivity.this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void init() {
		// With a network, starts Myfun7Service; otherwise clears isrun, alerts the user and stops
		// the service, ignoring any exception from stopService.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(SaleRegActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(SaleRegActivity.this, Myfun7Service.class));
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try {
			// Removal comes first, so a later submit adds the activity again.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A "1" result shows success, reloads the list through the static SaleListActivity
			// instance and closes; any other result shows failure and leaves the form open.
			if (((String) obj[0]).equals("reg")){
				progressDialog.dismiss();
				if (((String) obj[1]).equals("1")) {
					MyToast("登记成功");
					SaleListActivity.saleListActivity.OnRefresh();
					finish();
				} else {
					MyToast("登记失败");
				}
			} else if (((String) obj[0]).equals("repeat")) {
				final String ret = (String) obj[1];
				// "-100" shows the timeout string resource and closes the activity.
				if (ret.equals("-100")) {
					Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// "0" means no duplicate: registration starts straight away with flag "0", and
					// the same progress dialog stays on screen.
					if (ret.equals("0")) {
						repeatFlag = "0";
						reg();
					} else {
						// For example, "3!!text" gives rets[0] = "3" and rets[1] = "text"; the
						// dialog shows "text", and confirming sends the registration with
						// REPEAT_FLAG "3".
						rets = ret.split("!!");
						progressDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(SaleRegActivity.this);
						builder.setTitle("提示");
						builder.setMessage(rets[1]);
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The first dialog was dismissed before the prompt, so a new one
								// is shown for the registration.
								progressDialog = new MyProgressDialog(
										SaleRegActivity.this, false, progressDialog
										).setProgressDialog(null, "数据提交中...");
								repeatFlag = rets[0];
								reg();
							}
						});
						// Cancel only closes the prompt; the user can edit the form and submit
						// again.
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						builder.create().show();
					}
				}
			}
		} catch (Exception e) {
			// Any failure here, such as a missing array element or a wrong cast, is printed and
			// otherwise ignored.
			e.printStackTrace();
		}
	}

}
