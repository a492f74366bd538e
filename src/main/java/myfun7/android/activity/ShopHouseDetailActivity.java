/*
 * Shows the detail page of one shop listing, using the province, city, house id and house type
 * selected in Myfun7App. onCreate queues a detail Task on Myfun7Service, either a network or a
 * local one depending on the "local" extra, and opens a progress dialog; onResume starts the
 * service when the network is available. refresh receives the loaded House and fills the views,
 * wires the call, SMS, map, photo and agent actions, and decides between a Weibo share prompt and
 * Domob banners using counters stored in SysParam. Sharing authorizes through Sina SSO
 * (AuthDialogListener) or a QQ OAuth web view (onActivityResult), and both record a login time
 * that refresh later checks. Fields filled in refresh are read afterwards by click handlers and
 * auth callbacks.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import myfun7.android.qq.FriendsAPI;
import myfun7.android.qq.OAuthV2;
import myfun7.android.qq.OAuthV2AuthorizeWebView;
import myfun7.android.qq.TAPI;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.MytmArray;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;
import myfun7.sinasdk.AccessTokenKeeper;

/**
 * 商铺房源详情
 */
public class ShopHouseDetailActivity extends Activity implements IMyfun7Activity {
	/**
	 * Created at the end of onCreate and dismissed as the first step of refresh.
	 */
	private ProgressDialog progressDialog; // 进度条对话框方法
	/**
	 * Stores favorites, call records (addCall) and browsing history (addHistory), all keyed by
	 * cityId, houseId and houseType.
	 */
	private FavoriteHouse favoriteHouse; // 房源收藏夹
	/**
	 * The selection ids are read from Myfun7App in onCreate; the empty-string defaults are what
	 * the fields hold until then.
	 */
	private String provinceId = "", cityId = "", houseType = "", houseId = "";
	/**
	 * Filled from the House in refresh and read later by the map, SMS, dial and agent click
	 * handlers.
	 */
	private String buildId = "", userName = "", buildName = "", buildAddr = "";
	private String userMobile = "", posX = "", posY = "";
	/**
	 * Chosen in getMap from posX/posY or the House coordinates; the Baidu pair is passed on to the
	 * map screen.
	 */
	private String baiduX = "", baiduY = "", googleX = "", googleY = "";
	/**
	 * Built in refresh and reused in the SMS body, so the message matches what the page shows.
	 */
	private String totalPriceStr, areaStr, sub;
	private ImageButton favoriteBTN; // 收藏
	private Button goXQ_btn;
	/**
	 * Mirrors whether this house is in the favorites store; set in onCreate and flipped by the
	 * favorite button together with its icon.
	 */
	private boolean hadFavorite = false; // 是否已收藏
	/**
	 * True while the description is expanded to 50 lines, false while it is collapsed to 5.
	 */
	private boolean isxxms = false;
	/**
	 * Assigned only in refresh; both auth success paths post a scroll on it, so they rely on
	 * refresh having already run.
	 */
	private ScrollView HOUSE_DETAIL_LAYOUT; // 滚动
	private RelativeLayout left;
	private ImageView map;
	/**
	 * Built in getMap with a target that depends on which map library loads; its extras are added
	 * only when the map is tapped.
	 */
	private Intent dituIntent;
	private TextView desc;
	private ImageView xxmsimg;
	private RelativeLayout xxms;
	private ImageView weiboImg;
	/**
	 * Created lazily on the first share tap from the SINA_APP_KEY and SINA_REDIRECT_URL
	 * parameters, then reused.
	 */
	private Weibo mWeibo;
	/**
	 * Value of the "ADV" system parameter; "0" suppresses advLayout and every banner in this
	 * class.
	 */
	private String adv="";
	private RelativeLayout advLayout;
	/**
	 * The House last passed to refresh; getMap and the agent click read it.
	 */
	private House house;
	/**
	 * Assigned only in the refresh branch where ADV_VIEW has reached ADV_COUNT; the handler hides
	 * it after a banner click.
	 */
	private RelativeLayout mAdContainer;
	/**
	 * The "local" intent extra: null means a network detail request plus a service start in init;
	 * non-null means the local detail task and no service start.
	 */
	private String local;

	/**
	 * Set when Sina is picked in the share dialog; onActivityResult forwards every request code
	 * other than 2 to it.
	 */
	SsoHandler mSsoHandler;
	private AsyncImageLoader asyncImageLoader;// 异步加载图片
	/**
	 * QQ OAuth state: sent to the authorize web view and replaced by the copy it returns.
	 */
	private OAuthV2 oAuth;

	/**
	 * Reads the current selection, checks the favorite state and queues the detail request, then
	 * wires the button handlers. The views that show data stay unfilled until refresh runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this order
		// must be kept.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_house_detail);
		asyncImageLoader = new AsyncImageLoader(this);
		
		provinceId = Myfun7App.getProvinceId(); // 选中的省份ID
		cityId = Myfun7App.getCityId(); // 选中的城市ID
		houseId = Myfun7App.getHouseId(); // 选中的房源ID
		houseType = Myfun7App.getHouseType(); // 选中的房源类型

		// 取系统参数，是否广告
		adv = SysParam.getParam(this, "ADV");

		favoriteHouse = new FavoriteHouse(); // 实始化收藏夹
		// The initial favorite state decides the button icon just below.
		hadFavorite = favoriteHouse.chkFavorite(cityId, houseId, houseType); // 是否已收藏判断


		// The parameters apply only to the network request; the local task is created with null
		// parameters.
		HashMap<String, String> paramHashMap = new HashMap<String, String>(); // 要传的参数
		paramHashMap.put("provinceId", provinceId);
		paramHashMap.put("cityId", cityId);
		paramHashMap.put("houseId", houseId);
		paramHashMap.put("action", "shopdetail");
		
		local = this.getIntent().getStringExtra("local");
		if(local==null){
			// Both branches register this activity in allActivity; refresh and onDestroy remove it
			// again.
			Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_DETAIL, paramHashMap, this)); // 请求详情
			Myfun7Service.allActivity.add(this); // 装入Activity集合
		}else{
			Myfun7Service.newTask(new Task(Task.TASK_LOCAL_JOINT_LEASE_DETAIL, null, this)); // 请求详情
			Myfun7Service.allActivity.add(this); // 装入Activity集合
		}
		// The field is still unset at this point; the dialog returned by setProgressDialog is what
		// refresh later dismisses.
		MyProgressDialog mpd = new MyProgressDialog(this, true,
				progressDialog);
		progressDialog = mpd.setProgressDialog("请稍等...", "获取数据中...");


		// 返回
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopHouseDetailActivity.this.finish();
			}
		});

		// 房源收藏
		favoriteBTN = (ImageButton) findViewById(R.id.btfavorite);
		// Only the favorited state changes the icon here; otherwise the layout's own background
		// stays.
		if (hadFavorite) {
			favoriteBTN
					.setBackgroundResource(R.drawable.button_favorite);
		}
		favoriteBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Deletes or adds the entry, storing Myfun7App.houseJson as the saved payload,
				// then brings the flag and icon into line with the store.
				if (hadFavorite) {
					favoriteHouse.delFavorite(cityId, houseId, houseType);
					hadFavorite = false;
					favoriteBTN
							.setBackgroundResource(R.drawable.button_unfavorite);
					Toast toast = Toast.makeText(ShopHouseDetailActivity.this,
							"取消收藏成功", Toast.LENGTH_SHORT);
					toast.show();
				} else {
					favoriteHouse
							.addFavorite(cityId, houseId, houseType, Myfun7App.houseJson);
					hadFavorite = true;
					favoriteBTN
							.setBackgroundResource(R.drawable.button_favorite);
					Toast toast = Toast.makeText(ShopHouseDetailActivity.this,
							"添加收藏成功", Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		
		goXQ_btn = (Button) findViewById(R.id.goXQ_btn);
		goXQ_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the building name and id from the TextViews that refresh fills, not from
				// the fields. Before refresh they hold whatever text the layout has.
				TextView build_name = (TextView) findViewById(R.id.build_name);
				String buildName = build_name.getText().toString();
				TextView build_id = (TextView) findViewById(R.id.build_id);
				String buildId = build_id.getText().toString();
				Intent intent = new Intent(ShopHouseDetailActivity.this,
						BuildInfoActivity.class);
				intent.putExtra("BUILD_ID", buildId);
				intent.putExtra("BUILD_NAME", buildName);
				startActivity(intent);
			}
		});

		xxms = (RelativeLayout) findViewById(R.id.xxms);
		desc = (TextView) findViewById(R.id.charact);
		xxmsimg = (ImageView) findViewById(R.id.xxmsimg);
		xxms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// desc points at R.id.charact until refresh reassigns it to R.id.desc, so once
				// data has loaded the toggle acts on that view.
				if (isxxms) {
					desc.setMaxLines(5);
					isxxms = false;
					xxmsimg.setImageResource(R.drawable.add_icon);
				} else {
					isxxms = true;
					desc.setMaxLines(50);
					xxmsimg.setImageResource(R.drawable.reduce_icon);
				}
			}
		});

		weiboImg = (ImageView) findViewById(R.id.weiboImg);
		weiboImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog(1) opens the Sina/QQ choice built in onCreateDialog; the Weibo
				// instance must exist first for the SSO branch.
				if (mWeibo == null) {
					mWeibo = Weibo.getInstance(SysParam.getParam(
							ShopHouseDetailActivity.this, "SINA_APP_KEY"),
							SysParam.getParam(ShopHouseDetailActivity.this,
									"SINA_REDIRECT_URL"));
				}
				showDialog(1);
			}
		});
		
		// Stays hidden until an auth succeeds or refresh's ad logic shows it, and never shows when
		// adv is "0".
		advLayout = (RelativeLayout)findViewById(R.id.advLayout);
	}

	/**
	 * Only id 1 is built: a single-choice list from R.array.weibo with nothing preselected (-1).
	 * Index 0 starts Sina SSO; any other index opens the QQ authorize web view with request code
	 * 2. Other ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1:
			builder.setTitle(getResources().getString(R.string.wei_set));
			builder.setSingleChoiceItems(
					getResources().getStringArray(R.array.weibo), -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								mSsoHandler = new SsoHandler(
										ShopHouseDetailActivity.this, mWeibo);
								mSsoHandler.authorize(new AuthDialogListener());
							} else {
								// The redirect URL, client id and secret come from SysParam, so
								// changing those parameters changes which QQ app is authorized.
								oAuth = new OAuthV2(SysParam.getParam(
										ShopHouseDetailActivity.this,
										"QQ_REDIRECT_URL"));
								oAuth.setClientId(SysParam.getParam(
										ShopHouseDetailActivity.this,
										"QQ_APP_KEY"));
								oAuth.setClientSecret(SysParam.getParam(
										ShopHouseDetailActivity.this,
										"QQ_APP_SECRET"));
								Intent intent = new Intent(
										ShopHouseDetailActivity.this,
										OAuthV2AuthorizeWebView.class);
								intent.putExtra("oauth", oAuth);
								startActivityForResult(intent, 2);
							}
							dialog.dismiss();
						}
					});
			return builder.create();
		}
		return null;
	}

	/**
	 * Request code 2 is the QQ web view. Result code 2 carries the updated OAuthV2 under "oauth",
	 * and status 0 means it authorized. Every other request code is the Sina SSO flow and goes to
	 * mSsoHandler when it exists.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			if (resultCode == 2) {
				oAuth = (OAuthV2) data.getExtras().getSerializable("oauth");
				if (oAuth.getStatus() == 0) {
					Toast t = Toast.makeText(ShopHouseDetailActivity.this,
							"认证成功", Toast.LENGTH_SHORT);
					t.show();
					weiboImg.setVisibility(View.GONE);
					if(!adv.equals("0")){
						advLayout.setVisibility(View.VISIBLE);
					}
					// Posting defers the scroll until after the current message, so fullScroll
					// runs after the visibility changes above have been laid out.
					HOUSE_DETAIL_LAYOUT.post(new Runnable() {
						public void run() {
							HOUSE_DETAIL_LAYOUT.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
					// An empty WEIBO_WORD turns off posting and following, but the OAuth state and
					// login time are still saved below.
					final String weiBoWord = SysParam.getParam(this, "WEIBO_WORD");
					if (!weiBoWord.equals("")) {
						// A final local copy lets the background thread keep using this OAuth even
						// if the field is replaced later.
						final OAuthV2 qqOAuth = oAuth;
						// The network calls run off the UI thread. The post and the friend add
						// each catch their own exceptions, so a failed post still lets the friend
						// add and both shutdownConnection calls run.
						new Thread(new Runnable() {
							public void run() {
								TAPI tAPI = new TAPI("2.a");
								try {
									String defaultPic = SysParam.getParam(ShopHouseDetailActivity.this, "DEFAULT_PIC");
									if(defaultPic.equals("")){
										tAPI.add(qqOAuth, "json", weiBoWord, "127.0.0.1");
									}else{
										tAPI.addPic(qqOAuth, "json", weiBoWord, "127.0.0.1", defaultPic);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								tAPI.shutdownConnection();
								FriendsAPI friendsAPI = new FriendsAPI("2.a");
								try {
									friendsAPI.add(qqOAuth, "json", "sample_account", "");
								} catch (Exception e) {
									e.printStackTrace();
								}
								friendsAPI.shutdownConnection();
							}
						}).start();
					}
					// Saving QQ_LOGIN_TIME as epoch milliseconds is what refresh compares against
					// WEIBO_TIME when deciding whether to show the share icon.
					SysParam.saveObject(this, "QQ_OAUTH", oAuth);
					SysParam.saveParam(this, "QQ_LOGIN_TIME",
							String.valueOf(System.currentTimeMillis()));
				}
			}
		} else {
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * init runs on every resume, so the service is started (or the network error shown) each time
	 * the page returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Applies only in network mode. With no connection it clears Myfun7Service.isrun, shows the
	 * network alert and stops the service, ignoring any exception from the stop.
	 */
	public void init() {
		if(local==null){
			if (NetUtil.checkNet(ShopHouseDetailActivity.this)) {
				Intent it = new Intent(ShopHouseDetailActivity.this, Myfun7Service.class);
				startService(it);
			} else {
				Myfun7Service.isrun = false;
				Myfun7Service.AlertNetError(this);
				try {
					stopService(new Intent(ShopHouseDetailActivity.this, Myfun7Service.class));
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Recycles cached bitmaps that are still alive, drops the cache, asks for a GC and unregisters
	 * from allActivity. Cleanup exceptions are printed, and super.onDestroy still runs.
	 */
	@Override
	protected void onDestroy() {
		try{
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
				// A soft reference may already have been cleared, so get() can return null; those
				// entries and already-recycled bitmaps are left untouched.
				if (entry.getValue().get() != null) {
					if (!entry.getValue().get().isRecycled()) {
						entry.getValue().get().recycle();
						asyncImageLoader.imageCache.remove(entry.getKey());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		asyncImageLoader.imageCache = null;
		System.gc();
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();

	}

	// 刷新支持
	public void refresh(Object... param) {
		// Expects param[1] to be a House. The whole body sits in one try, so an exception at any
		// step (a cast, a null getter, a parse of a SysParam value) is printed and skips every
		// step after it. Removal from allActivity below still happens.
		try {
			progressDialog.dismiss();
			final String s = (String) param[0];
			house = (House) param[1];
			left = (RelativeLayout) findViewById(R.id.left);

			// View init
			TextView house_title = (TextView) findViewById(R.id.house_title);
			TextView reg = (TextView) findViewById(R.id.reg);
			TextView build_addr = (TextView) findViewById(R.id.build_addr);
			TextView total_price = (TextView) findViewById(R.id.total_price);
			TextView area = (TextView) findViewById(R.id.area);
			TextView useage = (TextView) findViewById(R.id.useage);
			TextView floor = (TextView) findViewById(R.id.floor);
			TextView pubdate = (TextView) findViewById(R.id.pubdate);
			TextView doing_now = (TextView) findViewById(R.id.doing_now);
			TextView suitable = (TextView) findViewById(R.id.suitable);
			TextView transfer_fee = (TextView) findViewById(R.id.transfer_fee);

			// From here on desc is the R.id.desc view, which the description toggle set up in
			// onCreate then controls.
			desc = (TextView) findViewById(R.id.desc);
			TextView agent_name = (TextView) findViewById(R.id.agent_name);
			TextView agent_tel = (TextView) findViewById(R.id.agent_tel);
			TextView build_id = (TextView) findViewById(R.id.build_id);
			TextView pub_date = (TextView) findViewById(R.id.pubdate);

			final ImageView detail_agent_image = (ImageView) findViewById(R.id.detail_agent_image);

			sub = house.getSUBJECT();
			buildName = house.getBUILD_NAME();
			userName = house.getUSER_NAME();
			userMobile = house.getUSER_MOBILE();
			buildId = house.getBUILD_ID();
			buildAddr = house.getBUILD_ADDR();
			String charact = house.getCHARACT();
			String b_zj = house.getB_ZJ();

			// B_ZJ "0" marks a personal listing: it is labelled 个人 and the agent image is hidden.
			// Any other value is labelled 经纪人, loads the agent photo and opens AgentActivity on
			// tap. The label also picks the ad path in the block further down.
			if ("0".equals(b_zj)) {
				b_zj = "个人";
				detail_agent_image.setVisibility(View.GONE);
			} else {
				b_zj = "经纪人";

				final String userPhoto = house.getUSER_PHOTO();
				// An empty USER_PHOTO skips the download, but the image still gets its click
				// handler.
				if (!userPhoto.equals("")) {
					asyncImageLoader
							.loadDrawable(
									"http://pic.house-app.example/" + userPhoto,
									detail_agent_image, new AsyncImageLoader.ImageCallback() {

										@Override
										public void imageLoaded(
												Bitmap bitmap, String imageUrl) {
												detail_agent_image
														.setImageBitmap(bitmap);
										}
									});
				}
				detail_agent_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ShopHouseDetailActivity.this,
								AgentActivity.class);
						intent.putExtra("ARCHIVE_ID", house.getARCHIVE_ID());
						intent.putExtra("USER_NAME", userName);
						intent.putExtra("USER_MOBILE", userMobile);
						intent.putExtra("USER_PHOTO", userPhoto);
						intent.putExtra("HOUSE_ID", houseId);
						intent.putExtra("SITE_ID", house.getSITE_ID());
						intent.putExtra("AGENT_ID", house.getAGENT_ID());
						startActivity(intent);
					}
				});
			}

			// 如果标题为空，标题等于小区名称
			if (sub.equals("") || sub.length() < 3) {
				// A title shorter than 3 characters, such as "AB" or "", is replaced by the
				// building name.
				sub = buildName;
			}

			// 刷入标题
			house_title.setText(sub);
			// 区域、板块
			reg.setText(house.getREGION_NAME() + "  "
					+ house.getSECTION_NAME());
			// 地址
			build_addr.setText(house.getBUILD_ADDR());
			// 总价
			totalPriceStr = house.getTOTAL_PRICE() + house.getPRICE_UNIT();
			// The price and its unit are joined with no separator, e.g. "120" plus the unit text
			// gives "120" directly followed by that unit.
			total_price.setText(totalPriceStr);
			// 面积
			areaStr = house.getAREA() + "平米";
			// For example AREA "85" shows as "85平米".
			area.setText(areaStr);
			// 用途
			useage.setText(house.getUSEAGE());
			// 楼层
			floor.setText(house.getFLOOR());
			// 更新日期
			pubdate.setText(house.getUPDATE_TIME());
			// 描述
			if (charact == null || charact.equals("")) {
				// A null or empty description is shown as a fixed placeholder text.
				charact = "暂无房源描述" ;
			}
			desc.setText(charact);
			// 经纪人姓名、联系电话
			agent_name.setText(userName + "(" + b_zj + ")");
			agent_tel.setText(userMobile);
			// 小区ID、发布日期
			build_id.setText(buildId);
			((TextView) findViewById(R.id.build_name)).setText(buildName);
			pub_date.setText(house.getUPDATE_TIME());

			doing_now.setText(house.getDOING_NOW());
			suitable.setText(house.getSUITABLE());
			transfer_fee.setText(house.getTRANSFER_FEE());

			// 点击拨号
			Button calltel = (Button) findViewById(R.id.calltel);
			calltel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The call is logged in favoriteHouse before the dialer opens. The DIAL action
					// only prefills the number and does not place the call.
					favoriteHouse.addCall(cityId, houseId, houseType, Myfun7App.houseJson,
							userMobile, "");
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + userMobile));
					startActivity(intent);
				}
			});

			// 点击发送短信
			Button sendsms = (Button) findViewById(R.id.sendsms);
			sendsms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The SMS body is built from the building name, area, price and title captured
					// above, so it changes if those fields change.
					Intent mIntent = new Intent("android.intent.action.SENDTO",
							Uri.parse("smsto:" + userMobile));
					mIntent.putExtra("sms_body", 
							"您好，我对您发布的" + buildName + "、"
							+ areaStr + "、" + totalPriceStr	+ "“" + sub + "”很感兴趣，方便时请回复短信或电话");
					startActivity(mIntent);
				}
			});

			posX = house.getPOSX();
			posY = house.getPOSY();
			// With no POSX both map sections are hidden. Otherwise getMap runs in its own try so a
			// map failure does not stop the rest of refresh, and a missing buildId shows the
			// getintocommid section.
			if (posX == null || posX.equals("")) {
				RelativeLayout relMap = (RelativeLayout) findViewById(R.id.relMap);
				relMap.setVisibility(View.GONE);
				RelativeLayout mapBox = (RelativeLayout) findViewById(R.id.mapBox);				
				mapBox.setVisibility(View.GONE);
			} else {
				try {
					getMap();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (buildId.equals("")) {
					RelativeLayout getintocommid = (RelativeLayout) findViewById(R.id.getintocommid);
					getintocommid.setVisibility(View.VISIBLE);
				}
			}

			// The scroll view and the footer become visible only after the fields are filled, so
			// the page is not shown half populated.
			HOUSE_DETAIL_LAYOUT = (ScrollView) findViewById(R.id.HOUSE_DETAIL_LAYOUT);
			HOUSE_DETAIL_LAYOUT.setVisibility(View.VISIBLE);
			
			RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
			footer.setVisibility(View.VISIBLE);

			final String photoNum = house.getPHOTO_NUM();
			// PHOTO_NUM "0" keeps the photo area hidden. Otherwise, e.g. "5" gives "共5张图片", the
			// SUB_PHOTO image is loaded, and a tap opens HousePhotoActivity for this house.
			if (!photoNum.equals("0")) {
				TextView photo_num = (TextView) findViewById(R.id.photo_num);
				RelativeLayout photo_num_back = (RelativeLayout) findViewById(R.id.photo_num_back);
				photo_num.setText("共" + photoNum + "张图片");
				photo_num_back.setVisibility(View.VISIBLE);

				final ImageView photoView = (ImageView) findViewById(R.id.photo);
				asyncImageLoader.loadDrawable("http://pic1.house-app.example/"+house.getSUB_PHOTO(), photoView, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Bitmap bitmap,String imageUrl) {
						photoView.setImageBitmap(bitmap);			
					}
				});
				photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ShopHouseDetailActivity.this,
								HousePhotoActivity.class);
						intent.putExtra("HOUSE_TYPE", houseType);
						intent.putExtra("HOUSE_ID", houseId);
						startActivity(intent);
					}
				});
				
				left.setVisibility(View.VISIBLE);
			}

			// 添加到浏览记录
			favoriteHouse.addHistory(cityId, houseId, houseType, Myfun7App.houseJson);
			// Runs only when adv is not "0". For personal listings, when WEIBO_TIME is nonzero and
			// both the Sina and QQ login times are at least WEIBO_TIME ms in the past, the share
			// icon is shown and ADV_VIEW is set to ADV_COUNT. Example: WEIBO_TIME 86400000 with
			// both logins 90000000 ms ago shows it. An empty or non-numeric parameter makes
			// parseLong throw, which ends refresh in the outer catch.
			if(!adv.equals("0")){
				if ("个人".equals(b_zj)) {
					long weiboTime = Long.parseLong(SysParam.getParam(this,"WEIBO_TIME"));
					if(weiboTime != 0){
						long webTime = System.currentTimeMillis();
						long sinaLoginTime = Long.parseLong(SysParam.getParam(this,"SINA_LOGIN_TIME"));
						long qqLoginTime = Long.parseLong(SysParam.getParam(this,"QQ_LOGIN_TIME"));
						if((webTime-sinaLoginTime>=weiboTime)&&(webTime-qqLoginTime>=weiboTime)){
							weiboImg.setVisibility(View.VISIBLE);
							SysParam.saveParam(this, "ADV_VIEW", SysParam.getParam(this, "ADV_COUNT"));
						}
					}
					// ADV_VIEW counts personal-listing views. For example, with ADV_COUNT 3 and
					// ADV_VIEW 1, the view saves 2 and shows the banner in adcontainer1. With
					// ADV_VIEW at 3 or more, the banner goes into adcontainer with the prompt text
					// instead.
					int advCount = Integer.parseInt(SysParam.getParam(this, "ADV_COUNT"));
					int advView = Integer.parseInt(SysParam.getParam(this, "ADV_VIEW"));
					if(advView>=advCount){
						// advLayout is shown here only when the share icon is not, so the two
						// prompts do not appear together.
						if(weiboImg.getVisibility()!=View.VISIBLE){
							advLayout.setVisibility(View.VISIBLE);
						}
						mAdContainer = (RelativeLayout) findViewById(R.id.adcontainer);
				    	// A 320x50 banner is built with the PUBLISHID1 publisher id; the same
				    	// setup repeats in the two branches below.
				    	DomobAdView mAdview = new DomobAdView(this,SysParam.getParam(this, "PUBLISHID1"),"320x50");
				    	mAdview.setVisibility(View.VISIBLE);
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
								// After a click, the thread waits ADV_TIME milliseconds, then
								// messages handler, which hides mAdContainer and resets ADV_VIEW
								// to 0. A non-numeric ADV_TIME throws before the message is sent.
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										try {
											Thread.sleep(Integer.parseInt(SysParam.getParam(ShopHouseDetailActivity.this, "ADV_TIME")));
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										Message message = new Message();
										handler.sendMessage(message);
									}
								}).start();
				            }

				            @Override
				            public void onDomobAdFailed(DomobAdView arg0, DomobAdManager.ErrorCode arg1) {
				                Log.i("DomobSDKDemo", "onDomobAdFailed");
				            }

				            @Override
				            public void onDomobLeaveApplication(DomobAdView arg0) {
				                Log.i("DomobSDKDemo", "onDomobLeaveApplication");
				            }});

				        mAdContainer.addView(mAdview);
				        mAdContainer.setVisibility(View.VISIBLE);
				        TextView advTxt = (TextView)findViewById(R.id.advTxt);
				        // The prompt states the ADV_COUNT value, e.g. 3 gives "点击广告可免费查看3条房主信息".
				        advTxt.setText("点击广告可免费查看"+advCount+"条房主信息");
					}else{					
						SysParam.saveParam(this, "ADV_VIEW", String.valueOf(advView+1));
						RelativeLayout mAdContainer1 = (RelativeLayout)findViewById(R.id.adcontainer1);				
						DomobAdView mAdview = new DomobAdView(this,SysParam.getParam(this, "PUBLISHID1"),"320x50");
						mAdview.setVisibility(View.VISIBLE);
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
				                // Clicking the banner in the counting branch resets ADV_VIEW to 0,
				                // which restarts the count toward ADV_COUNT.
				                SysParam.saveParam(ShopHouseDetailActivity.this, "ADV_VIEW", "0");
				            }

				            @Override
				            public void onDomobAdFailed(DomobAdView arg0, DomobAdManager.ErrorCode arg1) {
				                Log.i("DomobSDKDemo", "onDomobAdFailed");
				            }

				            @Override
				            public void onDomobLeaveApplication(DomobAdView arg0) {
				                Log.i("DomobSDKDemo", "onDomobLeaveApplication");
				            }});

				        mAdContainer1.addView(mAdview);
						mAdContainer1.setVisibility(View.VISIBLE);
					}
				} else {
		            // Agent listings always get a banner in adcontainer1 without touching
		            // ADV_VIEW.
		            RelativeLayout mAdContainer1 = (RelativeLayout)findViewById(R.id.adcontainer1);				
					DomobAdView mAdview = new DomobAdView(this,SysParam.getParam(this, "PUBLISHID1"),"320x50");
					mAdview.setVisibility(View.VISIBLE);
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
			            public void onDomobAdFailed(DomobAdView arg0, DomobAdManager.ErrorCode arg1) {
			                Log.i("DomobSDKDemo", "onDomobAdFailed");
			            }

			            @Override
			            public void onDomobLeaveApplication(DomobAdView arg0) {
			                Log.i("DomobSDKDemo", "onDomobLeaveApplication");
			            }});

			        mAdContainer1.addView(mAdview);
					mAdContainer1.setVisibility(View.VISIBLE);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not the fill above succeeded, so the activity leaves allActivity once
		// its data has arrived.
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取地图静态图（谷歌地图不可用时取百度图）
	 */
	public void getMap() {
		// The image is 3/5 of the screen width and 3/5 of that high, using integer division, e.g.
		// width 480 gives w 288 and h 172 (864/5 truncated).
		Display display = getWindowManager().getDefaultDisplay();
		int w = display.getWidth() * 3 / 5;
		int h = w * 3 / 5;

		String markers = "";
		String imagePath = "";

		try {
			// When the Google Maps class loads, this branch builds a Google static map and targets
			// HouseGoogleMapActivity. If the load throws, the catch builds a Baidu static map and
			// targets HouseMapActivity.
			Class.forName("com.google.android.maps.MapActivity");
			googleX = posX;
			googleY = posY;
			// The center starts from posX/posY. When POSX is non-empty, the same House values are
			// used and a red marker is added, with the order x,y in the center and marker.
			if (!(house.getPOSX().equals(""))) {
				googleX = house.getPOSX();
				googleY = house.getPOSY();
				markers = "&markers=color:red%7C" + house.getPOSX() + "," + house.getPOSY();
			}
			imagePath = "http://ditu.google.cn/maps/api/staticmap?center="
				+ googleX + "," + googleY
				+ "&zoom=16&maptype=mobile&size=" + w + "x" + h
				+ markers + "&sensor=false";
	
			dituIntent = new Intent(ShopHouseDetailActivity.this,HouseGoogleMapActivity.class);
		} catch (Exception e) {
			baiduX = posX;
			baiduY = posY;
			// The Baidu URL puts Y before X in both the center and the marker, the reverse of the
			// Google order above.
			if (!(house.getBAIDU_X().equals(""))) {
				baiduX = house.getBAIDU_X();
				baiduY = house.getBAIDU_Y();
				markers = "&markers=" + house.getBAIDU_Y() + "," + house.getBAIDU_X() 
					+ "&markerStyles=m,%20";
			}
	
			imagePath = "http://api.map.baidu.com/staticimage?center="
				+ baiduY + "," + baiduX 
				+ "&zoom=16&width=" + w + "&height=" + h 
				+ markers;
				
			dituIntent = new Intent(ShopHouseDetailActivity.this,HouseMapActivity.class);
		}
		
		// The click handler is attached only when both POSX and buildId are non-empty; otherwise
		// the map image is display only.
		try {
			map = (ImageView) findViewById(R.id.map);
			asyncImageLoader
					.loadDrawable(imagePath, map, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap bitmap, String imageUrl) {
								map.setImageBitmap(bitmap);
						}
					});

			if (!(house.getPOSX().equals(""))&&!buildId.equals("")) {
				map.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The building id is published through Myfun7App before the map screen
						// starts, along with name, address and both coordinate pairs as extras.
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//发微博
	class AuthDialogListener implements WeiboAuthListener, RequestListener {
		/**
		 * AuthDialogListener receives the Sina SSO result and also serves as the request listener
		 * for the status post. On a valid session it saves the token in Constants and
		 * AccessTokenKeeper, hides the share icon, optionally posts WEIBO_WORD and sends a
		 * friendship-create request, then records SINA_LOGIN_TIME. An invalid session does
		 * nothing.
		 */
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Constants.accessToken = new Oauth2AccessToken(token, expires_in);
			if (Constants.accessToken.isSessionValid()) {
				// 检查微博 API 类是否存在
				try {
					Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
				}
				AccessTokenKeeper.keepAccessToken(ShopHouseDetailActivity.this,	Constants.accessToken);
				Toast t = Toast.makeText(ShopHouseDetailActivity.this, "认证成功", Toast.LENGTH_SHORT);
				t.show();
				weiboImg.setVisibility(View.GONE);
				if(!adv.equals("0")){
					advLayout.setVisibility(View.VISIBLE);
				}
				HOUSE_DETAIL_LAYOUT.post(new Runnable() {
					public void run() {
						HOUSE_DETAIL_LAYOUT.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				// An empty WEIBO_WORD skips both the post and the follow request. A non-empty
				// DEFAULT_PIC makes the post use uploadUrlText with that picture instead of a
				// text-only update.
				String weiBoWord = SysParam.getParam(ShopHouseDetailActivity.this, "WEIBO_WORD");
				if (!weiBoWord.equals("")) {
					StatusesAPI api = new StatusesAPI(Constants.accessToken);
					String defaultPic = SysParam.getParam(ShopHouseDetailActivity.this, "DEFAULT_PIC");
					if (defaultPic.equals("")) {
						api.update(weiBoWord, null, null, this);
					} else {
						api.uploadUrlText(weiBoWord, defaultPic, null, null, this);
					}
					// The follow request reads the token back from AccessTokenKeeper, which was
					// saved just above, and takes the uid from the SINA_F_ID parameter.
					MytmArray.HttpQueryReturnClass("https://api.weibo.com/2/friendships/create.json",
							"access_token=" + AccessTokenKeeper.readAccessToken(ShopHouseDetailActivity.this).getToken()
							+ "&uid="+ SysParam.getParam(ShopHouseDetailActivity.this,"SINA_F_ID"));
				}
				// refresh compares this epoch-millisecond value against WEIBO_TIME when deciding
				// whether to show the share icon again.
				SysParam.saveParam(ShopHouseDetailActivity.this, "SINA_LOGIN_TIME",
						String.valueOf(System.currentTimeMillis()));
			}
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
		}

		@Override
		public void onError(WeiboDialogError arg0) {
			// Only dialog errors reach the user; onWeiboException and onCancel are silent.
			Toast.makeText(ShopHouseDetailActivity.this.getApplicationContext(), "登录失败",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {}

		/**
		 * The results and failures of the status post arrive in these RequestListener callbacks,
		 * which do nothing, so the user is not told about them.
		 */
		@Override
		public void onComplete(String arg0) {}

		@Override
		public void onError(WeiboException arg0) {}

		@Override
		public void onIOException(IOException arg0) {}
	}

	/**
	 * Built as a field during construction, so it handles messages on the main thread, where the
	 * view changes are allowed. Each message hides mAdContainer and resets ADV_VIEW to 0, so the
	 * next personal-listing view starts counting again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mAdContainer.setVisibility(View.GONE);
			SysParam.saveParam(ShopHouseDetailActivity.this, "ADV_VIEW", "0");
	    }
	};
}
