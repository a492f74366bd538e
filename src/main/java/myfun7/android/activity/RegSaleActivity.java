/*
 * Collects a property sale listing from a form, checks it, and hands it to Myfun7Service as a
 * background Task, then uploads the attached photos one at a time. The contact mobile number
 * decides whether an SMS verification code is needed: when it equals Myfun7App.LOCAL_MOBILE,
 * isCheck becomes "1" and the code row is hidden. Submitting, or asking for a code, queues a Task
 * and adds this activity to Myfun7Service.allActivity. Results return through refresh, which on a
 * positive listing id starts a chain of UploadFileAsync runs; each run sends list.get(upLoadBit)
 * and starts the next until every photo is sent. Photos come from the gallery (request 0) or
 * MyCamera (request 1), are held as MyPic entries, and are shown by GridListAdapter; onDestroy
 * recycles their bitmaps.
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
 * 新增楼盘有房频道房源录入
 * 
 */
public class RegSaleActivity extends Activity implements IMyfun7Activity {
	private ImageView camera;//相机
	private ImageView pic;//相册
	private LinearLayout keyLinearLayout;
	private LinearLayout keyLinearLayout1;
	private LinearLayout keyLine;
	private TextView regBuildName;// 楼盘名字
	private TextView regBuildAddr;// 楼盘地址
	private Spinner fitmentSpinner;// 装修
	private Spinner useageSpinner;// 房源用途
	/**
	 * Raw bytes of the last image picked from the gallery; getPicFromBytes decodes them into the
	 * thumbnail.
	 */
	private byte[] mContent;
	/**
	 * Listing id returned by the server in refresh; each photo upload sends it as the id query
	 * parameter.
	 */
	private String id = "";
	private String buildName;// 楼盘名字
	/**
	 * Null when the caller gave no address; submit then sends createBuild "1" instead of "0".
	 */
	private String buildAddr;// 所在区域
	private Button submit;// 提交
	private EditText unit;// 单元号
	private EditText roof;// 栋号
	private EditText userName;// 联系人
	private EditText userMobile;// 用户手机
	private EditText mobileKey;// 用户手机验证码
	private Button getMobileKey;// 获取验证码
	private EditText num;// 具体号数
	private EditText floor;// 楼层
	private EditText floors;// 总层
	private EditText room;// 室
	private EditText hall;// 厅
	private EditText wei;// 卫
	private EditText area;// 面积
	private EditText totlePrice;// 总价
	private EditText charact;// 房源增值（描述、特征）
	private LinearLayout mobileLinearLayout;
	private MyGridView gridview;// 缩略图
	/**
	 * Label currently shown by the fitment spinner. Constants.DD turns it into the value that is
	 * submitted, so every label in the fitment array must be a key there.
	 */
	private String fitmentCond = "毛坯";// 装修
	private Spinner sexSpinner;// 性别
	private String useageCond = "住宅";// 用途
	/**
	 * Form of address from the sex spinner; it is appended to the contact name to build the owner
	 * field.
	 */
	private String sexCond = "先生";// 性别
	/**
	 * One dialog shared by the code request, submit, refresh and the upload chain. The previous
	 * instance is passed in whenever a new one is built, and whichever step ends the flow
	 * dismisses it.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Photos waiting to upload, in upload order. onDestroy sets it to null, and onPostExecute
	 * checks for that before continuing the chain.
	 */
	private List<MyPic> list = new ArrayList<MyPic>();
	/**
	 * Index of the next photo for UploadFileAsync to send; onPostExecute advances it after each
	 * success.
	 */
	private int upLoadBit = 0;
	/**
	 * "1" when the typed number is the device's own number, so the code and phone-format checks
	 * are skipped and the server is told so; "0" otherwise.
	 */
	private String isCheck = "0";

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// An empty field leaves both layouts and isCheck as they were, so clearing the number
			// keeps the last decision.
			if (!userMobile.getText().toString().equals("")) {
				// Needs an exact string match. For example, the local number with a space added
				// still counts as a different number and brings the code row back.
				if (userMobile.getText().toString()
						.equals(Myfun7App.LOCAL_MOBILE)) {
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
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_sale);
		// Fakes bold on one heading through its paint rather than through a typeface.
		TextView wordBold = (TextView) findViewById(R.id.wordBold);
		TextPaint tp = wordBold.getPaint();
		tp.setFakeBoldText(true);

		Intent intent = getIntent();
		regBuildName = (TextView) findViewById(R.id.buildName);
		regBuildAddr = (TextView) findViewById(R.id.buildAddr);

		// Both extras may be absent; a missing buildAddr stays null and later selects createBuild
		// "1".
		buildName = intent.getStringExtra("buildName");
		buildAddr = intent.getStringExtra("buildAddr");
		// 选择的楼盘
		regBuildName.setText(buildName);
		// 楼盘地址
		regBuildAddr.setText(buildAddr);
		// 装修
		initFitment();
		// 用途
		initUseage();
		// 性别
		initSex();// 初始化手机号码和验证码
		// Binds userMobile, getMobileKey and the other inputs, so it must run before the listener
		// below and before checkInfo can read any field.
		initMobile();
		// 获取验证码
		getMobileKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole form must pass checkInfo before a code can be requested, not just the
				// phone number.
				if (checkInfo()) {
					if (!Myfun7Helper.isMobile(userMobile.getText().toString())) {
						userMobile.requestFocus();
						Toast.makeText(RegSaleActivity.this, "请填写正确的手机号码", Toast.LENGTH_SHORT)
								.show();
					} else {
						// 显示"正在获取验证码"进度条
						progressDialog = new MyProgressDialog(
								RegSaleActivity.this, false, progressDialog)
								.setProgressDialog(null, "正在获取验证码...");
						// 添加任务
						HashMap map = new HashMap();
						map.put("mobile", userMobile.getText().toString());
						// The reply arrives in refresh; a result of "-3" there queues the task
						// that actually sends the code.
						Myfun7Service.newTask(new Task(
								Task.TASK_GET_MOBILE_KEY, map,
								RegSaleActivity.this));
						// Registers the activity with the service while the task is pending;
						// refresh removes it again at its end.
						Myfun7Service.allActivity.add(RegSaleActivity.this);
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
		// 提交注册发房信息
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (checkInfo()) {
					HashMap<String, String> map = new HashMap<String, String>();
					// The code and the phone format are checked only when the number is not the
					// device's own.
					if (isCheck.equals("0")) {
						if (mobileKey.getText().toString().equals("")) {
							mobileKey.requestFocus();
							Toast.makeText(RegSaleActivity.this, "请填写验证码", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						if (!Myfun7Helper.isMobile(userMobile.getText()
								.toString())) {
							userMobile.requestFocus();
							Toast.makeText(RegSaleActivity.this, "请填写正确的手机号码",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Only the count is checked here; the gallery and camera paths already try to
					// keep the list at four or fewer.
					if (list.size() > 4) {
						Toast.makeText(RegSaleActivity.this, "最多上传4张图片", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Converts the displayed labels into submitted values. A label missing
						// from Constants.DD makes get return null, and toString then throws before
						// anything is sent.
						String fitmentStr = Constants.DD
								.get(fitmentCond).toString();
						String useageStr = Constants.DD
								.get(useageCond).toString();
						map.put("isCheck", isCheck);
						map.put("city_id", Myfun7App.getCityId());
						map.put("province_id", Myfun7App.getProvinceId());
						map.put("build_name", buildName);// 楼盘名字
						map.put("roof", roof.getText().toString());// 栋号
						map.put("unit", unit.getText().toString());// 单元号
						map.put("room", room.getText().toString());// 室
						map.put("hall", hall.getText().toString());// 厅
						map.put("wei", wei.getText().toString());// 卫
						map.put("fitment", fitmentStr);// 装修
						map.put("useage", useageStr);// 用途
						map.put("num", num.getText().toString());// 具体号数
						map.put("area", area.getText().toString());// 面积
						map.put("total_price", totlePrice.getText().toString());// 总价
						map.put("charact", charact.getText().toString());// 特征
						map.put("owner", userName.getText().toString() + sexCond);// 联系人，带所选称呼，如"张先生"
						map.put("floor", floor.getText().toString());// 楼层
						map.put("floors", floors.getText().toString());// 楼层总数
						map.put("mobile_phone", userMobile.getText().toString());// 用户手机
						map.put("mobile_key", mobileKey.getText().toString());// 验证码
						map.put("action", "regsale");
						// Tells the server whether the building must be created, based only on
						// whether an address came in with the intent.
						if (buildAddr == null) {
							map.put("createBuild", "1");
						} else {
							map.put("createBuild", "0");
						}
						// 添加任务
						Myfun7Service.newTask(new Task(Task.TASK_REG,
								map, RegSaleActivity.this));
						Myfun7Service.allActivity.add(RegSaleActivity.this);
						// 使用ProgressDialog显示提交中dialog
						progressDialog = new MyProgressDialog(
								RegSaleActivity.this, true, progressDialog)
								.setProgressDialog(null, "数据提交中，请稍等...");
					}
				}
			}
		});
	}

	/**
	 * 装修情况
	 */
	private void initFitment() {

		// Binds the spinner to the condFitment array and keeps fitmentCond in step with the
		// selection.
		fitmentSpinner = (Spinner) findViewById(R.id.fitment);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.condFitment,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fitmentSpinner.setAdapter(adapter);
		fitmentSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Reads the label from the spinner rather than from position, so
						// fitmentCond always holds display text.
						fitmentCond = fitmentSpinner.getSelectedItem()
								.toString();
						// The selected view is inflated from simple_spinner_item, which is a
						// TextView, so it can be recentred and padded.
						TextView tv = (TextView) view;
						tv.setGravity(Gravity.CENTER_HORIZONTAL);
						tv.setPadding(0, 0, 10, 0);
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * 房源用途
	 */
	private void initUseage() {
		// Same pattern as initFitment, for the useage array and useageCond.
		useageSpinner = (Spinner) findViewById(R.id.useage);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.useage, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		useageSpinner.setAdapter(adapter);
		useageSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				useageCond = useageSpinner.getSelectedItem().toString();

				TextView tv = (TextView) view;
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setPadding(0, 0, 10, 0);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 性别
	 */
	private void initSex() {
		// Same pattern as initFitment, for the condSex array and sexCond.
		sexSpinner = (Spinner) findViewById(R.id.sex);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.condSex, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(adapter);
		sexSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sexCond = sexSpinner.getSelectedItem().toString();

				TextView tv = (TextView) view;
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setPadding(0, 0, 10, 0);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 判断必填项是否有效
	 */
	private boolean checkInfo() {
		// Checks fields in a fixed order and stops at the first failure, which gets the focus and
		// the only toast shown.
		boolean flag = true;
		if (totlePrice.getText().toString().equals("")) {
			totlePrice.requestFocus();
			Toast.makeText(this, "请填写价格", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (room.getText().toString().equals("")) {
			room.requestFocus();
			Toast.makeText(this, "请填写房间数", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (hall.getText().toString().equals("")) {
			hall.requestFocus();
			Toast.makeText(this, "请填写客厅数", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (wei.getText().toString().equals("")) {
			wei.requestFocus();
			Toast.makeText(this, "请填写卫生间数", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (floor.getText().toString().equals("")) {
			floor.requestFocus();
			Toast.makeText(this, "请填写楼层", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (floors.getText().toString().equals("")) {
			floors.requestFocus();
			Toast.makeText(this, "请填写总楼层", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (!roof.getText().toString().equals("")
				&& !Myfun7Helper.EnglishAndNumber(roof.getText().toString())) {
			roof.requestFocus();
			Toast.makeText(this, "栋号必须是字母或数字", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (!unit.getText().toString().equals("")
				&& !Myfun7Helper.EnglishAndNumber(unit.getText().toString())) {
			unit.requestFocus();
			Toast.makeText(this, "单元号必须是字母或数字", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (!num.getText().toString().equals("")
				&& !Myfun7Helper.EnglishAndNumber(num.getText().toString())) {
			num.requestFocus();
			Toast.makeText(this, "号数必须是字母或数字", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (area.getText().toString().equals("")) {
			area.requestFocus();
			Toast.makeText(this, "请填写面积", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (charact.getText().toString().equals("")) {
			charact.requestFocus();
			Toast.makeText(this, "请填写描述", Toast.LENGTH_SHORT).show();
			flag = false;
		} else if (userName.getText().toString().equals("")) {
			userName.requestFocus();
			Toast.makeText(this, "请填写联系人", Toast.LENGTH_SHORT).show();
			flag = false;
		} else {
			// Runs only after every required field is non-empty. Floor and total floors are
			// compared as integers, so for example 12 against 10 is rejected and focus goes to the
			// total.
			if (Integer.parseInt(floor.getText().toString()) > Integer
					.parseInt(floors.getText().toString())) {
				floors.requestFocus();
				Toast.makeText(this, "楼层不能大于楼层总数", Toast.LENGTH_SHORT).show();
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 初始化联系人手机号码和验证码
	 */
	private void initMobile() {
		// Besides the phone widgets, this binds every form input, the photo grid and the two photo
		// sources.
		mobileLinearLayout = (LinearLayout) findViewById(R.id.mobileLinearLayout);
		keyLinearLayout = (LinearLayout) findViewById(R.id.keyLinearLayout);
		keyLinearLayout1 = (LinearLayout) findViewById(R.id.keyLinearLayout1);
		keyLine = (LinearLayout) findViewById(R.id.keyLine);
		userMobile = (EditText) findViewById(R.id.userMobile);
		mobileKey = (EditText) findViewById(R.id.mobileKey);
		getMobileKey = (Button) findViewById(R.id.getMobileKey);
		roof = (EditText) findViewById(R.id.roof);// 栋号
		unit = (EditText) findViewById(R.id.unit);// 单元号
		num = (EditText) findViewById(R.id.num);// 具体号数
		room = (EditText) findViewById(R.id.room);// 室
		hall = (EditText) findViewById(R.id.hall);// 厅
		wei = (EditText) findViewById(R.id.wei);// 卫
		floor = (EditText) findViewById(R.id.floor);// 楼层
		floors = (EditText) findViewById(R.id.floors);// 楼层总数
		area = (EditText) findViewById(R.id.area);// 面积
		totlePrice = (EditText) findViewById(R.id.totlePrice);// 总价
		charact = (EditText) findViewById(R.id.charact);// 描述
		userName = (EditText) findViewById(R.id.userName);// 联系人
		gridview = (MyGridView) findViewById(R.id.gridview);
		camera = (ImageView) findViewById(R.id.camera);
		camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera path needs mounted external storage; without it only an alert is
				// shown.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(RegSaleActivity.this);
					builder.setTitle("提示");
					builder.setMessage("请插入sd卡");
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				} else {
					Intent intent = new Intent(RegSaleActivity.this, MyCamera.class);
					// Request code 1 sends the result to the camera branch of onActivityResult.
					startActivityForResult(intent, 1);
				}
			}
		});
		pic = (ImageView) findViewById(R.id.pic);
		pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens any app that can supply an openable image; request code 0 selects the
				// gallery branch.
				Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
				getImage.addCategory(Intent.CATEGORY_OPENABLE);
				getImage.setType("image/*");
				startActivityForResult(getImage, 0);
			}
		});
		// Attached last, after the layouts the watcher toggles have been looked up.
		userMobile.addTextChangedListener(watcher);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resolves the picked content URI into a stream for the gallery branch.
		ContentResolver resolver = getContentResolver();

		// 当从图片库返回图片
		if (requestCode == 0) {
			try {
				// A gallery pick is accepted only while fewer than four photos are held; a fifth
				// gets the limit toast instead.
				if (list.size() <= 3) {
					Uri originalUri = data.getData();
					// Reads the whole image into memory before decoding it.
					mContent = readStream(resolver.openInputStream(Uri
							.parse(originalUri.toString())));
					// 将字节数组转换为bitmap
					Bitmap myBitmap = getPicFromBytes(mContent);
					// Duplicates are found by comparing content URI strings. Camera photos are
					// stored with an empty url, so they never match a gallery pick.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getPicUrl().equals(
								originalUri.toString())) {
							Toast.makeText(RegSaleActivity.this, "请不要上传重复图片",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Scales to a fixed 480 by 360 whatever the source aspect ratio, so every
					// thumbnail and upload has the same size.
					Bitmap myBitmap1 = Bitmap.createScaledBitmap(myBitmap, 480,
							360, true);
					// 列表追加图片url、图片
					list.add(new MyPic(myBitmap1, originalUri.toString()));
					// A new adapter is built on each change, so the grid rereads the list from the
					// start.
					gridview.setAdapter(new GridListAdapter(RegSaleActivity.this,
							list, gridview));
					// 是否回收
					if (myBitmap != null && !myBitmap.isRecycled()) {
						// 回收
						myBitmap.recycle();
					}
				} else {
					Toast.makeText(RegSaleActivity.this, "最多只能上传4张图片", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == 1) {
			try {
				// MyCamera.bmList holds the shots taken on the camera screen. When four photos are
				// already held, index 0 is dropped before each add. For example, with three held
				// and two shots: the first makes four, the second removes the oldest and makes
				// four again.
				if (MyCamera.bmList != null) {
					for (int i = 0; i < MyCamera.bmList.size(); i++) {
						if (list.size() > 3) {
							list.remove(0);
						}
						// 列表追加图片url、图片
						list.add(new MyPic(MyCamera.bmList.get(i), ""));
						gridview.setAdapter(new GridListAdapter(RegSaleActivity.this,
								list, gridview));
					}
				}
				// Cleared so the same shots are not added again on the next result.
				MyCamera.bmList = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取流
	 * 
	 * @param inStream
	 * @return 字节数组
	 * @throws Exception
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
		// An exception while reading propagates before they are closed.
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
	 * 将字节数组转换为ImageView可调用的Bitmap对象
	 * 
	 * @param bytes
	 */
	public Bitmap getPicFromBytes(byte[] bytes) {
		if (bytes != null) {
			try {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes a subsampled image, roughly a tenth of each dimension, to keep memory
				// low before the fixed rescale.
				opts.inSampleSize = 10;
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returned for null input or a caught exception; decodeByteArray itself also yields null
		// for bytes it cannot decode.
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs init on every return to the screen, so network state is rechecked each time.
		init();
	}

	@Override
	public void init() {
		// With a network the service is started. Without one, isrun is cleared, the user is
		// alerted and the service is stopped, and any exception from stopService is ignored.
		if (NetUtil.checkNet(RegSaleActivity.this)) {
			Intent it = new Intent(RegSaleActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(RegSaleActivity.this);
			try {
				stopService(new Intent(RegSaleActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}

	// 退出对话框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A held back key repeats with a nonzero count, so only the first press opens the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			EXIT_DIALOG();
		}
		return false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Takes the same lock UploadFileAsync holds while compressing, so recycling and
			// nulling the list cannot interleave with a compress in progress. A later upload then
			// fails on the null list, and onPostExecute stops at its null check.
			synchronized (this) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getBitmap() != null
							&& !list.get(i).getBitmap().isRecycled()) {
						list.get(i).getBitmap().recycle();
					}
				}
				list = null;
			}
			// Camera shots that were never collected by onActivityResult are recycled here as
			// well.
			if (MyCamera.bmList != null) {
				for (int i = 0; i < MyCamera.bmList.size(); i++) {
					if (MyCamera.bmList.get(i) != null
							&& !MyCamera.bmList.get(i).isRecycled()) {
						MyCamera.bmList.get(i).recycle();
					}
				}
			}
			MyCamera.bmList = null;
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void EXIT_DIALOG() {
		// Asks before leaving; confirming finishes the activity without saving anything.
		AlertDialog.Builder builder = new AlertDialog.Builder(RegSaleActivity.this);
		builder.setMessage("确定放弃发布吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						RegSaleActivity.this.finish();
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

	/**
	 * param[0] is the server result as a string. A positive value is the new listing id; negative
	 * values are status codes, each with its own message.
	 */
	@Override
	public void refresh(Object... param) {
		try {
			String ret = (String) param[0];
			// A non-numeric result throws, is caught below, and still reaches the allActivity
			// removal.
			if (Integer.parseInt(ret) > 0) {
				// 注册成功
				id = ret;
				// 是否上传图片
				if (list.size() > 0) {
					// Photos are sent after the listing exists, because each upload needs its id.
					new UploadFileAsync().execute();// 开始上传图片
				} else {// 发布成功提示用户
					progressDialog.dismiss();
					Toast.makeText(RegSaleActivity.this, "信息已发布成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				// "-2": the number is in the agent list and cannot post a personal listing.
				if (ret.equals("-2")) {
					// 解除进度条
					progressDialog.dismiss();
					Toast.makeText(RegSaleActivity.this,
							"系统检测到您的电话号码在经纪人列表中不能在此发布个人房源", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("-3")) {
					// 解除进度条
					progressDialog.dismiss();
					Toast.makeText(RegSaleActivity.this, "验证码发送成功，请注意查收", Toast.LENGTH_SHORT)
							.show();
					HashMap map = new HashMap();
					map.put("type", "house");
					map.put("mobile", userMobile.getText().toString());
					Myfun7Service.newTask(new Task(
							Task.TASK_SEND_MOBILE_KEY, map,
							RegSaleActivity.this));
					Myfun7Service.allActivity.add(RegSaleActivity.this);
				} else if (ret.equals("-4")) {
					// 解除进度条
					progressDialog.dismiss();
					Toast.makeText(RegSaleActivity.this, "每天最多发送3次验证码", Toast.LENGTH_SHORT)
							.show();
				} else if (ret.equals("-5")) {
					// 解除进度条
					progressDialog.dismiss();
					Toast.makeText(RegSaleActivity.this, "验证码错误，请从新填写", Toast.LENGTH_SHORT)
							.show();
				} else if (ret.equals("-6")) {
					// 不做处理
				} else {
					// 解除进度条
					progressDialog.dismiss();
					Toast.makeText(RegSaleActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 删除当前Activity到activity集合
		try {
			// Runs on every result, including ones that threw, so the service does not keep this
			// activity registered.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 图片对象
	 */
	class MyPic {
		/**
		 * Bitmap as shown and uploaded, either scaled from the gallery or taken from MyCamera.
		 */
		private Bitmap bitmap;
		/**
		 * Gallery content URI string, used only to catch duplicates; empty for camera shots.
		 */
		private String picUrl;

		public MyPic() {
		}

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
	 * 缩略图
	 * 
	 */
	class GridListAdapter extends ArrayAdapter<MyPic> {

		private GridView gridView;

		public GridListAdapter(Activity context, List<MyPic> bmList,
				GridView gv) {
			// Resource id 0 is passed because getView inflates its own item layout.
			super(context, 0, bmList);
			this.gridView = gv;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The context is the activity passed to the constructor, used for its layout inflater.
			Activity activity = (Activity) getContext();
			View rowView = convertView;
			GridViewCache viewCache;
			// Reuses convertView with its cached holder, so each row's views are looked up only
			// once.
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.erp_gridview_item, null);
				viewCache = new GridViewCache(rowView);
				rowView.setTag(viewCache);
			} else {
				viewCache = (GridViewCache) rowView.getTag();
			}
			// Reads from the activity's list, which is the same list object the adapter was built
			// with.
			Bitmap bm = list.get(position).getBitmap();
			ImageView imageView = viewCache.getImageView();
			imageView.setTag(bm);
			imageView.setImageBitmap(bm);
			Button button = viewCache.getButton();
			// Deleting recycles the bitmap, removes the entry and rebuilds the adapter, so the
			// positions captured by every row's listener are bound again.
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						MyPic myPic = list.get(position);
						if (!myPic.bitmap.isRecycled()) {
							myPic.bitmap.recycle();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					list.remove(position);
					gridview.setAdapter(new GridListAdapter(RegSaleActivity.this,
							list, gridview));
				}
			});
			return rowView;
		}
	}

	/**
	 * 单元格
	 */
	class GridViewCache {

		private View baseView;
		private ImageView imageView;
		private Button button;

		public GridViewCache(View baseView) {
			this.baseView = baseView;
		}

		/**
		 * Looks the view up on first use and keeps it for later calls on the same row.
		 */
		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.upload_image);
			}
			return imageView;
		}

		public Button getButton() {
			if (button == null) {
				button = (Button) baseView.findViewById(R.id.del_button);
			}
			return button;
		}
	}

	/**
	 * 上传图片
	 */
	class UploadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Waits one second before every upload after the first.
				if (upLoadBit > 0) {
					Thread.sleep(1000);
				}
				String lineEnd = "\r\n";
				String twoHyphens = "--";
				// The same boundary appears in the Content-Type header and in the body delimiters.
				String boundary = "*****";
				// The query carries the listing id set in refresh and the current province and
				// city ids.
				URL url = new URL(
						"http://mobile.example/MobileWeb/android/person/fileupload.do?id="
								+ id + "&provinceId="
								+ Myfun7App.getProvinceId() + "&cityId="
								+ Myfun7App.getCityId() + "&caseType=1&action=1");
				String file1 = "";
				HttpURLConnection connUpdate = (HttpURLConnection) url
						.openConnection();
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				// Joins the stored cookies as name=value pairs, each followed by a semicolon. For
				// example, cookies a=1 and b=2 give "a=1;b=2;".
				for (int i = 0; i < HttpHelper.cookies.size(); i++) {
					file1 += HttpHelper.cookies.get(i).getName() + "="
							+ HttpHelper.cookies.get(i).getValue() + ";";
				}
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Cookie", file1);
				con.setRequestProperty(
						"Content-Type",
						"multipart/form-data;" + "boundary="
								+ boundary);
				// Writes one multipart part in order: the opening boundary, a header naming field
				// file1 with filename image.jpg, a blank line, the JPEG bytes, a CRLF, and the
				// closing boundary with two trailing hyphens.
				DataOutputStream ds = new DataOutputStream(con.getOutputStream());
				ds.writeBytes(twoHyphens + boundary + lineEnd);
				ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\""
						+ "image.jpg" + "\"" + lineEnd);
				ds.writeBytes(lineEnd);
				InputStream fStream = null;

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Compressed to JPEG at quality 80 under the activity lock that onDestroy takes
				// before recycling.
				synchronized (RegSaleActivity.this) {
					Bitmap bitmapImage = list.get(upLoadBit).getBitmap();

					bitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
				}
				fStream = new ByteArrayInputStream(baos.toByteArray());
				long total = 0;
				int length = -1;
				int bufferSize = 1024;

				byte[] buffer = new byte[bufferSize];

				while ((length = fStream.read(buffer)) != -1) {
					ds.write(buffer, 0, length);

				}
				ds.writeBytes(lineEnd);
				ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
				fStream.close();
				ds.flush();
				// Getting the input stream completes the request and waits for the reply; an HTTP
				// error status throws here and the run returns "error".
				InputStream is = con.getInputStream();

				while (is.read() != -1) {

					total += bufferSize;

				}
				ds.close();
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
			// Null signals success to onPostExecute; any caught exception returns "error".
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {

			Log.d("ANDRO_ASYNC", progress[0]);
		}

		@Override
		protected void onPostExecute(String unused) {
			// A null list means the activity was destroyed, so the chain stops quietly.
			if (list == null) {
				return;
			}
			// The listing already exists, so one failed photo ends the chain with a
			// partial-success message and the activity finishes.
			if (unused != null) {
				progressDialog.dismiss();
				Toast.makeText(RegSaleActivity.this, "信息已发布，图片上传失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// Each success moves to the next index. For example, with three photos the runs send
			// 0, 1 and 2; after the third, upLoadBit is 3, equal to the size, so success is
			// reported.
			upLoadBit = upLoadBit + 1;
			if (upLoadBit != list.size()) {
				// 执行图片上传
				new UploadFileAsync().execute();
			} else {
				progressDialog.dismiss();
				Toast.makeText(RegSaleActivity.this, "信息已发布成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
