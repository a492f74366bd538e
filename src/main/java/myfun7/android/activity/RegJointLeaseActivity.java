/*
 * Runs a form for publishing a shared-rental listing and uploads up to four pictures for it. The
 * user fills EditTexts and five spinners, and checkInfo validates them. A phone verification code
 * is requested unless the number equals Myfun7App.LOCAL_MOBILE. Requests go through Myfun7Service
 * tasks, and each result comes back through refresh. When registration returns a positive record
 * id, that id is kept and UploadFileAsync posts the pictures one at a time, chaining through
 * upLoadBit, before the activity finishes. The activity shares progressDialog, list, id, upLoadBit
 * and isCheck across the click handlers, refresh and the upload tasks.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyCamera;
import myfun7.android.view.MyGridView;
import myfun7.android.view.MyProgressDialog;

/**
 * init and refresh override IMyfun7Activity methods; the activity is passed as the callback of
 * every Task it queues, so each task result arrives in refresh.
 */
public class RegJointLeaseActivity extends Activity implements
		IMyfun7Activity {

	/**
	 * All of these fields are bound in initMobile, so every click handler that calls checkInfo
	 * depends on initMobile having run first.
	 */
	private EditText roof, unit, num, room, hall, wei, floor, floors, area,
			totlePrice, charact, userName, userMobile, mobileKey;
	private LinearLayout mobileLinearLayout, keyLinearLayout, keyLinearLayout1,
			keyLine;
	private Button getMobileKey;

	/**
	 * buildName and buildAddr come from the launching Intent. id stays empty until refresh stores
	 * the positive record id from registration, and the upload URL then carries that id.
	 */
	private String buildName, buildAddr,id="";

	private TextView regBuildName, regBuildAddr;

	private Spinner fitmentSpinner, useageSpinner, sexSpinner, unitSpinner,leaseSexSpinner;

	private ImageView camera, pic;

	private Button submit;// 同意免责并提交

	/**
	 * These hold the labels currently chosen in the spinners. Each spinner listener overwrites its
	 * field with the selected item's text, and the submit handler sends them.
	 */
	private String fitmentCond = "毛坯", useageCond = "住宅", sexCond = "先生",
			unitCond = "元/月";

	/**
	 * One dialog is shared by the code request and the submission. refresh or onPostExecute
	 * dismisses it, depending on which result arrives.
	 */
	private ProgressDialog progressDialog = null;

	private MyGridView gridview;

	/**
	 * This list holds the pictures shown in the grid and the ones uploaded after registration.
	 * Both onActivityResult paths keep it at four entries or fewer.
	 */
	private List<MyPic> list = new ArrayList<MyPic>();
	private byte[] mContent;

	/**
	 * Index of the next picture to upload. Each UploadFileAsync sends list.get(upLoadBit), and
	 * onPostExecute advances it.
	 */
	private int upLoadBit = 0;
	
	private String leaseSexCond="不限";

	/**
	 * "0" means a verification code is required. The watcher sets it to "1" when the typed number
	 * equals LOCAL_MOBILE, and the value is sent to the server as isCheck.
	 */
	private String isCheck="0";//隐藏状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content; calling this
		// afterwards throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_joint_lease);

		TextView wordBold = (TextView) findViewById(R.id.wordBold);
		TextPaint tp = wordBold.getPaint();
		// The wordBold label is drawn with a synthetic bold through its paint rather than a bold
		// typeface.
		tp.setFakeBoldText(true); 

		Intent intent = getIntent();

		regBuildName = (TextView) findViewById(R.id.buildName);
		regBuildAddr = (TextView) findViewById(R.id.buildAddr);

		buildName = intent.getStringExtra("buildName");
		// buildAddr may be null; the submit handler then sends createBuild "1".
		buildAddr = intent.getStringExtra("buildAddr");

		regBuildName.setText(buildName);
		regBuildAddr.setText(buildAddr);

		initFitment();
		initUseage();
		initUnitPrice();
		initleaseSex();
		initSex();

		// initMobile assigns getMobileKey and the form EditTexts, so it must come before the
		// listener registration below, which dereferences getMobileKey.
		initMobile();

		getMobileKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole form must pass checkInfo before a code is requested, not only the
				// phone field.
				if (checkInfo()) {
					if (!Myfun7Helper.isMobile(userMobile.getText()
							.toString())) {
						userMobile.requestFocus();
						Toast.makeText(RegJointLeaseActivity.this,
								"请填写正确的手机号码", Toast.LENGTH_SHORT).show();
					} else {
						progressDialog = new MyProgressDialog(
								RegJointLeaseActivity.this, false,
								progressDialog).setProgressDialog(null,
								"正在获取验证码...");

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("mobile", userMobile.getText().toString());

						// The result of TASK_GET_MOBILE_KEY reaches refresh. There, "-3" queues
						// TASK_SEND_MOBILE_KEY, and the other negative codes show messages.
						Myfun7Service.newTask(new Task(
								Task.TASK_GET_MOBILE_KEY, map,
								RegJointLeaseActivity.this));
						// The activity is registered with the service while a task is pending, and
						// refresh removes it again at the end of every callback.
						Myfun7Service.allActivity.add(RegJointLeaseActivity.this);
					}
				}
			}
		});


		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(checkInfo()){

					HashMap<String, String> map = new HashMap<String, String>();
					
					// A number equal to LOCAL_MOBILE skips both the code and the phone-format
					// checks, so it can be submitted with an empty mobile_key.
					if(isCheck.equals("0")){
						if (mobileKey.getText().toString().equals("")) {
							mobileKey.requestFocus();
							Toast.makeText(RegJointLeaseActivity.this, "请填写验证码",
									Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (!Myfun7Helper.isMobile(userMobile.getText().toString())){
							userMobile.requestFocus();
							Toast.makeText(RegJointLeaseActivity.this, "请填写正确的手机号码",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					
					// This guard rejects more than four pictures before anything is sent.
					if(list.size()>4){
						Toast.makeText(RegJointLeaseActivity.this, "最多上传4张图片",
								Toast.LENGTH_SHORT).show();
					
					}else{
						
					    	 // Display labels are translated through Constants.DD before sending,
					    	 // and the same is done for unitCond below.
					    	 String fitmentStr = Constants.DD.get(fitmentCond).toString();
					    	 String useageStr = Constants.DD.get(useageCond).toString();
					    	 
					    	 map.put("isCheck", isCheck);
					    	 map.put("city_id", Myfun7App.getCityId());
					    	 map.put("province_id", Myfun7App.getProvinceId());
					    	 map.put("build_name", buildName);
					    	 map.put("roof", roof.getText().toString());
					    	 map.put("unit", unit.getText().toString());
					    	 map.put("room", room.getText().toString());
					    	 map.put("hall", hall.getText().toString());
					    	 map.put("wei", wei.getText().toString());
					    	 map.put("fitment", fitmentStr);
					    	 map.put("useage", useageStr);
					    	 map.put("num", num.getText().toString());
					    	 map.put("area", area.getText().toString());
					    	 map.put("total_price", totlePrice.getText().toString());
					    	 map.put("unit_price", Constants.DD.get(unitCond).toString());
					    	 map.put("charact", charact.getText().toString());
					    	 map.put("owner", userName.getText().toString() + sexCond);// 联系人，带所选称呼，如"张先生"
					    	 map.put("floor", floor.getText().toString());
					    	 map.put("floors", floors.getText().toString());
					    	 map.put("mobile_phone", userMobile.getText().toString());

					    	 map.put("mobile_key", mobileKey.getText().toString());
					    	 map.put("lease_type", "1");//合租
					    	 map.put("lease_sex",leaseSexCond);//合租性别
					    	 map.put("action", "reglease");
					    	 // createBuild "1" is sent when no address came with the Intent, and
					    	 // "0" otherwise.
					    	 if (buildAddr == null)
									map.put("createBuild", "1");
								else
									map.put("createBuild", "0");

								// A positive id returned to refresh from TASK_REG starts the
								// picture uploads. When the list is empty, the activity finishes
								// at once.
								Myfun7Service.newTask(new Task(
										Task.TASK_REG, map,
										RegJointLeaseActivity.this));
								Myfun7Service.allActivity.add(RegJointLeaseActivity.this);

								// The dialog is created after the task is queued, and refresh or
								// the upload chain dismisses it.
								progressDialog = new MyProgressDialog(
										RegJointLeaseActivity.this, true,
										progressDialog).setProgressDialog(null,
										"数据提交中，请稍等...");
					}
				}
			}

		});
	}

	/**
	 * Fills the fitment spinner from R.array.condFitment. Each selection stores its label in
	 * fitmentCond and centres the selected view's text with 10px right padding.
	 */
	private void initFitment() {
		fitmentSpinner = (Spinner) findViewById(R.id.fitment);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.condFitment,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fitmentSpinner.setAdapter(adapter);
		fitmentSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						fitmentCond = fitmentSpinner.getSelectedItem()
								.toString();
						// The cast works because simple_spinner_item inflates a plain TextView.
						TextView tv = (TextView) arg1;
						tv.setGravity(Gravity.CENTER_HORIZONTAL);
						tv.setPadding(0, 0, 10, 0);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Same pattern as initFitment, using R.array.useage and storing the choice in useageCond.
	 */
	private void initUseage() {
		useageSpinner = (Spinner) findViewById(R.id.useage);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.useage,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		useageSpinner.setAdapter(adapter);
		useageSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						useageCond = useageSpinner.getSelectedItem()
								.toString();
						TextView tv = (TextView) arg1;
						tv.setGravity(Gravity.CENTER_HORIZONTAL);
						tv.setPadding(0, 0, 10, 0);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Same pattern for the contact's form of address. The choice in sexCond is appended to the
	 * contact name as owner.
	 */
	private void initSex() {
		sexSpinner = (Spinner) findViewById(R.id.sex);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.condSex,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sexSpinner.setAdapter(adapter);
		sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				sexCond = sexSpinner.getSelectedItem().toString();
				TextView tv = (TextView) arg1;
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setPadding(0, 0, 10, 0);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Same pattern for the price unit. unitCond is translated through Constants.DD and sent as
	 * unit_price.
	 */
	private void initUnitPrice() {
		unitSpinner = (Spinner) findViewById(R.id.priceUnit);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.condUnit,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		unitSpinner.setAdapter(adapter);
		unitSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						unitCond = unitSpinner.getSelectedItem().toString();
						TextView tv = (TextView) arg1;
						tv.setGravity(Gravity.CENTER_HORIZONTAL);
						tv.setPadding(0, 0, 10, 0);
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Checks fields in a fixed order and stops at the first failure, focusing that field and
	 * showing a toast. It returns true only when every branch passes. roof, unit and num are
	 * optional, but when filled they must pass EnglishAndNumber.
	 */
	private boolean checkInfo() {
		boolean isoVer = true;

		if (totlePrice.getText().toString().equals("")) {
			totlePrice.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "请填写价格", Toast.LENGTH_SHORT)
					.show();
			isoVer = false;
		} else if (room.getText().toString().equals("")) {
			room.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "请填写房间数", Toast.LENGTH_SHORT)
					.show();
			isoVer = false;
		} else if (hall.getText().toString().equals("")) {
			hall.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "请填写客厅数", Toast.LENGTH_SHORT)
					.show();
			isoVer = false;
		} else if (wei.getText().toString().equals("")) {
			wei.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "请填写卫生间数", Toast.LENGTH_SHORT)
					.show();
			isoVer = false;
		} else if (floor.getText().toString().equals("")) {
			floor.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "请填写楼层", Toast.LENGTH_SHORT)
					.show();
			isoVer = false;
		} else if (floors.getText().toString().equals("")) {
			floors.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "请填写总楼层",
					Toast.LENGTH_SHORT).show();
			isoVer = false;
		} else if (!roof.getText().toString().equals("")
				&& !Myfun7Helper.EnglishAndNumber(roof.getText()
						.toString())) {
			roof.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "栋号必须是字母或数字",
					Toast.LENGTH_SHORT).show();
			isoVer = false;
		} else if (!unit.getText().toString().equals("")
				&& !Myfun7Helper.EnglishAndNumber(unit.getText()
						.toString())) {
			unit.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "单元号必须是字母或数字",
					Toast.LENGTH_SHORT).show();
			isoVer = false;
		} else if (!num.getText().toString().equals("")
				&& !Myfun7Helper.EnglishAndNumber(num.getText()
						.toString())) {
			num.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "号数必须是字母或数字",
					Toast.LENGTH_SHORT).show();
			isoVer = false;
		} else if (area.getText().toString().equals("")) {
			area.requestFocus();
			Toast.makeText(this, "请填写面积", Toast.LENGTH_SHORT).show();
			isoVer = false;
		} else if (charact.getText().toString().equals("")) {
			charact.requestFocus();
			Toast.makeText(this, "请填写描述", Toast.LENGTH_SHORT).show();
			isoVer = false;
		} else if (userName.getText().toString().equals("")) {
			userName.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "请填写联系人",
					Toast.LENGTH_SHORT).show();
			isoVer = false;
		} else if (Integer.parseInt(floor.getText().toString()) > Integer.parseInt(floors.getText().toString()) ) {
			floors.requestFocus();
			Toast.makeText(RegJointLeaseActivity.this, "楼层不能大于楼层总数",
					Toast.LENGTH_SHORT).show();
			isoVer = false;
		} 
		return isoVer;
	}

	/**
	 * Runs after every edit of userMobile. An empty field changes nothing, so clearing it keeps
	 * the previous layout visibility and isCheck value.
	 */
	private TextWatcher watcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
			// 本机号码无需验证码
			if (!userMobile.getText().toString().equals("")) {
				// A match hides the code-entry row (keyLinearLayout) and shows keyLinearLayout1;
				// any other number reverses this and requires a code.
				if (userMobile.getText().toString().equals(Myfun7App.LOCAL_MOBILE)) {
					keyLinearLayout.setVisibility(View.GONE);
					keyLinearLayout1.setVisibility(View.VISIBLE);
					isCheck = "1";
				} else {
					keyLinearLayout.setVisibility(View.VISIBLE);
					keyLinearLayout1.setVisibility(View.GONE);
					isCheck = "0";
				}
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
	 * Binds the phone and code views, the other form EditTexts, the picture grid and the two
	 * picture sources, then attaches the watcher.
	 */
	private void initMobile() {
		mobileLinearLayout = (LinearLayout) findViewById(R.id.mobileLinearLayout);
		keyLinearLayout = (LinearLayout) findViewById(R.id.keyLinearLayout);
		keyLinearLayout1 = (LinearLayout) findViewById(R.id.keyLinearLayout1);
		keyLine = (LinearLayout) findViewById(R.id.keyLine);

		userMobile = (EditText) findViewById(R.id.userMobile);
		mobileKey = (EditText) findViewById(R.id.mobileKey);
		getMobileKey = (Button) findViewById(R.id.getMobileKey);
		

		roof = (EditText)  findViewById(R.id.roof);
		unit = (EditText)  findViewById(R.id.unit);
		num = (EditText)  findViewById(R.id.num);
		room = (EditText)  findViewById(R.id.room);
		hall = (EditText)  findViewById(R.id.hall);
		wei = (EditText)  findViewById(R.id.wei);
		floor = (EditText)  findViewById(R.id.floor);
		floors = (EditText)  findViewById(R.id.floors);
		area = (EditText)  findViewById(R.id.area);
		totlePrice =  (EditText)  findViewById(R.id.totlePrice);
		charact = (EditText)  findViewById(R.id.charact);
		userName = (EditText)  findViewById(R.id.userName);

		gridview = (MyGridView) findViewById(R.id.gridview);
		camera = (ImageView) findViewById(R.id.camera);
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断是否有SD卡
				boolean exist = Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
				if (!exist) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							RegJointLeaseActivity.this);
					builder.setTitle("提示");
					builder.setMessage("请插入sd卡");
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					Intent intent = new Intent(RegJointLeaseActivity.this,
							MyCamera.class);
					// Request code 1 marks a camera result; onActivityResult reads those bitmaps
					// from MyCamera.bmList.
					startActivityForResult(intent, 1);
				}
			}
		});

		pic = (ImageView) findViewById(R.id.pic);
		pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				getImage.setType("image/*");
				// Request code 0 marks a gallery pick of any openable image type.
				startActivityForResult(getImage, 0);
			}
		});

		// The watcher is attached last because it reads the key layouts bound above.
		userMobile.addTextChangedListener(watcher);
	}
	
	/**
	 * Same pattern for the preferred tenant gender. leaseSexCond starts as its own default and is
	 * sent as lease_sex.
	 */
	private void initleaseSex() {
		leaseSexSpinner = (Spinner) findViewById(R.id.lease_sex);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.condLeaseSex,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		leaseSexSpinner.setAdapter(adapter);
		leaseSexSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						leaseSexCond = leaseSexSpinner.getSelectedItem()
								.toString();
						TextView tv = (TextView) arg1;
						tv.setGravity(Gravity.CENTER_HORIZONTAL);
						tv.setPadding(0, 0, 10, 0);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

	/**
	 * Code 0 adds one gallery image, and code 1 adds every bitmap the camera left in
	 * MyCamera.bmList. Exceptions in either path are caught and only printed.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		ContentResolver resolver = this.getContentResolver();
		if (requestCode == 0) {
			try {
				 // With four pictures already present, a new gallery pick is refused, so this path
				 // never grows the list past four.
				 if (list.size() > 3) {
					Toast.makeText(this, "最多只能上传4张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				// 获得图片的uri
				Uri originalUri = data.getData();
				// The whole image is read into memory. Parsing the Uri's own string yields an
				// equivalent Uri.
				mContent = readStream(resolver.openInputStream(Uri
						.parse(originalUri.toString())));
				// 显得到bitmap图片
				Bitmap myBitmap = getPicFromBytes(mContent);

				// Duplicates are detected by comparing source Uri strings. Camera entries store
				// "", so they never match a gallery Uri.
				for (int i = 0; i < list.size(); i++) {
					String mUri = list.get(i).getPicUrl();
					if (mUri.equals(originalUri.toString())) {
						Toast.makeText(this, "请不要上传重复图片", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// The picture is scaled to exactly 480x360 whatever its aspect ratio, so a 400x300
				// sample is enlarged and a portrait image is stretched.
				Bitmap mypic = Bitmap.createScaledBitmap(myBitmap, 480, 360,
						true);
				
				MyPic  pic = new MyPic(mypic, originalUri.toString());
				
				list.add(pic);

				// A fresh adapter is set on each change to redraw the grid.
				GridListAdapter adapter = new GridListAdapter(
						RegJointLeaseActivity.this, list, gridview);
				gridview.setAdapter(adapter);

				// 内存溢出处理
				if ((myBitmap != null) && (myBitmap.isRecycled() == false)) {
					myBitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 1) {
			try {
				// When four pictures are already present, the oldest one is dropped before each
				// camera bitmap is added. For example, four stored pictures plus two new shots
				// still leave four.
				if ((MyCamera.bmList != null)) {
					for (int i = 0; i < MyCamera.bmList.size(); i++) {
						
						 //已有4张就把第一张图片删除
						 if(list.size()>3){
						 list.remove(0);
						 }

						 MyPic  pic = new MyPic(MyCamera.bmList.get(i), "");
						 
						 list.add(pic);
						 
						 GridListAdapter adapter2 = new GridListAdapter(RegJointLeaseActivity.this, list, gridview);
						 gridview.setAdapter(adapter2);
					}
				}
				// The static list is cleared so the same shots are not added again on a later
				// result.
				MyCamera.bmList = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1 and then closes both streams. An
	 * exception while reading propagates before the close calls are reached.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Returns null for null input or when decoding throws. An undecodable array also yields null
	 * from BitmapFactory.
	 */
	public Bitmap getPicFromBytes(byte[] bytes) {
		try {
			if (bytes != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 10;
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every return to the foreground, so connectivity is rechecked each time.
		init();
	}

	@Override
	public void init() { // 判断网络
		// With a network the service is started; otherwise the service is marked not running, a
		// network alert is shown and any error while stopping the service is ignored.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(RegJointLeaseActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
				stopService(new Intent(RegJointLeaseActivity.this, Myfun7Service.class));
			}catch(Exception e){}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) opens the confirmation dialog. The activity
		// finishes only through that dialog's confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			EXIT_DIALOG();
		}
		return false;
	}

	public void EXIT_DIALOG() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定放弃发布吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void refresh(Object... obj) {
		try {
			// obj[0] is the task's result string. Integer.parseInt turns "15" into 15, so "15"
			// becomes the id, while "-3" fails the > 0 test and falls through to the equals
			// checks. Non-numeric text lands in the catch below.
			String ret = (String) obj[0];
			if (Integer.parseInt(ret) > 0) {
				id = ret;
				if (list.size()>0) {
					// The dialog stays up; UploadFileAsync starts at upLoadBit and dismisses it
					// when the chain ends.
					new UploadFileAsync().execute();
				} else {
					progressDialog.dismiss();
					Toast.makeText(RegJointLeaseActivity.this, "信息已发布成功",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else if (ret.equals("-2")) {
				progressDialog.dismiss();
				Toast.makeText(RegJointLeaseActivity.this,
						"系统检测到您的电话号码在经纪人列表中不能在此发布个人房源",
						Toast.LENGTH_SHORT).show();
			} else if (ret.equals("-3")) {
				progressDialog.dismiss();
				Toast.makeText(RegJointLeaseActivity.this, "验证码发送成功，请注意查收",
						Toast.LENGTH_SHORT).show();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "house");
				map.put("mobile", userMobile.getText().toString());

				Myfun7Service.newTask(new Task(
						Task.TASK_SEND_MOBILE_KEY, map,
						RegJointLeaseActivity.this));
				Myfun7Service.allActivity.add(RegJointLeaseActivity.this);
			} else if (ret.equals("-4")) {
				progressDialog.dismiss();
				Toast.makeText(RegJointLeaseActivity.this, "每天最多发送3次验证码",
						Toast.LENGTH_SHORT).show();
			} else if (ret.equals("-5")) {
				progressDialog.dismiss();
				Toast.makeText(RegJointLeaseActivity.this, "验证码错误，请从新填写",
						Toast.LENGTH_SHORT).show();
			} else if (!ret.equals("-6")) {
				progressDialog.dismiss();
				Toast.makeText(RegJointLeaseActivity.this, "发布失败",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
			// The activity is removed from the service's list whatever branch ran, and even after
			// an exception.
			Myfun7Service.allActivity.remove(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	

	@Override
	protected void onDestroy() {
		// Recycles every picture and any unconsumed camera bitmaps, then nulls list. onPostExecute
		// tests for that null so a running upload chain stops.
		super.onDestroy();
		try {
			for (int i = 0; i < list.size(); i++) {
				if ((list.get(i).getBitmap() != null)
						&& (list.get(i).getBitmap().isRecycled() == false)) {
					list.get(i).getBitmap().recycle();
				}
			}
			list = null;
			if (MyCamera.bmList != null) {
				for (int i = 0; i < MyCamera.bmList.size(); i++) {
					if ((MyCamera.bmList.get(i) != null)
							&& (MyCamera.bmList.get(i).isRecycled() == false)) {
						MyCamera.bmList.get(i).recycle();
					}
				}
			}
			MyCamera.bmList = null;
			System.gc();// 回收垃圾资源
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds one grid cell's root view and looks up the image and delete button once each on first
	 * access. It is stored as the cell's tag for reuse.
	 */
	class GridViewCache {
		private View baseView;
		private ImageView imageView;
		private Button button;

		public GridViewCache(View base) {
			baseView = base;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView
						.findViewById(R.id.upload_image);
			}
			return (imageView);
		}

		public Button getButton() {
			if (button == null) {
				button = (Button) baseView.findViewById(R.id.del_button);
			}
			return (button);
		}
	}

	/**
	 * Backed by the outer list itself, so removing from list also changes the adapter's data. The
	 * resource id 0 is never inflated because getView supplies every cell.
	 */
	class GridListAdapter extends ArrayAdapter<MyPic> {
		private GridView gridView;

		public GridListAdapter(Activity context, List<MyPic> bmList,
				GridView gridView) {
			super(context, 0, bmList);
			this.gridView = gridView;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Activity activity = (Activity) this.getContext();
			View rowView = convertView;
			GridViewCache viewCache;
			// A cell is inflated only when the GridView offers no recycled view; otherwise the
			// cached lookups from its tag are reused.
			if (rowView == null) {
				// 通过自定义的布局文件创建Cache,作为每列的View进行显示
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.erp_gridview_item, null);
				viewCache = new GridViewCache(rowView);
				rowView.setTag(viewCache);
			} else {
				viewCache = (GridViewCache) rowView.getTag();
			}

			Bitmap bm = list.get(position).getBitmap();
			ImageView imageView = viewCache.getImageView();
			imageView.setTag(bm);
			imageView.setImageBitmap(bm);

			Button button = viewCache.getButton();
			// The delete button recycles that picture's bitmap, removes it at the captured
			// position and sets a new adapter so positions renumber.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						MyPic  pic =  list.get(position);
						if(!pic.bitmap.isRecycled()){
							pic.bitmap.recycle();
						}
					}catch(Exception e){
						e.printStackTrace();
					}

					list.remove(position);
					gridview.setAdapter(new GridListAdapter(
							RegJointLeaseActivity.this, list, gridview));
				}
			});

			return (rowView);
		}
	}


	/**
	 * Pairs a scaled bitmap with its source Uri string. Gallery pictures keep the Uri for
	 * duplicate checks, and camera pictures use "".
	 */
	class MyPic {
		private Bitmap bitmap;
		private String picUrl;

		public MyPic(){}
		
		public MyPic(Bitmap bitmap, String picUrl) {
			this.bitmap = bitmap;
			this.picUrl = picUrl;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}
	}
	
	/**
	 * Uploads one picture per instance as a multipart POST. onPostExecute starts the next
	 * instance, so only one upload is in flight at a time.
	 */
	class UploadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				// Every upload after the first waits one second before connecting.
				if (upLoadBit > 0) {
					Thread.sleep(1000);
				}

				// The body consists of a boundary line, a form-data header naming file1 and
				// image.jpg, a blank line, the JPEG bytes, CRLF, and the closing boundary with a
				// trailing "--".
				String end = "\r\n";
				String twoHyphens = "--";
				String boundary = "*****";

				byte[] buffer; // 文件分段缓存

				// The query carries the record id from refresh plus the app's province and city
				// ids.
				URL url = new URL(
						"http://mobile.example/MobileWeb/android/person/fileupload.do?id="
								+ id + "&provinceId="+Myfun7App.getProvinceId()+"&cityId="+Myfun7App.getCityId()+"&caseType=2&action=1");
				
				String  sessionId  =  "";  
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				// Cookies are joined as name=value pairs each followed by ';'. For example,
				// cookies a=1 and b=2 give "a=1;b=2;".
				for  ( int  i  =  0 ;i < HttpHelper.cookies.size(); i++) {  
					sessionId += HttpHelper.cookies.get(i).getName() + "="  
							+ HttpHelper.cookies.get(i).getValue() + ";" ;
				}
				con.setDoInput(true);
				con.setDoOutput(true); // 允许输出流
				con.setUseCaches(false); // 不允许使用缓存
				con.setRequestMethod("POST"); // 请求方式
				con.setRequestProperty("Connection", "Keep-Alive"); // 保持联接
				con.setRequestProperty("Charset", "UTF-8"); // 设置编码
				con.setRequestProperty("Cookie", sessionId);
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);

				DataOutputStream ds = new DataOutputStream(
						con.getOutputStream());
				ds.writeBytes(twoHyphens + boundary + end);
				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"file1\";filename=\"image.jpg\"" + end);
				ds.writeBytes(end);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				Bitmap bitmapImage = list.get(upLoadBit).getBitmap();
				// The stored 480x360 bitmap is re-encoded as JPEG at quality 80 for the body.
				bitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				InputStream fStream = new ByteArrayInputStream(
						baos.toByteArray());

				long total = 0;
				int bufferSize = 1024;
				buffer = new byte[bufferSize];
				int length = -1;

				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);
				}

				ds.writeBytes(end);
				ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

				fStream.close();

				ds.flush();

				// Reading the response completes the request. HttpURLConnection throws here for
				// error statuses, which turns into "error"; the body itself is discarded.
				InputStream is = con.getInputStream();
				while (is.read() != -1) {
					total += bufferSize;
				}

				ds.close();

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure returns "error"; null signals success to onPostExecute.
				return "error";
			}
		
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@Override
		protected void onPostExecute(String unused) {
			// list is null after onDestroy, so the chain stops without touching views.
			if (list == null) {
				return;
			}
			// The first failed picture ends the chain: the listing stays published, the rest of
			// the pictures are skipped and the activity finishes.
			if (unused != null) {
				progressDialog.dismiss();
				Toast.makeText(RegJointLeaseActivity.this, "信息已发布，图片上传失败",
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			upLoadBit++;
			// For example, with three pictures, indices 0, 1 and 2 are sent, upLoadBit reaches 3,
			// which equals the list size, and success is reported.
			if (upLoadBit == list.size()) {
				progressDialog.dismiss();
				Toast.makeText(RegJointLeaseActivity.this, "信息已发布成功",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				new UploadFileAsync().execute();
			}
		}

	}

}
