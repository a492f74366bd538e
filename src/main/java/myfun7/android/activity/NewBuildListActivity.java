/*
 * Shows new housing developments in three modes: a gallery of top listings, a paged list filtered
 * by region and conditions, and a map of nearby listings around a located or panned center. Each
 * data request is queued as a Task on Myfun7Service, with this activity registered in allActivity.
 * Results come back through refresh(Object...), keyed by a tag string ("topBuild", "buildList",
 * "buildMore" or "nearList"). Geocoding and image fetches run on worker threads and hand off to
 * Handlers before touching views. Filter state lives in static fields of
 * BuildConditionExactActivity, which search() and reset() turn into condMap.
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
import com.baidu.mapapi.LocationListener;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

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
import myfun7.android.util.HttpHelper;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyGallery;
import myfun7.android.view.MyProgressDialog;
import myfun7.android.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own IMyfun7Activity callback target and as the refresh list's pull and load-more
 * listener; extending MapActivity lets it host the MapView.
 */
public class NewBuildListActivity extends MapActivity implements IMyfun7Activity,RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener {
	
	private RefreshListView mListView;	
	/**
	 * Rows currently shown by the list; MyListViewAdapter reads this field directly, so every
	 * replacement must be followed by adapter.refreshData.
	 */
	private List<NewBuild> mData = new ArrayList<NewBuild>();
	private MyListViewAdapter adapter;
	/**
	 * Next page prefetched by a "buildMore" result, waiting to be appended when the user scrolls
	 * to the end; null or empty means nothing is ready.
	 */
	private List<NewBuild> tempDate = new ArrayList<NewBuild>();
	/**
	 * Query parameters for list tasks: provinceId, cityId and the paging offset under "mLastItem",
	 * plus any filter keys added by search().
	 */
	private HashMap condMap = new HashMap();
	/**
	 * Index derived from the scroll position. It is compared with mData.size() to detect the end
	 * of the list and reused to build the next paging offset.
	 */
	private int mLastItem = 0;
	/**
	 * Total number of matches, read from the first row's COUNT_NUM; zero until a list arrives.
	 */
	private int mCount = 0;
	private MyGallery gallery;
	/**
	 * Gallery image URLs, one per top listing, followed by one empty-string entry that
	 * GalleryAdapter treats as the switch to list mode.
	 */
	private List<String> dataArray = new ArrayList<String>();
	private TextView textView,textView1;
	/**
	 * Both picture dimensions are set to the screen width by getPicHeight and applied by
	 * ViewCache.
	 */
	private int picHeight = 0;
	private int picWidth = 0;
	private ProgressDialog progressDialog;
	private TextView regTxt, condTxt;
	private RelativeLayout linear1,change,linear2,relativeLayoutRefresh,gotoRelativeLayout,layout3;
	private LinearLayout linear5;
	/**
	 * View mode: -1 before anything has been chosen, 0 for the map, 1 for the list; changeView
	 * fetches the list only while it is still -1.
	 */
	private int isList=-1;
	private Button change1, change2,resetBtn;
	private ProgressBar nearProBar ;
	/**
	 * Address text for the current center. loadMap does nothing while it is empty, so it holds
	 * back map requests until a geocode result or a placeholder is set.
	 */
	private String myLocation="";
	/**
	 * Center used for nearby-list requests, in degrees; set from the location fix, the city's
	 * stored position or the panned map center.
	 */
	private double defaultLat=0;
	private double defaultLng=0;
	private MapView mapView;
	/**
	 * geoPoint is the center chosen by initLocation; geoPoint1 is the map center read after the
	 * user pans, and while it is non-null initLocation leaves the map where it is.
	 */
	private GeoPoint geoPoint,geoPoint1;
	private MapController mapController;
	/**
	 * Request parameters for the nearby-list task, refilled in place by loadMap.
	 */
	private HashMap map=new HashMap();
	/**
	 * Buildings from the last "nearList" result; MyOverItem and onTap both index it, so overlay
	 * item i matches nearList element i.
	 */
	private List<Build> nearList = new ArrayList();
	private List<Overlay> list;
	/**
	 * Index of the marker currently drawn in the focused style, or -1 when none is.
	 */
	private int pointI=-1;
	private ImageView photoView;
	private Bitmap photoBitmap;
	/**
	 * True until the popup is first placed, which shifts it up once; the same layout params object
	 * is reused afterward, so the shift persists.
	 */
	private boolean po=true;
	private String buildId;
	private String photoAddr;
	private TextView price,region,buildTxt,desc,devloper;
	private AsyncImageLoader asyncImageLoader;
	private ImageLoader imageLoader;
	/**
	 * Top listings from the "topBuild" result; gallery positions and handler3 index into it.
	 */
	private List<NewBuild> topData;
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
	Myfun7App app = null;
	/**
	 * Popup shown above a tapped marker; created once by initPopview and reused for every tap.
	 */
	private View popView;
	private LinearLayout layout1;
	private RelativeLayout layout2;
	private ImageButton refresh,gotoList;
	private HttpHelper httpHelper = new HttpHelper();
	/**
	 * City name returned by the last getAddress call, or empty when that lookup failed.
	 */
	private String nowCity="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which Android enforces
		// by throwing otherwise.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_build_list);
		
		// Must run before any gallery item is sized, since ViewCache reads picWidth and picHeight.
		getPicHeight();
		asyncImageLoader = new AsyncImageLoader(this);
		imageLoader = new ImageLoader(this);
		
		gallery = (MyGallery) findViewById(R.id.Gallery);
		
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		refresh = (ImageButton) findViewById(R.id.refresh);
		relativeLayoutRefresh = (RelativeLayout)findViewById(R.id.relativeLayoutRefresh);
		gotoList = (ImageButton) findViewById(R.id.gotoList);
		gotoRelativeLayout = (RelativeLayout)findViewById(R.id.gotoRelativeLayout);
		mapView = (MapView)findViewById(R.id.mapView);
		textView= (TextView)findViewById(R.id.myLocation);
		nearProBar = (ProgressBar)findViewById(R.id.nearProBar);
		change = (RelativeLayout)findViewById(R.id.change);
		change1 = (Button)findViewById(R.id.change1);
		change2 = (Button)findViewById(R.id.change2);
		price = (TextView) findViewById(R.id.price);
		region = (TextView) findViewById(R.id.region);
		buildTxt = (TextView) findViewById(R.id.buildTxt);
		Display display =getWindowManager().getDefaultDisplay();
		
		// On a display exactly 320 pixels tall, the linear5 block is pulled up by a negative top
		// margin of 90 pixels.
		if(display.getHeight() == 320) {
			linear5 = (LinearLayout) findViewById(R.id.linear5);
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)linear5.getLayoutParams();           
			lp.setMargins(0,-90,0,0);
			linear5.setLayoutParams(lp);
		}
		desc = (TextView) findViewById(R.id.desc);
		devloper = (TextView) findViewById(R.id.devloper);
		textView1= (TextView)findViewById(R.id.textView1);
		
		// Resets the shared filter statics, so condMap below starts without filters.
		BuildConditionExactActivity.initList();
		BuildConditionExactActivity.selectReg();
		Constants.locationInfo = "";
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId",Myfun7App.getCityId());
		condMap.put("mLastItem", String.valueOf(mLastItem));
		// The top-listing request comes first. Its "topBuild" result fills the gallery, or
		// switches straight to list mode when it is empty.
		Myfun7Service.newTask(new Task(Task.TASK_GET_TOP_BUILD, null,
				NewBuildListActivity.this));
		// Registration is undone at the end of every refresh(Object...) call, so each task
		// submission in this class is paired with an add.
		Myfun7Service.allActivity.add(NewBuildListActivity.this);
		
		// Dismissed by handler2 once the gallery is ready, or by the "buildList" result.
		progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		
		refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				refresh();
			}
		});
		
		relativeLayoutRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				refresh();
			}
		});
		
		gotoList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				changeView();
			}
		});
		
		gotoRelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				changeView();
			}
		});
		
		mListView = (RefreshListView) findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int pos, long arg3) {
				try {
					// Reads the id from the row's hidden buildId view, which getView filled from
					// mData, so the click does not depend on how pos maps onto mData.
					TextView buildIdTxt = (TextView)arg1.findViewById(R.id.buildId);
					Intent intent = new Intent(NewBuildListActivity.this,
							NewBuildInfoActivity.class);
					intent.putExtra("buildId", buildIdTxt.getText().toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: with firstVisibleItem 18 and visibleItemCount 4, mLastItem becomes 20.
				mLastItem = firstVisibleItem + visibleItemCount - 2;
				mListView.mFirstItemIndex = firstVisibleItem;
				
			}

			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Appends only while fewer rows are shown than mCount, the last visible index
				// equals the row count, and a non-empty prefetched page is waiting; because
				// tempDate must be non-null, the scroll state does not change the outcome.
				if (mData.size() != mCount
						&& mLastItem == mData.size()
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || tempDate != null)							
						&& tempDate != null && tempDate.size() > 0) {				
					mData.addAll(tempDate);
					adapter.refreshData(mData);
					// Clearing tempDate makes this append happen once per fetched page; the next
					// "buildMore" result fills it again.
					tempDate = null;
					// Requests the page after the one just appended: with mLastItem 20, the offset
					// sent is "60".
					condMap.put("mLastItem", String
							.valueOf(mLastItem + 20 + 20));
					Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_MORE,
							condMap, NewBuildListActivity.this));
					Myfun7Service.allActivity.add(NewBuildListActivity.this);
				}
			}
		});
		
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new ImageView.OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
		
		regTxt = (TextView) findViewById(R.id.regTxt);
		condTxt = (TextView) findViewById(R.id.condTxt);
		linear1 = (RelativeLayout) findViewById(R.id.linear1);
		linear2 = (RelativeLayout) findViewById(R.id.linear2);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		linear1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				BuildConditionExactActivity.selectReg();
				showDialog(1);
			}
		});
		
		linear1.setOnTouchListener(new View.OnTouchListener() {
			
			
			// Returning false lets the click listener still run after the pressed images are
			// swapped.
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
		
		linear2.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				// BuildConditionExactActivity edits the shared filter statics; onActivityResult
				// reruns the search when it ends with result code 1.
				Intent it=new Intent(NewBuildListActivity.this, BuildConditionExactActivity.class);
				startActivityForResult(it, 0);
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
		
		resetBtn = (Button)findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				reset();
				
			}
		});
		
		app = (Myfun7App)this.getApplication();
		// A fresh BMapManager is stored on the application each time this activity is created, and
		// onDestroy stops it.
		app.mBMapMan = new BMapManager(this.getApplication());
		app.mBMapMan.init(app.mStrKey, 
			new Myfun7App.MyGeneralListener());
		
		mLocationListener = new LocationListener(){
			// Acts on the first non-null fix only. It stores the raw coordinates, picks the map
			// center, then removes itself from the location manager.
			public void onLocationChanged(Location location) {
				if(location!=null){
					Constants.defaultLat = location.getLatitude();
					Constants.defaultLng = location.getLongitude();
					// Offset the fix before using it on the Google map
					Constants.googleLat=location.getLatitude()-0.0065;
					Constants.googleLng=location.getLongitude()-0.0060;
					// The device fix is used only when the selected city equals the stored local
					// city; otherwise the map centers on the selected city's stored position.
					if(Myfun7App.getACityName().equals(SysParam.getParam(NewBuildListActivity.this, "LOCAL_CITY_NAME"))){
						defaultLat = Constants.googleLat;
						defaultLng = Constants.googleLng;
					}else{
						defaultLat = Double.valueOf(Myfun7App.getCityPosX());
						defaultLng = Double.valueOf(Myfun7App.getCityPosY());
					}
					initLocation();
					initMap();
					Myfun7App app = (Myfun7App)NewBuildListActivity.this.getApplication();
					app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
					// Starts reverse geocoding; when it completes, it posts to handler1, which
					// calls loadMap.
					getLocationThread1();
				}
			}
		};
		
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		app.mBMapMan.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and loadMap can
	 * touch views after a worker thread's geocode.
	 */
	Handler handler1 = new Handler(){
		public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	loadMap();
        }	
	};
	
	/**
	 * Recenters on the located or city position, since clearing geoPoint1 lets initLocation move
	 * the map again. The placeholder address passes loadMap's non-empty check at once, so a
	 * request goes out now with the current center and again when the geocode thread finishes.
	 */
	private void refresh(){
		geoPoint1 = null;
		nearProBar.setVisibility(View.VISIBLE);
		change.setVisibility(View.GONE);
		mapView.setVisibility(View.GONE);
		textView.setText(Constants.locationInfo);
		if(Myfun7App.getACityName().equals(SysParam.getParam(NewBuildListActivity.this, "LOCAL_CITY_NAME"))){
			defaultLat = Constants.googleLat;
			defaultLng = Constants.googleLng;
		}else{
			defaultLat = Double.valueOf(Myfun7App.getCityPosX());
			defaultLng = Double.valueOf(Myfun7App.getCityPosY());
		}
		
		myLocation = "正在定位...";
		geoPoint1 = null;
		initLocation();
		initMap();
		getLocationThread1();
		loadMap();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 triggers a new search; any other result leaves the list as it is.
		switch (resultCode) {
		case 1: {
			search();
			break;
		}
		}
	}
	
	/**
	 * Each call installs fresh listeners on change1 and change2, replacing earlier ones; change1
	 * selects the street view and change2 the satellite view.
	 */
	private void initMap(){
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
	 * Skipped once the user has panned, so a later address refresh does not pull the map away from
	 * the panned center.
	 */
	private void initLocation(){
		if(geoPoint1 == null){
			mapController = mapView.getController();
			mapController.setZoom(18);
			mapView.preLoad();
			if(Myfun7App.getACityName().equals(SysParam.getParam(this, "LOCAL_CITY_NAME"))){
				// GeoPoint takes whole microdegrees from an int cast: 30.5 degrees becomes
				// 30500000.
				geoPoint=new GeoPoint((int) ((Constants.googleLat) * 1E6), (int)((Constants.googleLng) * 1E6));
			}else{
				geoPoint=new GeoPoint((int) ((Double.valueOf(Myfun7App.getCityPosX())) * 1E6), (int)((Double.valueOf(Myfun7App.getCityPosY())) * 1E6));
			}
			mapController.animateTo(geoPoint);
		}
	}
	
	/**
	 * Toggles between list and map. Leaving the list shows the map and requests nearby buildings.
	 * Entering the list fetches data only on the first entry; later entries reuse mData.
	 */
	private void changeView(){
		if(isList==1){
			isList=0;
			loadMap();
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.GONE);
			gotoList.setBackgroundResource(R.drawable.go_list);
			relativeLayoutRefresh.setVisibility(View.VISIBLE);
		}else{
			if(isList==-1){
		        progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
				Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap,
						NewBuildListActivity.this));
				Myfun7Service.allActivity.add(NewBuildListActivity.this);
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
	
	private void loadMap(){
		// Without an address, from either a geocoder or the placeholder, no request is sent and
		// the map stays hidden.
		if(!"".equals(myLocation)){
			// nowCity comes from the last geocode of the center, so the toast fires when the
			// viewed area's city name differs from the app's selected city.
			if(!nowCity.equals(Myfun7App.getACityName())){
				Toast.makeText(this, "您的地图所见区域为"+nowCity+"，请切换到该城市查看小区分布", Toast.LENGTH_SHORT).show();
			}
			map.put("action", "nearlist");
			map.put("x", String.valueOf(defaultLat));
			map.put("y", String.valueOf(defaultLng));
			// The type and bound values are sent as given; each bound is 0.006 degrees around the
			// center.
			map.put("type", "4");
			map.put("boundx", "0.006");
			map.put("boundy", "0.006");
			map.put("cityId", Myfun7App.getCityId());
			textView.setText(myLocation);
			Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map,
					NewBuildListActivity.this));
			Myfun7Service.allActivity.add(NewBuildListActivity.this);
			// The old buildings are dropped; the "nearList" result supplies the new ones and
			// rebuilds the overlays.
			nearList = new ArrayList();
			mListView.setVisibility(View.GONE);
			nearProBar.setVisibility(View.GONE);
			change.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Draws the location marker at the activity's geoPoint instead of the fix passed in, so the
	 * dot follows the center picked by initLocation.
	 */
	class MyLocationDot extends MyLocationOverlay{   
        
        public MyLocationDot(Context context, MapView mapView) {   
            super(context, mapView);   
        }   
          
        @Override   
        protected void drawMyLocation(Canvas canvas, MapView mapView,    
                Location lastFix, GeoPoint myLocation, long when) {  
            super.drawMyLocation(canvas, mapView, lastFix, geoPoint, when);   
        }   
    }   
	
	/**
	 * Overlays are cleared before this runs in refresh(Object...), so the single reused location
	 * overlay is added once per result; enableMyLocation is called only when the overlay is first
	 * built.
	 */
	private void initOverlay(){	
		try {
			list = mapView.getOverlays();			
			if (mLocationOverlay==null){
				mLocationOverlay = new MyLocationDot(this, mapView);
				mLocationOverlay.enableMyLocation();
			}
			list.add(mLocationOverlay);  
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The item overlay copies nearList when it is constructed, so it must be built after nearList
	 * is replaced.
	 */
	private void initOverlayItem(){
		try{
			Drawable marker = getResources().getDrawable(R.drawable.mapmarker);
			Drawable focusMarker = getResources().getDrawable(R.drawable.mapmarker_select);
			mapView.getOverlays().add(new MyOverItem(marker,focusMarker,this));
		}catch(Exception e){
			e.printStackTrace();	
		}
	}
	
	/**
	 * One marker per nearby building. A tap focuses the marker and fills the shared popup, and a
	 * release after dragging may reload buildings for the new center.
	 */
	class MyOverItem  extends ItemizedOverlay <OverlayItem>
	{
		public List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private Drawable marker;
		private Drawable focusMarker;
		private NewBuildListActivity mContext;
		public TextView buildIdTxt,titleTxt,contentTxt,countTxt;
		public MyOverItem(Drawable defaultMarker,Drawable marker2,Context context)
		{
			super(boundCenterBottom(defaultMarker));
			marker = defaultMarker;
			focusMarker = marker2;
			mContext = (NewBuildListActivity)context;
			GeoPoint p;
			// POSITION_X is read as latitude and POSITION_Y as longitude, both converted to
			// microdegrees; a value that does not parse throws out of the constructor, and
			// initOverlayItem catches it.
			for(int i=0;i<nearList.size();i++)
			{   
				Build build = nearList.get(i);				
				p= new GeoPoint((int)(Double.valueOf(build.getPOSITION_X())*1E6),(int)(Double.valueOf(build.getPOSITION_Y())*1E6));
				GeoList.add(new OverlayItem(p,build.getBUILD_NAME(),build.getBUILD_ADDR()));
			}
	
			// populate must run after GeoList is filled, because ItemizedOverlay reads items
			// through size() and createItem().
			populate();
		}
	
		
		@Override
		public void draw(android.graphics.Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);   
			// Keeps the default marker's bounds anchored at its bottom center, matching how onTap
			// sets up the focused marker.
			boundCenterBottom(marker);
		}
		
		@Override
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}
		@Override
		public int size() {
			return GeoList.size();
		}
		
		@Override
		public boolean onTouchEvent(android.view.MotionEvent event,final MapView mapView) {
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
				try{
					// Drops queued service tasks and hides the popup before checking whether the
					// map moved.
					Myfun7Service.allTask.clear();
					popView.setVisibility(View.GONE);
					// Once the map has settled, reload the nearby list if its center moved
					new Thread(new Runnable() { 

						@Override
						public void run() { 
							try {
								Thread.sleep((long)1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Setting geoPoint1 here also stops initLocation from recentering the
							// map later.
							geoPoint1 = mapView.getMapCenter();
							// Either axis must move more than 200 microdegrees (0.0002 degrees).
							if(Math.abs(defaultLat*1E6-geoPoint1.getLatitudeE6())>200 ||
									Math.abs(defaultLng*1E6-geoPoint1.getLongitudeE6())>200){
								// Example: defaultLat 30.0 against a center of 30000250
								// microdegrees differs by 250, so the center becomes 30.00025 and
								// the address and nearby list are fetched again.
								defaultLat = geoPoint1.getLatitudeE6()/1E6;
								defaultLng = geoPoint1.getLongitudeE6()/1E6;
								getLocationThread1();
							}
						} 
					}).start();
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			// Passing the event on keeps the map's own panning and zooming working.
			return super.onTouchEvent(event, mapView);
		}
		
		@Override
		protected boolean onTap(int i) {
			try{
				// The previously focused marker is restored to the default image before the new
				// one is focused.
				if(pointI!=-1){
	                boundCenterBottom(marker);
	                GeoList.get(pointI).setMarker(marker);
				}
				
				pointI = i;
				final OverlayItem item = GeoList.get(i);  
				boundCenterBottom(focusMarker);
				item.setMarker(focusMarker);
				final MapView.LayoutParams geoLP = (MapView.LayoutParams)popView.getLayoutParams();
		        geoLP.point = item.getPoint();
		        if(po){
		        	// Example: on a display 800 pixels tall, the popup rises 40 pixels, once.
		        	geoLP.y -= getWindowManager().getDefaultDisplay().getHeight()/20;
		        	po = false;
		        }
		        mapView.updateViewLayout(popView, geoLP);
		        // The popup was added to mapView, so the activity's findViewById reaches its child
		        // views.
		        titleTxt = (TextView) findViewById(R.id.titleTxt);
			    contentTxt = (TextView) findViewById(R.id.contentTxt);
			    photoView = (ImageView) findViewById(R.id.photo);
			    countTxt = (TextView) findViewById(R.id.countTxt);
				
			    titleTxt.setText(nearList.get(i).getBUILD_NAME());
			    contentTxt.setText(nearList.get(i).getBUILD_ADDR());
			    countTxt.setText("地址："+nearList.get(i).getBUILD_ADDR());
			    
			    photoAddr = nearList.get(i).getPHOTO_ADDR();
			    buildId = nearList.get(i).getBUILD_ID();
			    popView.setVisibility(View.VISIBLE);
				// BUILD_PHOTO "0" means no picture is requested; otherwise the placeholder shows
				// until the async load calls back.
				if(!nearList.get(i).getBUILD_PHOTO().equals("0")){
					photoView.setImageResource(R.drawable.nopic);
					String imageUrl = "http://thumbs.example/thumb/"+Myfun7App.getCityId()+"/building/" + buildId + ".jpg"; 
					asyncImageLoader.loadDrawable(imageUrl, photoView,  
							new AsyncImageLoader.ImageCallback() {  
								public void imageLoaded(Bitmap bitmap, String imageUrl) {  
									photoView.setImageBitmap(bitmap);  								
								}   
								
							});  
				}else{
				    photoView.setImageResource(R.drawable.nopic);
				}
			    
			    // The click reads the buildId field, which the latest tap overwrote, so it opens
			    // the building tapped last.
			    popView.setOnClickListener(new View.OnClickListener() {				
					
					public void onClick(View v) {
						Intent intent = new Intent(NewBuildListActivity.this,
								NewBuildInfoActivity.class);
						intent.putExtra("buildId", buildId);
						startActivity(intent);
					}
				});
				
				return true;
			}catch (Exception e) {
				e.printStackTrace();
			}
			pointI = -1;
			return false;
		}
	}
	
	/**
	 * The popup is inflated and attached once. Clearing overlays does not remove it, because it is
	 * a child view of mapView rather than an overlay.
	 */
	private void initPopview(){
		try {
			if (popView == null){
				popView = super.getLayoutInflater().inflate(R.layout.overlay_pop, null);
				mapView.addView(popView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
				popView.setVisibility(View.GONE);
		    }
        } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the two geocoders on a worker thread, trying the second when the first returns empty or
	 * throws. The result lands in myLocation, and an empty message wakes handler1, which calls
	 * loadMap on the main thread.
	 */
	public void getLocationThread1(){		
		new Thread(new Runnable() { 
		              
			@Override
			public void run() { 
			    try{
			    	myLocation = getAddress(defaultLat,defaultLng);
			    	if("".equals(myLocation)){
			    		myLocation = myLocation(defaultLat,defaultLng);
			    	}
			    }catch (Exception e) {
					myLocation = myLocation(defaultLat,defaultLng);
				}
				Message message = new Message();  
				handler1.sendMessage(message); 
			} 
		}).start(); 
	}
	/**
	 * Reverse-geocodes with x as latitude and y as longitude. On success it returns the first
	 * space-separated part of the first Placemark's address with the literal text removed, and
	 * stores the locality name in nowCity; on any failure both are empty.
	 */
	public String getAddress(double x,double y){		
		String add = "";
		try{
			String url = "http://ditu.google.cn/maps/geo?key=abcdefg&q="+x+","+y; 
			HashMap para = new HashMap();
			String questret=httpHelper.postNoCookie(url,para); 				
	    	JSONObject jsonobject = new JSONObject(questret.trim());
	    	JSONArray jsonArray = new JSONArray(jsonobject.get("Placemark").toString()); 
	    	JSONObject jsonobject1 = new JSONObject(jsonArray.getJSONObject(0).getString("AddressDetails")); 
	    	add = jsonArray.getJSONObject(0).getString("address");		    	
	    	String add1[] = add.split(" ");
	    	add = add1[0].replace("中国", "");
	    	
	    	JSONObject jsonobject2 = new JSONObject(jsonobject1.getString("Country")); 
	    	JSONObject jsonobject3 = new JSONObject(jsonobject2.getString("AdministrativeArea"));
	    	JSONObject jsonobject4 = new JSONObject(jsonobject3.getString("Locality"));
	    	
	    	// Walks Country, then AdministrativeArea, then Locality, then LocalityName; a missing
	    	// level throws and falls into the catch.
	    	nowCity = jsonobject4.getString("LocalityName");
		}catch(Exception e){
			e.printStackTrace();
			nowCity = "";
			add = "";
		}
		return add;
	}
	protected void onStop(){
        super.onStop();
    }
	protected void onPause(){
        super.onPause();
    }
	/**
	 * init runs before super.onResume, so the service is started or stopped on every return to
	 * this screen.
	 */
	protected void onResume() {
		init();
        super.onResume();
    }
	/**
	 * MapActivity requires this method; no route is drawn here.
	 */
	protected boolean isRouteDisplayed() {  
        return false;  
    }
	
	
	
	/**
	 * Fallback geocoder that reads formatted_address of the first result. When that starts with
	 * the literal text, the first space-separated part is kept with the literal removed; otherwise
	 * the string is cut at a length taken from Constants.locationInfo. Any exception yields an
	 * empty string.
	 */
	public String myLocation(double x,double y){
		String add = "";
		try{
			String url = "http://ditu.google.cn/maps/api/geocode/json?latlng="+x+","+y+"&sensor=false&language=zh-CN"; 
			HashMap para = new HashMap();
			String questret=httpHelper.postNoCookie(url,para); 				
	    	JSONObject jsonobject = new JSONObject(questret.trim());
	    	JSONArray jsonArray = new JSONArray(jsonobject.get("results").toString()); 
	    	add = jsonArray.getJSONObject(0).getString("formatted_address");		    	
	    	if(add.indexOf("中国")==0){
		    	add = add.split(" ")[0].replace("中国","");
	    	}else{
		    	add = add.substring(0,Constants.locationInfo.length()-8);
	    	}
		}catch(Exception e){
			e.printStackTrace();
			add = "";
		}
		return add;
	}
	
	
	/**
	 * Pull-to-refresh restarts paging at offset 0 and drops any prefetched page, so the next
	 * "buildList" result replaces the list.
	 */
	public void OnRefresh() {
		tempDate = null;
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap,
				NewBuildListActivity.this));
		Myfun7Service.allActivity.add(NewBuildListActivity.this);
	}

	
	/**
	 * Paging is driven by the scroll listener set in onCreate and by "buildMore" results, so
	 * nothing happens here.
	 */
	public void OnLoadMore() {
	}
	
	/**
	 * Both dimensions come from the screen width, which makes gallery images square.
	 */
	private void getPicHeight() {

		Display display = getWindowManager().getDefaultDisplay();
		picHeight = display.getWidth();
		picWidth = display.getWidth();
	}
	private ImageView img1;
	private ImageView img2;
	/**
	 * Clears the list, then rebuilds the query from the shared filter statics. An index of 0 means
	 * that filter is unrestricted, and its key is left out of condMap.
	 */
	private void search() {
		mListView.removeFootView();
		mData = new ArrayList<NewBuild>();
		tempDate = null;
		if (adapter != null) {
			adapter.refreshData(mData);
		}

		progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		mLastItem = 0;
		mCount = 0;
		String regStr = "全城", condStr = "";
		condMap = new HashMap();
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId",Myfun7App.getCityId());
		condMap.put("mLastItem", "0");
		
		if (BuildConditionExactActivity.priceIndex != 0) {
			// Price and usage labels are mapped through Constants.DD, region names through dbmap
			// and section names through dbmap1.
			condMap.put("priceCond", Constants.DD
					.get(BuildConditionExactActivity.priceStr));
			condStr += BuildConditionExactActivity.priceStr + " ";
		}

		if (BuildConditionExactActivity.regIndex != 0) {
			condMap.put("regCond",
					BuildConditionExactActivity.dbmap
							.get(BuildConditionExactActivity.regName));
			regStr = BuildConditionExactActivity.regName;
		}
		if (BuildConditionExactActivity.sectionIndex != 0) {
			condMap.put("sectionId",
					BuildConditionExactActivity.dbmap1
							.get(BuildConditionExactActivity.sectionName));
			condMap.put("sectionName", BuildConditionExactActivity.sectionName);
			condStr += BuildConditionExactActivity.sectionName;
		}
		
		if (BuildConditionExactActivity.useageIndex != 0) {
			condMap.put("useageCond", Constants.DD.get(BuildConditionExactActivity.useageName));
			condStr += BuildConditionExactActivity.useageName + " ";
		}
		
		if (!BuildConditionExactActivity.buildName.equals("")) {
			condMap.put("buildCond", BuildConditionExactActivity.buildName);
			condStr += BuildConditionExactActivity.buildName + " ";
		}

		// Example: a price label P and building name B give condStr "P B "; with no filters, the
		// default label is shown.
		if (condStr.equals("")) {
			condStr ="精确筛选";
		}
		regTxt.setText(regStr);
		condTxt.setText(condStr);
		mCount = 0;
		mLastItem = 0;
		regTxt.setText(regStr);
		

		Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap,
				NewBuildListActivity.this));
		Myfun7Service.allActivity.add(NewBuildListActivity.this);

	}
	
	/**
	 * Clears the shared filter statics and the list, restores the default labels, then requests
	 * the unfiltered first page.
	 */
	private void reset(){
		tempDate = null;
		mData = new ArrayList<NewBuild>();
		if (adapter != null) {
			adapter.refreshData(mData);
		}
		BuildConditionExactActivity.initList();
		regTxt.setText("全城");
		condTxt.setText("精确筛选");
		mLastItem = 0;
		mCount = 0;
		condMap = new HashMap();
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId",Myfun7App.getCityId());
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap,
				NewBuildListActivity.this));
		Myfun7Service.allActivity.add(NewBuildListActivity.this);
		progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		
	}
	
	/**
	 * Only id 1 is handled. Activity.showDialog caches the dialog it creates, so the region names
	 * and checked index come from the first time it is shown.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1:
			builder.setTitle(this.getResources().getString(R.string.spinner_reg));
			builder.setSingleChoiceItems(BuildConditionExactActivity.regNames, BuildConditionExactActivity.regIndex,
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							BuildConditionExactActivity.regIndex = which;
							BuildConditionExactActivity.regName = BuildConditionExactActivity.regNames[which];
							regTxt.setText(BuildConditionExactActivity.regName);
							// Sections belong to a region, so changing the region clears the
							// section choice before searching.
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
	
	
	/**
	 * Reads the outer mData instead of keeping a list of its own.
	 */
	class MyListViewAdapter extends BaseAdapter {

		private Context mContext;

		public MyListViewAdapter(Context context) {
			this.mContext = context;
		}

		/**
		 * The argument is not stored; callers must assign mData first and then call this to
		 * redraw.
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
		 * Every row reports id 0; clicks are resolved through the row's buildId view instead.
		 */
		public long getItemId(int arg0) {
			return 0;
		}

		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView != null){
				holder = (ViewHolder)convertView.getTag();
			}else{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.new_build_list_item, null);
				holder.buildId = (TextView)convertView.findViewById(R.id.buildId);
				holder.buildName = (TextView)convertView.findViewById(R.id.buildName);
				holder.buildAddr = (TextView)convertView.findViewById(R.id.buildAddr);
				holder.price = (TextView)convertView.findViewById(R.id.price);
				holder.showCount = (TextView)convertView.findViewById(R.id.showCount);
				holder.imageView = (ImageView) convertView.findViewById(R.id.build_list_item_img);						
				holder.relativeLayoutImg = (RelativeLayout)convertView.findViewById(R.id.relativeLayoutImg);	
				// Whether the photo area is hidden is decided only when a row is first inflated;
				// recycled rows keep that choice.
				if(Myfun7App.getShowPhoto().equals("0") ||
						(Myfun7App.getShowPhoto().equals("2") && !Constants.isWifi)){
					holder.relativeLayoutImg.setVisibility(View.GONE);
				}	
				convertView.setTag(holder);
			}
			holder.buildId.setText(mData.get(position).getBUILD_ID());
			holder.price.setText(mData.get(position).getPRICE_TXT());
			holder.buildName.setText(mData.get(position).getBUILD_NAME());
			holder.buildAddr.setText(mData.get(position).getBUILD_ADDR());
			holder.showCount.setText(mData.get(position).getSHOW_COUNT());
			// Photo setting "1" always loads images and "2" loads them only on Wi-Fi; BUILD_PHOTO
			// "0" loads the shared placeholder picture instead of a building thumbnail.
			if(Myfun7App.getShowPhoto().equals("1") ||
					(Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)){
				if (!mData.get(position).getBUILD_PHOTO().equals("0")) {
					holder.imageView.setTag("http://thumbs.example/thumb/"+Myfun7App.getCityId()+"/building/"+
							mData.get(position).getBUILD_ID()+".jpg");
					imageLoader.DisplayImage("http://thumbs.example/thumb/"+Myfun7App.getCityId()+"/building/"+
							mData.get(position).getBUILD_ID()+".jpg",NewBuildListActivity.this, holder.imageView);
				}else{
					holder.imageView.setTag("http://static.example/mobile/nopic.png");
					imageLoader.DisplayImage("http://static.example/mobile/nopic.png",NewBuildListActivity.this, holder.imageView);
				}	
			}
			
			return convertView;
		}

	}
	
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder{
		 public TextView buildId;
		 public TextView buildName;
		 public TextView buildAddr;
		 public TextView price;
		 public TextView showCount;
		 public ImageView imageView;
		 public RelativeLayout relativeLayoutImg;
	}
	
	/**
	 * Prefetches thumbnails into the cache on a background thread. It indexes the list passed in.
	 */
	private void loadingPic(final List<NewBuild> list) {				
		try {
			if(Myfun7App.getShowPhoto().equals("1") ||
					(Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)){
				new Thread(new Runnable() { 
		              
					@Override
					public void run() { 
 
					// Fetches only entries whose BUILD_PHOTO is not "0"; the loop ends after the
					// last index.
					for(int i=0;i<list.size();i++){ 
						if(!list.get(i).getBUILD_PHOTO().equals("0")){						
							asyncImageLoader.getBitmap("http://thumbs.example/thumb/"+Myfun7App.getCityId()+"/building/"+list.get(i).getBUILD_ID()+".jpg");
						}
						if(i == list.size() -1){
							break;
						}
					}			
					} 
				 }).start(); 
				}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fetches one image off the main thread and keeps it in photoBitmap for onDestroy to recycle,
	 * then posts to handler2 to build the gallery.
	 */
	private   void   getOnePic(final String photoAddr) {		
		new Thread(new Runnable() { 
              
			@Override
			public void run() { 
				photoBitmap = asyncImageLoader.getBitmap(asyncImageLoader.getUrl(photoAddr));
				Message message = new Message();  
				handler2.sendMessage(message); 
			} 
		}).start(); 
	}
	
	/**
	 * Runs on the main thread. It installs the gallery adapter, waits 500 ms, replaces the empty
	 * listeners set by imageLoader with working ones, and reveals the gallery.
	 */
	Handler handler2 = new Handler(){
		public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	imageLoader();
        	
        	try {				
				Thread.sleep(500);			
			} catch (InterruptedException e) {		
				e.printStackTrace();
			}
        	gallery.setVisibility(View.VISIBLE);
        	layout3.setVisibility(View.VISIBLE);
        	gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent intent = new Intent(NewBuildListActivity.this,
							NewBuildInfoActivity.class);
					// arg2 indexes topData directly, since gallery position i corresponds to
					// topData element i.
					intent.putExtra("buildId", topData.get(arg2).getBUILD_ID());
					startActivity(intent);
				}
			});
        	
        	gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        		public void onItemSelected(AdapterView<?> arg0, View view,
						final int position, long arg3) {
					
        			// Selecting the trailing empty entry posts nothing; any other position is sent
        			// to handler3 after a 100 ms wait.
        			if(dataArray.size()-1!=position){	
        				try {
        					Thread.sleep((long)100);
        				} catch (InterruptedException e) {
        					e.printStackTrace();
        				}
    					Message message = new Message();
    					  
    					message.arg1=position;
    					
    					handler3.sendMessage(message); 
        			}
				}

				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
			});
        	
        	textView1.setVisibility(View.VISIBLE);	
			// The dialog shown in onCreate closes here once the gallery is on screen.
			progressDialog.dismiss();
        }	
	};
	
/**
 * Shows the selected top listing's details; msg.arg1 is the gallery position, which equals the
 * topData index.
 */
Handler handler3 = new Handler(){
		
		public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        	try {				
				Thread.sleep(100);			
			} catch (InterruptedException e) {		
				e.printStackTrace();
			}
        	int arg = msg.arg1;
        	buildTxt.setText(topData.get(arg).getBUILD_NAME());
    		price.setText(topData.get(arg).getPRICE_TXT());
    		region.setText(topData.get(arg).getREGION_NAME()+"    "
    				+topData.get(arg).getBUILD_DATE()+"开盘");
    		desc.setText("["+topData.get(arg).getUSEAGE()+"]  "+topData.get(arg).getPROJECT_SPECIAL());
    		devloper.setText(topData.get(arg).getBUILD_DEVLOPER());
        }	
	};
	
	/**
	 * Sets the gallery adapter and empty listeners, which handler2 replaces right after, then asks
	 * the loader for every entry.
	 */
	private void imageLoader() {
		try {
			gallery.setAdapter(new GalleryAdapter(this, dataArray));

			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}

				
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
				}
			});

			// Start loading every gallery image into the cache
			for (int i = 0; i < dataArray.size(); i++) {				

				// No view is passed and the callback does nothing with the result; the trailing
				// empty entry is passed as well.
				asyncImageLoader.loadDrawable1(
						dataArray.get(i), null,new AsyncImageLoader.ImageCallback() {  
							public void imageLoaded(Bitmap bitmap,String position) {  
							}   
							
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each non-final position shows a top-listing image; rendering the final position is itself
	 * the trigger for list mode.
	 */
	class GalleryAdapter extends ArrayAdapter<String> {

		public GalleryAdapter(Activity activity, List<String> imageArrayList) {
			// Resource id 0 is never inflated, because getView is overridden.
			super(activity, 0, imageArrayList);

		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewCache viewCache;
			Activity activity = (Activity) getContext();

			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.itemsphoto, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);

			} else {
				viewCache = (ViewCache) convertView.getTag();
			}

			// The trailing empty entry switches to the list view
			if (dataArray.size() - 1 == position) {
				// Rendering this entry queues a list request and switches the screen to list mode,
				// as changeView does on first entry.
				progressDialog = new MyProgressDialog(NewBuildListActivity.this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
				Myfun7Service
						.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap,
								NewBuildListActivity.this));
				Myfun7Service.allActivity.add(NewBuildListActivity.this);				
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
				ImageView imageView = viewCache.getImageView();
				// The view is tagged with its URL so the callback finds it by tag. A recycled view
				// now tagged with another URL is not found, so a late image does not land on the
				// wrong item.
				imageView.setTag(imageUrl);
				asyncImageLoader.loadDrawable1(imageUrl, imageView,new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {									

								ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
								if (imageViewByTag != null && bitmap!=null ) {										
									
									imageViewByTag.setImageBitmap(bitmap);
								}
							}
						});
						
			}
			return convertView;
		}
	}
	
	/**
	 * Holds one gallery item's view and resolves its ImageView lazily.
	 */
	class ViewCache {
		private View baseView;
		private ImageView imageView;
		
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}
		
		public ImageView getImageView() {
			// The lookup and sizing happen only on first access, setting the image to picWidth by
			// picHeight.
			if (imageView == null) {
				imageView = (ImageView) baseView
						.findViewById(R.id.item_photo);
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				params.height = picHeight;
				params.width = picWidth;
				imageView.setLayoutParams(params);
			}
			return imageView;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Recycles bitmaps in three caches, each in its own try block so a failure in one still
		// lets the others run; each cache reference is set to null afterward.
		try{
		    Set<Entry<String, SoftReference<Bitmap>>> set = imageLoader.cache.entrySet(); 
		    Iterator<Entry<String, SoftReference<Bitmap>>> iter = set.iterator(); 
		    while (iter.hasNext()) 
		    { 
		      Map.Entry<String, SoftReference<Bitmap>> entry = iter.next(); 
		      // Only bitmaps still reachable through the soft reference and not yet recycled are
		      // recycled and removed.
		      if(entry.getValue().get()!=null){
		      if(!entry.getValue().get().isRecycled()){
		    	  entry.getValue().get().recycle(); 
			      imageLoader.cache.remove(entry.getKey());
		      }
		      }
		    } 
		}catch(Exception e){
			 e.printStackTrace(); 
		}
	    imageLoader.cache=null;
			   
		try{
		    Set<Entry<String, SoftReference<Bitmap>>> set1 = asyncImageLoader.imageCache.entrySet(); 
		    Iterator<Entry<String, SoftReference<Bitmap>>> iter1 = set1.iterator(); 
		    while (iter1.hasNext()) 
		    { 
		      Map.Entry<String, SoftReference<Bitmap>> entry = iter1.next(); 
		      if(entry.getValue().get()!=null){
		      if(!entry.getValue().get().isRecycled()){
		    	  entry.getValue().get().recycle(); 
			      asyncImageLoader.imageCache.remove(entry.getKey());
		      }
		      }
		    } 
		}catch(Exception e){
			 e.printStackTrace(); 
		}
		asyncImageLoader.imageCache=null;
		try{
		    Set<Entry<String, SoftReference<Bitmap>>> set2 = asyncImageLoader.imageCache1.entrySet(); 
		    Iterator<Entry<String, SoftReference<Bitmap>>> iter2 = set2.iterator(); 
		    while (iter2.hasNext()) 
		    { 
		      Map.Entry<String, SoftReference<Bitmap>> entry = iter2.next(); 
		      if(entry.getValue().get()!=null){
		      if(!entry.getValue().get().isRecycled()){
		    	  entry.getValue().get().recycle(); 
			      asyncImageLoader.imageCache1.remove(entry.getKey());
		      }
		      }
		    } 
		}catch(Exception e){
			 e.printStackTrace(); 
		}
		asyncImageLoader.imageCache1=null; 
		if (photoBitmap != null && !photoBitmap.isRecycled()) {
			photoBitmap.recycle();
			photoBitmap = null;
        }
		if (mLocationOverlay != null) {
			mLocationOverlay.disableMyLocation();
		}
  	  	// Stops the map manager created in onCreate.
  	  	app.mBMapMan.stop();
		System.gc();  
		super.onDestroy();   
		 
	} 
	
	/**
	 * With a network, starts Myfun7Service. Otherwise it marks the service not running, shows the
	 * network alert and stops it, ignoring any failure to stop.
	 */
	public void init() {
		if (NetUtil.checkNet(NewBuildListActivity.this)) {
			Intent it = new Intent(NewBuildListActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun=false;
			Myfun7Service.AlertNetError(NewBuildListActivity.this);
			try{
				stopService(new Intent(NewBuildListActivity.this, Myfun7Service.class));
			}catch (Exception e) {
			}
			
		}
	}
	
	
	/**
	 * Service callback in which param[0] names the result and param[1] holds the list. Any
	 * exception is printed, and the activity still unregisters at the end.
	 */
	public void refresh(Object... param) {
		try {
			if (((String) param[0]).equals("nearList")) {
				if(mapView.getOverlays()!=null){
					// Clearing first keeps overlays from earlier results from stacking; they are
					// rebuilt in order: location dot, building markers, popup.
					mapView.getOverlays().clear();
				}
				nearList = (List) param[1];
				initOverlay();
				initOverlayItem();
				initPopview();
				textView.setText(myLocation);
				nearProBar.setVisibility(View.GONE);
				change.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
				popView.setVisibility(View.GONE);
				// The markers were rebuilt, so no marker is focused anymore.
				pointI = -1;
			} else if (((String) param[0]).equals("buildList")) {
				// A new adapter per result resets the list; its rows come from mData, which is
				// assigned just below, before refreshData.
				this.adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
				progressDialog.dismiss();
				mData = (List) param[1];
				List<NewBuild> data= (List) param[1];
				if (mData.size() > 0) {

					// The total count travels in the first row. Example: COUNT_NUM "57" with 20
					// rows returned leaves mCount above mData.size(), so the load-more footer is
					// added.
					mCount = Integer.parseInt(mData.get(0).getCOUNT_NUM());
					Toast.makeText(this, "系统找到了:" + mCount + "个新盘", Toast.LENGTH_SHORT)
					.show();
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					adapter.refreshData(mData);
					mListView.onRefreshComplete();
					loadingPic(data);
					
					// Prefetches the following page at offset 40; its "buildMore" result waits in
					// tempDate until the scroll listener appends it.
					condMap.put("mLastItem", String.valueOf(40));
					Myfun7Service.newTask(new Task(Task.TASK_GET_NEW_BUILD_MORE,
							condMap, NewBuildListActivity.this));
					Myfun7Service.allActivity.add(NewBuildListActivity.this);
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(this);
					}
					mListView.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(this, "没有搜索到新盘", Toast.LENGTH_SHORT)
							.show();
					mListView.setVisibility(View.GONE);
				}
			}else if (((String) param[0]).equals("buildMore")) {
				// When every match is already shown, load-more is closed and the extra page is
				// discarded.
				if (mData.size()>= mCount) {
					mListView.onLoadMoreComplete(true);
				}else{
					tempDate = (List) param[1];
				}	
			}else if (((String) param[0]).equals("topBuild")) { 
				topData = (List) param[1];		
				if(topData.size()>0){					
					for(int i=0;i<topData.size();i++){		
						// Each photo address becomes a gallery URL; the empty string added after
						// the loop is the marker GalleryAdapter uses to switch to list mode.
						dataArray.add(asyncImageLoader.getUrl("http://photos.example/"+topData
								.get(i).getPHOTO_ADDR()));
					}
					dataArray.add("");	
					// Fetches the first image, which leads to handler2 showing the gallery. The
					// texts below show the first listing until handler3 updates them on selection.
					getOnePic(dataArray.get(0));	
					buildTxt.setText(topData.get(0).getBUILD_NAME());
					price.setText(topData.get(0).getPRICE_TXT());
					
					region.setText(topData.get(0).getREGION_NAME()+"    "
							+topData.get(0).getBUILD_DATE()+"开盘");
					desc.setText("["+topData.get(0).getUSEAGE()+"]  "+topData.get(0).getPROJECT_SPECIAL());
					devloper.setText(topData.get(0).getBUILD_DEVLOPER());
					
				}else{
					// With no top listings, the gallery is skipped and list mode is entered
					// directly; the "buildList" result then dismisses the dialog from onCreate.
					Myfun7Service
							.newTask(new Task(Task.TASK_GET_NEW_BUILD_LIST, condMap,
									NewBuildListActivity.this));
					Myfun7Service.allActivity.add(NewBuildListActivity.this);				
					mListView.setVisibility(View.GONE);
					layout1.setVisibility(View.VISIBLE);
					isList = 1;
					layout2.setVisibility(View.GONE);
					layout3.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try{
			// Each callback unregisters the activity, matching the add made when its task was
			// queued.
			Myfun7Service.allActivity.remove(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
