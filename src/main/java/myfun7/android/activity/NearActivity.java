/*
 * Shows residential compounds near a point, either as tappable markers on a map or as a paged
 * list, and lets the user switch between the two views and filter by sale, rent, shared rent or
 * new homes. onCreate wires the views and starts a one-shot location listener. The first fix picks
 * a centre, centres the map, requests the nearby list and starts a background reverse-geocode
 * whose handler reloads the map. Requests are Task objects handed to Myfun7Service, and each one
 * registers this activity in allActivity. Results come back through refresh(Object...) as
 * "nearList", "buildList" or "buildMore". That method rebuilds the overlays or the list and
 * removes the activity from allActivity again.
 */
package myfun7.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.Build;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.RefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图小区分布
 **/
public class NearActivity extends MapActivity implements IMyfun7Activity,RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener{
    private MapView mapView;
    private ProgressBar nearProBar;
    private TextView textView,myLocation2;
    private RelativeLayout change,mapRelativeLayout,listRelativeLayout,relativeLayoutRefresh,gotoRelativeLayout;
    private Button change1,change2;
    private ImageButton refresh,gotoList;
    /**
     * Overlay list of mapView as last fetched by initOverlay; the location overlay is added to it
     * after every clear.
     */
    private List<Overlay> list;
    /**
     * geoPoint is the centre chosen by initLocation and is also where MyLocationDot draws;
     * geoPoint1 is the map centre read after the user lifts a finger, and while it is null
     * initLocation is allowed to recentre the map.
     */
    private GeoPoint geoPoint,geoPoint1;
    private MapController mapController;
    private View popView;
    /**
     * Index of the currently focused marker in MyOverItem, or -1 when none is focused; it is reset
     * to -1 whenever a new result replaces the markers or the list.
     */
    private int pointI=-1;
    /**
     * Latest nearby result; marker i and popup data both use nearList.get(i), so markers must be
     * rebuilt whenever this list is replaced.
     */
    private List<Build> nearList=null;
    /**
     * Centre of every search, sent as "x" (latitude) and "y" (longitude); it is set from the fix,
     * from the city position, or from the dragged map centre.
     */
    private double defaultLat=0,defaultLng=0;
    /**
     * Address text from reverse geocoding; while it is the empty string, changeView and loadMap do
     * nothing.
     */
    private String myLocation="";
    /**
     * po is true until the first marker tap shifts the popup upward; isMap tells which screen is
     * showing, and it decides what refresh and the type tabs do.
     */
    private boolean po=true,isMap=true;
    /**
     * map holds the parameters for the map's nearby request and mapList those for the list
     * request; both are reused, so an entry written once (for example "type" or the bounds) stays
     * until it is overwritten.
     */
    private HashMap map=new HashMap(),mapList =new HashMap();
    /**
     * mData is what the adapter shows, read through the field itself; tempDate holds the
     * prefetched next page, or null when none is waiting.
     */
    private List<Build> mData=new ArrayList<Build>(),tempDate=new ArrayList<Build>();
    private MyListViewAdapter adapter;
    /**
     * mCount is the total row count reported in COUNT_NUM of the first list row; mLastItem is the
     * last visible position as computed in onScroll.
     */
    private int mCount=0,mLastItem = 0;
    private RefreshListView mListView;
    private LinearLayout linear1,linear2,linear3,linear4;
    private ImageView img1,img2,img3,img4;
    /**
     * Values of the building last tapped on the map, read later by the popup's click listener.
     */
    private String buildId,buildPhoto,avgPrice,avgLeasePrice,avgJointPrice,saleTotal,leaseTotal,jointTotal,sosoSaleTotal,sosoLeaseTotal,buildAddr;
    /**
     * The same value is sent as "type" in both parameter maps and, when it is 4, selects the
     * new-home row layout and detail screen.
     */
    private int typeIndex=1;//1:出售，2：出租;3:合租;4:新房
    /**
     * Removed from the location manager inside its own callback, so only the first fix is handled.
     */
    LocationListener mLocationListener = null;
    MyLocationOverlay mLocationOverlay=null;
    Myfun7App app = null;
    private HttpHelper httpHelper=new HttpHelper();
    private ImageLoader imageLoader;
    private  AsyncImageLoader asyncImageLoader;
    private ImageView photoView;
    /**
     * Locality name set by getAddress; loadMap compares it with the selected city and warns on a
     * mismatch.
     */
    private String nowCity = "";
    /**
     * Binds views and listeners and starts location updates; no data is requested until the first
     * fix arrives in mLocationListener.
     */
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.near);
        nearProBar =(ProgressBar)findViewById(R.id.nearProBar);
        change = (RelativeLayout)findViewById(R.id.change);
        change1 = (Button)findViewById(R.id.change1);
        change2 = (Button)findViewById(R.id.change2);
        refresh=(ImageButton)findViewById(R.id.refresh);
        relativeLayoutRefresh=(RelativeLayout)findViewById(R.id.relativeLayoutRefresh);
        gotoList = (ImageButton)findViewById(R.id.gotoList);
        gotoRelativeLayout= (RelativeLayout)findViewById(R.id.gotoRelativeLayout);
        mapView =(MapView)findViewById(R.id.mapView);
        textView=(TextView)findViewById(R.id.myLocation);
        myLocation2=(TextView)findViewById(R.id.myLocation2);
        mapRelativeLayout=(RelativeLayout)findViewById(R.id.mapRelativeLayout);
        listRelativeLayout=(RelativeLayout)findViewById(R.id.listRelativeLayout);
        mListView=(RefreshListView)findViewById(R.id.listView);
        // The activity receives the list's pull-to-refresh (OnRefresh) and load-more (OnLoadMore)
        // callbacks.
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
        imageLoader=new ImageLoader(this);
        asyncImageLoader=new AsyncImageLoader(this);
        //刷新
        refresh.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if(isMap) {
                    refresh();
                }else{
                    mListView.setVisibility(View.GONE);
                    search();
                }
            }
        });
        // The surrounding layout performs the same action as the refresh button.
        relativeLayoutRefresh.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if(isMap) {
                    refresh();
                }else{
                    mListView.setVisibility(View.GONE);
                    search();
                }
            }
        });

        ImageView select_back = (ImageView) findViewById(R.id.select_back);
        select_back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                finish();
            }
        });
        // Both targets toggle between map and list; changeView ignores the toggle until an address
        // is known.
        gotoList.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                changeView();
            }
        });
        gotoRelativeLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                changeView();
            }
        });
        linear1=(LinearLayout)findViewById(R.id.linear1);
        linear2=(LinearLayout)findViewById(R.id.linear2);
        linear3=(LinearLayout)findViewById(R.id.linear3);
        linear4=(LinearLayout)findViewById(R.id.linear4);
        img1= (ImageView)findViewById(R.id.img1);
        img2= (ImageView)findViewById(R.id.img2);
        img3= (ImageView)findViewById(R.id.img3);
        img4= (ImageView)findViewById(R.id.img4);
        // Only installs the tab listeners; nothing is loaded until the first location fix.
        changeType();
        //加载地图 app定位监听
        app = (Myfun7App)this.getApplication();
        // A new BMapManager is created and stored on the application, where onResume and onDestroy
        // start and stop it.
        app.mBMapMan=new BMapManager(getApplication());
        app.mBMapMan.init(app.mStrKey, new Myfun7App.MyGeneralListener());
        // For each fix the raw coordinates go into Constants, and the Google coordinates are those
        // values minus fixed offsets, for example latitude 30.000000 becomes 29.993500.
        mLocationListener = new LocationListener(){
            public void onLocationChanged(Location location) {
                if(location!=null){
                    Constants.defaultLat=location.getLatitude();
                    Constants.defaultLng =location.getLongitude();
                    Constants.googleLat=location.getLatitude()-0.0065;
                    Constants.googleLng=location.getLongitude()-0.006;
                    // When the selected city is the stored local city the search centres on the
                    // fix; otherwise it centres on that city's stored position, so browsing
                    // another city ignores where the user is.
                    if (Myfun7App.getACityName().equals(SysParam.getParam(NearActivity.this, "LOCAL_CITY_NAME"))) {
                        defaultLat = Constants.googleLat;
                        defaultLng = Constants.googleLng;
                    } else {
                        defaultLat = Double.valueOf(Myfun7App.getCityPosX());
                        defaultLng = Double.valueOf(Myfun7App.getCityPosY());
                    }
                    // Order matters: the map is centred and enabled before the nearby request.
                    // Updates are then removed so later fixes do nothing, and the geocode thread
                    // runs last because its handler calls loadMap, which needs the centre already
                    // set.
                    initLocation();
                    initMap();
                    getNearList();
                    Myfun7App app = (Myfun7App) getApplication();
                    app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
                    getLocationThread1();
                }
            }
        };
        // Registers the listener, then starts the manager so fixes begin arriving.
        app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
        app.mBMapMan.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Checks the network and starts or stops Myfun7Service on every resume, before restarting
        // the map manager.
        init();
        Myfun7App app = (Myfun7App) this.getApplication();
        app.mBMapMan.start();
        super.onResume();
    }
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
    /**
     * Installs the four type tabs. A tab acts only when it is not already selected: it clears the
     * highlights and data, highlights itself, writes the type into the map parameters and reloads
     * through loading.
     */
    private void changeType(){
        linear1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                if (typeIndex != 1) {
                    reset();
                    typeIndex = 1;
                    linear1.setBackgroundResource(R.drawable.list_all_city_select);
                    img1.setImageResource(R.drawable.list_click_2);
                    map.put("type", String.valueOf(typeIndex));
                    loading("正在加载出售楼盘...");
                }
            }
        });
        linear2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                if(typeIndex!=2){
                    reset();
                    typeIndex=2;
                    linear2.setBackgroundResource(R.drawable.list_all_city_select);
                    img2.setImageResource(R.drawable.list_click_2);
                    map.put("type",String.valueOf(typeIndex));
                    loading("正在加载出租楼盘...");
                }
            }
        });
        linear3.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                if(typeIndex!=3) {
                    reset();
                    typeIndex = 3;
                    linear3.setBackgroundResource(R.drawable.list_all_city_select);
                    img3.setImageResource(R.drawable.list_click_2);
                    map.put("type", String.valueOf(typeIndex));
                    loading("正在加载合租楼盘...");
                }
            }
        });
        linear4.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                if(typeIndex!=4) {
                    reset();
                    typeIndex = 4;
                    linear4.setBackgroundResource(R.drawable.list_all_city_select);
                    img4.setImageResource(R.drawable.list_click_2);
                    map.put("type", String.valueOf(typeIndex));
                    loading("正在加载新房楼盘...");
                }
            }
        });
    }
    /**
     * On the map screen this reloads only the markers and drops list rows so the list refetches
     * later; on the list screen it restarts the list and also reloads the markers, so both views
     * follow the new type.
     */
    private void loading(String str){
        if(isMap) {
            textView.setText(str);
            mData=new ArrayList<Build>();
            mListView.setVisibility(View.GONE);
            // map already holds the centre and bounds from an earlier getNearList call; only its
            // "type" has just changed.
            Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map, NearActivity.this));
            Myfun7Service.allActivity.add(NearActivity.this);
        }else{
            search();
            loadMap();
        }

    }
    /**
     * Restarts the list from the first page. Clearing tempDate discards any prefetched page.
     * adapter may still be null here; it is created on the first "buildList" result.
     */
    private void search(){
        // Removes the load-more footer; it is added again in refresh if the new total exceeds the
        // first page.
        mListView.removeFootView();
        mData=new ArrayList<Build>();
        tempDate=null;
        if(adapter!=null) adapter.refreshData(mData);
        // mapList is rewritten in full here, so the request does not depend on values left by
        // changeView or OnRefresh.
        mLastItem = 0;
	   	mapList.put("action","buildlist");
        mapList.put("cityId", Myfun7App.getCityId());
        mapList.put("mLastItem", String.valueOf(mLastItem));
        mapList.put("x", String.valueOf(defaultLat));
        mapList.put("y", String.valueOf(defaultLng));
        // These bounds match the ones getNearList sends, so the list and the markers cover the
        // same area around the centre.
        mapList.put("boundx","0.006");
        mapList.put("boundy","0.006");
        mapList.put("type",String.valueOf(typeIndex));
        Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST, mapList, NearActivity.this));
        Myfun7Service.allActivity.add(NearActivity.this);
	   	myLocation2.setText("正在搜索小区...");
    }
    /**
     * Clears pending and shown list data and sets all four tabs back to their unselected
     * drawables; each caller then highlights one tab.
     */
    private void reset(){
        tempDate=null;
        mData=new ArrayList<Build>();
        linear1.setBackgroundResource(R.drawable.list_all_city);
        linear2.setBackgroundResource(R.drawable.list_all_city);
        linear3.setBackgroundResource(R.drawable.list_all_city);
        linear4.setBackgroundResource(R.drawable.list_all_city);
        img1.setImageResource(R.drawable.list_click_1);
        img2.setImageResource(R.drawable.list_click_1);
        img3.setImageResource(R.drawable.list_click_1);
        img4.setImageResource(R.drawable.list_click_1);
    }
    /**
     * Toggles between the map and the list, but only once myLocation is non-empty. Entering the
     * list with no rows requests page 0 with the same parameters as search. Both list listeners
     * are installed again on each toggle, replacing the earlier ones.
     */
    private void changeView(){
        if(!myLocation.equals("")) {
            if (isMap) {
                isMap=false;
                gotoList.setBackgroundResource(R.drawable.map_icon);
                mapRelativeLayout.setVisibility(View.GONE);
                listRelativeLayout.setVisibility(View.VISIBLE);
                // Rows already loaded are kept when switching back to the list, so a type change
                // on the map screen, which empties mData, is what forces a refetch.
                if(mData.size()==0) {
                    myLocation2.setText("正在搜索小区...");
                    mapList.put("action", "buildlist");
                    mapList.put("cityId", Myfun7App.getCityId());
                    mLastItem = 0;
                    mapList.put("mLastItem", String.valueOf(mLastItem));
                    mapList.put("x", String.valueOf(defaultLat));
                    mapList.put("y", String.valueOf(defaultLng));
                    mapList.put("boundx", "0.006");
                    mapList.put("boundy", "0.006");
                    mapList.put("type", String.valueOf(typeIndex));
                    Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST, mapList, NearActivity.this));
                    Myfun7Service.allActivity.add(NearActivity.this);
                }
            } else {
                isMap=true;
                gotoList.setBackgroundResource(R.drawable.go_list);
                mapRelativeLayout.setVisibility(View.VISIBLE);
                listRelativeLayout.setVisibility(View.GONE);
            }
            //ListView点击
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        TextView buildText = (TextView) view.findViewById(R.id.buildId);
                        // New homes open their own detail screen with only the id; the other types
                        // open the house list with the full set of building figures and the
                        // current type.
                        if(typeIndex==4){
                            Intent intent = new Intent(NearActivity.this, NewBuildInfoActivity.class);
                            intent.putExtra("buildId", buildText.getText().toString());
                            startActivity(intent);
                        }else {
                            TextView buildNameText = (TextView) view.findViewById(R.id.buildName);
                            TextView avgPrice = (TextView) view.findViewById(R.id.avgPrice);
                            TextView avgLeasePrice = (TextView) view.findViewById(R.id.avgLeasePrice);
                            TextView avgJointPrice = (TextView) view.findViewById(R.id.avgJointPrice);
                            TextView saleTotal = (TextView) view.findViewById(R.id.saleTotal);
                            TextView leaseTotal = (TextView) view.findViewById(R.id.leaseTotal);
                            TextView jointTotal = (TextView) view.findViewById(R.id.jointTotal);
                            TextView sosoSaleTotal = (TextView) view.findViewById(R.id.sosoSaleTotal);
                            TextView sosoLeaseTotal = (TextView) view.findViewById(R.id.sosoLeaseTotal);
                            TextView buildPhoto = (TextView) view.findViewById(R.id.buildPhoto);
                            TextView buildAddr = (TextView) view.findViewById(R.id.buildAddr);
                            Intent intent = new Intent(NearActivity.this, HouseListSLActivity.class);
                            intent.putExtra("BUILD_ID", buildText.getText().toString());
                            intent.putExtra("BUILD_NAME", buildNameText.getText().toString());
                            intent.putExtra("AVG_PRICE", avgPrice.getText().toString());
                            intent.putExtra("AVG_LEASE_PRICE", avgLeasePrice.getText().toString());
                            intent.putExtra("AVG_JOINT_PRICE", avgJointPrice.getText().toString());
                            intent.putExtra("SALE_TOTAL", saleTotal.getText().toString());
                            intent.putExtra("LEASE_TOTAL", leaseTotal.getText().toString());
                            intent.putExtra("JOINT_TOTAL", jointTotal.getText().toString());
                            intent.putExtra("SOSO_SALE_TOTAL", sosoSaleTotal.getText().toString());
                            intent.putExtra("SOSO_LEASE_TOTAL", sosoLeaseTotal.getText().toString());
                            intent.putExtra("BUILD_PHOTO", buildPhoto.getText().toString());
                            intent.putExtra("BUILD_ADDR", buildAddr.getText().toString());
                            intent.putExtra("TYPE", String.valueOf(typeIndex));
                            startActivity(intent);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            //ListView加载更多
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The last visible position minus two; for example firstVisibleItem 15 with 7
                    // rows visible gives 20, which matches a list holding 20 rows and allows the
                    // append below.
                    mLastItem = (firstVisibleItem + visibleItemCount - 2);
                    // 记录用户滑动的时候Lstview显示 第一项位置
                    mListView.mFirstItemIndex = firstVisibleItem;
                }
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Appends only when not all mCount rows are shown and the computed last
                    // position equals the row count. The inner test passes whenever a non-empty
                    // prefetched page is waiting, whatever the scroll state.
                    if (mData.size() != mCount && mLastItem == mData.size()) {
                        if((scrollState == SCROLL_STATE_IDLE || tempDate!=null)&&tempDate!=null&& tempDate.size()>0){
                            mData.addAll(tempDate);
                            adapter.refreshData(mData);
                            tempDate=null;
                            // The next prefetch offset is mLastItem plus 40, so mLastItem 20 sends
                            // "60"; the reply is stored by refresh's "buildMore" branch into
                            // tempDate.
                            mapList.put("mLastItem", String.valueOf(mLastItem+20+20));
                            Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_MORE,mapList , NearActivity.this));
                            Myfun7Service.allActivity.add(NearActivity.this);
                        }
                    }
                }
            });
        }
    }

    //刷新
    private void refresh(){
        // Clearing geoPoint1 lets initLocation recentre the map; no new fix is requested, so the
        // coordinates stored in Constants by the last fix are reused.
        geoPoint1=null;
        nearProBar.setVisibility(View.VISIBLE);
        change.setVisibility(View.GONE);
        mapView.setVisibility(View.GONE);
        textView.setText(Constants.locationInfo);
        if(Myfun7App.getACityName().equals(SysParam.getParam(this, "LOCAL_CITY_NAME"))) {
            defaultLat = Constants.googleLat;
            defaultLng = Constants.googleLng;
        }else{
            defaultLat=Double.valueOf(Myfun7App.getCityPosX());
            defaultLng=Double.valueOf(Myfun7App.getCityPosY());
        }
        // A non-empty placeholder, so changeView can toggle while geocoding runs;
        // getLocationThread1 later replaces it with the address.
        myLocation="正在定位...";
        geoPoint1=null;
        initLocation();
        initMap();
        // The geocode thread and the nearby request run independently; whichever finishes first
        // updates the screen first.
        getLocationThread1();
        getNearList();
    }

    /**
     * Enables panning and built-in zoom, starts in the street view and lets the two switch buttons
     * turn satellite imagery off and on.
     */
    private void initMap() {
        mapView.setClickable(true);
        mapView.setEnabled(true);
        mapView.setBuiltInZoomControls(true);
        mapView.setSatellite(false);
        change.setVisibility(View.VISIBLE);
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
     * Recentres only while geoPoint1 is null, meaning the user has not moved the map since the
     * last reset. It zooms to 18 and converts degrees to microdegrees, so 30.123456 becomes
     * 30123456. A failure such as an unparsable city position is printed and leaves the map where
     * it was.
     */
    private void initLocation() {
        try{
            if(geoPoint1==null) {
                mapController = mapView.getController();
                mapController.setZoom(18);
                mapView.preLoad();
                if (Myfun7App.getACityName().equals(SysParam.getParam(this, "LOCAL_CITY_NAME"))) {
                    geoPoint = new GeoPoint((int) (Constants.googleLat * 1E6), (int) (Constants.googleLng * 1E6));
                } else {
                    geoPoint = new GeoPoint((int) (Double.valueOf(Myfun7App.getCityPosX()) * 1E6),
                            (int) (Double.valueOf(Myfun7App.getCityPosY()) * 1E6));
                }
                mapController.animateTo(geoPoint);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called after the overlays are cleared; the location overlay is created and enabled only once
     * and is then re-added on every call.
     */
    private void initOverlay() {
        try{
            list = mapView.getOverlays();
            if(mLocationOverlay==null) {
                mLocationOverlay = new MyLocationDot(this, mapView);
                mLocationOverlay.enableMyLocation();
            }
            list.add(mLocationOverlay);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a marker overlay from nearList as it stands, so it must run after nearList has been
     * assigned.
     */
    private void initOverlayItem(){
        try{
            Drawable marker=getResources().getDrawable(R.drawable.mapmarker);
            Drawable focusMarker=getResources().getDrawable(R.drawable.mapmarker_select);
            mapView.getOverlays().add(new MyOverItem(marker,focusMarker, this));
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The popup is inflated and attached to mapView once, anchored bottom-centre with no point
     * until a tap sets one. Clearing the overlays does not remove this child view, so it persists
     * across reloads.
     */
    private void initPopview(){
        try{
            if(popView == null){
                popView= super.getLayoutInflater().inflate(R.layout.overlay_pop, null);
                mapView.addView(popView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        null, MapView.LayoutParams.BOTTOM_CENTER));
                popView.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Reverse-geocodes the current centre off the main thread. The address service is tried first,
     * and the second service is used when it returns "" or throws. The result goes to myLocation,
     * and an empty message to handler1 then makes loadMap run on the main thread.
     */
    public void getLocationThread1(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    String address=getAddress(defaultLat,defaultLng);
                    if("".equals(address)) address=myLocation(defaultLat,defaultLng);
                    myLocation=address;
                } catch (Exception e) {
                    myLocation=myLocation(defaultLat,defaultLng);
                }
                Message message=new Message();
                handler1.sendMessage(message);
            }
        }).start();
    }
    /**
     * Posts the coordinates to the geocoding service and keeps the first Placemark's address, cut
     * at the first space and with "中国" removed: "中国北京市海淀区 …" becomes "北京市海淀区". It then walks
     * AddressDetails, Country, AdministrativeArea and Locality to set nowCity. Any exception,
     * including a missing Locality after the address was read, returns "" and clears nowCity.
     */
    public String getAddress(double lat,double lag){
        String msg = "";
        try {
            String s = httpHelper.postNoCookie(
                    "http://ditu.google.cn/maps/geo?key=abcdefg&q="+lat
                            +","+lag, new HashMap<String, String>()).trim();
            JSONObject jsonobject = new JSONObject(s);
            JSONArray jsonArray = new JSONArray(jsonobject.get("Placemark").toString());
            JSONObject jsonobject1 = new JSONObject(jsonArray.getJSONObject(0).getString("AddressDetails"));
            msg = jsonArray.getJSONObject(0).getString("address").split(" ")[0].replace("中国", "");
            JSONObject jsonobject2 = new JSONObject(jsonobject1.getString("Country"));
            JSONObject jsonobject3=new JSONObject(jsonobject2.getString("AdministrativeArea"));
            JSONObject jsonobject4 = new JSONObject(jsonobject3.getString("Locality"));
            nowCity = jsonobject4.getString("LocalityName");
        } catch (Exception e) {
            e.printStackTrace();
            nowCity = "";
            msg = "";
        }
        return msg;
    }
    /**
     * Second geocoder, used when the first call fails or returns no address. It does not set nowCity.
     */
    public String myLocation(double lat,double lng){
        String msg = "";
        try {
            String s = httpHelper.postNoCookie(
                    "http://ditu.google.cn/maps/api/geocode/json?latlng="+lat+","
                            +lng+"&sensor=false&language=zh-CN", new HashMap<String,String>()).trim();
            JSONObject jsonobject = new JSONObject(s);
            JSONArray jsonArray = new JSONArray(jsonobject.get("results").toString());
            msg = jsonArray.getJSONObject(0).getString("formatted_address");
            // An address starting with "中国" keeps only its first space-separated token without
            // that prefix; any exception makes the method return "".
            if(msg.indexOf("中国")==0){
                msg=msg.split(" ")[0].replace("中国","");
            }else{
                msg=msg.substring(0,Constants.locationInfo.length()-8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;
    }

    /**
     * One marker per nearList entry in the same order, so tap index i also indexes nearList. The
     * ItemizedOverlay base class reads items through createItem and size, which is why populate
     * runs only after GeoList is filled.
     */
    class MyOverItem extends ItemizedOverlay<OverlayItem>{
        public List<OverlayItem> GeoList = new ArrayList<OverlayItem>();//点列表
        private Drawable marker,focusMarker;//标记
        private NearActivity mContext;
        public TextView buildIdTxt,titleTxt,contentTxt,countTxt,countTxt1;
        public MyOverItem(Drawable marker,Drawable focusMarker,Context context) {
            super(boundCenterBottom(marker));
            this.marker=marker;
            this.focusMarker=focusMarker;
            this.mContext=(NearActivity) context;
            // The constructor dereferences nearList, so it throws if no nearby result has arrived;
            // initOverlayItem catches that and adds no markers.
            for (int i = 0; i < nearList.size(); i++) {
                Build build = nearList.get(i);
                        /*
						 * 创建该点所在的地理位置
						 */
                GeoPoint p = new GeoPoint((int)(Double.valueOf(build.getPOSITION_X())*1E6),
                        (int) (Double.valueOf(build.getPOSITION_Y())*1E6));
                        /*
						 * 创建并且处理该点的覆盖物
						 */
                GeoList.add(new OverlayItem(p, build.getBUILD_NAME(),
                        build.getBUILD_ADDR()));
            }
            populate();
        }
        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            super.draw(canvas, mapView, shadow);
            // Re-applies bottom-centre bounds to the normal marker after each draw.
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
        public boolean onTouchEvent(MotionEvent event, final MapView mapView){
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                    try{
                        Myfun7Service.allTask.clear();
                        popView.setVisibility(View.GONE);
                        new Thread(new Runnable(){
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Once this is set, initLocation stops recentring until refresh
                                // clears it.
                                geoPoint1=mapView.getMapCenter();
                                if((Math.abs(defaultLat*1E6-geoPoint1.getLatitudeE6())>200)||
                                        (Math.abs(defaultLng*1E6-geoPoint1.getLongitudeE6())>200)){
                                    defaultLat=geoPoint1.getLatitudeE6()/1E6;
                                    defaultLng=geoPoint1.getLongitudeE6()/1E6;
                                    getLocationThread1();
                                }
                            }
                        }).start();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
            // Returns the base handling so panning and marker taps still work.
            return super.onTouchEvent(event, mapView);
        }
        @Override
        protected boolean onTap(int i) {
            try {
                if (pointI != -1) {
                    boundCenterBottom(marker);
                    GeoList.get(pointI).setMarker(marker);
                }
                pointI = i;
                OverlayItem item = GeoList.get(i);
                boundCenterBottom(focusMarker);
                item.setMarker(focusMarker);
                MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView
                        .getLayoutParams();
                geoLP.point = item.getPoint();
                if (po) {
                    geoLP.y -= getWindowManager().getDefaultDisplay()
                            .getHeight() / 15;
                    po = false;
                }
                mContext.mapView.updateViewLayout(mContext.popView, geoLP);
                titleTxt = (TextView) mContext.findViewById(R.id.titleTxt);
                contentTxt= (TextView) mContext.findViewById(R.id.contentTxt);
                photoView=(ImageView)mContext.findViewById(R.id.photo);
                countTxt = (TextView) mContext.findViewById(R.id.countTxt);
                countTxt1 = (TextView) mContext.findViewById(R.id.countTxt1);
                countTxt1.setVisibility(View.VISIBLE);

                titleTxt.setText(nearList.get(i).getBUILD_NAME());
                contentTxt.setText(nearList.get(i).getBUILD_ADDR());
                buildId=nearList.get(i).getBUILD_ID();
                buildPhoto=nearList.get(i).getBUILD_PHOTO();
                avgPrice=nearList.get(i).getSALE_AVG();
                avgLeasePrice=nearList.get(i).getLEASE_AVG();
                avgJointPrice=nearList.get(i).getJOINT_AVG();
                saleTotal=nearList.get(i).getSALE_TOTAL();
                leaseTotal=nearList.get(i).getLEASE_TOTAL();
                jointTotal=nearList.get(i).getJOINT_TOTAL();
                sosoSaleTotal=nearList.get(i).getSOSO_SALE_TOTAL();
                sosoLeaseTotal=nearList.get(i).getSOSO_LEASE_TOTAL();
                // The count line and the type label depend on typeIndex: sale and rent show agent
                // and private counts, shared rent shows one count, and new homes show the address.
                if(typeIndex==1) {
                    countTxt.setText("中介：" + saleTotal + "套　个人：" + sosoSaleTotal + "套");
                    countTxt1.setText(" [出售]");
                }else if(typeIndex==2){
                    countTxt.setText("中介：" + leaseTotal+ "套　个人：" + sosoLeaseTotal + "套");
                    countTxt1.setText(" [出租]");
                }else if(typeIndex==3){
                    countTxt.setText("合租：" + jointTotal + "套");
                    countTxt1.setText(" [合租]");
                }else if(typeIndex==4){
                    countTxt.setText("地址："+nearList.get(i).getBUILD_ADDR());
                    countTxt1.setText(" [新盘]");
                }
                mContext.popView.setVisibility(View.VISIBLE);
                // A photo flag of "0" means no photo; otherwise the placeholder shows until the
                // thumbnail for this city and building id has loaded.
                if(!"0".equals(buildPhoto)) {
                    photoView.setImageResource(R.drawable.nopic);
                    String imageUrl="http://pic.housing.example/thumb/"+ Myfun7App.getCityId() + "/building/" +buildId+".jpg";
                    asyncImageLoader.loadDrawable(imageUrl,photoView, new AsyncImageLoader.ImageCallback(){
                        @Override
                        public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                            photoView.setImageBitmap(imageDrawable);
                        }
                    });
                }else{
                    photoView.setImageResource(R.drawable.nopic);
                }
                // The listener is replaced on every tap and reads the building fields stored by
                // the latest tap.
                mContext.popView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(typeIndex==4) {
                            Intent intent = new Intent(NearActivity.this, NewBuildInfoActivity.class);
                            intent.putExtra("buildId", buildId);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(NearActivity.this, HouseListSLActivity.class);
                            intent.putExtra("BUILD_NAME", titleTxt.getText());
                            intent.putExtra("BUILD_ID", buildId);
                            intent.putExtra("BUILD_PHOTO", buildPhoto);
                            intent.putExtra("AVG_PRICE", avgPrice);
                            intent.putExtra("AVG_LEASE_PRICE", avgLeasePrice);
                            intent.putExtra("AVG_JOINT_PRICE", avgJointPrice);
                            intent.putExtra("SALE_TOTAL", saleTotal);
                            intent.putExtra("LEASE_TOTAL", leaseTotal);
                            intent.putExtra("JOINT_TOTAL", jointTotal);
                            intent.putExtra("SOSO_SALE_TOTAL", sosoSaleTotal);
                            intent.putExtra("SOSO_LEASE_TOTAL", sosoLeaseTotal);
                            intent.putExtra("BUILD_ADDR", "地址：" + contentTxt.getText());
                            intent.putExtra("TYPE", String.valueOf(typeIndex));
                            startActivity(intent);
                        }
                    }
                });
            }catch(Exception e){
                // Any failure clears the selection and returns false, so the tap is not treated as
                // handled.
                e.printStackTrace();
                pointI = -1;
                return false;
            }
            return true;
        }
    }
    /**
     * The dot is drawn at the activity's geoPoint rather than at the point the overlay supplies,
     * so it stays at the centre chosen by initLocation.
     */
    class MyLocationDot extends MyLocationOverlay {
        public MyLocationDot(Context context, MapView mapView) {
            super(context, mapView);
        }
        @Override
        protected void drawMyLocation(Canvas canvas, MapView mapView,
                                      Location lastFix, GeoPoint myLocation, long when) {
            super.drawMyLocation(canvas, mapView, lastFix, geoPoint, when);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    Handler handler1=new Handler() {//开始订位，然后马上显示地图中心地址
        @Override
        public void handleMessage(Message msg) {
            // Created during activity construction, so messages from the geocode thread are
            // handled on the main thread, where loadMap can touch views.
            super.handleMessage(msg);
            loadMap();
        }
    };

    @Override
    public void init() {
        if (NetUtil.checkNet(NearActivity.this)) {
            Intent it = new Intent(NearActivity.this, Myfun7Service.class);
            startService(it);
        }else{
            Myfun7Service.isrun=false;
            Myfun7Service.AlertNetError(NearActivity.this);
            try {
                stopService(new Intent(NearActivity.this, Myfun7Service.class));
            }catch(Exception e){
            }
        }
    }
    /**
     * Fills the map-request parameters with the current centre, the 0.006 bounds and the type,
     * shows the map and submits the nearby task; the result is handled by refresh under
     * "nearList".
     */
    public void getNearList(){
        try {
            map.put("action", "nearlist");
            map.put("boundx", "0.006");
            map.put("boundy", "0.006");
            map.put("x", String.valueOf(defaultLat));
            map.put("y", String.valueOf(defaultLng));
            map.put("type",String.valueOf(typeIndex));
            mapView.setVisibility(View.VISIBLE);
            nearProBar.setVisibility(View.GONE);
            Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map, NearActivity.this));
            Myfun7Service.allActivity.add(NearActivity.this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Does nothing until an address is known. It warns when the geocoded city differs from the
     * selected one, an empty nowCity included, but still requests new markers. Only the action and
     * centre are rewritten, and the list rows are dropped so the list refetches for the new area.
     */
    private void loadMap(){
        if(!"".equals(myLocation)){
            if(!nowCity.equals(Myfun7App.getACityName())){
                Toast.makeText(NearActivity.this, "您的地图所见区域为"+nowCity+"，请切换到该城市查看小区分布", Toast.LENGTH_SHORT).show();
            }
            map.put("action","nearlist");
            map.put("x",String.valueOf(defaultLat));
            map.put("y",String.valueOf(defaultLng));
            Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map, NearActivity.this));
            Myfun7Service.allActivity.add(NearActivity.this);
            mData=new ArrayList<Build>();
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh(Object... obj) {
        if(((String)obj[0]).equals("nearList")){
            textView.setText(myLocation);
            if(mapView.getOverlays()!=null){
                // Clearing removes the markers and the location overlay; both are added again by
                // initOverlay and initOverlayItem, in that order.
                mapView.getOverlays().clear();
            }
            nearList=(List<Build>)obj[1];
            initOverlay();
            initOverlayItem();
            initPopview();
            nearProBar.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            popView.setVisibility(View.GONE);
            pointI = -1;
        }
        if(((String)obj[0]).equals("buildList")){
            // A new adapter replaces the old one on every first-page result; it shows whatever
            // mData refers to.
            adapter=new MyListViewAdapter(this);
            mListView.setAdapter(adapter);
            mData=(List<Build>)obj[1];
            String typeStr="小区";
            if(typeIndex==4) typeStr="新盘";
            String showMsg="没有搜索到"+typeStr;
            if(mData.size()>0){
                // The total comes from the first row; for example COUNT_NUM "57" with 20 rows
                // shown adds the load-more footer below, and the next page is prefetched at once
                // from offset "40".
                mCount=Integer.parseInt(mData.get(0).getCOUNT_NUM());
                showMsg="系统找到了:"+mCount+"个"+typeStr;
                mListView.mLoadMoreState=0;
                mListView.removeFootView();
                adapter.refreshData(mData);
                mListView.onRefreshComplete();
                mapList.put("mLastItem", String.valueOf(40));
                Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_MORE,mapList , NearActivity.this));
                Myfun7Service.allActivity.add(NearActivity.this);
                if(mCount>mData.size()) {
                    mListView.initLoadMoreView(this);
                }
                mListView.setVisibility(View.VISIBLE);
            }
            Toast msg=Toast.makeText(this, showMsg, Toast.LENGTH_SHORT);
            msg.show();
            myLocation2.setText(myLocation);
            popView.setVisibility(View.GONE);
            pointI = -1;
        }else if(((String)obj[0]).equals("buildMore")){
            // Once every reported row is shown, the footer is marked complete; otherwise the page
            // waits in tempDate until the scroll listener appends it.
            if(mData.size()>=mCount){
                mListView.onLoadMoreComplete(true);
            }else{
                tempDate=(List<Build>)obj[1];
            }
        }
        try{
            Myfun7Service.allActivity.remove(NearActivity.this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    //列表
    public final class ViewHolder{
        public TextView avgPriceTxt,photo,tao,showCount,price,buildPhoto,avgPrice,buildId,buildName,avgLeasePrice,avgJointPrice,saleTotal,leaseTotal,jointTotal,sosoSaleTotal,sosoLeaseTotal,buildAddr;
        public RelativeLayout relativeLayoutImg;
        public ImageView imageView;
    }

    /**
     * getCount and getItem read the activity's mData field each time, so refreshData only needs to
     * notify, and the rows shown are whatever mData refers to at that moment.
     */
    class MyListViewAdapter extends BaseAdapter {
        private Context mContext;
        public MyListViewAdapter(Context context) {
            mContext = context;
        }
        public void refreshData(List<Build> data) {
            notifyDataSetChanged();
        }
        // 返回数据集合的长度
        public int getCount() {
            return mData.size();
        }
        // 获取一个需要与Item绑定的数据
        public Object getItem(int position) {
            return mData.get(position);
        }
        // 返回索引位置的ID
        public long getItemId(int position) {
            return 0;
        }
        // getView方法中的int position就是当前显示数据的索引，据此可以取到正确的数据
        // getView方法通过得到item布局的view，在此做findViewById处理，最后返回View即可
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(typeIndex==4){
                if(convertView!=null){
                    viewHolder = (ViewHolder) convertView.getTag();
                }else {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.new_build_list_item, null);
                    viewHolder.buildId = (TextView) convertView.findViewById(R.id.buildId);
                    viewHolder.buildName = (TextView) convertView.findViewById(R.id.buildName);
                    viewHolder.buildAddr = (TextView) convertView.findViewById(R.id.buildAddr);
                    viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                    viewHolder.showCount = (TextView) convertView.findViewById(R.id.showCount);
                    viewHolder.imageView=(ImageView)convertView.findViewById(R.id.build_list_item_img);
                    viewHolder.relativeLayoutImg=(RelativeLayout)convertView.findViewById(R.id.relativeLayoutImg);
                    if(Myfun7App.getShowPhoto().equals("0")||(Myfun7App.getShowPhoto().equals("2")&& !Constants.isWifi)){
                        viewHolder.relativeLayoutImg.setVisibility(View.GONE);
                    }
                    convertView.setTag(viewHolder);
                }
                viewHolder.buildId.setText(mData.get(position).getBUILD_ID());
                viewHolder.price.setText(mData.get(position).getPRICE_TXT());
                viewHolder.buildName.setText(mData.get(position).getBUILD_NAME());
                viewHolder.buildAddr.setText(mData.get(position).getBUILD_ADDR());
                viewHolder.showCount.setText(mData.get(position).getSHOW_COUNT());
                if(Myfun7App.getShowPhoto().equals("1")||(Myfun7App.getShowPhoto().equals("2")&& Constants.isWifi)){
                    if(!mData.get(position).getBUILD_PHOTO().equals("0")){
                        viewHolder.imageView.setTag("http://pic.housing.example/thumb/"+Myfun7App.getCityId()+"/building/"+mData.get(position).getBUILD_ID()+".jpg");
                        imageLoader.DisplayImage("http://pic.housing.example/thumb/"+ Myfun7App.getCityId() + "/building/"+mData.get(position).getBUILD_ID()+".jpg",NearActivity.this,viewHolder.imageView);
                    }else{
                        viewHolder.imageView.setTag("http://static.housing.example/mobile/nopic.png");
                        imageLoader.DisplayImage("http://static.housing.example/mobile/nopic.png", NearActivity.this,viewHolder.imageView);
                    }
                }
            }else {
                if (convertView != null) {
                    viewHolder = (ViewHolder) convertView.getTag();
                } else {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.build_list_item, null);
                    viewHolder.buildId = (TextView) convertView.findViewById(R.id.buildId);
                    viewHolder.buildName = (TextView) convertView.findViewById(R.id.buildName);
                    viewHolder.avgPriceTxt = (TextView) convertView.findViewById(R.id.avgPriceTxt);
                    viewHolder.avgPrice = (TextView) convertView.findViewById(R.id.avgPrice);
                    viewHolder.avgLeasePrice = (TextView) convertView.findViewById(R.id.avgLeasePrice);
                    viewHolder.avgJointPrice = (TextView) convertView.findViewById(R.id.avgJointPrice);
                    viewHolder.saleTotal = (TextView) convertView.findViewById(R.id.saleTotal);
                    viewHolder.leaseTotal = (TextView) convertView.findViewById(R.id.leaseTotal);
                    viewHolder.jointTotal = (TextView) convertView.findViewById(R.id.jointTotal);
                    viewHolder.sosoSaleTotal = (TextView) convertView.findViewById(R.id.sosoSaleTotal);
                    viewHolder.sosoLeaseTotal = (TextView) convertView.findViewById(R.id.sosoLeaseTotal);
                    viewHolder.buildPhoto = (TextView) convertView.findViewById(R.id.buildPhoto);
                    viewHolder.photo = (TextView) convertView.findViewById(R.id.photo);
                    viewHolder.tao = (TextView) convertView.findViewById(R.id.tao);
                    viewHolder.buildAddr = (TextView) convertView.findViewById(R.id.buildAddr);
                    viewHolder.imageView=(ImageView)convertView.findViewById(R.id.build_list_item_img);
                    viewHolder.relativeLayoutImg=(RelativeLayout)convertView.findViewById(R.id.relativeLayoutImg);
                    if(Myfun7App.getShowPhoto().equals("0")||(Myfun7App.getShowPhoto().equals("2")&& !Constants.isWifi)){
                        viewHolder.relativeLayoutImg.setVisibility(View.GONE);
                    }
                    convertView.setTag(viewHolder);
                }
                // The hidden fields are filled so the item click listener can read a building's
                // figures straight from the row view.
                viewHolder.buildId.setText(mData.get(position).getBUILD_ID());
                viewHolder.buildName.setText(mData.get(position).getBUILD_NAME());
                viewHolder.avgPriceTxt.setText("均价：" + mData.get(position).getSALE_AVG()+"元/平米");
                viewHolder.avgPrice.setText(mData.get(position).getSALE_AVG());
                viewHolder.avgLeasePrice.setText(mData.get(position).getLEASE_AVG());
                viewHolder.avgJointPrice.setText(mData.get(position).getJOINT_AVG());
                viewHolder.saleTotal.setText(mData.get(position).getSALE_TOTAL());
                viewHolder.leaseTotal.setText(mData.get(position).getLEASE_TOTAL());
                viewHolder.jointTotal.setText(mData.get(position).getJOINT_TOTAL());
                viewHolder.sosoSaleTotal.setText(mData.get(position).getSOSO_SALE_TOTAL());
                viewHolder.sosoLeaseTotal.setText(mData.get(position).getSOSO_LEASE_TOTAL());
                viewHolder.buildPhoto.setText(mData.get(position).getBUILD_PHOTO());
                viewHolder.photo.setText(mData.get(position).getPHOTO_ADDR());
                viewHolder.tao.setText("售："+mData.get(position).getSALE_TOTAL()+"套    租："+mData.get(position).getLEASE_TOTAL()+"套    合租："+mData.get(position).getJOINT_TOTAL()+"套");
                viewHolder.buildAddr.setText("地址："+mData.get(position).getBUILD_ADDR());
                if(Myfun7App.getShowPhoto().equals("1")||(Myfun7App.getShowPhoto().equals("2")&& Constants.isWifi)){
                    if(!mData.get(position).getBUILD_PHOTO().equals("0")){
                        viewHolder.imageView.setTag("http://pic.housing.example/thumb/"+Myfun7App.getCityId()+"/building/"+mData.get(position).getBUILD_ID()+".jpg");
                        imageLoader.DisplayImage("http://pic.housing.example/thumb/"+ Myfun7App.getCityId() + "/building/"+mData.get(position).getBUILD_ID()+".jpg",NearActivity.this,viewHolder.imageView);
                    }else{
                        viewHolder.imageView.setTag("http://static.housing.example/mobile/nopic.png");
                        viewHolder.imageView.setImageResource(R.drawable.nopic);
                    }
                }

            }
            return convertView;
        }
    }

    @Override
    public void OnRefresh() {
        tempDate=null;
        mLastItem=0;
        mCount=0;
        mapList.put("mLastItem", String.valueOf(mLastItem));
        Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST,mapList , NearActivity.this));
        Myfun7Service.allActivity.add(NearActivity.this);
    }

    @Override
    public void OnLoadMore() {
    }

    /**
     * Recycles every live bitmap in both image caches and drops the caches, then disables the
     * location overlay and stops the map manager; a failure while walking a cache is printed and
     * the rest of the cleanup still runs.
     */
    protected void onDestroy() {
        try{
            Iterator iter = imageLoader.cache.entrySet().iterator(); // 获得cache对象
            while (iter.hasNext()) { // 遍历
                Map.Entry<String, SoftReference<Bitmap>> entry = (Map.Entry<String, SoftReference<Bitmap>>) iter.next(); // 强制转型
                if (entry.getValue().get() != null && !entry.getValue().get().isRecycled()) {
                    entry.getValue().get().recycle();
                    imageLoader.cache.remove(entry.getKey());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        imageLoader.cache=null;
        try{
            Iterator iter = asyncImageLoader.imageCache.entrySet().iterator(); // 获得cache对象
            while (iter.hasNext()) { // 遍历
                Map.Entry<String,SoftReference<Bitmap>> entry = (Map.Entry<String, SoftReference<Bitmap>>) iter.next(); // 强制转型
                if (entry.getValue().get() != null && !entry.getValue().get().isRecycled()) {
                    entry.getValue().get().recycle();
                    asyncImageLoader.imageCache.remove(entry.getKey());
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        if(mLocationOverlay!=null) mLocationOverlay.disableMyLocation();
        app.mBMapMan.stop();
        asyncImageLoader.imageCache=null;
        System.gc();
        super.onDestroy();

    }

}
