/*
 * Shows the detail page for one sale or lease listing. onCreate reads the city, listing type and
 * listing id from Myfun7App, queues a detail Task with Myfun7Service and shows a progress dialog;
 * onResume calls init, which starts that service when the network is up. refresh, the
 * IMyfun7Activity callback, receives the fetched House, fills every view, wires the photo, agent,
 * call, SMS, building, report and map actions, records browsing history and adds an ad view.
 * getMap builds a static map image URL from the stored coordinates. Sharing goes through
 * onCreateDialog, which either opens a send screen directly or starts an authorization whose
 * result comes back through onActivityResult or AuthDialogListener.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.FavoriteHouse;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.House;
import myfun7.android.qq.OAuthV2;
import myfun7.android.qq.OAuthV2AuthorizeWebView;
import myfun7.android.qq.QQSendActicity;
import myfun7.android.sinasdk.SinaSendActicity;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.AsyncImageLoader.ImageCallback;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;
import myfun7.sinasdk.AccessTokenKeeper;

/**
 * Implements IMyfun7Activity so it can be handed to Myfun7Service tasks and listed in
 * Myfun7Service.allActivity. Most fields below are filled in refresh and read later by click
 * listeners, so those listeners see the values current at click time.
 */
public class HouseDetailActivity extends Activity implements 
		IMyfun7Activity {

	// 接收到的参数
	private String cityId = "";
	private String houseType = "";
	private String houseId = "";

	// 小区和房源ID、用户名、电话、照片
	private String buildId = "";
	/**
	 * Base of the listing photo URL, chosen in onCreate by whether Myfun7App's archive id is null
	 * or empty.
	 */
	private String webDomain = "";
	/**
	 * Agent details copied from the House in refresh and passed on to the photo, agent, call and
	 * SMS screens.
	 */
	private String userName = "";
	private String buildName = "";
	private String buildAddr = "";
	private String userMobile = "";
	private String userPhoto = "";
	/**
	 * Set only when the House has a non-empty bidding name; a non-empty biddingName also makes
	 * getMap request a larger image.
	 */
	private String biddingName = "";
	private String biddingMobile = "";
	private String biddingPhoto = "";
	private String biddingArchiveId = "";
	/**
	 * Copied from the House; whether it is empty selects the type code sent by the report button.
	 */
	private String archiveId = "";
	/**
	 * Listing coordinates, replaced by the city centre in refresh when the House has no POSX.
	 */
	private String posX = "";
	private String posY = "";
	/**
	 * Filled by whichever branch of getMap runs; baiduX and baiduY are also passed to the map
	 * screen.
	 */
	private String baiduX = "";
	private String baiduY = "";
	private String googleX = "";
	private String googleY = "";

	/**
	 * Null until refresh runs; the share paths build their message text from it.
	 */
	private House house;
	/**
	 * Intent extra; when non-null the detail comes from a local task, with no parameters, and init
	 * does not start the service.
	 */
	private String local;

	private RelativeLayout left;

	/**
	 * Starts from FavoriteHouse.chkFavorite and is flipped by the favorite button, keeping the
	 * icon and the add-or-delete choice in step.
	 */
	private boolean hadFavorite = false;
	private ImageButton favoriteBTN;
	private FavoriteHouse favoriteHouse;

	/**
	 * Shown in onCreate and dismissed near the end of refresh.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Built in getMap with the map screen that matches the chosen static-map branch, then started
	 * from the map click.
	 */
	private Intent dituIntent;

	/**
	 * Formatted in refresh and reused in the SMS body.
	 */
	private String areaStr;
	private String totalPriceStr;
	private String sub;

	private ImageView map;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Created on the first Sina authorization and reused afterwards; mSsoHandler is kept so
	 * onActivityResult can forward results to it.
	 */
	private Weibo mWeibo;
	SsoHandler mSsoHandler;
	/**
	 * Sent to the authorization web view and replaced by the object it returns.
	 */
	private OAuthV2 oAuth;

	private TextView desc;
	private ImageView xxmsimg;
	private RelativeLayout xxms;
	/**
	 * True while the description is expanded to 50 lines, false while it shows 5.
	 */
	private boolean isxxms = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature above must run before content is set, which is why the title bar is
		// removed first.
		setContentView(R.layout.activity_detail);
		Intent intent = getIntent();
		local = intent.getStringExtra("local");

		asyncImageLoader = new AsyncImageLoader(this);
		// 从公共变量中取得当前采集到的值
		cityId = Myfun7App.getCityId();
		houseType = Myfun7App.getHouseType();
		houseId = Myfun7App.getHouseId();
		// Null and empty both count as no archive id; in that case photos come from the first
		// picture host, otherwise from the second.
		if (Myfun7App.getArchiveId() == null
				|| Myfun7App.getArchiveId().equals(""))
			webDomain = "http://pic1.houses.example/";
		else
			webDomain = "http://pic.houses-cn.example/";

		// 当前房源是否已收藏
		favoriteHouse = new FavoriteHouse();
		// Decides the starting favorite icon and which way the first tap on the favorite button
		// goes.
		hadFavorite = favoriteHouse.chkFavorite(cityId, houseId, houseType);

		// 初始化客户端布局
		initLayout();

		// 从服务器上获取列表数据
		HashMap<String, String> paramHashMap = new HashMap<String, String>();
		// Parameters for the remote detail request; archiveId is put as stored, and HashMap
		// accepts it even when null.
		paramHashMap.put("cityId", cityId);
		paramHashMap.put("archiveId", Myfun7App.getArchiveId());

		// 分别处理出租和出售
		if (houseType.equals("SALE")) {
			// Only the exact value SALE uses saledetail with saleId; any other houseType, LEASE
			// included, uses leasedetail with leaseId.
			paramHashMap.put("action", "saledetail");
			paramHashMap.put("saleId", houseId);
		} else {
			paramHashMap.put("action", "leasedetail");
			paramHashMap.put("leaseId", houseId);
		}

		String bidding = intent.getStringExtra("BIDDING");
		// A missing or empty BIDDING extra is sent as 0.
		if (bidding == null || bidding.equals("")) {
			bidding = "0";
		}
		paramHashMap.put("bidding", bidding);
		paramHashMap.put("mobile", Myfun7App.LOCAL_MOBILE);
		paramHashMap.put("simserial", Myfun7App.SIMSERIAL);

		// Both paths register this activity in allActivity; refresh removes it again once the data
		// is shown, and onDestroy removes it as well.
		if (local == null) {
			// 放置公共定时器
			Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_DETAIL,
					paramHashMap, this));
			Myfun7Service.allActivity.add(this);
		} else {
			Myfun7Service.newTask(new Task(Task.TASK_LOCAL_HOUSE_DETAIL,
					null, this));
			Myfun7Service.allActivity.add(this);
		}

		// Passes the current progressDialog field, which is still null at this point, and keeps
		// the dialog returned by setProgressDialog.
		progressDialog = new MyProgressDialog(this, true, progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		favoriteBTN = (ImageButton) findViewById(R.id.btfavorite);
		// When the listing is not a favorite, the button keeps the background from the layout.
		if (hadFavorite) {
			// 显示已收藏图标
			favoriteBTN.setBackgroundResource(R.drawable.button_favorite);
		}
		favoriteBTN.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips hadFavorite, so delete and add alternate and the toast matches
				// the action taken.
				if (hadFavorite) {
					favoriteHouse.delFavorite(cityId, houseId, houseType);
					hadFavorite = false;
					// 修改未收藏图标
					favoriteBTN
							.setBackgroundResource(R.drawable.button_unfavorite);

					Toast.makeText(HouseDetailActivity.this, "取消收藏成功",
							Toast.LENGTH_SHORT).show();
				} else {
					// Stores whatever Myfun7App.houseJson holds at the moment of the tap.
					favoriteHouse.addFavorite(cityId, houseId, houseType,
							Myfun7App.houseJson);
					hadFavorite = true;
					// 修改收藏图标
					favoriteBTN
							.setBackgroundResource(R.drawable.button_favorite);

					Toast.makeText(HouseDetailActivity.this, "添加收藏成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button weibo_btn = (Button) findViewById(R.id.weibo_btn);
		weibo_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handled by onCreateDialog case 1; Android builds a dialog for an id only on its
				// first showDialog call and reuses it afterwards.
				showDialog(1);
			}
		});
		
		// desc starts as the charact view, but refresh reassigns it to the desc view, so after
		// data arrives this toggle changes that view instead.
		xxms = (RelativeLayout)findViewById(R.id.xxms);
		desc = (TextView) findViewById(R.id.charact);
		xxmsimg = (ImageView)findViewById(R.id.xxmsimg);
		xxms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsing restores 5 lines and the add icon; expanding allows 50 lines and
				// shows the reduce icon.
				if (isxxms) {
					desc.setMaxLines(5);
					isxxms = false;
					xxmsimg.setImageResource(R.drawable.add_icon);
				}else {
					isxxms = true;
					desc.setMaxLines(50);
					xxmsimg.setImageResource(R.drawable.reduce_icon);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the service start is attempted again each time the page comes
		// back.
		super.onResume();
		// 开始获取数据
		init();
	}

	/**
	 * 初始化函数，检查网络并启动数据服务
	 */
	@Override
	public void init() {
		// Only the remote path needs the service. With a network it starts Myfun7Service; without
		// one it clears isrun, shows the network alert and stops the service, ignoring any
		// exception from stopService.
		if (local == null) {
			// 启动服务
			if (NetUtil.checkNet(this)) {
				Intent it = new Intent(HouseDetailActivity.this, Myfun7Service.class);
				startService(it);
			} else {
				Myfun7Service.isrun = false;
				Myfun7Service.AlertNetError(this);
				try {
					stopService(new Intent(HouseDetailActivity.this, Myfun7Service.class));
				} catch (Exception e) { }
			}
		}
	}

	@Override
	protected void onDestroy() {
		// 释放缓存的图片
		try {
			// Recycles each cached bitmap that is still reachable and not yet recycled, and
			// removes its entry; any exception is printed and cleanup continues below.
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
				if (entry.getValue().get() != null
						&& entry.getValue().get().isRecycled() == false) {
					entry.getValue().get().recycle();
					asyncImageLoader.imageCache.remove(entry.getKey());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The loader cache is cleared of its reference after the recycling pass, and a collection
		// is then requested.
		asyncImageLoader.imageCache = null;
		System.gc();

		// 从服务的活动列表中移除当前页面
		try {
			// Unregisters the page from the service list; failures are printed, not rethrown.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Only id 1 builds a dialog; any other id returns null.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {

		// 分享微博
		case 1:
			// 传递房源信息
			builder.setTitle(this.getResources().getString(R.string.wei_set1));
			// Checked item -1 means nothing starts selected; index 0 shares to Sina and any other
			// index shares to QQ.
			builder.setSingleChoiceItems(this.getResources().getStringArray(
					R.array.weibo1), -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								long weiboTime;
								// WEIBO_LOGIN_TIME is a maximum login age in milliseconds, and the
								// saved login times are currentTimeMillis strings. For example,
								// with a maximum of 3600000 and a login 7200000 ms ago, 7200000 >
								// 3600000, so authorization runs again.
								weiboTime = Long
										.parseLong(SysParam.getParam(
												HouseDetailActivity.this,
												"WEIBO_LOGIN_TIME"));
								long webTime = System.currentTimeMillis();
								long sinaLoginTime = Long.parseLong(SysParam
										.getParam(HouseDetailActivity.this,
												"SINA_LOGIN_TIME"));
								if (webTime - sinaLoginTime > weiboTime) {
									// The Weibo instance is created once with the app key and
									// redirect URL from SysParam and reused afterwards.
									if (mWeibo == null) {
										mWeibo = Weibo
												.getInstance(
														SysParam.getParam(
																HouseDetailActivity.this,
																"SINA_APP_KEY"),
														SysParam.getParam(
																HouseDetailActivity.this,
																"SINA_REDIRECT_URL"));
									}
									// A new SsoHandler is made for each attempt; its result
									// arrives through onActivityResult and then
									// AuthDialogListener.onComplete.
									mSsoHandler = new SsoHandler(
											HouseDetailActivity.this, mWeibo);
									mSsoHandler
											.authorize(new AuthDialogListener());
								} else {
									// Login is still fresh, so the send screen opens at once. The
									// content joins subject, price, area, rooms, floor, building
									// and address; for example 120 with unit 万, 89, 3/2/1, 5/18
									// gives "…。 120万，89平米，3室2厅1卫，5/18层，楼盘：…".
									Intent intent = new Intent(
											HouseDetailActivity.this,
											SinaSendActicity.class);
									intent.putExtra("content", house
											.getSUBJECT()
											+ "。 "
											+ house.getTOTAL_PRICE()
											+ house.getPRICE_UNIT()
											+ "，"
											+ house.getAREA()
											+ "平米，"
											+ house.getROOM()
											+ "室"
											+ house.getHALL()
											+ "厅"
											+ house.getWEI()
											+ "卫，"
											+ house.getFLOOR()
											+ "/"
											+ house.getFLOORS()
											+ "层，楼盘："
											+ house.getBUILD_NAME()
											+ "，地址："
											+ house.getBUILD_ADDR());
									// The link is made from the WEB_DOMAIN parameter and the
									// listing's detail path.
									intent.putExtra(
											"url",
											" http://"
													+ SysParam.getParam(
															HouseDetailActivity.this,
															"WEB_DOMAIN")
													+ house.getDETAIL_URL());
									intent.putExtra("topPic",
											house.getTOP_PIC());
									intent.putExtra("x", house.getPOSX());
									intent.putExtra("y", house.getPOSY());
									startActivity(intent);
								}
							} else {
								long weiboTime;
								weiboTime = Long
										.parseLong(SysParam.getParam(
												HouseDetailActivity.this,
												"WEIBO_LOGIN_TIME"));
								long webTime = System.currentTimeMillis();
								long qqLoginTime = Long.parseLong(SysParam
										.getParam(HouseDetailActivity.this,
												"QQ_LOGIN_TIME"));
								// Same age test as the Sina branch, using QQ_LOGIN_TIME.
								if (webTime - qqLoginTime > weiboTime) {
									// Builds the OAuthV2 request from the redirect URL, app key
									// and secret in SysParam; the web view result returns with
									// request code 2.
									oAuth = new OAuthV2(SysParam.getParam(
											HouseDetailActivity.this,
											"QQ_REDIRECT_URL"));
									oAuth.setClientId(SysParam.getParam(
											HouseDetailActivity.this,
											"QQ_APP_KEY"));
									oAuth.setClientSecret(SysParam.getParam(
											HouseDetailActivity.this,
											"QQ_APP_SECRET"));
									Intent intent = new Intent(
											HouseDetailActivity.this,
											OAuthV2AuthorizeWebView.class);
									intent.putExtra("oauth", oAuth);
									startActivityForResult(intent, 2);
								} else {
									Intent intent = new Intent(
											HouseDetailActivity.this,
											QQSendActicity.class);
									intent.putExtra("content", house
											.getSUBJECT()
											+ "。 "
											+ house.getTOTAL_PRICE()
											+ house.getPRICE_UNIT()
											+ "，"
											+ house.getAREA()
											+ "平米，"
											+ house.getROOM()
											+ "室"
											+ house.getHALL()
											+ "厅"
											+ house.getWEI()
											+ "卫，"
											+ house.getFLOOR()
											+ "/"
											+ house.getFLOORS()
											+ "层，楼盘："
											+ house.getBUILD_NAME()
											+ "，地址："
											+ house.getBUILD_ADDR());
									intent.putExtra(
											"url",
											" http://"
													+ SysParam.getParam(
															HouseDetailActivity.this,
															"WEB_DOMAIN")
													+ house.getDETAIL_URL());
									intent.putExtra("topPic",
											house.getTOP_PIC());
									intent.putExtra("x", house.getPOSX());
									intent.putExtra("y", house.getPOSY());
									startActivity(intent);
								}
							}
							// Closes the chooser after either branch has started its screen.
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 comes from the QQ web view; every other request code is forwarded to the
		// Sina SSO handler if one was started.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			if (resultCode == 2) {
				// Only result code 2 with status 0 counts as success; any other result leaves the
				// saved QQ state as it was.
				oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
				// QQ认证成功
				if (oAuth.getStatus() == 0) {
					// Saving QQ_LOGIN_TIME restarts the age check in onCreateDialog, so the next
					// share skips authorization until the limit passes.
					SysParam.saveObject(this, "QQ_OAUTH", oAuth);
					SysParam.saveParam(this, "QQ_LOGIN_TIME",
							String.valueOf(System.currentTimeMillis()));
					Toast.makeText(this, "认证成功", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(HouseDetailActivity.this,
							QQSendActicity.class);
					intent.putExtra("content", house.getSUBJECT() + "。 "
							+ house.getTOTAL_PRICE() + house.getPRICE_UNIT()
							+ "，" + house.getAREA() + "平米，" + house.getROOM()
							+ "室" + house.getHALL() + "厅" + house.getWEI()
							+ "卫，" + house.getFLOOR() + "/"
							+ house.getFLOORS() + "层，楼盘：" + house.getBUILD_NAME()
							+ "，地址：" + house.getBUILD_ADDR());
					intent.putExtra(
							"url",
							" http://"
									+ SysParam.getParam(this,
											"WEB_DOMAIN")
									+ house.getDETAIL_URL());
					intent.putExtra("topPic", house.getTOP_PIC());
					intent.putExtra("x", house.getPOSX());
					intent.putExtra("y", house.getPOSY());
					startActivity(intent);
				}
			}
		} else {
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	// 获取数据后刷新界面
	@Override
	public void refresh(Object... obj) {
		// The whole page setup is in one try block: an exception prints and skips the remaining
		// setup, but the removal from allActivity at the end still runs.
		try {

			// obj[1] must be a House; obj[0] is cast to String.
			String s = (String) obj[0];
			house = (House) obj[1];

			archiveId = house.getARCHIVE_ID();
			// The left block is made visible only when the listing has photos.
			left = (RelativeLayout) findViewById(R.id.left);

			TextView house_title = (TextView) findViewById(R.id.house_title);
			TextView build_name = (TextView) findViewById(R.id.build_name);
			TextView reg = (TextView) findViewById(R.id.reg);
			TextView room = (TextView) findViewById(R.id.room);

			TextView build_addr = (TextView) findViewById(R.id.build_addr);
			TextView total_price = (TextView) findViewById(R.id.total_price);
			TextView avg_price = (TextView) findViewById(R.id.avg_price);
			TextView area = (TextView) findViewById(R.id.area);
			TextView useage = (TextView) findViewById(R.id.useage);
			TextView floor = (TextView) findViewById(R.id.floor);
			TextView fitment = (TextView) findViewById(R.id.fitment);
			TextView direct = (TextView) findViewById(R.id.direct);
			TextView pubdate = (TextView) findViewById(R.id.pubdate);
			// Reassigning desc makes the expand toggle from onCreate act on this view from now on.
			desc = (TextView) findViewById(R.id.desc);
			TextView agent_name = (TextView) findViewById(R.id.agent_name);
			TextView agent_tel = (TextView) findViewById(R.id.agent_tel);
			TextView build_id = (TextView) findViewById(R.id.build_id);
			TextView pub_date = (TextView) findViewById(R.id.pubdate);

			sub = house.getSUBJECT();
			buildName = house.getBUILD_NAME();
			userName = house.getUSER_NAME();
			userMobile = house.getUSER_MOBILE();
			buildId = house.getBUILD_ID();
			buildAddr = house.getBUILD_ADDR();
			String charact = house.getCHARACT();
			String directStr = house.getDIRECT();
			String photoNum = house.getPHOTO_NUM();

			// An empty subject or one shorter than 3 characters, such as "AB", is replaced by the
			// building name for the title and the SMS text.
			if (sub.equals("") || sub.length() < 3) {
				sub = buildName;
			}
			house_title.setText(sub);

			// 判断是否配图
			if (!photoNum.equals("0")) {
				// Any count other than "0" shows the counter, e.g. "5" gives 共5张图片, and loads
				// SUB_PHOTO from webDomain.
				TextView photo_num = (TextView) findViewById(R.id.photo_num);
				RelativeLayout photo_num_back = (RelativeLayout) findViewById(R.id.photo_num_back);
				photo_num.setText("共" + photoNum + "张图片");
				photo_num_back.setVisibility(View.VISIBLE);

				final ImageView photoView = (ImageView) findViewById(R.id.photo);
				String imagePath = webDomain + house.getSUB_PHOTO();

				// The loader calls back with the bitmap, which is set on the photo view.
				asyncImageLoader.loadDrawable(imagePath, photoView,
						new ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								photoView.setImageBitmap(imageDrawable);
							}
						});
				// The listener reads userPhoto at click time, by which point it has been set
				// further down in this method.
				photoView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HouseDetailActivity.this,
								HousePhotoActivity.class);
						intent.putExtra("USER_NAME", userName);
						intent.putExtra("USER_MOBILE", userMobile);
						intent.putExtra("USER_PHOTO", userPhoto);
						intent.putExtra("HOUSE_TYPE", houseType);
						intent.putExtra("HOUSE_ID", houseId);
						intent.putExtra("ARCHIVE_ID", archiveId);
						startActivity(intent);
					}
				});

				left.setVisibility(View.VISIBLE);
			}

			build_name.setText(house.getBUILD_NAME());
			reg.setText(house.getREGION_NAME() + "  "
					+ house.getSECTION_NAME());
			room.setText(house.getROOM() + "室" + house.getHALL() + "厅"
					+ house.getWEI() + "卫");
			build_addr.setText(house.getBUILD_ADDR());

			// Unit is appended directly, e.g. 120 and 万 give 120万; the same string is reused in
			// the SMS body.
			totalPriceStr = house.getTOTAL_PRICE() + house.getPRICE_UNIT();
			total_price.setText(totalPriceStr);
			avg_price.setText(house.getUNIT_PRICE() + "元/平米");
			areaStr = house.getAREA() + "平米";
			area.setText(areaStr);
			useage.setText(house.getUSEAGE());
			floor.setText(house.getFLOOR() + "/" + house.getFLOORS());
			fitment.setText(house.getFITMENT());
			// A null or empty direction is shown as "-".
			if (directStr == null || directStr.equals("")) {
				directStr = "-";
			}
			direct.setText(directStr);
			pubdate.setText(house.getUPDATE_TIME());
			// A null or empty description shows the fixed no-description text.
			if (charact == null || charact.equals("")) {
				charact = "暂无房源描述";
			}
			desc.setText(charact);
			agent_name.setText(userName + "(经纪人)");
			agent_tel.setText(userMobile);
			build_id.setText(buildId);
			pub_date.setText(house.getUPDATE_TIME());

			// The agent photo is loaded from a fixed picture host, not webDomain, and only when
			// the path is non-empty.
			userPhoto = house.getUSER_PHOTO();
			final ImageView photoView = (ImageView) findViewById(R.id.detail_agent_image);
			if (!userPhoto.equals("")) {
				asyncImageLoader.loadDrawable("http://pic.houses.example/"
						+ userPhoto, photoView, new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						photoView.setImageBitmap(imageDrawable);
					}
				});
			}

			// 判断是否有竞价点评，没有的话隐藏点评区域
			RelativeLayout bidding_back = (RelativeLayout) findViewById(R.id.bidding_back);
			// A non-empty bidding name shows the adviser section with photo, greeting and a link
			// to AgentActivity with BIDDING set to 1; otherwise the section is hidden and the map
			// loses its margins.
			biddingName = house.getBIDDING_NAME();
			// 存在竞价点评的情况
			if (biddingName != null && !biddingName.equals("")) {

				biddingMobile = house.getBIDDING_MOBILE();
				biddingPhoto = house.getBIDDING_PHOTO();
				biddingArchiveId = house.getBIDDING_ARCHIVE_ID();

				// 点评头像
				final ImageView bidding_photo = (ImageView) findViewById(R.id.bidding_photo);
				asyncImageLoader.loadDrawable("http://pic.houses.example/"
						+ biddingPhoto, bidding_photo, new ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						bidding_photo.setImageBitmap(imageDrawable);
					}
				});

				// 点评名
				TextView bidding_name = (TextView) findViewById(R.id.bidding_name);

				bidding_name.setText("您好：我叫" + biddingName + "，是" + buildName
						+ "的专盘顾问！请点击与我联系。");
				bidding_back.setVisibility(View.VISIBLE);
				bidding_photo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HouseDetailActivity.this,
								AgentActivity.class);
						intent.putExtra("ARCHIVE_ID", biddingArchiveId);
						intent.putExtra("USER_NAME", biddingName);
						intent.putExtra("USER_MOBILE", biddingMobile);
						intent.putExtra("USER_PHOTO", biddingPhoto);
						intent.putExtra("BUILD_ID", buildId);
						intent.putExtra("BUILD_NAME", buildName);
						intent.putExtra("BIDDING", "1");
						startActivity(intent);
					}
				});
			} else {
				// 地图去掉边距，隐藏点评区域
				RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
				LayoutParams params = (LayoutParams) mapLayout
						.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				bidding_back.setVisibility(View.GONE);
			}
			// Set whether or not an agent photo was loaded; opens AgentActivity with the listing's
			// archive, site and agent ids.
			photoView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HouseDetailActivity.this,
							AgentActivity.class);
					intent.putExtra("ARCHIVE_ID", archiveId);
					intent.putExtra("USER_NAME", userName);
					intent.putExtra("USER_MOBILE", userMobile);
					intent.putExtra("USER_PHOTO", userPhoto);
					intent.putExtra("HOUSE_ID", houseId);
					intent.putExtra("SITE_ID", house.getSITE_ID());
					intent.putExtra("AGENT_ID", house.getAGENT_ID());
					startActivity(intent);
				}
			});

			Button calltel = (Button) findViewById(R.id.calltel);
			calltel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The call is recorded before dialing; ACTION_DIAL opens the dialer with the
					// number filled in, without placing the call.
					favoriteHouse.addCall(cityId, houseId, houseType,
							Myfun7App.houseJson, userMobile, userPhoto);

					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + userMobile));
					startActivity(intent);
				}
			});

			Button sendsms = (Button) findViewById(R.id.sendsms);
			sendsms.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the SMS app addressed to the agent with a prefilled body built from
					// building, area, price and subject.
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri
							.parse("smsto:" + userMobile));
					// 设置短信内容
					mIntent.putExtra(
							"sms_body",
							"您好，我对您发布的" + buildName + "、" + areaStr + "、"
									+ totalPriceStr + "“" + sub
									+ "”很感兴趣，方便时请回复短信或电话");
					startActivity(mIntent);
				}
			});

			// 没有坐标的房源使用城市的中心坐标
			posX = house.getPOSX();
			posY = house.getPOSY();
			if (posX == null || posX.equals("")) {
				posX = Myfun7App.getCityPosX();
				posY = Myfun7App.getCityPosY();
				buildName = "";
			}

			// The detail area and footer become visible only after the fields are filled.
			ScrollView HOUSE_DETAIL_LAYOUT = (ScrollView) findViewById(R.id.HOUSE_DETAIL_LAYOUT);
			HOUSE_DETAIL_LAYOUT.setVisibility(View.VISIBLE);

			RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
			footer.setVisibility(View.VISIBLE);

			// A failure while building the map is printed and does not stop the rest of refresh.
			try {
				getMap();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			Button goXQ_btn = (Button) findViewById(R.id.goXQ_btn);
			goXQ_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tests the buildId field, then reads name and id back from the text views;
					// the name view still holds the House building name even if buildName was
					// cleared above.
					if (buildId.equals("")) {
						Toast.makeText(HouseDetailActivity.this, "对不起，暂无该小区资料", Toast.LENGTH_SHORT).show();
					} else {
						TextView build_name = (TextView)findViewById(R.id.build_name);
						String buildName = build_name.getText().toString();
						TextView build_id = (TextView)findViewById(R.id.build_id);
						String buildId = build_id.getText().toString();
						Intent intent = new Intent(HouseDetailActivity.this,
								BuildInfoActivity.class);
						intent.putExtra("BUILD_ID", buildId);
						intent.putExtra("BUILD_NAME", buildName);
						startActivity(intent);
					}
				}
			});

			Button jubao_btn = (Button) findViewById(R.id.jubao_btn);
			jubao_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HouseDetailActivity.this,
							HouseJubaoActivity.class);
					intent.putExtra("houseId", houseId);

					// 举报的类型
					if (houseType.equals("SALE")) {
						if (archiveId.equals("")) {
							intent.putExtra("type", "3");
						} else {
							intent.putExtra("type", "1");
						}
					} else {
						if (archiveId.equals("")) {
							intent.putExtra("type", "4");
						} else {
							intent.putExtra("type", "2");
						}
					}

					startActivity(intent);
				}
			});

			// 在最后关闭进度条
			progressDialog.dismiss();

			// 加入到浏览纪录
			favoriteHouse.addHistory(cityId, houseId, houseType,
					Myfun7App.houseJson);

			// 设置广告
			String adv = SysParam.getParam(this, "ADV");
			// The ad view is always added; it is hidden afterwards when the ADV parameter equals
			// 0.
			RelativeLayout mAdContainer = (RelativeLayout) findViewById(R.id.adcontainer);
			// Uses the PUBLISHID1 parameter with a 320x50 size; the listener below only logs
			// events.
			DomobAdView mAdview = new DomobAdView(this, SysParam.getParam(this, "PUBLISHID1"),
					"320x50");
			mAdview.setAdEventListener(new DomobAdEventListener() {
				@Override
				public void onDomobAdReturned(DomobAdView adView) {
					Log.i("DomobSDKDemo", "onDomobAdReturned");
				}

				@Override
				public void onDomobAdOverlayPresented(DomobAdView adView) {
					Log.i("DomobSDKDemo", "overlayPresented");
				}

				@Override
				public void onDomobAdOverlayDismissed(DomobAdView adView) {
					Log.i("DomobSDKDemo", "Overrided be dismissed");
				}

				@Override
				public void onDomobAdClicked(DomobAdView arg0) {
					Log.i("DomobSDKDemo", "onDomobAdClicked");

				}

				@Override
				public void onDomobAdFailed(DomobAdView arg0,
						DomobAdManager.ErrorCode arg1) {
					Log.i("DomobSDKDemo", "onDomobAdFailed");
				}

				@Override
				public void onDomobLeaveApplication(DomobAdView arg0) {
					Log.i("DomobSDKDemo", "onDomobLeaveApplication");
				}
			});

			mAdContainer.addView(mAdview);
			if (adv.equals("0")) {
				mAdContainer.setVisibility(View.GONE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Once the data is shown the page leaves the service list, whether or not setup
			// succeeded.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	//初始化客户端布局
	public void initLayout(){
		//对租房找相关label进行调整
		if("LEASE".equals(houseType)){
			// Only LEASE relabels the total price as rent and hides the unit price; SALE and any
			// other value keep the layout as it is.
			TextView total_price_label =  (TextView)findViewById(R.id.total_price_label);
			total_price_label.setText("租金:");
			TextView avg_price_label =  (TextView)findViewById(R.id.avg_price_label);
			avg_price_label.setVisibility(View.GONE);
			TextView avg_price =  (TextView)findViewById(R.id.avg_price);
			avg_price.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles the Sina login result as a WeiboAuthListener and the status update result as a
	 * RequestListener; only onComplete(Bundle) and onError(WeiboDialogError) do any work.
	 */
	class AuthDialogListener implements WeiboAuthListener,
			RequestListener {

		@Override
		public void onComplete(Bundle values) {
			// Builds the token from access_token and expires_in; nothing further happens unless
			// the session is valid.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Constants.accessToken = new Oauth2AccessToken(token, expires_in);
			if (Constants.accessToken.isSessionValid()) {
				try {
					// Loads the WeiboAPI class by name; a missing class is ignored.
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
				}
				AccessTokenKeeper.keepAccessToken(HouseDetailActivity.this,
						Constants.accessToken);
				Toast.makeText(HouseDetailActivity.this, "认证成功",
						Toast.LENGTH_SHORT).show();

				String weiBoWord = SysParam.getParam(HouseDetailActivity.this,
						"WEIBO_WORD");
				// A non-empty WEIBO_WORD is posted as a status at the default latitude and
				// longitude, with this object receiving the result.
				if (!weiBoWord.equals("")) {
					StatusesAPI api = new StatusesAPI(Constants.accessToken);
					api.update(weiBoWord,
							String.valueOf(Constants.defaultLat),
							String.valueOf(Constants.defaultLng), this);
				}
				// Saving SINA_LOGIN_TIME lets later shares skip authorization until
				// WEIBO_LOGIN_TIME has passed.
				SysParam.saveParam(HouseDetailActivity.this,
						"SINA_LOGIN_TIME",
						String.valueOf(System.currentTimeMillis()));

				// After a successful login the same send screen opens with the same content, link,
				// picture and coordinates as the fresh-login path.
				Intent intent = new Intent(HouseDetailActivity.this,
						SinaSendActicity.class);
				intent.putExtra("content", house.getSUBJECT()
						+ "。 " + house.getTOTAL_PRICE()
						+ house.getPRICE_UNIT() + "，" + house.getAREA()
						+ "平米，" + house.getROOM() + "室" + house.getHALL()
						+ "厅" + house.getWEI() + "卫，" + house.getFLOOR()
						+ "/" + house.getFLOORS() + "层，楼盘："
						+ house.getBUILD_NAME() + "，地址："
						+ house.getBUILD_ADDR());
				intent.putExtra(
						"url",
						" http://"
								+ SysParam.getParam(HouseDetailActivity.this,
										"WEB_DOMAIN")
								+ house.getDETAIL_URL());
				intent.putExtra("topPic", house.getTOP_PIC());
				intent.putExtra("x", house.getPOSX());
				intent.putExtra("y", house.getPOSY());
				startActivity(intent);
			}
		}

		@Override
		public void onError(WeiboDialogError e) {
			// Only a dialog error gives feedback, as a long toast.
			Toast.makeText(getApplicationContext(),
					"登录失败", Toast.LENGTH_LONG).show();
		}

		/**
		 * Cancel and the remaining callbacks are empty, so a cancelled login or the status update
		 * result shows nothing.
		 */
		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}

		@Override
		public void onIOException(IOException e) {
		}

		@Override
		public void onComplete(String response) {
		}

		@Override
		public void onError(WeiboException e) {
		}

	}

	// 获取地图
	public void getMap() {
		// Image size uses integer division: a 480 px wide display gives w 288 and h 172; with an
		// adviser it gives w 360 and h 270.
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth() * 3 / 5;
		int h = w * 3 / 5;
		// 存在点评
		if (biddingName != null && !biddingName.equals("")) {
			w = display.getWidth() * 3 / 4;
			h = w * 3 / 4;
		}
		
		// Stays empty unless the House has its own coordinates, so a city-centre map has no
		// marker.
		String markers = "";
		String imagePath;
		// 有Google地图库时用Google静态图，否则用百度静态图
		try {
			// If the maps library class is absent, the exception sends control to the catch
			// branch, which builds the Baidu image instead.
			Class.forName("com.google.android.maps.MapActivity");
			// Starts from posX and posY, which may be the city centre; the House POSX, when
			// present, replaces them and adds a red marker.
			googleX = posX;
			googleY = posY;
			if(!house.getPOSX().equals("")){
				googleX = house.getPOSX();
				googleY = house.getPOSY();
				markers = "&markers=color:red%7C" + house.getPOSX() + ","
							+ house.getPOSY();
			}
			// The Google URL orders the center as X then Y.
			imagePath = "http://ditu.google.cn/maps/api/staticmap?center="
					+ googleX +","+googleY+"&zoom=16&maptype=mobile&size="
					+ w + "x" + h + markers + "&sensor=false";
			// The map click opens the Google map screen in this branch.
			dituIntent = new Intent(this, HouseGoogleMapActivity.class);
		} catch (Exception e1) {
			baiduX = posX;
			baiduY = posY;
			// Baidu coordinates come from BAIDU_X and BAIDU_Y when present; the URL writes Y
			// before X in both center and marker.
			if (!house.getBAIDU_X().equals("")) {
				baiduX = house.getBAIDU_X();
				baiduY = house.getBAIDU_Y();
				markers = "&markers=" + house.getBAIDU_Y() + ","
						+ house.getBAIDU_X() + "&markerStyles=m,%20";
			}
			// The Baidu URL takes width and height as separate parameters.
			imagePath = "http://api.map.baidu.com/staticimage?center="
					+ baiduY + "," + baiduX + "&zoom=16&width=" + w
					+ "&height=" + h + markers;
			// The map click opens the Baidu map screen in this branch.
			dituIntent = new Intent(this, HouseMapActivity.class);
		}
		
		try {
			// The loader callback puts the map bitmap into the map view.
			map = (ImageView) findViewById(R.id.map);
			asyncImageLoader.loadDrawable(imagePath, map, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					map.setImageBitmap(imageDrawable);
				}
			});
	
			// 当没有定位的时候，即使有详细地址，也不能点击看地图
			if (!house.getPOSX().equals("") && !buildId.equals("")) {
				// The map is clickable only when the House has its own POSX and a building id, so
				// city-centre maps stay static.
				map.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Sets the building id on Myfun7App before starting; extras are put on the
						// same intent on each click, replacing the earlier values.
						Myfun7App.setBuildId(buildId);
						dituIntent.putExtra("BUILD_NAME", buildName);
						dituIntent.putExtra("BUILD_ADDR", buildAddr);
						dituIntent.putExtra("POS_X", posX);
						dituIntent.putExtra("POS_Y", posY);
						dituIntent.putExtra("BAIDU_X", baiduX);
						dituIntent.putExtra("BAIDU_Y", baiduY);
						startActivity(dituIntent);
					}
				});
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
