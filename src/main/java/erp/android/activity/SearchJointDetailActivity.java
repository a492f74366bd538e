/*
 * Shows the full details of one rental listing, fetched in the background through Myfun7Service
 * tasks. onCreate reads HOUSE_ID and READ from the intent, queues a detail query, registers the
 * activity in Myfun7Service.allActivity and shows a progress dialog. The service answers through
 * refresh with a tag in obj[0]. A "leaseDetail" reply fills the views and wires the buttons. A
 * "getMobile" reply merges the owner's phone data into the held house. The second reply needs the
 * first to have arrived, because house is set only by the detail reply.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import erp.android.model.HouseErp;

import java.util.HashMap;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.AsyncImageLoader.ImageCallback;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * 出租房源详细信息
 * 
 */
public class SearchJointDetailActivity extends Activity implements
		IMyfun7Activity {
	/**
	 * Loads both the listing photo and the phone-source image off the UI thread.
	 */
	private AsyncImageLoader asyncImageLoader;// 异步获取图片
	private ProgressDialog progressDialog;
	/**
	 * Query parameters for the service: built once in onCreate and replaced with a fresh map on
	 * each showInfo click.
	 */
	private HashMap condMap = new HashMap();// 用于查询条件
	/**
	 * Set only by a "leaseDetail" reply; the click handlers read it and a "getMobile" reply writes
	 * phone fields into it.
	 */
	HouseErp house;

	TextView totalPriceTxt, regNameTxt, buildNameTxt, areaTxt, roomTxt,
			floorTxt, fitmentTxt, useageTxt, typeTxt, addrTxt, photo_num,
			updateTimeTxt, subjectTxt, phoneTxt, ownerTxt, directTxt, sexTxt,
			guanchaTxt;
	ImageView photo, ownerMsg, ownerCall, showInfo, telSource;

	/**
	 * read is compared with "0" in the showInfo handler, so a missing READ extra makes that
	 * comparison throw NullPointerException.
	 */
	private String houseId, read; // houseId房源ID，read是否已阅读

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_search_joint_detail);

		asyncImageLoader = new AsyncImageLoader(this);

		totalPriceTxt = (TextView) findViewById(R.id.totalPriceTxt);
		regNameTxt = (TextView) findViewById(R.id.regNameTxt);
		buildNameTxt = (TextView) findViewById(R.id.buildNameTxt);
		areaTxt = (TextView) findViewById(R.id.areaTxt);
		roomTxt = (TextView) findViewById(R.id.roomTxt);
		floorTxt = (TextView) findViewById(R.id.floorTxt);
		fitmentTxt = (TextView) findViewById(R.id.fitmentTxt);
		useageTxt = (TextView) findViewById(R.id.useageTxt);
		typeTxt = (TextView) findViewById(R.id.typeTxt);
		directTxt = (TextView) findViewById(R.id.directTxt);
		updateTimeTxt = (TextView) findViewById(R.id.updateTimeTxt);
		addrTxt = (TextView) findViewById(R.id.addrTxt);
		ownerTxt = (TextView) findViewById(R.id.ownerTxt);
		phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		showInfo = (ImageView) findViewById(R.id.showInfo);
		ownerMsg = (ImageView) findViewById(R.id.ownerMsg);
		ownerCall = (ImageView) findViewById(R.id.ownerCall);
		subjectTxt = (TextView) findViewById(R.id.subjectTxt);
		telSource = (ImageView) findViewById(R.id.telSource);

		// 图片
		photo_num = (TextView) findViewById(R.id.photo_num);
		photo = (ImageView) findViewById(R.id.photo);
		sexTxt = (TextView) findViewById(R.id.sexTxt);
		guanchaTxt = (TextView) findViewById(R.id.guanchaTxt);

		// 取得传过来的值
		Intent intent = getIntent();
		houseId = intent.getStringExtra("HOUSE_ID");
		read = intent.getStringExtra("READ");

		// The action and HOUSE_ID keys together form the detail query sent with this task.
		condMap.put("action", "searchLeaseDetail");
		condMap.put("HOUSE_ID", houseId);
		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_DETAIL, condMap,
				SearchJointDetailActivity.this));
		// Registration is undone in refresh at the start of each reply.
		Myfun7Service.allActivity.add(SearchJointDetailActivity.this);

		// The dialog stays open until refresh dismisses it.
		progressDialog = new MyProgressDialog(
				SearchJointDetailActivity.this, true, progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");

		// 后退
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		try {
			// Removes every registered activity whose class name contains this class's name; any
			// exception is printed and destruction continues.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the network is checked again each time the screen returns.
		init();
	}

	@Override
	public void init() {
		// With a network the service is started; without one isrun is cleared, an alert is shown,
		// and the service is stopped with any failure ignored.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(SearchJointDetailActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(SearchJointDetailActivity.this, Myfun7Service.class));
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
			// Dismissed before branching, so the dialog closes for every reply; an exception
			// anywhere below is printed and the rest of the setup is skipped.
			progressDialog.dismiss();
			// 房源详细信息
			if (obj[0].toString().equals("leaseDetail")) {
				house = (HouseErp) obj[1];
				// A null listing is treated as a timeout: toast, then close the screen.
				if (house == null) {
					Toast.makeText(SearchJointDetailActivity.this,
							getResources().getString(R.string.timerout),
							Toast.LENGTH_SHORT).show();
					SearchJointDetailActivity.this.finish();
				} else {
					subjectTxt.setText(house.getSUBJECT());
					totalPriceTxt.setText(house.getTOTAL_PRICE()
							+ house.getPRICE_UNIT());
					regNameTxt.setText(house.getREGION_NAME());
					buildNameTxt.setText(house.getBUILD_NAME());
					areaTxt.setText(house.getAREA() + "平米");
					// Builds the layout string, e.g. ROOM 2, HALL 1, WEI 1 gives "2室1厅1卫"; the
					// floor line below gives "5/18" for FLOOR 5 of FLOORS 18.
					roomTxt.setText(house.getROOM() + "室" + house.getHALL()
							+ "厅" + house.getWEI() + "卫");
					floorTxt.setText(house.getFLOOR() + "/" + house.getFLOORS());
					fitmentTxt.setText(house.getFITMENT());
					useageTxt.setText(house.getUSEAGE());
					typeTxt.setText(house.getTYPE());
					directTxt.setText(house.getDIRECT());
					updateTimeTxt.setText(house.getUPDATE_TIME());
					addrTxt.setText(house.getSECTORS_NAME());
					ownerTxt.setText(house.getUSER_NAME());
					sexTxt.setText(house.getLEASE_SEX());
					guanchaTxt.setText(house.getGUANCHA());
					// An empty PHOTO_ADDR means no picture, so no photo load or gallery click is
					// set up.
					if (!house.getPHOTO_ADDR().equals("")) {
						photo_num.setText("共" + house.getMAP() + "张图片");
						// PHOTO_ADDR is a relative path appended to a fixed image host.
						asyncImageLoader.loadDrawable("http://pic1.houseapp.example/"+house.getPHOTO_ADDR(), photo,
								new ImageCallback() {
									@Override
									public void imageLoaded(
											Bitmap imageDrawable,
											String imageUrl) {
										photo.setImageBitmap(imageDrawable);
									}
								});

						// 图片相册
						photo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										SearchJointDetailActivity.this,
										PhotoActivity.class);
								// The gallery gets a "person" type, the listing id and TYPE "2".
								intent.putExtra("type", "person");
								intent.putExtra("HOUSE_ID", house.getHOUSE_ID());
								intent.putExtra("TYPE", "2");
								startActivity(intent);
							}
						});
					} else {
						photo_num.setText("暂无图片");
					}

					// 查看业主信息
					showInfo.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only when read is "0" are the viewing quota checked and the extra
							// task sent; otherwise the handler goes straight to the phone request.
							if (read.equals("0")) {
								// 判断查看条数是否已用完
								if (Integer.parseInt(house.getGUANCHA()) <= 0) {
									// Non-super users with mac at most 0 get a message chosen by
									// tuan: "1" shows the group-buy text, anything else the trial
									// text. All other users get the daily-limit message.
									if (!Constants.superUser.equals("1")
											&& Constants.mac <= 0) {
										if (Constants.tuan.equals("1")) {
											Toast.makeText(
													SearchJointDetailActivity.this,
													"抱歉！您是团购用户，如需使用请进入“充值中心”开通VIP服务",
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													SearchJointDetailActivity.this,
													"抱歉！您是体验用户，只能查看3条信息，如需使用请进入“充值中心”开通VIP服务",
													Toast.LENGTH_SHORT).show();
										}
										return;
									}
									Toast.makeText(
											SearchJointDetailActivity.this,
											"抱歉，您今天的查看信息条数已满。",
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Quota allows viewing: send task 69 with the convert count and
								// the listing id as SOSO_ID, type "1".
								HashMap hMap = new HashMap();
								hMap.put("action", "convertDetect");
								hMap.put("CONVERT_COUNT", house
										.getCONVERT_COUNT());
								hMap.put("SOSO_ID", house.getHOUSE_ID());
								hMap.put("SOSO_TYPE", "1");
								Myfun7Service
										.newTask(new Task(
												69, hMap,
												SearchJointDetailActivity.this));
								Myfun7Service.allActivity
										.add(SearchJointDetailActivity.this);
							}
							// Reached whenever no return fired: send task 103 with a fresh map
							// holding this listing id, register again and show a new dialog until
							// the reply arrives.
							condMap = new HashMap();
							condMap.put("action", "searchLeaseMobile");
							condMap.put("HOUSE_ID", houseId);
							Myfun7Service.newTask(new Task(
									103, condMap,
									SearchJointDetailActivity.this));
							Myfun7Service.allActivity
									.add(SearchJointDetailActivity.this);
							progressDialog = new MyProgressDialog(
									SearchJointDetailActivity.this, true,
									progressDialog).setProgressDialog(
									"请稍等...", "获取数据中...");
						}
					});

					// 发短信
					ownerMsg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Opens the SMS composer addressed to CELL_PHONE; failures are
								// only printed.
								Intent intent = new Intent(
										"android.intent.action.SENDTO", Uri
												.parse("smsto:"
														+ house.getCELL_PHONE()));
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

					// 打电话
					ownerCall.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Opens the dialer prefilled with CELL_PHONE; failures are only
								// printed.
								Intent intent = new Intent(
										"android.intent.action.DIAL", Uri
												.parse("tel:"
														+ house.getCELL_PHONE()));
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else if (obj[0].toString().equals("getMobile")) {
				// 获取房东信息
				HouseErp house1 = (HouseErp) obj[1];
				// Copies only the phone fields into the listing from the detail reply, keeping its
				// other data.
				house.setCELL_PHONE(house1.getCELL_PHONE());
				house.setTEL_SOURCE(house1.getTEL_SOURCE());
				phoneTxt.setText(house.getCELL_PHONE());
				// An empty number hides the text and shows the phone-source image instead.
				if (house.getCELL_PHONE().equals("")) {
					phoneTxt.setVisibility(View.GONE);
					telSource.setVisibility(View.VISIBLE);
				}
				// Once phone data arrives, the view-info button is swapped for the message and
				// call buttons.
				showInfo.setVisibility(View.GONE);
				ownerMsg.setVisibility(View.VISIBLE);
				ownerCall.setVisibility(View.VISIBLE);

				// 电话图片
				if (house.getCELL_PHONE().equals("")) {
					String tel = house.getTEL_SOURCE();
					if (!tel.equals("")) {
						// A TEL_SOURCE without "http" is a relative path and gets a fixed host
						// prefix; otherwise it is used as a full URL.
						if (tel.indexOf("http") == -1)
							tel = "http://pic.houseapp.example/"+ tel;
						asyncImageLoader.loadDrawable(tel, telSource,
								new ImageCallback() {
									@Override
									public void imageLoaded(
											Bitmap imageDrawable,
											String imageUrl) {
										telSource.setImageBitmap(imageDrawable);
									}
								});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
