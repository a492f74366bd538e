/*
 * Shows new-building search results in three views: a paged list, a map of nearby buildings, and a
 * gallery of featured buildings at the top. Each request goes out through Myfun7Service.newTask
 * with a Task that carries this activity, and the activity is added to Myfun7Service.allActivity
 * at the same time; results come back through refresh(Object...), which dispatches on a string tag
 * and then removes the activity from that list. For the map, a location fix leads to a reverse
 * geocode, whose result calls getNearList, and the "nearList" reply rebuilds the markers and the
 * popup. For the list, the first page triggers a prefetch of the next one into tempDate, which the
 * scroll listener appends when the user reaches the bottom. Query conditions live in condMap and
 * in static fields of BuildConditionExactActivity.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.Build;
import myfun7.android.model.NewBuild;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyGallery;
import myfun7.android.view.MyProgressDialog;
import myfun7.android.view.RefreshListView;

/*
 * 显示新盘搜索结果列表
 */

public class NewBuildBaiduListActivity extends MapActivity implements IMyfun7Activity, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

	private RefreshListView mListView;		//重定义去了的列表视图
	/**
	 * Created anew for each "buildList" result; it reads mData directly, so mData must already
	 * hold the rows to show before refreshData is called.
	 */
	private MyListViewAdapter adapter;
	/**
	 * Replaced as a whole by search, reset and each "buildList" result, and grown only by the
	 * scroll listener appending a prefetched page.
	 */
	private List<NewBuild> mData = new ArrayList();
	/**
	 * Holds a prefetched next page until the user scrolls to the end; null means no page is
	 * waiting, and every path that restarts the list sets it to null.
	 */
	private List<NewBuild> tempDate = new ArrayList();
	/**
	 * Always holds provinceId, cityId and the paging offset "mLastItem" as a string; search adds
	 * the optional filter keys.
	 */
	private HashMap condMap = new HashMap();		//查询条件散列
	private TextView regTxt;						//区域标签  
	private TextView textView;
	private TextView condTxt;						//条件标签
	private RelativeLayout linear1;					//区域
	private RelativeLayout linear2;					//条件
	private ImageView img1;						//区域
	private ImageView img2;						//条件
	private ImageButton refresh;					//刷新
	private LinearLayout layout1;					//列表页
	private RelativeLayout layout2;					//地图页
	private RelativeLayout layout3;					//顶部商品
	private ImageLoader imageLoader;				//图像装载工具
	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount - 2, e.g. 30 + 12 - 2 = 40, and
	 * compared with mData.size() to detect that the bottom was reached.
	 */
	private int mLastItem = 0;						//最后一条索引
	/**
	 * Taken from COUNT_NUM of the first row of a "buildList" result; zero until then, and reset to
	 * zero whenever the list restarts.
	 */
	private int mCount = 0;						//总共多少条记录
	private ProgressDialog progressDialog;			//加载提示
	/**
	 * Image URLs of the featured buildings followed by one trailing empty string; that last
	 * position acts as a marker that switches the screen to list mode.
	 */
	private List<String> dataArray = new ArrayList();
	private MyGallery gallery;						//顶部Gallery
	private Bitmap bitmap;
	/**
	 * Both picHeight and picWidth are set to the display width by getPicHeight, so gallery images
	 * come out square.
	 */
	private int picHeight = 0;						//高
	private int picWidth = 0;						//宽
	private TextView buildTxt;
	private TextView price;
	private TextView region;
	private TextView desc;
	private TextView devloper;
	private TextView textView1;
	private ImageView photoView;
	private View popView;
	private String imageUrl;
	/**
	 * -1 before the list has ever been requested, 1 while the list is shown, 0 while the map is
	 * shown; changeView reads it to choose the next view.
	 */
	private int isList = -1;						//是否是列表
	private RelativeLayout change;
	private Button change1;
	private Button change2;
	/**
	 * Added to the overlays in onCreate; initOverlay adds it back after a "nearList" result clears
	 * all overlays.
	 */
	MyLocationOverlay mLocationOverlay = null;
	private RelativeLayout relativeLayoutRefresh;
	private RelativeLayout gotoRelativeLayout;
	private Button resetBtn;						//重置条件按钮
	/**
	 * Empty until the first reverse geocode result arrives, and loadMap does nothing while it is
	 * empty.
	 */
	private String myLocation = "";					//我的位置
	private MapView mapView;
	private ImageButton gotoList;
	private MapController mapController;
	private GeoPoint geoPoint;
	/**
	 * defaultLat and defaultLng are the centre of the nearby query; they come from the location
	 * fix, from the city position, or from the map centre after a drag.
	 */
	private double defaultLat = 0D;
	private double defaultLng = 0D;
	private ProgressBar nearProBar;
	private LinearLayout linear5;
	/**
	 * Index into GeoList of the marker currently shown as focused, or -1 when none; reset whenever
	 * the markers are rebuilt.
	 */
	private int pointI = -1;

	/**
	 * Binds views and listeners, queues the featured-building request, and starts the map manager
	 * and a one-shot location request. The first result to arrive is "topBuild", which either
	 * fills the gallery or goes straight to the list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_build_baidu_list);
        
        // Must run before any gallery row is built, because ViewCache sizes images from picHeight
        // and picWidth.
        getPicHeight();
        asyncImageLoader = new AsyncImageLoader(this);
        imageLoader = new ImageLoader(this);
        
        gallery= (MyGallery) findViewById(R.id.Gallery);
        
		layout1 = (LinearLayout) this.findViewById(R.id.layout1);
		layout2 = (RelativeLayout) this.findViewById(R.id.layout2);
		layout3 = (RelativeLayout) this.findViewById(R.id.layout3);
		refresh = (ImageButton) this.findViewById(R.id.refresh);
		change = (RelativeLayout) this.findViewById(R.id.change);
		
		relativeLayoutRefresh = (RelativeLayout) this.findViewById(R.id.relativeLayoutRefresh);

        gotoList = (ImageButton) this.findViewById(R.id.gotoList);
        gotoRelativeLayout = (RelativeLayout) this.findViewById(R.id.gotoRelativeLayout);
		mapView = (MapView) this.findViewById(R.id.mapView);
		textView = (TextView) this.findViewById(R.id.myLocation);
		nearProBar = (ProgressBar) this.findViewById(R.id.nearProBar);
		
		change1 = (Button) this.findViewById(R.id.change1);
		change2 = (Button) this.findViewById(R.id.change2);
		
        price = (TextView) this.findViewById(R.id.price);
		region = (TextView) this.findViewById(R.id.region);
		buildTxt = (TextView) this.findViewById(R.id.buildTxt);
		
		Display display = getWindowManager().getDefaultDisplay();
		int Height = display.getHeight();
		// Only on a display exactly 320 pixels high, linear5 gets a -90 top margin, which pulls it
		// upward.
		if (Height == 320) {
			linear5 = (LinearLayout) this.findViewById(R.id.linear5);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) linear5.getLayoutParams();
			param.setMargins(0, -90, 0, 0);
			linear5.setLayoutParams(param);
		}
		
		desc = (TextView) this.findViewById(R.id.desc);
		devloper = (TextView) this.findViewById(R.id.devloper);
		textView1 = (TextView) this.findViewById(R.id.textView1);

		//初始化查询条件下拉列表
		BuildConditionExactActivity.initList();
		BuildConditionExactActivity.selectReg();

		// Cleared so refresh() shows no stale address before the next geocode result.
		Constants.locationInfo = "";

		condMap.put("provinceId",Myfun7App.getProvinceId());
		condMap.put("cityId",Myfun7App.getCityId());
		// The first list page is requested with offset "0".
		condMap.put("mLastItem", String.valueOf(mLastItem));     
		//获取顶部商盘
		Myfun7Service.newTask(new Task(Task.TASK_GET_TOP_BUILD, null, this));
		// Every task this class queues is paired with this add; refresh(Object...) removes the
		// activity again once it has handled the result.
		Myfun7Service.allActivity.add(this);
		// This dialog is dismissed by handler2 once the gallery is shown, or by the "buildList"
		// branch when there are no featured buildings.
		progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");


		// Calls the no-argument refresh(), which reloads the map around the current position; it
		// is not the service callback refresh(Object...).
		refresh.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				refresh();
			}
		});
		
		relativeLayoutRefresh.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				refresh();
			}
		});
		
		// The icon and its surrounding layout both toggle between list and map through changeView.
		gotoList.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				changeView();
			}
		});
		
		gotoRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				changeView();
			}
		});
		
		
		
		mListView = (RefreshListView) this.findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		//设置列表点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The id comes from the hidden buildId view that getView filled, so the tapped row
			// itself supplies the building to open; any failure is only printed.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					TextView buildIdTxt =(TextView)arg1.findViewById(R.id.buildId);
		    		Intent intent = new Intent(NewBuildBaiduListActivity.this, NewBuildInfoActivity.class);
					intent.putExtra("buildId", buildIdTxt.getText().toString());
					startActivity(intent);
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
			}
		});
		
		//设置滑动事件
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLastItem = firstVisibleItem + visibleItemCount - 2;
				// Passes the first visible index on to RefreshListView.
				mListView.mFirstItemIndex = firstVisibleItem;
			}
			
			// Appends only when rows remain (mData.size() != mCount), the computed last index
			// equals the loaded count, and a non-empty prefetched page exists. E.g. 20 loaded,
			// mCount 55, mLastItem 20: the 20 waiting rows are added, making 40, and the next
			// request carries offset 20 + 40 = "60".
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				//还有下一页
				if(mData.size()!=mCount && mLastItem == mData.size() 
						&& (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || tempDate != null)) {
					if(tempDate != null && tempDate.size() > 0){
						mData.addAll(tempDate);
						adapter.refreshData(mData);
						// Cleared at once so further scroll events cannot append the same page
						// again before the next "buildMore" result arrives.
						tempDate = null;
						condMap.put("mLastItem", String.valueOf(mLastItem + 20 +20));
						//继续到下一页查询
						Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_MORE, condMap, 
								NewBuildBaiduListActivity.this));
						Myfun7Service.allActivity.add(NewBuildBaiduListActivity.this);
					}
				}
			}
		});
		
		ImageView select_back = (ImageView) this.findViewById(R.id.select_back);
		
		select_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				NewBuildBaiduListActivity.this.finish();
			}
		});

		regTxt = (TextView) this.findViewById(R.id.regTxt);
		condTxt = (TextView) this.findViewById(R.id.condTxt);
		linear1 = (RelativeLayout) this.findViewById(R.id.linear1);
		linear2 = (RelativeLayout) this.findViewById(R.id.linear2);
		img1 = (ImageView) this.findViewById(R.id.img1);
		img2 = (ImageView) this.findViewById(R.id.img2);
		
		//区域选择点击事件
		linear1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				BuildConditionExactActivity.selectReg();
				showDialog(1);
			}
		});
		
		//区域选择按钮事件
		linear1.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					linear1.setBackgroundResource(R.drawable.list_all_city_select);
					img1.setImageResource(R.drawable.list_click_2);
					break;
				case MotionEvent.ACTION_UP:
					linear1.setBackgroundResource(R.drawable.list_all_city);
					img1.setImageResource(R.drawable.list_click_1);
					break;
				}
				return false;
			}
		});
		
		// Opens the condition screen; onActivityResult runs search only when that screen returns
		// result code 1.
		linear2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(NewBuildBaiduListActivity.this,
						BuildConditionExactActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		
		linear2.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					linear2.setBackgroundResource(R.drawable.list_condition_select);
					img2.setImageResource(R.drawable.list_click_2);
					break;
				case MotionEvent.ACTION_UP:
					linear2.setBackgroundResource(R.drawable.list_condition);
					img2.setImageResource(R.drawable.list_click_1);
					break;
				}
				return false;
			}
		});
		
		resetBtn = (Button) this.findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				reset();
			}
		});
		
		
		 // The map manager and search object are created here and stored on the application
		 // object; MySearchListener receives their reverse geocode results, and initMapActivity
		 // must come after init.
		 app = (Myfun7App)this.getApplication();

			app.mBMapMan = new BMapManager(this.getApplication());
			app.mBMapMan.init(app.mStrKey, new Myfun7App.MyGeneralListener());

			app.mMKSearch = new MKSearch();
			app.mMKSearch.init(app.mBMapMan, new MySearchListener());
		super.initMapActivity(app.mBMapMan);
		 
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);
		mLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(mLocationOverlay);
		initMap();
		 // One-shot listener: on the first non-null fix it stores the position, starts a reverse
		 // geocode and unregisters itself.
		 mLocationListener = new LocationListener() {
			
			public void onLocationChanged(Location location) {
				if (location != null) {
					// The raw fix is kept in Constants so refresh() and initLocation can use it
					// later.
					Constants.defaultLat = location.getLatitude();
					Constants.defaultLng = location.getLongitude();
					
					//根据经纬度进行查询
					Constants.googleLat = location.getLatitude() - 0.0065;
					Constants.googleLng = location.getLongitude() - 0.0060;
					
					// When the chosen city is the device's local city (saved as LOCAL_CITY_NAME),
					// the search centres on the fix; otherwise it centres on the city's stored
					// position, with CityPosX taken as latitude and CityPosY as longitude.
					if (Myfun7App.getACityName().equals(SysParam.getParam(NewBuildBaiduListActivity.this,"LOCAL_CITY_NAME"))) {
						defaultLat = Constants.defaultLat;
						defaultLng = Constants.defaultLng;
					} else {
						defaultLat = Double.valueOf(Myfun7App.getCityPosX());
						defaultLng = Double.valueOf(Myfun7App.getCityPosY());
					}
					
					// GeoPoint takes integer microdegrees with latitude first, e.g. 31.2304
					// becomes 31230400; the cast drops any further digits.
					int i = (int) (defaultLng * 1E6);
					int j = (int) (defaultLat * 1E6);
					app.mMKSearch.reverseGeocode(new GeoPoint(j, i));
					
					//执行停止
					Myfun7App app = (Myfun7App)getApplication();
					// Removing the listener here means later fixes no longer trigger geocodes.
					app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
				}
			}
		};
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		

		// Turns on the location overlay before the map manager is started on the next line.
		mLocationOverlay.enableMyLocation();
		
		 app.mBMapMan.start();
	}
	/**
	 * Kept as a field so the listener can unregister itself by reference.
	 */
	LocationListener mLocationListener = null;


	/**
	 * Clearing geoPoint1 lets initLocation recentre the map. The map stays hidden behind the
	 * progress bar until getNearList shows it again; getNearList runs directly here and once more
	 * when the geocode result arrives.
	 */
	private void refresh() {
		geoPoint1 = null;
		//得到我的位置经纬度
		nearProBar.setVisibility(View.VISIBLE);
		change.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
		
		// Shows the last known address until the new geocode result replaces it.
		textView.setText(Constants.locationInfo);
		if (Myfun7App.getACityName().equals(SysParam.getParam(NewBuildBaiduListActivity.this,"LOCAL_CITY_NAME"))) {
			defaultLat = Constants.defaultLat;
			defaultLng = Constants.defaultLng;
		} else {
			defaultLat = Double.valueOf(Myfun7App.getCityPosX());
			defaultLng = Double.valueOf(Myfun7App.getCityPosY());
		}
		initLocation();
		int i = (int) (defaultLng * 1E6);
		int j = (int) (defaultLat * 1E6);
		app.mMKSearch.reverseGeocode(new GeoPoint(j, i));
		
		initMap();
		getNearList();
	}
	
	/**
	 * Only onGetAddrResult does any work; the other callbacks are required by MKSearchListener and
	 * are left empty.
	 */
	class MySearchListener implements MKSearchListener {

		public void onGetAddrResult(MKAddrInfo res, int error) {
			if (res!=null) {
				//地理坐标转化为地址返回
				Constants.locationInfo = res.strAddr;
				myLocation = res.strAddr;
				textView.setText(myLocation);
				// A mismatch between the geocoded city and the selected city only shows a toast;
				// the nearby query still runs.
				if (!res.addressComponents.city.equals(Myfun7App.getACityName())) {
					Toast.makeText(NewBuildBaiduListActivity.this, "您的地图所见区域为" + res.addressComponents.city + "，请切换到该城市查看小区分布", Toast.LENGTH_SHORT).show();
				}
				getNearList();
			}
		}
		
		public void onGetBusDetailResult(MKBusLineResult res, int error) {
			
		}
		
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			
		}
		
		public void onGetPoiDetailSearchResult(int type, int iError) {
			
		}
		
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			
		}
		
		public void onGetRGCShareUrlResult(String str, int error) {
			
		}
		
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			
		}
		
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
			
		}
		
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			
		}
	}
	
	/**
	 * Assigned in onCreate and read by refresh(), the search callbacks, the drag handler and
	 * onDestroy.
	 */
	Myfun7App app = null;

	/**
	 * 获取附近的点
	 */
	public void getNearList() {
		try {
			map.put("action", "nearBaiduList");
			map.put("x", String.valueOf(defaultLat));
			map.put("y", String.valueOf(defaultLng));
			map.put("boundx", "0.006");
			map.put("boundy", "0.006");
			map.put("type", "4");
			map.put("cityId", Myfun7App.getCityId());
			nearProBar.setVisibility(View.GONE);
			change.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
			popView.setVisibility(View.GONE);
			Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map,this));
			Myfun7Service.allActivity.add(this);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Branches on resultCode rather than requestCode; only result 1 from the condition screen
	 * starts a new search.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode) {
			/*
			 * 查询监听
			 */
			case 1:
				search();
				break;
			default:
				break;
		}
	}
	
	
	/**
	 * 初始化地图
	 */
	private void initMap() {
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);
		change1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mapView.setSatellite(false);
			}
		});
		
		change2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mapView.setSatellite(true);
			}
		});
	}
	
	/**
	 * 初始化定位老点
	 */
	private GeoPoint geoPoint1;
	/**
	 * When no drag position is kept, zooms to level 19 and animates to the fix or the city
	 * position. The same geoPoint is where MyLocationDot draws the location mark.
	 */
	private void initLocation() {
		if (geoPoint1 == null) {
			mapController = mapView.getController();
			mapController.setZoom(19);
			mapView.preLoad();
			
			if (Myfun7App.getACityName().equals(SysParam.getParam(NewBuildBaiduListActivity.this,"LOCAL_CITY_NAME"))) {
				geoPoint = new GeoPoint((int)(Constants.defaultLat * 1E6), (int)(Constants.defaultLng * 1E6));
			} else {
				geoPoint = new GeoPoint((int)(Double.valueOf(Myfun7App.getCityPosX()) * 1E6), 
						(int)(Double.valueOf(Myfun7App.getCityPosY()) * 1E6));
			}
			
			mapController.animateTo(geoPoint);
		}
	}
	
	/**
	 * From the list (isList 1) it goes to the map; with no nearby results yet it builds the map,
	 * popup and query, otherwise loadMap queries again. From the map, or on the first call (-1),
	 * it shows the list, and requests the first page only when none has been requested before.
	 */
	private void changeView() {
		if (isList == 1) {
			isList = 0;
			if (nearList.size() == 0) {
				initMap();
				initLocation();
				initPopview();
				getNearList();
			} else {
				// With nearby results already present, loadMap re-queries around the current
				// centre.
				loadMap();
			}
			
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.GONE);
			gotoList.setBackgroundResource(R.drawable.go_list);
			relativeLayoutRefresh.setVisibility(View.VISIBLE);
		} else {
			if (isList == -1) {
				progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
				Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap, NewBuildBaiduListActivity.this));
				Myfun7Service.allActivity.add(NewBuildBaiduListActivity.this);
			}
			mListView.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.VISIBLE);
			gotoList.setBackgroundResource(R.drawable.map_icon);
			isList = 1;
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
			relativeLayoutRefresh.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Query parameters for nearby buildings, shared by getNearList and loadMap, which fill the
	 * same keys with the same values.
	 */
	private HashMap map = new HashMap();
	
	/**
	 * 加载地图页的图标
	 */
	private void loadMap() {
		if (!"".equals(myLocation)) {
			map.put("action", "nearBaiduList");
			map.put("x", String.valueOf(defaultLat));
			map.put("y", String.valueOf(defaultLng));
			map.put("type", "4");
			map.put("boundx", "0.006");
			map.put("boundy", "0.006");
			map.put("cityId", Myfun7App.getCityId());
			textView.setText(myLocation);
			Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map,this));
			Myfun7Service.allActivity.add(this);
			nearList = new ArrayList();
			mListView.setVisibility(View.GONE);
			nearProBar.setVisibility(View.GONE);
			change.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
		}
	}
	
	private List<Overlay> list;
	private MyLocationDot myLocationOverlay;
	
	/**
	 * Re-adds the location overlay after refresh(Object...) has cleared the overlay list; a new
	 * MyLocationDot is made only if mLocationOverlay is null.
	 */
	private void initOverlay() {
		try {
			list = mapView.getOverlays();
			if (mLocationOverlay == null) {
				mLocationOverlay = new MyLocationDot(this, mapView);
				mLocationOverlay.enableMyLocation();
			}
			list.add(mLocationOverlay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws the location mark at the activity's geoPoint (the fix or city position) instead of the
	 * point the map library passes in.
	 */
	class MyLocationDot extends MyLocationOverlay {

		public MyLocationDot(Context context, MapView mapView) {
			super(context, mapView);
		}
		
		@Override
		protected void drawMyLocation(Canvas canvas, MapView mapView,
				Location lastFix, GeoPoint myLocation, long when) {
			super.drawMyLocation(canvas, mapView, lastFix, NewBuildBaiduListActivity.this.geoPoint, when);
		}
		
	}
	
	/**
	 * Builds the marker overlay from the current nearList, so it must run after nearList is
	 * assigned; a failure, such as a bad coordinate string, is printed and leaves no markers.
	 */
	private void initOverlayItem() {
		try {
			Drawable marker = NewBuildBaiduListActivity.this.getResources().getDrawable(R.drawable.mapmarker);
			Drawable focusMarker = NewBuildBaiduListActivity.this.getResources().getDrawable(R.drawable.mapmarker_select);
			mapView.getOverlays().add(new MyOverItem(marker, focusMarker, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Holds one OverlayItem per nearList entry in the same order, so a tapped index i also indexes
	 * nearList for the popup text.
	 */
	class MyOverItem extends ItemizedOverlay<OverlayItem> {
		
		public TextView titleTxt;
		public TextView contentTxt;
		public TextView countTxt;
		public TextView buildIdTxt;

		public List<OverlayItem> GeoList = new ArrayList();
		private Drawable marker,focusMarker;
		private NewBuildBaiduListActivity mContext;

		public MyOverItem(Drawable marker, Drawable focusMarker, Context context) {
			super(boundCenterBottom(marker));
			this.marker = marker;
			this.focusMarker = focusMarker;
			this.mContext = (NewBuildBaiduListActivity) context;
			for (int i = 0; i < nearList.size(); i++) {
				Build build = nearList.get(i);
				// BAIDU_X is read as latitude and BAIDU_Y as longitude, each turned into
				// microdegrees.
				GeoPoint p = new GeoPoint((int)(Double.valueOf(build.getBAIDU_X())*1E6), (int)(Double.valueOf(build.getBAIDU_Y())*1E6));
				
				GeoList.add(new OverlayItem(p, build.getBUILD_NAME(), build.getBUILD_ADDR()));
			}
			// populate must follow filling GeoList, since the overlay then fetches items through
			// createItem and size.
			populate();
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}
		
		@Override
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}
		
		public int size() {
			return GeoList.size();
		}

		/*
		 * 拖动后查询
		 */
		@Override
		public boolean onTouchEvent(MotionEvent e, final MapView mapView) {
			switch (e.getAction()) {
				case MotionEvent.ACTION_UP:
					{	
						try {
							Myfun7Service.allTask.clear();
							popView.setVisibility(View.GONE);
							new Thread(new Runnable() {
								
								public void run() {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									
									// Keeping the centre in geoPoint1 stops initLocation from
									// recentring on later toggles.
									geoPoint1 = mapView.getMapCenter();
									// Re-queries when the center moved more than 200 millionths
									// of a degree on either axis.
									if (Math.abs(defaultLat * 1E6 - geoPoint1.getLatitudeE6()) > 200 
											|| Math.abs(defaultLng * 1E6 - geoPoint1.getLongitudeE6()) > 200) {
										// E.g. defaultLat 31.2304 (31230400) with a new centre at
										// 31230650 differs by 250 > 200, so 31.23065 becomes the
										// query centre.
										defaultLat = geoPoint1.getLatitudeE6() / 1E6;
										defaultLng = geoPoint1.getLongitudeE6() / 1E6;
										int i = (int)(defaultLng * 1E6);
										int j = (int)(defaultLat * 1E6);
										// Runs on the background thread; the geocode result
										// reaches onGetAddrResult, which re-queries nearby
										// buildings.
										app.mMKSearch.reverseGeocode(new GeoPoint(j, i));
									}								
								}
							}).start();
							
						} catch(Exception ex) {
							ex.printStackTrace();
						}
						break;
					}
				default:
					break;
			}
			// Passing the event on keeps normal map panning working.
			return super.onTouchEvent(e, mapView);
		}
		
		@Override
		protected boolean onTap(final int i) {
			try {

				// pointI is -1 after the markers are rebuilt, so no old item is touched then.
				if (pointI != -1) {
					boundCenterBottom(marker);
					GeoList.get(pointI).setMarker(marker);
				}
				pointI = i;
				OverlayItem item = GeoList.get(i);
				boundCenterBottom(focusMarker);
				item.setMarker(focusMarker);

					MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView.getLayoutParams();
					
					geoLP.point = item.getPoint();
					// The popup's layout params are reused between taps, so the upward shift of
					// one twentieth of the display height is applied only once; e.g. 800 pixels
					// gives 40.
					if (offsetPending) {
						geoLP.y -= getWindowManager().getDefaultDisplay().getHeight() / 20;
						offsetPending = false;
					}
					mContext.mapView.updateViewLayout(mContext.popView, geoLP);
					// The popup is inside mapView, so the activity's findViewById reaches its
					// child views.
					titleTxt = (TextView) mContext.findViewById(R.id.titleTxt);
					contentTxt = (TextView) mContext.findViewById(R.id.contentTxt);
					photoView = (ImageView) mContext.findViewById(R.id.photo);
					countTxt = (TextView) mContext.findViewById(R.id.countTxt);
					
					titleTxt.setText(nearList.get(i).getBUILD_NAME());
					countTxt.setText("地址：" + nearList.get(i).getBUILD_ADDR());
					contentTxt.setText(nearList.get(i).getBUILD_ADDR());
					// buildId stays in a field and is read by the popup's click listener to open
					// the detail screen.
					photoAddr = nearList.get(i).getPHOTO_ADDR();
					buildId = nearList.get(i).getBUILD_ID();
					
					mContext.popView.setVisibility(View.VISIBLE);
					
					// A BUILD_PHOTO of "0" keeps the placeholder; otherwise the placeholder shows
					// until the async load sets the bitmap.
					if (!nearList.get(i).getBUILD_PHOTO().equals("0")) {
						photoView.setImageResource(R.drawable.nopic);
						imageUrl = "http://thumbs.listing.example/thumb/" + Myfun7App.getCityId() + "/building/" + buildId + ".jpg";
						asyncImageLoader.loadDrawable(imageUrl, photoView, new AsyncImageLoader.ImageCallback() {
						
							public void imageLoaded(Bitmap bitmap, String imageUrl) {
								photoView.setImageBitmap(bitmap);
							}
						});
					} else {
						photoView.setImageResource(R.drawable.nopic);
					}
					
					mContext.popView.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View arg0) {
							Intent intent = new Intent(NewBuildBaiduListActivity.this, NewBuildInfoActivity.class);
							intent.putExtra("buildId", buildId);
							startActivity(intent);
						}
					});
					// Returning true consumes the tap; after an exception pointI is reset and
					// false is returned.
					return true;
			} catch (Exception e) {
				e.printStackTrace();
				pointI = -1;
			}
			return false;
		}
	}
	
	/**
	 * Inflates the popup once and adds it hidden to the map with a null point and alignment 81;
	 * later taps only move it and make it visible.
	 */
	private void initPopview() {
		try {
			if (popView == null) {
				popView = super.getLayoutInflater().inflate(R.layout.overlay_pop, null);
				mapView.addView(popView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT, null, 81));
				popView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Pull-to-refresh restarts paging at offset "0" with the current conditions; the shown rows
	 * stay until the "buildList" result replaces mData.
	 */
	public void OnRefresh() {
		tempDate = null;
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap, NewBuildBaiduListActivity.this));
		Myfun7Service.allActivity.add(NewBuildBaiduListActivity.this);	
	}
	
	/**
	 * Left empty: loading more is driven by the scroll listener and the prefetched tempDate.
	 */
	public void OnLoadMore() {

	}
	
	/**
	 * Both sizes come from the display width.
	 */
	private void getPicHeight() {
		Display display = this.getWindowManager().getDefaultDisplay();
		picHeight = display.getWidth();
		picWidth = display.getWidth();
	}
	
	/**
	 * Clears the list and rebuilds condMap from the static selections of
	 * BuildConditionExactActivity, where an index of 0 means that filter is not applied, then
	 * updates the two labels and requests page one.
	 */
	private void search() {
		mListView.removeFootView();
		mData = new ArrayList();
		tempDate = null;
		if (adapter != null) {
			adapter.refreshData(mData);
		}
		progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		mLastItem = 0;
		mCount = 0;
		condMap = new HashMap();
		condMap.put("provinceId",Myfun7App.getProvinceId());
		condMap.put("cityId",Myfun7App.getCityId());
		condMap.put("mLastItem","0");

		String regStr = "全城";
		String condStr = "";
		
		//执行区域价格条件查询
		if(BuildConditionExactActivity.priceIndex != 0) {
			condMap.put("priceCond",
					Constants.DD.get(BuildConditionExactActivity.priceStr));
			condStr += (BuildConditionExactActivity.priceStr + " ");
		}
		
		//区域条件
		if(BuildConditionExactActivity.regIndex != 0) {
			condMap.put("regCond", 
					BuildConditionExactActivity.dbmap.
					get(BuildConditionExactActivity.regName));
			regStr = BuildConditionExactActivity.regName;
		}
		
		//板块条件
		if(BuildConditionExactActivity.sectionIndex != 0) {
			condMap.put("sectionId", 
					BuildConditionExactActivity.dbmap1.
					get(BuildConditionExactActivity.sectionName));
			condMap.put("sectionName", 
					BuildConditionExactActivity.sectionName);
			condStr += BuildConditionExactActivity.sectionName;
		}
		
		//用途条件
		if(BuildConditionExactActivity.useageIndex != 0) {
			condMap.put("useageCond", 
					Constants.DD.
					get(BuildConditionExactActivity.useageName));
			condStr += (BuildConditionExactActivity.useageName + " ");
		}
		
		//楼盘名称条件
		if(!BuildConditionExactActivity.buildName.equals("")) {
			condMap.put("buildCond", BuildConditionExactActivity.buildName);
			condStr += (BuildConditionExactActivity.buildName + " ");
		}
		
		// With no extra filter the label shows the default text.
		if (condStr.equals("")) {
			condStr = "精确筛选";
		}
		regTxt.setText(regStr);
		condTxt.setText(condStr);
		
		
		mCount = 0;//总共多少条记录
		mLastItem = 0;//最后一条索引	
		regTxt.setText(regStr);
		
		//执行列表查询
		Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap,
				NewBuildBaiduListActivity.this));	
		Myfun7Service.allActivity.add(NewBuildBaiduListActivity.this);
	}
	
	/**
	 * 重置
	 */
	private void reset() {
		tempDate = null;
		mData = new ArrayList();
		if (adapter != null) {
			adapter.refreshData(mData);
		}
		BuildConditionExactActivity.initList();
		regTxt.setText("全城");
		condTxt.setText("精确筛选");
		mLastItem = 0;
		mCount = 0;
		condMap = new HashMap();
		condMap.put("provinceId",Myfun7App.getProvinceId());
		condMap.put("cityId",Myfun7App.getCityId());
		condMap.put("mLastItem", String.valueOf(mLastItem));		
		//执行列表查询
		Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap, 
				NewBuildBaiduListActivity.this));
		Myfun7Service.allActivity.add(NewBuildBaiduListActivity.this);
		progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
	}
	
	/**
	 * Row data comes straight from the activity's mData, not from a list held by the adapter.
	 */
	class MyListViewAdapter extends BaseAdapter {

		private Context mContext;
		public MyListViewAdapter(Context context) {
			mContext = context;
		}
				
		/**
		 * Only notifies the list view; the argument is not stored, which is why callers assign
		 * mData first.
		 */
		public void refreshData(List<NewBuild> data) {
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int pos) {
			return mData.get(pos);
		}

		/**
		 * Row ids are not used; clicks read the id from the row's buildId view.
		 */
		public long getItemId(int arg0) {

			return 0;
		}
		/*
		 * 初始化列表元素
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.new_build_list_item, null);
				
				viewHolder.buildId =(TextView)convertView.findViewById(R.id.buildId);
				viewHolder.buildName =(TextView)convertView.findViewById(R.id.buildName);
				viewHolder.buildAddr =(TextView)convertView.findViewById(R.id.buildAddr);
				viewHolder.price = (TextView)convertView.findViewById(R.id.price);
				viewHolder.showCount = (TextView)convertView.findViewById(R.id.showCount);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.build_list_item_img);
				viewHolder.relativeLayoutImg = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutImg);
				/*
				 * 控制是否出图
				 */
				if (Myfun7App.getShowPhoto().equals("0") || (Myfun7App.getShowPhoto().equals("2") && !Constants.isWifi)) {
					viewHolder.relativeLayoutImg.setVisibility(View.GONE);
				}
				convertView.setTag(viewHolder);
			}
			
			viewHolder.buildId.setText(mData.get(position).getBUILD_ID());
			viewHolder.price.setText(mData.get(position).getPRICE_TXT());
			viewHolder.buildName.setText(mData.get(position).getBUILD_NAME());
			viewHolder.buildAddr.setText(mData.get(position).getBUILD_ADDR());
			viewHolder.showCount.setText(mData.get(position).getSHOW_COUNT());
			
			// Loads images only for "1", or for "2" on Wi-Fi; rows with BUILD_PHOTO "0" get the
			// placeholder image. The view's tag is set to the same URL passed to DisplayImage.
			if (Myfun7App.getShowPhoto().equals("1") || (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) {
				if(!mData.get(position).getBUILD_PHOTO().equals("0")) {
					viewHolder.imageView.setTag("http://thumbs.listing.example/thumb/" + Myfun7App.getCityId() + 
							"/building/" + mData.get(position).getBUILD_ID() + ".jpg");
					
					imageLoader.DisplayImage("http://thumbs.listing.example/thumb/" + Myfun7App.getCityId() + 
							"/building/" + mData.get(position).getBUILD_ID() + ".jpg", NewBuildBaiduListActivity.this, viewHolder.imageView);
				} else {
					viewHolder.imageView.setTag("http://static.listing.example/mobile/nopic.png");
					imageLoader.DisplayImage("http://static.listing.example/mobile/nopic.png", NewBuildBaiduListActivity.this, viewHolder.imageView);
				}
			}
			return convertView;
		}
		
	}

	/*
	 * 条件选择
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {

		case 1:
			builder.setTitle(getResources().getString(R.string.spinner_reg));
			builder
					.setSingleChoiceItems(
							BuildConditionExactActivity.regNames,
							BuildConditionExactActivity.regIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									/*区域选择事件   
									 *记录选中的下标
									 *设置按钮显示文字
									 *根据选择的区域进行重新加载板块列表
									 */
									BuildConditionExactActivity.regIndex = which;
									BuildConditionExactActivity.regName = BuildConditionExactActivity.regNames[which];
									regTxt.setText(BuildConditionExactActivity.regName);
									BuildConditionExactActivity.dbmap1 = null;
									BuildConditionExactActivity.sectionNames = null;
									
									BuildConditionExactActivity.sectionIndex = 0;
									BuildConditionExactActivity.sectionName = "不限";
									search();
									dialog.dismiss();
								}
							});
			dialog = builder.create();
			break;
		}
		return dialog;
	}
	
	//图像缓存加载器
	private AsyncImageLoader asyncImageLoader;
	
	/*
	 * 加载商品图片
	 */
	private void loadingPic(final List<NewBuild> list) {
		try {
			if (Myfun7App.getShowPhoto().equals("1") || 
					(Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) {
				new Thread(new Runnable() {
					
					public void run() {
						for(int i = 0; i < list.size(); i++) {
							if(!list.get(i).getBUILD_PHOTO().equals("0")) {
								asyncImageLoader.getBitmap("http://thumbs.listing.example/thumb/" + Myfun7App.getCityId() + 
										"/building/" + list.get(i).getBUILD_ID() + ".jpg");
							}
							if(i == list.size() - 1) {	
								break;
							}
						}	
					}
				}).start();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set from the tapped nearby building in onTap.
	 */
	private String photoAddr;

	//取图handler
	Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			imageLoader();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			gallery.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.VISIBLE);
				
			/*
			 * 点击事件
			 */
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

		    		Intent intent = new Intent(NewBuildBaiduListActivity.this, NewBuildInfoActivity.class);
		    		intent.putExtra("buildId", topData.get(arg2).getBUILD_ID());
					startActivity(intent);
				}
			});
			
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The trailing marker position is skipped; any other selection posts its index
					// to handler3 to update the text under the gallery.
					if (dataArray.size() - 1 != arg2) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						Message message = new Message();
						message.arg1=arg2;
						handler3.sendMessage(message);
					}
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			textView1.setVisibility(View.VISIBLE);
			// Dismisses the dialog opened in onCreate.
			progressDialog.dismiss();
		}
			
		};
	
	/**
	 * Fills the labels under the gallery from topData at the index carried in arg1.
	 */
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			int i = msg.arg1;
			
			buildTxt.setText(topData.get(i).getBUILD_NAME());
			price.setText(topData.get(i).getPRICE_TXT());
			region.setText(topData.get(i).getREGION_NAME()+ "    " + topData.get(i).getBUILD_DATE() + "开盘");
			desc.setText("[" + topData.get(i).getUSEAGE() + "]  " + topData.get(i).getPROJECT_SPECIAL());
			devloper.setText(topData.get(i).getBUILD_DEVLOPER());
		}
			
		};

	/**
	 * Fetches one bitmap off the main thread into the bitmap field (recycled in onDestroy), then
	 * signals handler2.
	 */
	private void getOnePic(final String photoAddr) {
		new Thread(new Runnable() {

			public void run() {
				bitmap=asyncImageLoader.getBitmap(asyncImageLoader.getUrl(photoAddr));
				Message message = new Message();
				handler2.sendMessage(message);
				
			}
		}).start();
	}

	/**
	 * Featured buildings from the "topBuild" result; gallery positions below the marker index into
	 * it.
	 */
	private List<NewBuild> topData;
	
	/**
	 * Sets the gallery adapter with placeholder listeners, which handler2 replaces afterwards, and
	 * starts loadDrawable1 for each entry of dataArray with a callback that does nothing.
	 */
	private void imageLoader() {
		try {
			gallery.setAdapter(new GalleryAdapter(NewBuildBaiduListActivity.this, dataArray));

			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}
			});
			
			for(int i =0;i<dataArray.size();i++){
				asyncImageLoader.loadDrawable1(dataArray.get(i),null,new AsyncImageLoader.ImageCallback() {
					
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
					}
				});
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 顶部商品适配器
	 *
	 */
	class GalleryAdapter extends ArrayAdapter<String> {
		
		public GalleryAdapter(Activity activity, List<String> imageUrls) {
			super(activity, 0, imageUrls);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity)getContext();
			
			ViewCache cache;
			if (null == convertView) {
				convertView = activity.getLayoutInflater().inflate(R.layout.itemsphoto, null);
				cache = new ViewCache(convertView);
				convertView.setTag(cache);
			} else {
				cache = (ViewCache)convertView.getTag();
			}
			// Building the marker position's view queues the list request and switches the screen
			// to list mode, and it does so again each time the gallery builds that view.
			if (dataArray.size() - 1 == position) {
				progressDialog = new MyProgressDialog(NewBuildBaiduListActivity.this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
				Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap, NewBuildBaiduListActivity.this));
				Myfun7Service.allActivity.add(NewBuildBaiduListActivity.this);
				mListView.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				isList = 1;
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);
				gotoList.setBackgroundResource(R.drawable.map_icon);
				gotoRelativeLayout.setVisibility(View.VISIBLE);
				textView1.setVisibility(View.GONE);
			} else {
				String imageUrl = getItem(position);
				ImageView imageView = cache.getImageView();
				// The tag lets the callback find the view by URL; if the view has been reused for
				// another URL, findViewWithTag returns null and the bitmap is dropped.
				imageView.setTag(imageUrl);
				asyncImageLoader.loadDrawable1(imageUrl, imageView,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap bitmap, String imageUrl) {
								ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
								if (imageViewByTag != null && bitmap!=null) {
									imageViewByTag.setImageBitmap(bitmap);
								}
							}
						});
			}
			return convertView;
		}
	}
	
	/**
	 * Looks up the image view on first use and sizes it to picWidth by picHeight once per row
	 * view.
	 */
	class ViewCache {
		private ImageView imageView;
		private View baseView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public ImageView getImageView() {
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.item_photo);
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				params.height = picHeight;
				params.width = picWidth;
				imageView.setLayoutParams(params);
			}
			return imageView;
		}
	}
	
	public final class ViewHolder {
		public TextView buildId;
		public TextView buildName;
		public TextView buildAddr;
		public TextView price;
		public TextView showCount;
		public ImageView imageView;
		public RelativeLayout relativeLayoutImg;
	}
	
	/**
	 * Replaced by each "nearList" result; markers and onTap index into it.
	 */
	private List<Build> nearList = new ArrayList();
	/**
	 * True until the first marker tap has applied the popup's upward offset.
	 */
	private boolean offsetPending = true;
	private String buildId;
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * init runs before super.onResume, so the service is started, or the network alert shown, each
	 * time the screen returns.
	 */
	@Override
	protected void onResume() {
		init();
		super.onResume();
	}

	/**
	 * Required by MapActivity; no route is ever drawn here.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Recycles the bitmaps held by the three image caches and the gallery bitmap, then stops the
	 * map manager. Each cache has its own try block, so a failure in one still lets the others
	 * run, and each cache field is set to null afterwards.
	 */
	@Override
	protected void onDestroy() {
		try {
			Iterator iter = imageLoader.cache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = (Map.Entry<String, SoftReference<Bitmap>>) iter.next();
	
				if(entry.getValue().get() != null && !entry.getValue().get().isRecycled()) {
					entry.getValue().get().recycle();
					imageLoader.cache.remove(entry.getKey());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		imageLoader.cache = null;
		
		try {
			Iterator iter = asyncImageLoader.imageCache.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = (Map.Entry<String, SoftReference<Bitmap>>)iter.next();
				
				if(entry.getValue().get() != null && !entry.getValue().get().isRecycled()) {
					entry.getValue().get().recycle();
					asyncImageLoader.imageCache.remove(entry.getKey());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		asyncImageLoader.imageCache = null;
		
		try {
			Iterator iter = asyncImageLoader.imageCache1.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = (Map.Entry<String, SoftReference<Bitmap>>)iter.next();
				if(entry.getValue().get() != null && !entry.getValue().get().isRecycled()) {
					entry.getValue().get().recycle();
					asyncImageLoader.imageCache1.remove(entry.getKey());
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		asyncImageLoader.imageCache1 = null;
		
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// Stops the map manager started in onCreate.
		app.mBMapMan.stop();
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * 启动服务
	 */
	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(NewBuildBaiduListActivity.this, Myfun7Service.class);
			this.startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
				this.stopService(new Intent(NewBuildBaiduListActivity.this, Myfun7Service.class));
			}catch(Exception e){}
		}
	}
	
	/**
	 * 显示结果
	 */
	public void refresh(Object... obj) {
		try {
			/*
			 * 附近点搜索
			 */
			if (((String)obj[0]).equals("nearList")) {
				// Clears every overlay, including the location one, before initOverlay and
				// initOverlayItem add them back in that order.
				if (mapView.getOverlays() != null) {
					mapView.getOverlays().clear();
				}
				
				nearList = (List<Build>)obj[1];
				initOverlay();
				initOverlayItem();
				initPopview();
				textView.setText(myLocation);
				nearProBar.setVisibility(View.GONE);
				change.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.VISIBLE);
				popView.setVisibility(View.GONE);
				pointI = -1;
			}  else if (((String)obj[0]).equals("buildList")) {
				// The adapter is set before mData is assigned; this works because the adapter
				// reads mData only when the list draws.
				adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
				progressDialog.dismiss();
				mData = (List<NewBuild>)obj[1];
				List<NewBuild> data = (List<NewBuild>)obj[1];
				
				if (mData.size() > 0) {
					// The total comes from COUNT_NUM of the first row; if parsing fails, the rest
					// of this branch is skipped.
					mCount = Integer.parseInt(mData.get(0).getCOUNT_NUM());
					Toast.makeText(this, "系统找到了:" + mCount + "个新盘", Toast.LENGTH_SHORT).show();
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					
					adapter.refreshData(mData);
					mListView.onRefreshComplete();
					
					//加载该页的图片
					loadingPic(data);
					//预读缓存下一页的新盘
					
					condMap.put("mLastItem", String.valueOf(40));
					Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_MORE, condMap, 
							NewBuildBaiduListActivity.this));
					Myfun7Service.allActivity.add(NewBuildBaiduListActivity.this);
					
					//如果还有显示更多项
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(this);
					}
					mListView.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this, "没有搜索到新盘", Toast.LENGTH_SHORT).show();
					mListView.setVisibility(View.GONE);
				}
			} else if (((String)obj[0]).equals("buildMore")) {
				
				//如果展现项数大于等于总共项数
				if (mData.size() >= mCount) {
					mListView.onLoadMoreComplete(true);
				} else {
					tempDate = (List<NewBuild>)obj[1];
				}
			} else if (((String)obj[0]).equals("topBuild")) {
				// Each photo address becomes a gallery URL, an empty entry is appended as the
				// list-switch marker, the first image is fetched, and the first building's details
				// are shown. With no featured buildings the screen goes straight to the list.
				topData = (List<NewBuild>)obj[1];
				if (topData.size() > 0) {
					for (int i = 0 ; i < topData.size() ; i++) {
						dataArray.add(asyncImageLoader.getUrl("http://photos.listing.example/" + topData.get(i).getPHOTO_ADDR()));
					}
					dataArray.add("");
					getOnePic(dataArray.get(0));
					buildTxt.setText(topData.get(0).getBUILD_NAME());
					price.setText(topData.get(0).getPRICE_TXT());
					region.setText(topData.get(0).getREGION_NAME() + "    " + topData.get(0).getBUILD_DATE() + "开盘");
					desc.setText("[" + topData.get(0).getUSEAGE() + "]  " + topData.get(0).getPROJECT_SPECIAL());
					devloper.setText(topData.get(0).getBUILD_DEVLOPER());
				} else {
					Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap, NewBuildBaiduListActivity.this));
					Myfun7Service.allActivity.add(NewBuildBaiduListActivity.this);
					mListView.setVisibility(View.GONE);
					layout1.setVisibility(View.VISIBLE);
					isList = 1;
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Matches the allActivity.add made when the task was queued.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
