/*
 * Shows one building's details, loaded by a background task. onCreate reads the building id, the
 * name and an optional "local" extra, queues a builddetail task on Myfun7Service (the local task
 * when the extra is set, otherwise the remote one), registers itself in allActivity and shows a
 * progress dialog. onResume calls init, which starts or stops the service depending on network
 * state. refresh expects ("buildInfo", Build). It fills the views through initBuild, loads the
 * price chart, reveals the scroll view and dismisses the dialog. initBuild wires the listing,
 * consultant and navigation controls and then calls getMap, which picks a Google or Baidu static
 * map depending on whether the Google maps class can be loaded.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.Build;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * 楼盘信息页
 * 
 * @ClassName: BuildInfoActivity 
 */
public class BuildInfoActivity extends Activity implements IMyfun7Activity {
	private String buildId;
	/**
	 * Comes from the Intent but is cleared in initBuild when the building has no coordinates; the
	 * consultant greeting uses the value before clearing, and the map click uses it after.
	 */
	private String buildName;
	private String jointTotal;
	private String saleTotal;
	private String leaseTotal;
	private String avgJointPrice;
	private String avgLeasePrice;
	private String avgPrice;
	private AsyncImageLoader asyncImageLoader;
	private ImageView map;
	private Intent dituIntent;
	private Button goSale;
	private Button goLease;
	private Button goJoint;
	/**
	 * One intent shared by the three listing buttons; each click overwrites the TYPE extra before
	 * starting it.
	 */
	private Intent i;
	
	/**
	 * These start as "" and are filled only when the Build has a non-empty consultant name; getMap
	 * also reads biddingName to choose the map size.
	 */
	private String biddingName = "";			// 楼盘联系人名字
	private String biddingMobile = "";			// 楼盘联系人电话
	private String biddingPhoto = "";			// 楼盘联系人头像
	private String biddingArchiveId = "";		// 楼盘联系人ArchiveId
	
	/**
	 * posX/posY hold the building's own position, or the city's position when the building has
	 * none; getMap derives the Google and Baidu pairs from them.
	 */
	private String posX = "";					// 楼盘X坐标
	private String posY = "";					// 楼盘Y坐标
	private String baiduX = "";					// 楼盘百度X坐标
	private String baiduY = "";					// 楼盘百度Y坐标
	private String googleX = "";				// 楼盘谷歌X坐标
	private String googleY = "";				// 楼盘谷歌Y坐标
	private RelativeLayout lpjj;
	private ImageView lpjjimg;
	/**
	 * True while the description is expanded to 50 lines; false while it is collapsed to 5.
	 */
	private boolean islpjj = false;
	private TextView descriptTxt;
	
	private Build build;
	private ProgressDialog progressDialog;
	private String cityId;
	
	private Button daohangBtn;
	private String buildPhoto;
	private String local;
	
	private boolean hadFavorite = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.build_info);
		
		// Created before the task is queued, so initBuild, getMap and getChart can use it once
		// refresh delivers the building.
		asyncImageLoader = new AsyncImageLoader(this);
		
		cityId = Myfun7App.getCityId();
		Intent intent = getIntent();
		buildId = intent.getStringExtra("BUILD_ID");
		buildName = intent.getStringExtra("BUILD_NAME");
		local = intent.getStringExtra("local");
		
		// 加入后台进程
		HashMap map = new HashMap();
		// Request parameters for the background task: the action name plus the current city and
		// building ids.
		map.put("action", "builddetail");
		map.put("cityId", cityId);
		map.put("buildId", buildId);

		// A non-null "local" extra selects the local task; init also skips its network handling in
		// that case.
		if (local == null) {
			Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_INFO, map, this));
			Myfun7Service.allActivity.add(this);
		} else {
			Myfun7Service.newTask(new Task(Task.TASK_LOCAL_BUILD_INFO, map, this));
			Myfun7Service.allActivity.add(this);
		}
		// The dialog is dismissed only in refresh, after the building data has been applied.
		progressDialog = new MyProgressDialog(this, true, progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");

		lpjj = (RelativeLayout)findViewById(R.id.lpjj);
		descriptTxt = (TextView)findViewById(R.id.descript);
		lpjjimg = (ImageView)findViewById(R.id.lpjjimg);
		// Each tap flips between the collapsed (5 lines, plus icon) and expanded (50 lines, minus
		// icon) description.
		lpjj.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {				
				if(islpjj){
					descriptTxt.setMaxLines(5);
					islpjj = false;
					lpjjimg.setImageResource(R.drawable.add_icon);
				}else{
					islpjj = true;
					descriptTxt.setMaxLines(50);
					lpjjimg.setImageResource(R.drawable.reduce_icon);
				}
				
		
			}
			
		});

		ImageView backBtn = (ImageView)findViewById(R.id.select_back);
		backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// 返回上一界面
				finish();
			}
			
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so the network check and service start repeat
		// whenever the page returns to the foreground.
		init();
	}

	/**
	 * 初始化---重连机制
	 */
	@Override
	public void init() {
		if (local == null) {
			// With a network the service is started. Without one, isrun is set false, an error
			// alert is shown and the service is stopped, and any failure while stopping is
			// ignored.
			if (NetUtil.checkNet(this)) {
				Intent it = new Intent(BuildInfoActivity.this, Myfun7Service.class);
				startService(it);
			} else {
				Myfun7Service.isrun = false;
				Myfun7Service.AlertNetError(this);
				try {
					stopService(new Intent(BuildInfoActivity.this, Myfun7Service.class));
				} catch (Exception ex) {
				}
			}
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			// param[0] is the action name and, for "buildInfo", param[1] is the Build. Exceptions
			// are only printed, and the second try block still removes this activity from
			// allActivity, whatever the action.
			String action = (String) param[0];
			// 楼盘详情
			if (action.equals("buildInfo")) {
				build = (Build) param[1];
				initBuild(build);	
				// initBuild sets the position fields and calls getMap itself; the chart depends
				// only on the city and building ids.
				getChart();	
				(((ScrollView)this.findViewById(R.id.buildInfo))).setVisibility(View.VISIBLE);
				// The scroll view is made visible above only after every view has been filled, so
				// a half-populated page is never shown.
				progressDialog.dismiss();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化界面
	 * 
	 * @param build
	 */
	private void initBuild(Build build) {
		TextView buildNameTxt = (TextView) findViewById(R.id.buildName);
		buildNameTxt.setText(build.getBUILD_NAME());
		
		final ImageView photoView = (ImageView) findViewById(R.id.photo);
		// A BUILD_PHOTO of "0" means there is no thumbnail to load and no tap handler. Otherwise
		// the thumbnail URL is built from the city and building ids, and a tap opens
		// BuildPhotoActivity.
		if(!"0".equals( build.getBUILD_PHOTO())){
			asyncImageLoader.loadDrawable("http://pic-cn.houseapp.example/thumb/"+Myfun7App.getCityId()+"/building/"+ buildId+".jpg", photoView, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					photoView.setImageBitmap(imageDrawable);
				}
			});	
			photoView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					//跳转
					Intent intent = new Intent(BuildInfoActivity.this, BuildPhotoActivity.class);
					intent.putExtra("BUILD_ID", buildId);
					startActivity(intent);					
				}
				
			});
		}
		String photoNum = build.getPHOTO_NUM();
		// The count badge appears only when PHOTO_NUM is not "0"; for example, "12" shows 共12张图片.
		if(!photoNum.equals("0")){
			TextView photo_num = (TextView)findViewById(R.id.photo_num);
			RelativeLayout photo_num_back =  (RelativeLayout)findViewById(R.id.photo_num_back);
			photo_num.setText("共" + photoNum + "张图片");
			photo_num_back.setVisibility(View.VISIBLE);
		}
		
		TextView taoTxt = (TextView) findViewById(R.id.tao);
		taoTxt.setText(build.getSALE_TOTAL() + "套");
		TextView taoTxt1 = (TextView) findViewById(R.id.tao1);
		taoTxt1.setText(build.getLEASE_TOTAL() + "套");
		TextView taoTxt2 = (TextView) findViewById(R.id.tao2);
		taoTxt2.setText(build.getJOINT_TOTAL() + "套");
		TextView addrTxt = (TextView) findViewById(R.id.addr);
		addrTxt.setText(build.getBUILD_ADDR());
		TextView typeTxt = (TextView) findViewById(R.id.type);
		typeTxt.setText(build.getBUILD_TYPE());
		TextView devloperTxt = (TextView) findViewById(R.id.devloper);
		devloperTxt.setText(build.getBUILD_DEVLOPER());
		// The same view id as in onCreate, so the expand/collapse toggle still acts on this text.
		descriptTxt = (TextView) findViewById(R.id.descript);
		String desc = build.getBUILD_DESCRIPT();
		// A null or empty description is replaced by placeholder text.
		if(desc == null || desc.equals("")){
			desc = "暂无楼盘简介";
		}
		descriptTxt.setText(desc);
		TextView avgTxt = (TextView) findViewById(R.id.avg);
		avgTxt.setText(build.getSALE_AVG() + "元/平米");

		buildPhoto = build.getBUILD_PHOTO();
		
		RelativeLayout bidding_back = (RelativeLayout)findViewById(R.id.bidding_back);
		biddingName = build.getBIDDING_NAME();
		// With a consultant name, the consultant photo loads, a greeting naming the building is
		// shown, and tapping the photo opens AgentActivity with the consultant's data and BIDDING
		// "1". Without one, the panel is hidden and the map layout's margins are zeroed.
		if(biddingName != null && !biddingName.equals("")){		// 判断是否是专盘即联系信息
			biddingMobile = build.getBIDDING_MOBILE();
			biddingPhoto = build.getBIDDING_PHOTO();
			biddingArchiveId = build.getBIDDING_ARCHIVE_ID();
			final ImageView bidding_photo = (ImageView) findViewById(R.id.bidding_photo);
			String imagePath = "http://pic.houseapp.example/" + biddingPhoto;
			asyncImageLoader.loadDrawable(imagePath, bidding_photo, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					bidding_photo.setImageBitmap(imageDrawable);
				}
			});	
			TextView bidding_name = (TextView) findViewById(R.id.bidding_name);
			bidding_name.setText("您好：我叫" + biddingName + "，是" + buildName + "的专盘顾问！请点击与我联系。");
			bidding_back.setVisibility(View.VISIBLE);
			bidding_photo.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					//跳转
					Intent intent = new Intent(BuildInfoActivity.this, AgentActivity.class);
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
		}else{
			RelativeLayout mapLayout = (RelativeLayout)findViewById(R.id.mapLayout);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)mapLayout.getLayoutParams();
			linearParams.setMargins(0, 0, 0, 0);
			bidding_back.setVisibility(View.GONE);
		}	

		
		goSale = (Button) findViewById(R.id.goSale);
		goLease = (Button) findViewById(R.id.goLease);
		goJoint = (Button) findViewById(R.id.goJoint);
		// Extras shared by all three buttons; goSale sets TYPE "1", goLease "2" and goJoint "3" at
		// click time.
		i = new Intent(this, HouseListSLActivity.class);
		i.putExtra("BUILD_ID", buildId);
		i.putExtra("BUILD_NAME", buildName);
		i.putExtra("AVG_PRICE", build.getSALE_AVG());
		i.putExtra("AVG_LEASE_PRICE", build.getLEASE_AVG());
		i.putExtra("AVG_JOINT_PRICE", build.getJOINT_AVG());		
		i.putExtra("SALE_TOTAL", build.getSALE_TOTAL());
		i.putExtra("LEASE_TOTAL", build.getLEASE_TOTAL());
		i.putExtra("JOINT_TOTAL", build.getJOINT_TOTAL());		
		i.putExtra("SOSO_SALE_TOTAL", build.getSOSO_SALE_TOTAL());
		i.putExtra("SOSO_LEASE_TOTAL", build.getSOSO_LEASE_TOTAL());
		i.putExtra("BUILD_PHOTO", build.getBUILD_PHOTO());
		i.putExtra("BUILD_ADDR", "地址：" + build.getBUILD_ADDR());
		
		goSale.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				i.putExtra("TYPE", "1");
				startActivity(i);
			}
		});
		goLease.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				i.putExtra("TYPE", "2");
				startActivity(i);
			}
		});
		goJoint.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				i.putExtra("TYPE", "3");
				startActivity(i);
			}
		});
		
		posX = build.getPOSITION_X();
		posY = build.getPOSITION_Y();
		// With no building position, the city position is used instead and buildName is cleared,
		// so the map page later receives an empty name.
		if(posX == null || posX.equals("")){
			posX = Myfun7App.getCityPosX();
			posY = Myfun7App.getCityPosY();
			buildName = "";
		}
		
		// The navigation button appears only when some position, building or city, is available.
		if (!posX.equals("")) {
			// 显示楼盘地图按钮
			daohangBtn = (Button) findViewById(R.id.daohangBtn);	
			daohangBtn.setVisibility(View.VISIBLE);
			daohangBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					googelMap();
				}
			});
		}
		
		// Must run after posX/posY and biddingName have been set above, since getMap reads them.
		getMap();
	}
	
	/**
	 * 谷歌导航
	 */
	private void googelMap() {
			// Asks for directions from Constants.googleLat/googleLng to posX,posY. The first
			// attempt pins the intent to the maps app; if starting it throws, the same URL is
			// opened without a target class, so the system picks a handler such as a browser.
			try {
				//优先使用google地图应用导航
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.com/maps?f=d&source=s_d" + "&saddr=" + Constants.googleLat + "," + Constants.googleLng + "&daddr=" + posX + ","+posY + "&hl=zh"));
				i.addFlags(0);
				i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
				startActivity(i);
			} catch (Exception ex) {
				//直接跳转到手机浏览器
		        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.com/maps?f=d&source=s_d" + "&saddr=" + Constants.googleLat + "," + Constants.googleLng + "&daddr=" + posX + ","+posY + "&hl=zh"));
		        startActivity(i);
			}
	}
	
	/**
	 * 获取楼盘Map图
	 */
	public void getMap(){
		// Integer sizes: width is 3/5 of the screen and height 3/5 of that, or 3/4 and 3/4 with a
		// consultant panel. For a 480-pixel screen that gives 288x172 (288*3/5 = 172.8,
		// truncated), or 360x270.
		Display display = this.getWindowManager().getDefaultDisplay();
		int w = display.getWidth() * 3 / 5;
		int h = w * 3 / 5;
		if(biddingName != null && !biddingName.equals("")){// 判断是否是专盘即联系信息
			w = display.getWidth() * 3 / 4;
			h = w * 3 / 4;
		}
		String markers = "";
		String imagePath;
		try{	
			// Class.forName succeeds only when the Google maps library is on the device, giving a
			// Google static map and HouseGoogleMapActivity. If it throws, the catch branch builds
			// a Baidu static image for HouseMapActivity instead.
			Class.forName("com.google.android.maps.MapActivity"); 
			googleX = posX;
			googleY = posY;
			// A red marker is added only when the Build has its own position; otherwise the map is
			// centred on the fallback position with no marker.
			if (!build.getPOSITION_X().equals("")) {
				googleX = build.getPOSITION_X();
				googleY = build.getPOSITION_Y();
				markers = "&markers=color:red%7C" + build.getPOSITION_X() + ","+ build.getPOSITION_Y();
			}
			imagePath = "http://ditu.google.cn/maps/api/staticmap?center=" + googleX + "," + googleY + "&zoom=16&maptype=mobile&size=" + w + "x" + h + markers + "&sensor=false";

			dituIntent = new Intent(this, HouseGoogleMapActivity.class);
		} catch (Exception ex) {
			baiduX = posX;
			baiduY = posY;
			if (!build.getBAIDU_X().equals("")) {
				baiduX = build.getBAIDU_X();
				baiduY = build.getBAIDU_Y();	
				// Baidu expects the Y value first, so both the marker and the centre put Y before
				// X.
				markers = "&markers=" + build.getBAIDU_Y()
						+ "," + build.getBAIDU_X() + "&markerStyles=m,%20";
			}					
			imagePath = "http://api.map.baidu.com/staticimage?center=" + baiduY + "," + baiduX + "&zoom=16&width=" + w + "&height=" + h + markers;
			dituIntent = new Intent(this, HouseMapActivity.class);
		}
		try {
			map = (ImageView) findViewById(R.id.map);
			asyncImageLoader.loadDrawable(imagePath, map, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					map.setImageBitmap(imageDrawable);
				}
			});
			// The map is tappable only when the building has its own position. A tap stores
			// buildId in Myfun7App and passes the name, photo and both coordinate pairs; on the
			// Google path baiduX/baiduY are still "".
			if (!build.getPOSITION_X().equals("")) {
				map.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Myfun7App.setBuildId(buildId);
						dituIntent.putExtra("BUILD_NAME", buildName);
						dituIntent.putExtra("BUILD_PHOTO", buildPhoto);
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
	
	/**
	 * 获取走势图
	 */
	public void getChart() {
		try {
			final ImageView chart = (ImageView) findViewById(R.id.chart_pic);
			// The trend chart URL is built from the current city id and the building id.
			final String chartUrl = "http://chart.houseapp.example/" + cityId + "/" + buildId + ".jpg";
			asyncImageLoader.loadDrawable(chartUrl, chart, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					chart.setImageBitmap(imageDrawable);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
