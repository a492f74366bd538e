/*
 * Shows the detail page for one resale listing and handles viewing its owner's contact
 * information. onCreate reads a listing id and a read flag from the Intent, queues a detail
 * request through Myfun7Service with this activity as the callback, and adds the activity to the
 * service's shared allActivity list. The service answers through refresh with a tag and a
 * HouseErp. A "saleDetail" reply fills the text views, starts the photo load and wires the
 * contact, SMS and call buttons. A later "getMobile" reply merges phone data into the stored
 * listing and replaces the contact button with the SMS and call buttons.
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
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * Function: 二手房屋详情查询
 * Description: 设置房源详情界面；
 *              显示房源图片
 */
public class SearchSaleDetailActivity extends Activity implements IMyfun7Activity {

	private ImageView photo; // 房源图片
	private TextView regNameTxt, buildNameTxt, areaTxt, roomTxt, unitPriceTxt, floorTxt, fitmentTxt, useageTxt,
			typeTxt, directTxt, updateTimeTxt, addrTxt, phoneTxt, ownerTxt,totalPriceTxt;
	private AsyncImageLoader asyncImageLoader; // 加载图片线程
	/**
	 * Set by the "saleDetail" reply; the click listeners and the "getMobile" branch read and
	 * update it, so "getMobile" relies on "saleDetail" having arrived first.
	 */
	private HouseErp house;
	/**
	 * Untyped request parameters for the detail task; replaced by a new map when contact
	 * information is requested.
	 */
	private HashMap condMap = new HashMap();
	private ImageView showInfo, ownerMsg, ownerCall;
	/**
	 * Shown while a task runs and dismissed at the start of refresh.
	 */
	private ProgressDialog progressDialog;
	private String houseId;
	private TextView subjectTxt; // 房源标题
	private ImageView telSource; // 电话来源图片
	private TextView photo_num, guanchaTxt;
	/**
	 * Compared with "0" in the contact button listener to decide whether the points path runs
	 * before the phone is requested.
	 */
	private String read;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_search_sale_detail);
		asyncImageLoader = new AsyncImageLoader(this);
		// 初始化组件
		totalPriceTxt = (TextView) findViewById(R.id.totalPriceTxt);
		regNameTxt = (TextView) findViewById(R.id.regNameTxt);
		buildNameTxt = (TextView) findViewById(R.id.buildNameTxt);
		areaTxt = (TextView) findViewById(R.id.areaTxt);
		roomTxt = (TextView) findViewById(R.id.roomTxt);
		unitPriceTxt = (TextView) findViewById(R.id.unitPriceTxt);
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
		photo_num = (TextView) findViewById(R.id.photo_num);
		photo = (ImageView) findViewById(R.id.photo);
		guanchaTxt = (TextView) findViewById(R.id.guanchaTxt);

		// 取得页面跳转传递的查询条件
		Intent intent = this.getIntent(); // 取得上一页面传递过来的Intent对象
		houseId = intent.getStringExtra("HOUSE_ID"); // 房源id
		read = intent.getStringExtra("READ"); // 是否进入过
		// 查询二手房屋的详细信息
		condMap.put("action", "searchSaleDetail");
		condMap.put("HOUSE_ID", houseId);
		// The activity is passed as the callback target of the task; refresh removes it from
		// allActivity again when the reply arrives.
		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_SALE_DETAIL, condMap, this));
		Myfun7Service.allActivity.add(SearchSaleDetailActivity.this);

		// Built from the current field value, which is still null on this first creation.
		progressDialog = new MyProgressDialog(this, true, progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");

		// 返回
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Removes every allActivity entry whose class name contains this class's name, which covers
	 * each re-add made by contact requests; removal errors are printed and the superclass call
	 * still runs.
	 */
	protected void onDestroy() {
		try {
			for (Activity at : Myfun7Service.allActivity) {
				if (at.getClass().getName().indexOf(getClass().getName()) != -1) {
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
		// Runs on every return to the foreground, so the service state follows the connectivity of
		// that moment.
		init();
	}

	/**
	 * Starts Myfun7Service when a network is available; otherwise clears its isrun flag, shows the
	 * network alert and stops the service, ignoring any stop failure.
	 */
	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(SearchSaleDetailActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(SearchSaleDetailActivity.this, Myfun7Service.class));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * obj[0] is a tag string and obj[1] the HouseErp payload; any exception in handling is printed
	 * and swallowed, so a failing field can leave the screen partly filled.
	 */
	@Override
	public void refresh(Object... obj) {
		try {
			Myfun7Service.allActivity.remove(SearchSaleDetailActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			progressDialog.dismiss();
			if (obj[0].toString().equals("saleDetail")) {
				house = (HouseErp) obj[1];
				// A null listing shows the timeout message and closes the page.
				if (null == house) {
					Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					subjectTxt.setText(house.getSUBJECT());
					totalPriceTxt.setText(String.valueOf(house.getTOTAL_PRICE()) + house.getPRICE_UNIT());
					regNameTxt.setText(house.getREGION_NAME());
					buildNameTxt.setText(house.getBUILD_NAME());
					areaTxt.setText(house.getAREA()+ "平米");
					roomTxt.setText(house.getROOM() + "室" + house.getHALL() + "厅" + house.getWEI() + "卫");
					unitPriceTxt.setText(house.getUNIT_PRICE() + "元/平米");
					floorTxt.setText(house.getFLOOR() + "/" + house.getFLOORS());
					fitmentTxt.setText(house.getFITMENT());
					useageTxt.setText(house.getUSEAGE());
					typeTxt.setText(house.getTYPE());
					directTxt.setText(house.getDIRECT());
					updateTimeTxt.setText(house.getUPDATE_TIME());
					addrTxt.setText(house.getSECTORS_NAME());
					ownerTxt.setText(house.getUSER_NAME());
					guanchaTxt.setText(house.getGUANCHA());
					// 加载图片
					if (!house.getPHOTO_ADDR().equals("")) {
						photo_num.setText("共" + house.getMAP() + "张图片");
						asyncImageLoader.loadDrawable("http://pic1.images.example/" + house.getPHOTO_ADDR(), photo,
								new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(Bitmap bitmap, String imageUrl) {
										photo.setImageBitmap(bitmap);
									}
								});
						photo.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// Opens PhotoActivity for this listing with sale type "1".
								Intent intent = new Intent(SearchSaleDetailActivity.this, PhotoActivity.class);
								intent.putExtra("type", "person"); // 查看图片的类型
								intent.putExtra("HOUSE_ID", house.getHOUSE_ID()); // 房源id
								intent.putExtra("TYPE", "1"); // 房源类型(1-出售)
								startActivity(intent);
							}
						});
					} else {
						photo_num.setText("暂无图片");
					}
					// 点击"查看联系方式"
					showInfo.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// With read "0" and GUANCHA "2", the points task (69) is sent and the
							// code then falls through to the contact request (102). With GUANCHA
							// "0", only a message is shown and no request is sent. When read is
							// not "0", only the contact request is sent.
							if(read.equals("0")){// 第一次查看联系方式时要扣点
								if (Integer.parseInt(house.getGUANCHA()) > 0) {
									HashMap hMap = new HashMap();
									hMap.put("action", "convertDetect");//查看房源联系方式，会员点数消耗
									hMap.put("CONVERT_COUNT",house.getCONVERT_COUNT());//需要扣除的点数
									hMap.put("SOSO_ID", house.getHOUSE_ID());//房源信息
									hMap.put("SOSO_TYPE", "0");//寻房类型(0-出售)
									Myfun7Service.newTask(new Task(69, hMap, SearchSaleDetailActivity.this));
									Myfun7Service.allActivity.add(SearchSaleDetailActivity.this);
								} else {
									// Ordinary users are those with superUser not "1" and mac at
									// most 0; they get a group-buy or trial message, and all
									// others get the daily-limit message.
									if (!Constants.superUser.equals("1") && Constants.mac <= 0) {// 普通用户
										if (Constants.tuan.equals("1")) {// 团购用户
											Toast.makeText(SearchSaleDetailActivity.this, "抱歉！您是团购用户，如需使用请进入“充值中心”开通VIP服务", Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(SearchSaleDetailActivity.this, "抱歉！您是体验用户，只能查看3条信息，如需使用请进入“充值中心”开通VIP服务", Toast.LENGTH_SHORT).show();
										}
										return;
									}else{
										Toast.makeText(SearchSaleDetailActivity.this, "抱歉，您今天的查看信息条数已满。", Toast.LENGTH_SHORT).show();
										return ;
									}
									
								
								}
							}
							// 查询房源的联系方式
							condMap = new HashMap();
							condMap.put("action", "searchSaleMobile");
							condMap.put("HOUSE_ID", houseId);
							Myfun7Service.newTask(new Task(102, condMap, SearchSaleDetailActivity.this));
							Myfun7Service.allActivity.add(SearchSaleDetailActivity.this);
							// This dialog is dismissed when the "getMobile" reply reaches refresh.
							progressDialog = new MyProgressDialog(SearchSaleDetailActivity.this, true, progressDialog)
									.setProgressDialog("请稍等...", "获取数据中...");
						}
					});
					// 点击"发短信"
					ownerMsg.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							try {
								// Uses whatever CELL_PHONE the stored listing holds at click time;
								// failures such as no matching app are printed.
								Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:"
										+ house.getCELL_PHONE()));
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					// 点击"拨打电话"
					ownerCall.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							try {
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + house.getCELL_PHONE()));
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else if (obj[0].toString().equals("getMobile")) {
				// Only the phone and phone-source fields are copied; every other field of the
				// stored listing stays as the detail reply set it.
				HouseErp house1 = (HouseErp) obj[1];
				house.setCELL_PHONE(house1.getCELL_PHONE());
				house.setTEL_SOURCE(house1.getTEL_SOURCE());
				phoneTxt.setText(house.getCELL_PHONE());
				// 如果联系方式不存在
				if (house.getCELL_PHONE().equals("")) {
					phoneTxt.setVisibility(View.GONE);
					telSource.setVisibility(View.VISIBLE);
				}
				// The button swap happens whether or not a number was found.
				showInfo.setVisibility(View.GONE);
				ownerMsg.setVisibility(View.VISIBLE);
				ownerCall.setVisibility(View.VISIBLE);
				// 加载电话来源图片
				if (house.getCELL_PHONE().equals("")) {
					String tel = house.getTEL_SOURCE();
					if (!tel.equals("")) {
						// A relative source path gets a fixed host prefix; any value containing
						// "http" is used unchanged.
						if (tel.indexOf("http") == -1) {
							tel = "http://pic.images.example/" + tel;
						}
						asyncImageLoader.loadDrawable(tel, telSource, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap bitmap, String imageUrl) {
								telSource.setImageBitmap(bitmap);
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
