/*
 * Runs the home screen, which has four tabs: a search grid with an auto-scrolling advert gallery,
 * the browsing, favourite and call history lists, a user-centre page of registration shortcuts,
 * and a "more" page. On creation it starts the Baidu map manager for a single location fix. The
 * reverse-geocoded city from that fix may prompt a switch through changeCity. It also queues three
 * background tasks whose answers come back through refresh tagged "versionName", "adv" or
 * "mobile". refresh stores the server settings through SysParam, may offer an upgrade that
 * DownloadFileAsync fetches and updateSoft installs after a signature check, and hands advert URLs
 * to imageLoader. The three history adapters share checkBoxMap and arrayList with operateHistory,
 * which deletes the ticked rows through FavoriteHouse, and the share and weibo menus are numbered
 * dialogs built in onCreateDialog.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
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
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import erp.android.activity.LoginActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.FavoriteHouse;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.qq.OAuthV2;
import myfun7.android.qq.OAuthV2AuthorizeWebView;
import myfun7.android.qq.QQSendActicity;
import myfun7.android.sinasdk.SinaSendActicity;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.JsonHelper;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyGallery;
import myfun7.android.view.PageIndicatorView;
import myfun7.sinasdk.AccessTokenKeeper;

import org.json.JSONObject;

/**
 * The OnItemSelectedListener and ViewFactory methods here have empty bodies. refresh is the
 * IMyfun7Activity method, and every Task created in this class is given this activity as its
 * target.
 */
public class MenuActivity extends Activity implements AdapterView.OnItemSelectedListener,ViewSwitcher.ViewFactory,IMyfun7Activity {
	
	private Button cityBtn;
	private GridView localGridView;
	/**
	 * Advert image URLs, rebuilt by refresh on each "adv" answer. The field is static, so it
	 * outlives this instance and is shared by every MenuActivity; imageLoader sizes both the page
	 * indicator and the gallery from it.
	 */
	public static List<String> dataArray = new ArrayList<String>();
	/**
	 * goHouseDetail sets these three just before it opens a detail screen: the table name for the
	 * active history sub-tab, and the clicked row's house id and type. They are public static, so
	 * other classes can see them.
	 */
	public static String localTable;
	public static String localHouseId;
	public static String localHouseType;
	private String versionName = "";
	private String description = "";
	/**
	 * Advert gallery and its page indicator, bound in imageLoader; handler reads gallery, so the
	 * gallery has to be bound before handler gets its first message.
	 */
	private MyGallery gallery;
	private PageIndicatorView mPageView;
	private RelativeLayout relative2;
	private RelativeLayout relative3;
	private RelativeLayout relative4;
	/**
	 * Keeps the auto-advance loop started by handler3 running. The gallery's touch listener clears
	 * it and nothing sets it back, so one touch stops auto-scrolling for the life of this
	 * activity.
	 */
	private boolean isGallery = true;
	/**
	 * One-shot guard so only the first advert image callback schedules the delayed reveal through
	 * handler3, however many images load.
	 */
	private boolean isGallery1 = true;
	/**
	 * Gallery position handler selected last; it wraps back to 0 after the last item.
	 */
	private int galleryIndex = 0;
	private AsyncImageLoader asyncImageLoader;
	/*---百度GPS定位-------------*/
	Myfun7App app = null;
	/**
	 * Kept as a field so that onLocationChanged can pass this same listener to removeUpdates.
	 */
	LocationListener mLocationListener = null;
	/*标签栏的点击背景按钮*/
	private LinearLayout tabLayout1;
	private LinearLayout tabLayout2;
	private LinearLayout tabLayout3;
	private LinearLayout tabLayout4;
	private RelativeLayout main_layout_1;
	private RelativeLayout main_layout_2;
	private RelativeLayout main_layout_3;
	private RelativeLayout main_layout_4;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	/**
	 * Which main tab is showing, 1 to 4. It starts at 1, so clicking tab 1 does nothing until
	 * another tab has been chosen; tabs 3 and 4 use the same guard.
	 */
	private int mainIndex = 1;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	/*第二个菜单*/
	private FavoriteHouse favoriteHouse = new FavoriteHouse();
	private RelativeLayout hlayout1;
	private RelativeLayout hlayout2;
	private RelativeLayout hlayout3;
	private ImageView historyImg;
	private ListView historyListView;
	private HistoryAdapter historyAdapter;
	private List<Map<String,String>> historyList;
	private ImageView favoriteImg;
	private ListView favoriteListView;
	private FavoriteAdapter favoriteAdapter;
	private List<Map<String,String>> favoriteList;
	private ImageView callImg;
	private ListView callListView;
	private CallAdapter callAdapter;
	private List<Map<String,String>> callList;
	
	private RelativeLayout deleteRelativeLayout;
	/**
	 * ID values of the rows currently ticked in the visible list. The adapters' checkbox listeners
	 * add and remove entries, deleteBtn hands the list to FavoriteHouse, and every getHistory,
	 * getFavorite or getCall replaces it with an empty list.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * Maps row position to ticked state for the visible list and is shared by all three adapters.
	 * Each loader refills it with false for every row; getView unboxes checkBoxMap.get(position),
	 * so every position in the adapter's list needs an entry.
	 */
	private HashMap<Integer, Boolean> checkBoxMap  = new HashMap<Integer, Boolean>();
	private Button deleteBtn;
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Built in onCreateDialog for id 0 and advanced from DownloadFileAsync.onProgressUpdate.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * The back key on the download progress dialog sets this, and startDownload resets it. The
	 * download loop checks it before writing each chunk, and onPostExecute skips the install
	 * prompt while it is true.
	 */
	private boolean stopDown = false;
	private int t=0;
	private LinearLayout sendLinearLayout1;
	private LinearLayout sendLinearLayout2;
	private LinearLayout sendLinearLayout3;
	private LinearLayout sendLinearLayout4;
	private LinearLayout sendLinearLayout5;
	private LinearLayout manageInfoLinearLayout;
	private LinearLayout sendLinearLayout6;
	private LinearLayout searchLinearLayout1;
	/**
	 * False for the silent cache purge started in onCreate. The "clear cache" item sets it to
	 * true, which makes ClearCacheAsync show its toasts; nothing sets it back to false.
	 */
	private boolean clear = false;
	/**
	 * City values captured in onCreate once Myfun7App is known to have a city name; onResume
	 * writes them back into Myfun7App every time this screen returns to the front.
	 */
	private String mycityId;
	private String myCityName;
	private String myACityName;
	private String myprovinceId;
	private String myPosx;
	private String myPosy;
	/**
	 * True only after the user asks for a version check. refresh then toasts "already the latest
	 * version" when nothing newer exists, while the automatic check at startup stays silent.
	 */
	private boolean isCheckNewVersion = false;
	/**
	 * Myfun7Service.menuActivity is set first because getVersionName reaches the package manager
	 * through it. Without a city name the app is exited and nothing else runs, not even
	 * setContentView. Otherwise the order matters: screen size is read before initHeader, initMore
	 * and initUserCenter compare against it, and localGridView is found before initHeader changes
	 * its spacing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Myfun7Service.menuActivity = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(Myfun7App.getCityName() == null){
			Myfun7Service.exitApp(MenuActivity.this);
		}else{
			// Silent purge, because clear is still false, of the external and internal cache
			// directories on every creation.
			new ClearCacheAsync().execute("");
			app = (Myfun7App)this.getApplication();
			/*百度定位*/
			app.mBMapMan=new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new Myfun7App.MyGeneralListener());
			app.mMKSearch = new MKSearch();
			app.mMKSearch.init(app.mBMapMan, new MySearchListener());
			/*定位监听*/
			mLocationListener = new LocationListener(){
			    public void onLocationChanged(Location location){
			        if (location != null){
			        	Constants.defaultLat = location.getLatitude();
			        	Constants.defaultLng = location.getLongitude();
			        	// googleLat and googleLng are the fix minus two fixed constants, and
			        	// changeCity adds the same two constants to a city's stored position. For
			        	// example, latitude 30.0000 gives a googleLat of 29.9935.
			        	Constants.googleLat = Constants.defaultLat-0.0065;
			        	Constants.googleLng = Constants.defaultLng-0.006;
			        	/*百度地图反地理编码-由经纬度返回具体地址*/
			        	int lon = (int)(Constants.defaultLng * 1e6);
		            	int lat = (int)(Constants.defaultLat * 1e6);
		            	app.mMKSearch.reverseGeocode(new GeoPoint(lat, lon));
			        	app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);//定位成功后立即取消定位监听
			        }
			    }
			};
			app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			app.mBMapMan.start();
			/*百度定位*/
			
			mycityId = Myfun7App.getCityId();
			myCityName = Myfun7App.getCityName();
			myACityName = Myfun7App.getACityName();
			myprovinceId = Myfun7App.getProvinceId();
			myPosx = Myfun7App.getCityPosX();
			myPosy = Myfun7App.getCityPosY();
			
			this.setContentView(R.layout.activity_menu);

			Display display = this.getWindowManager().getDefaultDisplay();
			// Pixel sizes of the display. Later layout tweaks compare screenHeight against exact
			// values such as 320, 480 and 854.
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
			
			// Installed version name, kept for the comparison refresh makes against the server's
			// version.
			Constants.versionName = getVersionName();
			asyncImageLoader = new AsyncImageLoader(this);
			// Each queued task is paired with one add of this activity to
			// Myfun7Service.allActivity, and refresh removes one entry per answer it handles.
			// List.remove drops only the first match, so the adds and removes stay balanced when
			// each task answers once.
			Myfun7Service.newTask(new Task(Task.TASK_GET_CALL_MOBILE, null, this));
			Myfun7Service.allActivity.add(MenuActivity.this);
			/*检查版本*/
			Myfun7Service.newTask(new Task(Task.TASK_GET_VERSION_NAME,"",this));
			Myfun7Service.allActivity.add(MenuActivity.this);
			Myfun7Service.newTask(new Task(Task.TASK_GET_ADV,"",this));
			Myfun7Service.allActivity.add(MenuActivity.this);
			// Must be assigned before initHeader, which sets this grid's vertical spacing.
			localGridView = (GridView)this.findViewById(R.id.gridview);
			initGridView();
			initHeader();
			initLayout();
			operateHistory();
			initMore();
			initUserCenter();
		}
	}
	
	/**
	 * Puts all four tab backgrounds and icons back into their unselected drawables; each tab
	 * listener calls it before marking its own tab selected.
	 */
	private void resetTabs(){
		tabLayout1.setBackgroundResource(R.drawable.tabnoselect);
		tabLayout2.setBackgroundResource(R.drawable.tabnoselect);
		tabLayout3.setBackgroundResource(R.drawable.tabnoselect);
		tabLayout4.setBackgroundResource(R.drawable.tabnoselect);
		img1.setBackgroundResource(R.drawable.tab_frist);
		img2.setBackgroundResource(R.drawable.tab_history);
		img3.setBackgroundResource(R.drawable.tab_center);
		img4.setBackgroundResource(R.drawable.tab_more);
	}
	
	/**
	 * Wires the four bottom tabs; each shows its own main_layout and hides the other three.
	 */
	private void initLayout(){
		main_layout_1 = (RelativeLayout)this.findViewById(R.id.main_layout_1);
		main_layout_2 = (RelativeLayout)this.findViewById(R.id.main_layout_2);
		main_layout_3 = (RelativeLayout)this.findViewById(R.id.main_layout_3);
		main_layout_4 = (RelativeLayout)this.findViewById(R.id.main_layout_4);
		tabLayout1 = (LinearLayout)this.findViewById(R.id.tabLayout1);
		tabLayout2 = (LinearLayout)this.findViewById(R.id.tabLayout2);
		tabLayout3 = (LinearLayout)this.findViewById(R.id.tabLayout3);
		tabLayout4 = (LinearLayout)this.findViewById(R.id.tabLayout4);
		
		img1 = (ImageView)this.findViewById(R.id.img1);
		img2 = (ImageView)this.findViewById(R.id.img2);
		img3 = (ImageView)this.findViewById(R.id.img3);
		img4 = (ImageView)this.findViewById(R.id.img4);
		tabLayout1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(mainIndex!=1){
					resetTabs();
			    	tabLayout1.setBackgroundResource(R.drawable.tabselect);
			    	img1.setBackgroundResource(R.drawable.tab_frist_select);
			    	mainIndex = 1;
			    	main_layout_1.setVisibility(View.VISIBLE);
					main_layout_2.setVisibility(View.GONE);
					main_layout_3.setVisibility(View.GONE);
					main_layout_4.setVisibility(View.GONE);
				}
			}
	      });
		// Unlike the other tabs, this one has no "already selected" guard, so every click reloads
		// the active list from FavoriteHouse. historyIndex 0 means the page was never opened, so
		// the first visit loads history and marks sub-tab 1 as active.
		tabLayout2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				resetTabs();
		    	tabLayout2.setBackgroundResource(R.drawable.tabselect);
		    	img2.setBackgroundResource(R.drawable.tab_history_select);
		    	mainIndex = 2;
		    	main_layout_1.setVisibility(View.GONE);
				main_layout_2.setVisibility(View.VISIBLE);
				main_layout_3.setVisibility(View.GONE);
				main_layout_4.setVisibility(View.GONE);
				if(historyIndex==0){
					getHistory();
					historyIndex = 1;
				}else if(historyIndex==1){
					getHistory();
				}else if(historyIndex==2){
					getFavorite();
				}else if(historyIndex==3){
					getCall();
				}
			}
	      });		
		tabLayout3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(mainIndex!=3){
					resetTabs();
			    	tabLayout3.setBackgroundResource(R.drawable.tabselect);
			    	img3.setBackgroundResource(R.drawable.tab_center_select);
			    	mainIndex = 3;
			    	main_layout_1.setVisibility(View.GONE);
					main_layout_2.setVisibility(View.GONE);
					main_layout_3.setVisibility(View.VISIBLE);
					main_layout_4.setVisibility(View.GONE);
				}			
			}
		});
		tabLayout4.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(mainIndex!=4){
					resetTabs();
			    	tabLayout4.setBackgroundResource(R.drawable.tabselect);
			    	img4.setBackgroundResource(R.drawable.tab_more_select);
			    	mainIndex = 4;
			    	main_layout_1.setVisibility(View.GONE);
					main_layout_2.setVisibility(View.GONE);
					main_layout_3.setVisibility(View.GONE);
					main_layout_4.setVisibility(View.VISIBLE);
				}
		    }
		});
	}
	
	/**
	 * Shows the current city on the header button. Clicking it records "MenuActivity" under
	 * FROM_ACTIVITY and hands this instance to MainActivity.publicActivity before opening
	 * MainActivity. The method then sizes the grid area and the advert strip from the screen
	 * dimensions.
	 */
	private void initHeader(){
		String currCityName = Myfun7App.getCityName();
		cityBtn = (Button)this.findViewById(R.id.cityBtn);
		cityBtn.setText(currCityName);
		cityBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(MenuActivity.this, MainActivity.class);
				Myfun7App.setAttribute("FROM_ACTIVITY", "MenuActivity");
				MainActivity.publicActivity = MenuActivity.this;
				startActivity(intent);
			}
		});
		
		RelativeLayout relative5 = (RelativeLayout)this.findViewById(R.id.relative5);
		android.widget.RelativeLayout.LayoutParams reLayoutParams = (android.widget.RelativeLayout.LayoutParams) relative5.getLayoutParams();
		// Only exact pixel heights of 854 and 480 get a fixed grid-area height and spacing; any
		// other height keeps the values from the layout.
		if(screenHeight == 854){
			reLayoutParams.height = 490;
			localGridView.setVerticalSpacing(10);
		}else if(screenHeight == 480){
			reLayoutParams.height = 300;
			localGridView.setVerticalSpacing(-10);
		}
		relative5.setLayoutParams(reLayoutParams);
		
		/*图片的高度*/
		relative2 = (RelativeLayout)this.findViewById(R.id.relative2);
		relative3 = (RelativeLayout)this.findViewById(R.id.relative3);
		relative4 = (RelativeLayout)this.findViewById(R.id.relative4);
		// Advert strip height is (screenWidth - 2 * dip2px(12)) * 190 / 600 in integer arithmetic.
		// With a 480 px width and dip2px(12) returning 18, that is (480 - 36) * 190 / 600 = 84360
		// / 600 = 140. relative2 and relative4 both get this height, and relative3 keeps its own.
		int height = (screenWidth-Myfun7Helper.dip2px(this, 12)*2)*190/600; 
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)relative2.getLayoutParams();
		layoutParams.height = height;
		relative2.setLayoutParams(layoutParams);
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)relative4.getLayoutParams();
		layoutParams1.height = height;
		relative4.setLayoutParams(layoutParams1);
	}
	
	/** 初始化表格视图控件(GridView) */
	private void initGridView() {
		// gridItemListener dispatches clicks by position, 0 to 8.
		MenuActivityGridAdapter gridAdapter = new MenuActivityGridAdapter(this);
		localGridView.setAdapter(gridAdapter);
		gridItemListener(localGridView);
	}
	
	/** 表格视图控件的点击事件监听 */
	public void gridItemListener(GridView paramGridView) {
		paramGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				if(!NetUtil.checkNet(MenuActivity.this)){
					NET_DIALOG();
				}else{
					switch (arg2) {
			            case 0:
							Intent intent00=new Intent(MenuActivity.this, HouseListActivity.class);
							Myfun7App.setHouseType("SALE");
							startActivity(intent00);
			          		break;
			            case 1:
							Intent intent01=new Intent(MenuActivity.this, HouseListActivity.class);
							Myfun7App.setHouseType("LEASE");
							startActivity(intent01);
			            	break;
							
			            case 2:
							Intent intent02=new Intent(MenuActivity.this, JointLeaseListActivity.class);
							Myfun7App.setHouseType("JOINT_LEASE");
							startActivity(intent02);
			            	break;
		            	
			            case 3:
							Intent intent03=new Intent(MenuActivity.this, ShopHouseListActivity.class);
							Myfun7App.setHouseType("SHOP");
							startActivity(intent03);
			            	break;
			            case 4:
							Intent intent04=new Intent(MenuActivity.this, BuildListActivity.class);
							startActivity(intent04);
		            		break;
			            case 5:
			            	Intent intent;
			            	try {
								// Probes for the Google Maps add-on class. If it loads, the Google
								// map screen is used; any exception, including
								// ClassNotFoundException, falls back to the Baidu screen. Position
								// 6 repeats the same probe.
								Class.forName("com.google.android.maps.MapActivity");
								intent=new Intent(MenuActivity.this, NewBuildListActivity.class);
							} catch (Exception e) {
								intent=new Intent(MenuActivity.this, NewBuildBaiduListActivity.class);
							}
			            	startActivity(intent);
			            	break;
						case 6:
							Intent intent2;
							try {
								Class.forName("com.google.android.maps.MapActivity");
								intent2=new Intent(MenuActivity.this, NearActivity.class);
							} catch (Exception e) {
								intent2=new Intent(MenuActivity.this, NearBaiduActivity.class);
							}
							startActivity(intent2);
			            	break;
						case 7:
							Intent intent3=new Intent(MenuActivity.this, Calculate.class);
							startActivity(intent3);
			            	break;
						case 8:
							Intent intent4=new Intent(MenuActivity.this, LoginActivity.class);
							startActivity(intent4);
				            break;
			            default:
				            break;
			            }
				}
			}
		});
	}
	
	/**
	 * When the server marked the upgrade as required (NEED is "1"), back exits at once; otherwise
	 * EXIT_DIALOG asks first. Only a first, non-repeated back press counts. Every key returns
	 * false, and super is never called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
        	if(Constants.NEED.equals("1")){
        		Myfun7Service.exitApp(MenuActivity.this);
        	}else{
        		EXIT_DIALOG();
        	}
        	
        }
        return false;
     }
	/*网络检测框*/
	public void NET_DIALOG(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("请在有网络连接的情况下使用");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){}
		});
		builder.create().show();
	}
	
	/**
	 * Offers the geocoded city, shown with the character 市 removed. Confirming rewrites the stored
	 * city through changeCity, then starts a fresh MenuActivity and finishes this one, so the new
	 * instance's onCreate captures the new city for onResume to restore.
	 */
	public void CHANGE_DIALOG(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否切换到您的所在地 "+SysParam.getParam(this,"LOCAL_CITY_NAME").replace("市", ""));
		builder.setTitle("提示");
		builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				changeCity();
				Intent intent=new Intent(MenuActivity.this, MenuActivity.class);
				startActivity(intent);
				MenuActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Looks the geocoded name up in fun_city by its city_name column. That column comes back as
	 * aCityName, while C_CITY_NAME becomes the displayed cityName. If no row matches, every
	 * setting stays as it was. A non-empty POSITION_X gets 0.006 added and POSITION_Y gets 0.0065,
	 * as String.valueOf of the double sum; an empty X skips both additions, so Y is expected to be
	 * numeric whenever X is non-empty.
	 */
	private void changeCity(){
		String cityName = SysParam.getParam(this,"LOCAL_CITY_NAME");
		String provinceId="";
		String cityId="";
		String cityDomain="";
		String posX="";
		String posY="";
		String aCityName="";
        SQLiteDatabase db = DatabaseHelper.getReadableDatabase("hfzx_static_data.db");
		String sql = "select PROVINCE_ID,CITY_ID,C_CITY_NAME,WEB_DOMAIN,POSITION_X,POSITION_Y,CITY_NAME from fun_city where city_name=?";
		Cursor cursor = db.rawQuery(sql, new String[]{cityName});
		if(cursor!=null){
			while(cursor.moveToNext()){
				Map<String,String> map = new HashMap<String,String>();
				provinceId = cursor.getString(0);
				cityId = cursor.getString(1);
				cityName = cursor.getString(2);
				cityDomain = cursor.getString(3);
				posX = cursor.getString(4);
				posY = cursor.getString(5);
				aCityName = cursor.getString(6);
				if(!posX.equals("")){
					posX = String.valueOf(Double.parseDouble(posX)+0.006);
		        	posY = String.valueOf(Double.parseDouble(posY)+0.0065);
				}
				// Both the in-memory Myfun7App values and the persisted SysParam copies change;
				// WEB_DOMAIN is written nowhere else in this class.
				Myfun7App.setProvinceId(provinceId);
				Myfun7App.setCityId(cityId);
				Myfun7App.setCityName(cityName);
				Myfun7App.setCityPosX(posX);
				Myfun7App.setCityPosY(posY);
				Myfun7App.setACityName(aCityName);
				/*把城市ID写入配置文件*/
				SysParam.saveParam(this, "PROVINCE_ID", provinceId);
				SysParam.saveParam(this, "CITY_ID", cityId); 
				SysParam.saveParam(this, "CITY_NAME", cityName);
				SysParam.saveParam(this, "CITY_POSX", posX);
				SysParam.saveParam(this, "CITY_POSY", posY);
				SysParam.saveParam(this, "WEB_DOMAIN", cityDomain);
				SysParam.saveParam(this, "A_CITY_NAME", aCityName);
			}
			cursor.close();
		}
        db.close();
	}
	
	/**
	 * Exit confirmation: confirming hands over to Myfun7Service.exitApp, and cancelling only
	 * closes the dialog.
	 */
	public void EXIT_DIALOG(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出好房在线应用吗?");
		builder.setTitle("退出应用");
		builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Myfun7Service.exitApp(MenuActivity.this);
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Binds the URLs in dataArray to the gallery and page indicator, and a tap opens ShowActivity
	 * with only the item's index. Every URL is also requested here just to learn when the first
	 * one arrives. That first callback, guarded by isGallery1, starts a thread that waits 3
	 * seconds and then messages handler3. Any exception during setup is printed and leaves the
	 * gallery as it was.
	 */
	private void imageLoader(){
		try{
			gallery = (MyGallery)this.findViewById(R.id.myGallery);
			mPageView = (PageIndicatorView)this.findViewById(R.id.pageView);
			mPageView.iconWidth = Myfun7Helper.dip2px(this, 7);
			mPageView.iconHeight = Myfun7Helper.dip2px(this, 7);
			mPageView.setTotalPage(dataArray.size());
			gallery.setAdapter(new GalleryAdapter(this, dataArray));
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					Intent intent=new Intent(MenuActivity.this, ShowActivity.class);
					intent.putExtra("index", arg2);
					startActivity(intent);
		      }});
			
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				 public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					 mPageView.setCurrentPage(arg2);
				 }
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			// Returning false leaves the touch for the gallery to handle; the only side effect is
			// clearing isGallery, which ends auto-advance.
			gallery.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					isGallery = false;
					return false;
				}
			});
			
			for(int i=0;i<dataArray.size();i++){
				asyncImageLoader.loadDrawable(dataArray.get(i), null, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						if(isGallery1){
						isGallery1 = false;
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
									Message message = new Message();
									handler3.sendMessage(message);
							}
						}).start();
						}
					}
				});
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created as a field, so it binds to the main thread's looper and handleMessage runs on the UI
	 * thread. It shows the gallery areas, hides the relative4 placeholder, and starts a thread
	 * that messages handler every 3 seconds for as long as isGallery stays true.
	 */
	Handler handler3 = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			relative2.setVisibility(View.VISIBLE);
			relative3.setVisibility(View.VISIBLE);
			relative4.setVisibility(View.GONE);
			new Thread(new Runnable() {
				public void run() {
					while (isGallery) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
							Message message = new Message();
							handler.sendMessage(message);
					}
			}}).start();
		}
	};
	
	/**
	 * Moves the gallery one step per message and wraps around: with 3 items, galleryIndex goes 0,
	 * 1, 2, 0.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (galleryIndex < gallery.getCount() - 1) {
				galleryIndex++;
			} else {
				galleryIndex = 0;
			}
			gallery.setSelection(galleryIndex);
		}
	};

	/**
	 * Empty bodies for the interfaces the class declares; makeView returns null.
	 */
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	public View makeView() {
		return null;
	}
	protected void onPause() {
		super.onPause();
	}
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Every return to this screen starts Myfun7Service when a network is available. It then puts
	 * back the city captured in onCreate, overwriting any city another screen set in Myfun7App in
	 * the meantime. A real city change goes through CHANGE_DIALOG, which recreates the activity
	 * instead.
	 */
	protected void onResume() {
		super.onResume();
		init();
		Myfun7App.setCityId(mycityId);
		Myfun7App.setCityName(myCityName);
		Myfun7App.setACityName(myACityName);
		Myfun7App.setProvinceId(myprovinceId);
		Myfun7App.setCityPosX(myPosx);
		Myfun7App.setCityPosY(myPosy);
	}

	/**
	 * Starts Myfun7Service only when NetUtil reports a connection; with no network nothing is
	 * started.
	 */
	public void init() {
		if(NetUtil.checkNet(this)){
			Intent it=new Intent(MenuActivity.this, Myfun7Service.class);
			this.startService(it);
		}
	}
	/**
	 * Task answers arrive here as a tag and a value: "versionName" carries a JSON string of server
	 * settings, "adv" a list of advert records and "mobile" a phone number. Any exception aborts
	 * the rest of that branch and is only printed, so a bad version string also skips saving every
	 * setting after it. Whatever the outcome, one entry for this activity is then removed from
	 * Myfun7Service.allActivity.
	 */
	public void refresh(Object... param) {
		try {
			if (param[0].toString().equals("versionName")) {
				String ret = (String) param[1];
				JSONObject jsonObject = new JSONObject(ret);
				JsonHelper jsonHelper = new JsonHelper(jsonObject);
				versionName = jsonHelper.getString("versionName");
				description = jsonHelper.getString("description");
				// The server sends line breaks as "!!", and they become newlines for the dialog
				// text.
				description = description.replaceAll("!!", "\n");
				Constants.UPGRADE = jsonHelper.getString("upgrade");
				Constants.NEED=jsonHelper.getString("need");
				// Dots are removed and the digits compared as one number, so server "1.2.3"
				// becomes 123 and beats installed "1.2.0", which becomes 120. An empty server
				// version never counts as newer, and a non-numeric one throws into the catch
				// below.
				if(!versionName.equals(Constants.versionName)&&!versionName.equals("")&&Float.parseFloat(versionName.replaceAll("\\.", ""))>Float.parseFloat(Constants.versionName.replaceAll("\\.", ""))){
					Constants.FILE_SIZE = Integer.parseInt(jsonHelper.getString("size"));
					// NEED "1" marks a required upgrade. A full-screen upgradeLayout with the
					// description replaces the optional dialog, and its button opens the UPGRADE
					// address in the platform's stock browser component. If that component cannot
					// be started, it falls back to any app that can view the address.
					if(Constants.NEED.equals("1")){
						RelativeLayout upgradeLayout = (RelativeLayout)findViewById(R.id.upgradeLayout);
						upgradeLayout.setVisibility(View.VISIBLE);
						TextView needTxt = (TextView)findViewById(R.id.needTxt);
						needTxt.setText(description);
						Button needUp = (Button)findViewById(R.id.needUp);
						needUp.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try{
									Uri uri = Uri.parse(Constants.UPGRADE);
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									it.setData(uri);
									it.setAction(Intent.ACTION_VIEW);
									it.setClassName("com.android.browser","com.android.browser.BrowserActivity");
									startActivity(it);
								}catch(Exception e){
									Uri uri = Uri.parse(Constants.UPGRADE);
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									it.setAction(Intent.ACTION_VIEW);
									startActivity(it);
								}
							}
						});
					}else{
						// Optional upgrade: DOWNLOAD_DIALOG lets the user start DownloadFileAsync
						// or decline.
						DOWNLOAD_DIALOG();
					}
				}else {
					if (isCheckNewVersion) {
						Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}
				
				
				// These server settings are persisted on every version answer, whether or not an
				// upgrade was offered. This class reads WEIBO_LOGIN_TIME, WEIBO_WORD and the SINA_
				// and QQ_ keys back from SysParam for the share and login menus.
				String advCount = jsonHelper.getString("advCount");
				String weiboTime = jsonHelper.getString("weiboTime");
				String weiboLoginTime = jsonHelper.getString("weiboLoginTime");
				String adv = jsonHelper.getString("adv");
				String advTime = jsonHelper.getString("advTime");
				String publishId1 = jsonHelper.getString("publishId1");
				String publishId2 = jsonHelper.getString("publishId2");
				
				String mobile = jsonHelper.getString("mobile");
				String weiboWord = jsonHelper.getString("weiboWord");
				String sinaAppKey = jsonHelper.getString("sinaAppKey");
				String sinaAppSecret = jsonHelper.getString("sinaAppSecret");
				String qqAppKey = jsonHelper.getString("qqAppKey");
				String qqAppSecret = jsonHelper.getString("qqAppSecret");
				String sinaRedirectUri = jsonHelper.getString("sinaRedirectUri");
				String qqRedirectUri = jsonHelper.getString("qqRedirectUri");
				String defaultPic = jsonHelper.getString("defaultPic");
				
				String sinaFid = jsonHelper.getString("sinaFid");
				String qqFid = jsonHelper.getString("qqFid");
				
				SysParam.saveParam(this, "ADV_COUNT", advCount);
				SysParam.saveParam(this, "WEIBO_TIME", weiboTime);
				SysParam.saveParam(this, "WEIBO_LOGIN_TIME", weiboLoginTime);
				SysParam.saveParam(this, "ADV", adv);
				SysParam.saveParam(this, "ADV_TIME", advTime);
				SysParam.saveParam(this, "PUBLISHID1", publishId1);
				SysParam.saveParam(this, "PUBLISHID2", publishId2);
				
				SysParam.saveParam(this, "CALL_MOBILE", mobile);
				SysParam.saveParam(this, "WEIBO_WORD", weiboWord);
				SysParam.saveParam(this, "SINA_APP_KEY", sinaAppKey);
				SysParam.saveParam(this, "SINA_APP_SECRET", sinaAppSecret);
				SysParam.saveParam(this, "QQ_APP_KEY", qqAppKey);
				SysParam.saveParam(this, "QQ_APP_SECRET", qqAppSecret);
				SysParam.saveParam(this, "SINA_REDIRECT_URL", sinaRedirectUri);
				SysParam.saveParam(this, "QQ_REDIRECT_URL", qqRedirectUri);
				SysParam.saveParam(this, "DEFAULT_PIC", defaultPic);
				SysParam.saveParam(this, "SINA_F_ID", sinaFid);
				SysParam.saveParam(this, "QQ_F_ID", qqFid);
				
				
			}else if (param[0].toString().equals("adv")) {
				// The advert records go into ShowActivity.advList, and the gallery click passes
				// ShowActivity only an index. Their PHOTO_1 values become a fresh dataArray; an
				// empty list leaves the gallery unbound.
				ShowActivity.advList = (List) param[1];
				dataArray = new ArrayList<String>();
					if (ShowActivity.advList.size() > 0) {
					for (int i = 0; i < ShowActivity.advList.size(); i++) {
						dataArray.add(ShowActivity.advList.get(i).getPHOTO_1());
					}
					imageLoader();
				}
			}else if (param[0].toString().equals("mobile")) {
				// Writes the same CALL_MOBILE key that the version answer also fills, so whichever
				// answer arrives last wins.
				SysParam.saveParam(this, "CALL_MOBILE", param[1].toString());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static, so it goes through Myfun7Service.menuActivity, which onCreate sets before calling
	 * this. It returns the versionName of package myfun7.android, or the empty string if the
	 * lookup throws.
	 */
	public static String getVersionName(){
		String versionName = "";
		try {
			versionName = Myfun7Service.menuActivity.getPackageManager().getPackageInfo("myfun7.android", PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * Optional upgrade prompt showing the server's description; "upgrade" runs startDownload.
	 */
	public void DOWNLOAD_DIALOG(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(description);
		builder.setTitle("软件升级");
		builder.setPositiveButton("升级",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Shown once a download finishes without being stopped, and "install" runs updateSoft. The
	 * back key only dismisses the dialog.
	 */
	public void UPDATE_DIALOG(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("软件升级");
		builder.setTitle("最新版本："+versionName);
		builder.setPositiveButton("安装",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateSoft();
			}
		});
		builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
		   public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
			   if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()== 0){
				  dialog.dismiss();
			   }
		   return false;
		}});
		builder.create().show();
	}
	
	/**
	 * Resets stopDown so that an earlier cancel does not end the new download at once.
	 */
	private void startDownload(){  
        String url = Constants.UPGRADE;  
        stopDown = false;
        new DownloadFileAsync().execute(url);  
    } 
	
	/**
	 * Opens the file DownloadFileAsync wrote. openFileOutput names it after the last path segment
	 * of UPGRADE, so an address ending in "/app-2.apk" gives "app-2.apk" under the files path used
	 * here. A file that fails isSameSignedPackage is deleted, and nothing is installed.
	 */
	public void updateSoft() {
		File apkFile = new File("./data/data/myfun7.android/files/"+Constants.UPGRADE.substring(Constants.UPGRADE.lastIndexOf("/")+1));
		if(!isSameSignedPackage(apkFile)){
			apkFile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * Returns true only when the archive parses, declares this app's package name and carries a
	 * signature array equal, element by element, to the installed one. Any missing piece or any
	 * exception gives false, and updateSoft then deletes the file.
	 */
	private boolean isSameSignedPackage(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if(archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null){
				return false;
			}
			return getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
    
	/**
	 * Ids used with showDialog: 0 is download progress, 1 the SMS or "other" share menu, and 2 to
	 * 5 the weibo menus. Those four cover which logins are active: 2 neither, 3 Sina only, 4 QQ
	 * only, 5 both. The Activity keeps the dialog built for an id and reuses it on later
	 * showDialog calls, so each builder runs once per instance.
	 */
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case 0:
	        mProgressDialog = new ProgressDialog(this);  
	        mProgressDialog.setTitle("软件升级");  
	        mProgressDialog.setMessage("软件正在下载，请稍候...");  
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        // Back on the progress dialog only sets stopDown. The download thread notices before
	        // its next write, and onPostExecute dismisses the dialog.
	        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			    public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
				   if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()== 0){
					   stopDown=true;
				   }
			   return false;
			}});
	        mProgressDialog.show();  
	        return mProgressDialog;
	        
	        case 1:
	        	AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
	        	builder2.setTitle("分享"); 
	        	BaseAdapter adapter2 = new ListItemAdapter();
	        	DialogInterface.OnClickListener listener2=new DialogInterface.OnClickListener(){
	        		public void onClick(DialogInterface dialogInterface, int which) {
	        			// which is the row index in ListItemAdapter: 0 is the SMS entry and 1 the
	        			// "other ways" entry.
	        			if(which==0){
	        				Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse("smsto:"));  
	        	            mIntent.putExtra("sms_body", "推荐一个超牛找房应用给你，它和中介软件对接，可实时查询经纪人、业主最新登记的租、售、合租信息，是手机必备软件 m.homefinder.example");  
	        	            startActivity(mIntent); 
	        			}else if(which==1){
	        				try{
	        					// An HTML copy of the message is written to the app's files and
	        					// attached as a stream alongside the same text. A write failure is
	        					// only printed, and the share still goes ahead.
	        					FileOutputStream outStream = openFileOutput("myfun7blue.html",MODE_WORLD_WRITEABLE); 
	        					outStream.write("<html><body>推荐一个超牛找房应用给你，它和中介软件对接，可实时查询经纪人、业主最新登记的租、售、合租信息，是手机必备软件 m.homefinder.example<a href=\"http://m.homefinder.example\">http://m.homefinder.example</body></html>".getBytes());
								outStream.close();
        					}catch (Exception e) {
        						e.printStackTrace();
							}
	        				
	            			Intent it = new Intent(Intent.ACTION_SEND);    
	            			it.putExtra(Intent.EXTRA_TEXT, "推荐一个超牛找房应用给你，它和中介软件对接，可实时查询经纪人、业主最新登记的租、售、合租信息，是手机必备软件 m.homefinder.example"); 
	            			it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("./data/data/myfun7.android/files/myfun7blue.html")));     
	            			it.putExtra("sms_body", "推荐一个超牛找房应用给你，它和中介软件对接，可实时查询经纪人、业主最新登记的租、售、合租信息，是手机必备软件 m.homefinder.example");
	            			it.setType("text/plain");     
	            			startActivity(Intent.createChooser(it, "选择方式")); 
	        			}
	        			
	        			
	        		}
	        	};
	        	builder2.setAdapter(adapter2, listener2);
	        	return builder2.create(); 
	   
	        case 2:  //微博
	        	AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
	        	builder3.setTitle("分享"); 
	        	BaseAdapter adapter3 = new ListItemAdapter2();
	        	DialogInterface.OnClickListener listener3=new DialogInterface.OnClickListener(){
	        		public void onClick(DialogInterface dialogInterface, int which) {
	        			// Row 0 starts Sina SSO login through SsoHandler, and its result comes
	        			// back through onActivityResult to AuthDialogListener. Row 1 opens the QQ
	        			// OAuth web view with request code 2. The Weibo instance is built once,
	        			// from the stored app key and redirect address.
	        			if(which==0){
	        				if(mWeibo==null){
	        					mWeibo = Weibo.getInstance(SysParam.getParam(MenuActivity.this, "SINA_APP_KEY"), SysParam.getParam(MenuActivity.this, "SINA_REDIRECT_URL")); 
	        				}
	        				mSsoHandler = new SsoHandler(MenuActivity.this, mWeibo);
	        				mSsoHandler.authorize(new AuthDialogListener());
	        			}else if(which==1){
	        				oAuth= new OAuthV2(SysParam.getParam(MenuActivity.this, "QQ_REDIRECT_URL"));
	        				oAuth.setClientId(SysParam.getParam(MenuActivity.this, "QQ_APP_KEY"));
	        				oAuth.setClientSecret(SysParam.getParam(MenuActivity.this, "QQ_APP_SECRET"));
	        				Intent intent = new Intent(MenuActivity.this,OAuthV2AuthorizeWebView.class);
	        				intent.putExtra("oauth", oAuth);
	        				startActivityForResult(intent, 2);
	        			}
	        		}
	        	};
	        	builder3.setAdapter(adapter3, listener3);
	        	return builder3.create(); 
	        	
	        case 3:	//退出新浪微博
		    	AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
		    	builder4.setTitle("分享"); 
		    	BaseAdapter adapter4 = new ListItemAdapter3();
		    	DialogInterface.OnClickListener listener4=new DialogInterface.OnClickListener(){
		    		public void onClick(DialogInterface dialogInterface, int which) {
		    			// Case 3 means Sina is logged in. Row 0 logs out by resetting
		    			// SINA_LOGIN_TIME to "0", which puts it outside the time window initMore
		    			// checks; row 1 is still a QQ login.
		    			if(which==0){
		    				SysParam.saveParam(MenuActivity.this, "SINA_LOGIN_TIME", "0");
		    				Toast.makeText(MenuActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
		    			}else if(which==1){
		    				oAuth = new OAuthV2(SysParam.getParam(MenuActivity.this, "QQ_REDIRECT_URL"));
		    				oAuth.setClientId(SysParam.getParam(MenuActivity.this, "QQ_APP_KEY"));
		    				oAuth.setClientSecret(SysParam.getParam(MenuActivity.this, "QQ_APP_SECRET"));
		    				Intent intent = new Intent(MenuActivity.this,OAuthV2AuthorizeWebView.class);
		    				intent.putExtra("oauth", oAuth);
		    				startActivityForResult(intent, 2);
		    			}
		    		}
		    	};
		    	builder4.setAdapter(adapter4, listener4);
		    	return builder4.create(); 
		    	
	        case 4:	//退出腾讯微博
		    	AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
		    	builder5.setTitle("分享"); 
		    	BaseAdapter adapter5 = new ListItemAdapter4();
		    	DialogInterface.OnClickListener listener5=new DialogInterface.OnClickListener(){
		    		public void onClick(DialogInterface dialogInterface, int which) {
		    			// Case 4 mirrors case 3: row 0 is a Sina login, and row 1 logs QQ out.
		    			if(which==0){
        					if(mWeibo==null){
        						mWeibo = Weibo.getInstance(SysParam.getParam(MenuActivity.this, "SINA_APP_KEY"), SysParam.getParam(MenuActivity.this, "SINA_REDIRECT_URL")); 
        					}
        					mSsoHandler = new SsoHandler(MenuActivity.this, mWeibo);
        					mSsoHandler.authorize(new AuthDialogListener());
        				}else if(which==1){
        					SysParam.saveParam(MenuActivity.this, "QQ_LOGIN_TIME", "0");
        					Toast.makeText(MenuActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
        				}
		    		}
		    	};
		    	builder5.setAdapter(adapter5, listener5);
		    	return builder5.create(); 
		    	
	        case 5:	//退出新浪微博、腾讯微博
		    	AlertDialog.Builder builder6 = new AlertDialog.Builder(this);
		    	builder6.setTitle("分享"); 
		    	BaseAdapter adapter6 = new ListItemAdapter5();
		    	DialogInterface.OnClickListener listener6=new DialogInterface.OnClickListener(){
		    		public void onClick(DialogInterface dialogInterface, int which) {
		    			// Case 5 means both are active, so both rows are log-outs.
		    			if(which==0){
		    				SysParam.saveParam(MenuActivity.this, "SINA_LOGIN_TIME", "0");
		    				Toast.makeText(MenuActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
		    			}else if(which==1){
		    				SysParam.saveParam(MenuActivity.this, "QQ_LOGIN_TIME", "0");
        					Toast.makeText(MenuActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
        				}
		    		}
		    	};
		    	builder6.setAdapter(adapter6, listener6);
		    	return builder6.create(); 
		    	
	    }
		return null; 
	    
	}
	  
	/**
	 * Downloads the UPGRADE address into the app's files. onPreExecute shows dialog 0, progress is
	 * reported as a percentage string, and onPostExecute closes the dialog and offers installation
	 * unless stopDown was set.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {  
		@Override
	    protected void onPreExecute() {  
	        super.onPreExecute();  
	        showDialog(0);  
	    }  
	  
	    @Override
		protected String doInBackground(String... aurl) {  
	        int count;  
	        try {  
	                URL url = new URL(aurl[0]);  
	                URLConnection conexion = url.openConnection();  
	                conexion.connect();  
	                int lenghtOfFile = conexion.getContentLength();  
	                // getContentLength returns -1 when no length is sent; the size from the
	                // version answer, in Constants.FILE_SIZE, is used instead.
	                if(lenghtOfFile==-1){
	                	lenghtOfFile = Constants.FILE_SIZE;
	                }
	                // The first connection supplies only the length; a second stream is opened to
	                // read the data.
	                InputStream input = new BufferedInputStream(url.openStream());  
	                OutputStream output = openFileOutput(Constants.UPGRADE.substring(Constants.UPGRADE.lastIndexOf("/")+1), MODE_WORLD_READABLE);    
	                byte data[] = new byte[1024];  
	                long total = 0;  
	                while ((count = input.read(data)) != -1) {  
	                    // Cancelling closes both streams and leaves the partial file on disk;
	                    // onPostExecute still runs but skips the install prompt.
	                    if(stopDown){
	                    	output.flush();  
	                        output.close();  
	                        input.close();  
	                    	return null;
	                    }
	                    total += count;  
	                    // Percentage of the known length: 512000 of 1024000 bytes gives "50". It
	                    // is published as a string and parsed back in onProgressUpdate.
	                    publishProgress(""+(int)((total*100)/lenghtOfFile));  
	                    output.write(data, 0, count);  
	                }  
	                output.flush();  
	                output.close();  
	                input.close();  
	        } catch (Exception e) {  
	        		Log.e("error", e.getMessage().toString());
	        }  
	        return null;  
	    }  
	    @Override
		protected void onProgressUpdate(String... progress) {  
	         Log.d("ANDRO_ASYNC",progress[0]);  
	         mProgressDialog.setProgress(Integer.parseInt(progress[0]));   
	    }  
	    @Override
		protected void onPostExecute(String unused) {  
	        dismissDialog(0);
	        if(!stopDown){
	        	UPDATE_DIALOG();	
	        }
	    }  
	}  
	/**
	 * Rows for share dialog 1: each row is a TextView with the icon from imgIds and the label from
	 * strs at the same position. getCount comes from imgIds, so strs has to be at least as long.
	 */
	class ListItemAdapter extends BaseAdapter{

		public int getCount() {
			return imgIds.length;
		}
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			TextView textView=new TextView(MenuActivity.this);
			String text=strs[position];
			textView.setText(text);
			textView.setTextSize(24);
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(Myfun7Helper.dip2px(MenuActivity.this, 65));
			textView.setTextColor(Color.BLACK);
			textView.setCompoundDrawablesWithIntrinsicBounds(imgIds[position], 0, 0, 0);			
			textView.setPadding(Myfun7Helper.dip2px(MenuActivity.this, 10), 0, Myfun7Helper.dip2px(MenuActivity.this, 10), 0);
			textView.setCompoundDrawablePadding(Myfun7Helper.dip2px(MenuActivity.this, 10));
			return textView;
		}
	}
	
	/**
	 * Same row layout for dialog 2, with two login entries from imgIds2 and strs2.
	 */
	class ListItemAdapter2 extends BaseAdapter{

		public int getCount() {
			return imgIds2.length;
		}
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			TextView textView=new TextView(MenuActivity.this);
			String text=strs2[position];
			textView.setText(text);
			textView.setTextSize(24);
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(Myfun7Helper.dip2px(MenuActivity.this, 65));
			textView.setTextColor(Color.BLACK);
			textView.setCompoundDrawablesWithIntrinsicBounds(imgIds2[position], 0, 0, 0);			
			textView.setPadding(Myfun7Helper.dip2px(MenuActivity.this, 10), 0, Myfun7Helper.dip2px(MenuActivity.this, 10), 0);
			textView.setCompoundDrawablePadding(Myfun7Helper.dip2px(MenuActivity.this, 10));
			return textView;
		}
	}
	
	/**
	 * Rows for dialog 3, where row 0 is the Sina log-out entry.
	 */
	class ListItemAdapter3 extends BaseAdapter{

		public int getCount() {
			return imgIds3.length;
		}
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			TextView textView=new TextView(MenuActivity.this);
			String text=strs3[position];
			textView.setText(text);
			textView.setTextSize(24);
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(Myfun7Helper.dip2px(MenuActivity.this, 65));
			textView.setTextColor(Color.BLACK);
			textView.setCompoundDrawablesWithIntrinsicBounds(imgIds3[position], 0, 0, 0);			
			textView.setPadding(Myfun7Helper.dip2px(MenuActivity.this, 10), 0, Myfun7Helper.dip2px(MenuActivity.this, 10), 0);
			textView.setCompoundDrawablePadding(Myfun7Helper.dip2px(MenuActivity.this, 10));
			return textView;
		}
	}
	
	/**
	 * Rows for dialog 4, where row 1 is the QQ log-out entry.
	 */
	class ListItemAdapter4 extends BaseAdapter{

		public int getCount() {
			return imgIds4.length;
		}
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			TextView textView=new TextView(MenuActivity.this);
			String text=strs4[position];
			textView.setText(text);
			textView.setTextSize(24);
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(Myfun7Helper.dip2px(MenuActivity.this, 65));
			textView.setTextColor(Color.BLACK);
			textView.setCompoundDrawablesWithIntrinsicBounds(imgIds4[position], 0, 0, 0);			
			textView.setPadding(Myfun7Helper.dip2px(MenuActivity.this, 10), 0, Myfun7Helper.dip2px(MenuActivity.this, 10), 0);
			textView.setCompoundDrawablePadding(Myfun7Helper.dip2px(MenuActivity.this, 10));
			return textView;
		}
	}
	
	/**
	 * Rows for dialog 5, where both rows are log-out entries.
	 */
	class ListItemAdapter5 extends BaseAdapter{

		public int getCount() {
			return imgIds5.length;
		}
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View contentView, ViewGroup parent) {
			TextView textView=new TextView(MenuActivity.this);
			String text=strs5[position];
			textView.setText(text);
			textView.setTextSize(24);
			AbsListView.LayoutParams params=new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setMinHeight(Myfun7Helper.dip2px(MenuActivity.this, 65));
			textView.setTextColor(Color.BLACK);
			textView.setCompoundDrawablesWithIntrinsicBounds(imgIds5[position], 0, 0, 0);			
			textView.setPadding(Myfun7Helper.dip2px(MenuActivity.this, 10), 0, Myfun7Helper.dip2px(MenuActivity.this, 10), 0);
			textView.setCompoundDrawablePadding(Myfun7Helper.dip2px(MenuActivity.this, 10));
			return textView;
		}
	}
	/**
	 * Icon and label pairs for the dialog adapters. Position indexes both arrays of a pair, and
	 * the listeners in onCreateDialog act on row 0 and row 1 by index, so the order has to stay in
	 * step with them.
	 */
	private int[] imgIds={android.R.drawable.ic_menu_send,android.R.drawable.ic_menu_preferences};
	private String[] strs={"短信分享","其他方式"};
	
	private int[] imgIds2={android.R.drawable.ic_menu_slideshow,android.R.drawable.ic_menu_gallery};
	private String[] strs2={"新浪微博","腾讯微博"};
	
	private int[] imgIds3={android.R.drawable.ic_menu_slideshow,android.R.drawable.ic_menu_gallery};
	private String[] strs3={"退出新浪微博","腾讯微博"};
	
	private int[] imgIds4={android.R.drawable.ic_menu_slideshow,android.R.drawable.ic_menu_gallery};
	private String[] strs4={"新浪微博","退出腾讯微博"};
	
	private int[] imgIds5={android.R.drawable.ic_menu_slideshow,android.R.drawable.ic_menu_gallery};
	private String[] strs5={"退出新浪微博","退出腾讯微博"};
	
	/**
	 * Request code 2 is the QQ OAuth web view. Only resultCode 2 with a returned status of 0
	 * counts as success: the OAuthV2 object is stored, QQ_LOGIN_TIME is stamped with the current
	 * time and QQSendActicity opens. Every other request code goes to the Sina SsoHandler, if one
	 * exists.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2){
			if(resultCode==2){
				oAuth=(OAuthV2) data.getExtras().getSerializable("oauth");
				if(oAuth.getStatus()==0){
					SysParam.saveObject(this, "QQ_OAUTH", oAuth);
					SysParam.saveParam(this, "QQ_LOGIN_TIME", String.valueOf(System.currentTimeMillis()));
					Toast.makeText(this, "认证成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, QQSendActicity.class);
		    		intent.putExtra("content", "推荐超好用的#好房在线App#给你，他对接中介软件，实时查询经纪人、业主发布各类信息，轻松找房省钱到家");
		    		intent.putExtra("url", " http://m.homefinder.example/");
					startActivity(intent);
				}
			}
		}else{
			/* SSO 授权 Activity 退出时回调 */
			if (mSsoHandler != null){  
		            mSsoHandler.authorizeCallBack(requestCode, resultCode, data); 
			}
		}
	}
	
    /**
     * Created when a Sina login is chosen; onActivityResult needs it to finish the SSO flow.
     */
    SsoHandler mSsoHandler;
    private Weibo mWeibo;
    private OAuthV2 oAuth;
    
    /**
     * Receives the Sina login result and also serves as the RequestListener for the status update.
     * Its request callbacks are empty, so the outcome of the update is not reported.
     */
    class AuthDialogListener implements WeiboAuthListener, RequestListener{  
        @Override  
        public void onComplete(Bundle values) {  
        	// expires_in is handed to Oauth2AccessToken as a string, and isSessionValid decides
        	// whether anything else happens.
        	String token = values.getString("access_token");  
            String expires_in = values.getString("expires_in");  
            Constants.accessToken = new Oauth2AccessToken(token, expires_in);   
            if (Constants.accessToken.isSessionValid()){  
                try {
                	// Class.forName forces WeiboAPI to load and initialise; a missing class is
                	// ignored.
                	Class.forName("com.weibo.sdk.android.api.WeiboAPI");
				} catch (ClassNotFoundException e) {
				}
            	
            	AccessTokenKeeper.keepAccessToken(MenuActivity.this, Constants.accessToken);  
            	Toast.makeText(MenuActivity.this, "认证成功", Toast.LENGTH_SHORT).show();  
            	String weiBoWord = SysParam.getParam(MenuActivity.this, "WEIBO_WORD");
            	// A status is posted only when the server supplied a non-empty WEIBO_WORD, and it
            	// carries the coordinates last stored in Constants.
            	if(!weiBoWord.equals("")){
            		StatusesAPI api = new StatusesAPI(Constants.accessToken);
                	api.update(weiBoWord, String.valueOf(Constants.defaultLat) , String.valueOf(Constants.defaultLng) , this);
            	}
            	// initMore compares this time stamp against WEIBO_LOGIN_TIME to decide whether
            	// Sina counts as logged in.
            	SysParam.saveParam(MenuActivity.this, "SINA_LOGIN_TIME", String.valueOf(System.currentTimeMillis()));
            	
            	Intent intent = new Intent(MenuActivity.this, SinaSendActicity.class);
        		intent.putExtra("content", "推荐超好用的#好房在线App#给你，他对接中介软件，实时查询经纪人、业主发布各类信息，轻松找房省钱到家");
        		intent.putExtra("url", " http://m.homefinder.example/");
        		startActivity(intent);
        		
            }  
            
        }
    	public void onWeiboException(WeiboException e) {
		}
    	
    	/**
    	 * Only a dialog error is reported to the user; exceptions and cancellation stay silent.
    	 */
    	public void onError(WeiboDialogError e) {
    		Toast.makeText(getApplicationContext(),"登录失败", Toast.LENGTH_LONG).show();  
    	}
    	public void onCancel() {
    	}

		public void onComplete(String response) {
		}

		public void onError(WeiboException e) {
		}

		public void onIOException(IOException e) {
		}
    }
    
	/**
	 * Wires the three history sub-tabs (1 history, 2 favourites, 3 calls), the clear-all button
	 * and the delete-selected button. Each sub-tab restyles the three buttons, shows its own
	 * hlayout, sets historyIndex and loads its list; clicking the active sub-tab does nothing.
	 */
	private void operateHistory(){
		deleteRelativeLayout = (RelativeLayout)this.findViewById(R.id.deleteRelativeLayout);
		deleteBtn = (Button)this.findViewById(R.id.deleteBtn);
		btn1 = (Button)this.findViewById(R.id.btn1);
		btn2 = (Button)this.findViewById(R.id.btn2);
		btn3 = (Button)this.findViewById(R.id.btn3);
		hlayout1 = (RelativeLayout)this.findViewById(R.id.hlayout1);
		hlayout2 = (RelativeLayout)this.findViewById(R.id.hlayout2);
		hlayout3 = (RelativeLayout)this.findViewById(R.id.hlayout3);
		btn1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(historyIndex!=1){
					btn1.setBackgroundResource(R.drawable.history_left_select);
					btn1.setTextColor(Color.WHITE);
					btn2.setBackgroundResource(R.drawable.history_center);
					btn2.setTextColor(Color.BLACK);
					btn3.setBackgroundResource(R.drawable.history_right);
					btn3.setTextColor(Color.BLACK);
					hlayout1.setVisibility(View.VISIBLE);
					hlayout2.setVisibility(View.GONE);
					hlayout3.setVisibility(View.GONE);
					historyIndex=1;
					getHistory();
				}
			}
	      });		
		btn2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(historyIndex!=2){
					btn1.setBackgroundResource(R.drawable.history_left);
					btn1.setTextColor(Color.BLACK);
					btn2.setBackgroundResource(R.drawable.history_center_select);
					btn2.setTextColor(Color.WHITE);
					btn3.setBackgroundResource(R.drawable.history_right);
					btn3.setTextColor(Color.BLACK);
					hlayout1.setVisibility(View.GONE);
					hlayout2.setVisibility(View.VISIBLE);
					hlayout3.setVisibility(View.GONE);
					historyIndex=2;
					getFavorite();
				}
		    }
		});		
		btn3.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(historyIndex!=3){
					btn1.setBackgroundResource(R.drawable.history_left);
					btn1.setTextColor(Color.BLACK);
					btn2.setBackgroundResource(R.drawable.history_center);
					btn2.setTextColor(Color.BLACK);
					btn3.setBackgroundResource(R.drawable.history_right_select);
					btn3.setTextColor(Color.WHITE);
					hlayout1.setVisibility(View.GONE);
					hlayout2.setVisibility(View.GONE);
					hlayout3.setVisibility(View.VISIBLE);
					historyIndex=3;
					getCall();
				}
		    }
		});
		
		Button clearBtn = (Button)this.findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Clear-all does nothing when the active list is empty; otherwise the confirmation
				// names the list being cleared.
				String message="";
				if(historyIndex==1){
					if(historyList.size()==0){
						return;
					}else{
						message = "浏览记录";
					}
				}else if(historyIndex==2){
					if(favoriteList.size()==0){
						return;
					}else{
						message = "收藏记录";
					}
				}else if(historyIndex==3){
					if(callList.size()==0){
						return;
					}else{
						message = "拨打记录";
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);
				builder.setMessage("确定清空"+message+"吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// delFavorite receives historyIndex to pick the list. Afterwards only the
						// empty-state image is shown; the list is not reloaded.
						favoriteHouse.delFavorite(historyIndex);
						if(historyIndex==1){
							historyImg.setVisibility(View.VISIBLE);
							historyListView.setVisibility(View.GONE);
						}else if(historyIndex==2){
							favoriteImg.setVisibility(View.VISIBLE);
							favoriteListView.setVisibility(View.GONE);
						}else if(historyIndex==3){
							callImg.setVisibility(View.VISIBLE);
							callListView.setVisibility(View.GONE);
						}
					}
				});
				builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
	      });
		
		deleteBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Removes the IDs ticked in arrayList from the active list, then reloads it. The
				// reload also empties arrayList, resets checkBoxMap and hides the delete bar.
				favoriteHouse.delFavorite(historyIndex,arrayList);
				Toast.makeText(MenuActivity.this,"删除成功", Toast.LENGTH_SHORT).show();
				if(historyIndex==1){
					getHistory();
				}else if(historyIndex==2){
					getFavorite();
				}else if(historyIndex==3){
					getCall();
				}
		  }});
		
	}
	
	/**
	 * Active history sub-tab: 0 until the history page is first opened, then 1 history, 2
	 * favourites or 3 calls. It also picks the table in goHouseDetail and the list that
	 * FavoriteHouse clears or trims.
	 */
	private int historyIndex = 0;
	
	/**
	 * Reloads history from FavoriteHouse into a new adapter, or shows the empty image when there
	 * are no rows. checkBoxMap gets a false entry for each row so getView can unbox it, and any
	 * earlier selection is dropped along with the delete bar.
	 */
	private void getHistory(){
		historyImg = (ImageView)findViewById(R.id.historyImg);
    	historyListView = (ListView)findViewById(R.id.historyListView);
    	historyList = favoriteHouse.getHistory();
    	if(historyList.size()>0){
    		historyAdapter = new HistoryAdapter(this, historyList);
    		historyListView.setAdapter(historyAdapter);
    		historyImg.setVisibility(View.GONE);
    		historyListView.setVisibility(View.VISIBLE);
    		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	            	goHouseDetail(arg1);
	            }
	       });
    		checkBoxMap = new HashMap<Integer, Boolean>();
			for(int i=0;i<historyList.size();i++){
				checkBoxMap.put(i, false);
			}
    	}else{
    		historyImg.setVisibility(View.VISIBLE);
    		historyListView.setVisibility(View.GONE);
    	}
    	arrayList = new ArrayList<String>();
    	deleteRelativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Same steps as getHistory, applied to the favourites list.
	 */
	private void getFavorite(){
		favoriteImg = (ImageView)findViewById(R.id.favoriteImg);
    	favoriteListView = (ListView)findViewById(R.id.favoriteListView);
    	favoriteList = favoriteHouse.getFavorite();
    	if(favoriteList.size()>0){
    		favoriteAdapter = new FavoriteAdapter(this, favoriteList);
    		favoriteListView.setAdapter(favoriteAdapter);
    		favoriteImg.setVisibility(View.GONE);
    		favoriteListView.setVisibility(View.VISIBLE);
    		favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	            	goHouseDetail(arg1);
	            }
	       });
    		checkBoxMap = new HashMap<Integer, Boolean>();
			for(int i=0;i<favoriteList.size();i++){
				checkBoxMap.put(i, false);
			}
    	}else{
    		favoriteImg.setVisibility(View.VISIBLE);
    		favoriteListView.setVisibility(View.GONE);
    	}
    	arrayList = new ArrayList<String>();
    	deleteRelativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Same steps as getHistory, applied to the call list.
	 */
	private void getCall(){
		callImg = (ImageView)findViewById(R.id.callImg);
    	callListView = (ListView)findViewById(R.id.callListView);
    	callList = favoriteHouse.getCall();
    	if(callList.size()>0){
    		callAdapter = new CallAdapter(this, callList);
    		callListView.setAdapter(callAdapter);
    		callImg.setVisibility(View.GONE);
    		callListView.setVisibility(View.VISIBLE);
    		callListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	            	goHouseDetail(arg1);
	            }
	       });
    		checkBoxMap = new HashMap<Integer, Boolean>();
			for(int i=0;i<callList.size();i++){
				checkBoxMap.put(i, false);
			}
    	}else{
    		callImg.setVisibility(View.VISIBLE);
    		callListView.setVisibility(View.GONE);
    	}
    	arrayList = new ArrayList<String>();
    	deleteRelativeLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Reads the ids from TextViews inside the clicked row rather than from the list, so the row
	 * layout must contain houseId, houseType, buildId and archiveId views. NEW_BUILD and BUILD
	 * open building screens with the id. Other types store house, build and archive ids in
	 * Myfun7App and open the sale/lease, shop or fallback detail screen. Every route passes
	 * "local" and sets localTable, localHouseId and localHouseType first.
	 */
	private void goHouseDetail(View arg1){
     	if(historyIndex==1){
			localTable = "history_list";
		}else if(historyIndex==2){
			localTable = "favorite_list";
		}else if(historyIndex==3){
			localTable = "call_list";
		}
     	
		TextView houseIdTxt = (TextView)arg1.findViewById(R.id.houseId);
		TextView houseTypeTxt = (TextView)arg1.findViewById(R.id.houseType);
		TextView buildIdTxt = (TextView)arg1.findViewById(R.id.buildId);
		TextView archiveIdTxt = (TextView)arg1.findViewById(R.id.archiveId);
		String houseType = houseTypeTxt.getText().toString();
		MenuActivity.localHouseId = houseIdTxt.getText().toString();
		MenuActivity.localHouseType = houseType;
		if(houseType.equals("NEW_BUILD")){
			Intent intent = new Intent(MenuActivity.this, NewBuildInfoActivity.class);
			intent.putExtra("buildId", houseIdTxt.getText().toString());
			intent.putExtra("local","local");
			startActivity(intent);
		}else if(houseType.equals("BUILD")){
			Intent intent = new Intent(MenuActivity.this, BuildInfoActivity.class);
			intent.putExtra("BUILD_ID", houseIdTxt.getText().toString());
			intent.putExtra("BUILD_NAME", ((TextView)arg1.findViewById(R.id.subject)).getText().toString());
			intent.putExtra("local","local");
			startActivity(intent);
		}else{
			Myfun7App.setHouseId(houseIdTxt.getText().toString());
			Myfun7App.setHouseType(houseType);
			Myfun7App.setBuildId(buildIdTxt.getText().toString());
			Myfun7App.setArchiveId(archiveIdTxt.getText().toString());
			if(houseType.equals("SALE")||houseType.equals("LEASE")){
				Intent intent = new Intent(MenuActivity.this, HouseDetailActivity.class);
				intent.putExtra("local","local");
				startActivity(intent);
			}else if(houseType.equals("SHOP")){
				Intent intent=new Intent(MenuActivity.this, ShopHouseDetailActivity.class);
				intent.putExtra("local","local");
				startActivity(intent);
			}else{
				Intent intent=new Intent(MenuActivity.this, PersonHouseDetailActivity.class);
				intent.putExtra("local","local");
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Rows for the call log, inflated from call_list_item. Unlike the other two adapters, it shows
	 * BUILD rows the same way as NEW_BUILD rows, adds the user name and mobile to the time line,
	 * and takes listing photos from PHOTO with an extra "1" argument to DisplayImage.
	 */
	class CallAdapter extends BaseAdapter{  
	       private List<Map<String,String>> callList = new  ArrayList<Map<String,String>>();  
	       private LayoutInflater mInflater;
	       private ImageLoader imageLoader;
	       public CallAdapter(Context context, List<Map<String,String>> callList) {  
	       this.mInflater = LayoutInflater.from(context);  
	       this.callList = callList;  
	       imageLoader = new ImageLoader(context);  
	     }
	       public int getCount() {  
	       return callList.size();  
	     }
	     public Object getItem(int position) {  
	       return position;  
	     }
	     public long getItemId(int position) {  
	       return position;  
	     }
	     public View getView(final int position, View convertView, ViewGroup parent) {  
			 ViewHolder viewHolder = null;
			 if (convertView == null) {
				 convertView = mInflater.inflate(R.layout.call_list_item, null);
				 viewHolder = new ViewHolder();
				 viewHolder.houseId = (TextView) convertView.findViewById(R.id.houseId);
				 viewHolder.archiveId = (TextView) convertView.findViewById(R.id.archiveId);
				 viewHolder.houseType = (TextView) convertView.findViewById(R.id.houseType);
				 viewHolder.subject = (TextView) convertView.findViewById(R.id.subject);
				 viewHolder.buildName = (TextView) convertView.findViewById(R.id.buildName);
				 viewHolder.roomArea = (TextView) convertView.findViewById(R.id.roomArea);
				 viewHolder.price = (TextView) convertView.findViewById(R.id.price);
				 viewHolder.imageView = (ImageView) convertView.findViewById(R.id.house_list_item_img);
				 viewHolder.relativeLayoutImg = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutImg);
				 viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				 viewHolder.showType=(TextView) convertView.findViewById(R.id.showType);
				 // Photo visibility is decided once, when the row is inflated: ShowPhoto "0" hides
				 // the image, and "2" hides it unless on Wi-Fi. A recycled view keeps the decision
				 // it was made with.
				 if (Myfun7App.getShowPhoto().equals("0")||(Myfun7App.getShowPhoto().equals("2")&&!Constants.isWifi)) {
					 viewHolder.relativeLayoutImg.setVisibility(View.GONE);
				 }
				 viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				 convertView.setTag(viewHolder);
			 } else {
				 viewHolder = (ViewHolder) convertView.getTag();
			 }
			 
			 	String houseId = callList.get(position).get("HOUSE_ID");
			 	String houseType = callList.get(position).get("HOUSE_TYPE");
			 	viewHolder.houseId.setText(houseId);
			 	viewHolder.houseType.setText(houseType);
				// NEW_BUILD rows show PRICE_TXT as it is. BUILD rows wrap it as an average price
				// per square metre, so "8000" becomes "均价8000元/平方米". Both hide the price line and
				// colour roomArea orange.
				if(houseType.equals("NEW_BUILD")||houseType.equals("BUILD")){
					viewHolder.subject.setText(callList.get(position).get("BUILD_NAME"));
					viewHolder.buildName.setText(callList.get(position).get("BUILD_ADDR"));
					if(houseType.equals("NEW_BUILD")){
						viewHolder.roomArea.setText(callList.get(position).get("PRICE_TXT"));
						viewHolder.showType.setText("(新盘)");
					}else{
						viewHolder.roomArea.setText("均价"+callList.get(position).get("PRICE_TXT")+"元/平方米");
						viewHolder.showType.setText("(小区专家)");
					}
					viewHolder.showType.setVisibility(View.VISIBLE);
					viewHolder.roomArea.setTextColor(0xFFF97D03);
					viewHolder.price.setVisibility(View.GONE);
					if (Myfun7App.getShowPhoto().equals("1")||(Myfun7App.getShowPhoto().equals("2")&&Constants.isWifi)) {
						if(!callList.get(position).get("BUILD_PHOTO").equals("0")){
							// The thumbnail address is built from the current city id and the
							// house id, and the same string is set as the tag and passed to the
							// loader. BUILD_PHOTO "0" means no photo, so the placeholder is used
							// instead.
							viewHolder.imageView.setTag("http://pic-cn.homefinder.example/thumb/" + Myfun7App.getCityId() + "/building/"+ houseId + ".jpg");
							imageLoader.DisplayImage("http://pic-cn.homefinder.example/thumb/" + Myfun7App.getCityId() + "/building/"+ houseId + ".jpg", MenuActivity.this,viewHolder.imageView);
		            	}else{
		            		viewHolder.imageView.setTag("http://static.homefinder.example/mobile/nopic.png");
		            		imageLoader.DisplayImage("http://static.homefinder.example/mobile/nopic.png", MenuActivity.this,viewHolder.imageView);
		            	}
					}
				}else{
					String map = callList.get(position).get("MAP");
					// MAP is a count: empty counts as 0, a positive value shows as, for example,
					// "[3图]", and zero shows nothing. A non-numeric value throws
					// NumberFormatException.
					if(map.equals("")){
						map = "0";
					}
					if(Integer.parseInt(map)>0){
						map = "["+map+"图]";
					}else{
						map = "";
					}
					
					viewHolder.subject.setText(callList.get(position).get("SUBJECT"));
					viewHolder.archiveId.setText(callList.get(position).get("ARCHIVE_ID"));
					viewHolder.buildName.setText(callList.get(position).get("REGION_NAME")+"  "+ callList.get(position).get("BUILD_NAME")+"  "+map);
					viewHolder.roomArea.setText(callList.get(position).get("ROOM")+ "室" + callList.get(position).get("HALL")+ "厅" +"  "+ callList.get(position).get("AREA") + "平米  ");
					String price = callList.get(position).get("TOTAL_PRICE")+callList.get(position).get("PRICE_UNIT");
					// Shop rows append the transfer fee to the price, for example "120万  转让费：5",
					// and hide the room and area line. Other rows show that line again, which
					// matters because the view may be recycled from a shop row.
					if(houseType.equals("SHOP")){
        				price = price+"  转让费："+ callList.get(position).get("TRANSFER_FEE");
        				viewHolder.roomArea.setVisibility(View.GONE);
        			}else{
        				viewHolder.roomArea.setVisibility(View.VISIBLE);
        			}
					viewHolder.price.setText(price);
					viewHolder.price.setTextColor(0xFFF97D03);
					viewHolder.roomArea.setTextColor(0xFF666666);
					if (Myfun7App.getShowPhoto().equals("1")||(Myfun7App.getShowPhoto().equals("2")&&Constants.isWifi)) {
						if(!callList.get(position).get("PHOTO").equals("")){
							String photoAddr = "http://pic.homefinder.example/";
							viewHolder.imageView.setTag(Constants.getUrl((photoAddr+callList.get(position).get("PHOTO"))));
							imageLoader.DisplayImage((photoAddr+callList.get(position).get("PHOTO")), MenuActivity.this,viewHolder.imageView,"1");
		            	}else{
		            		viewHolder.imageView.setTag("http://static.homefinder.example/mobile/agent.png");
		            		imageLoader.DisplayImage("http://static.homefinder.example/mobile/agent.png", MenuActivity.this,viewHolder.imageView,"1");
		            	}
					}
					viewHolder.showType.setVisibility(View.GONE);
					viewHolder.price.setVisibility(View.VISIBLE);
				}
			 viewHolder.time.setText(callList.get(position).get("USER_NAME")+"  "+ callList.get(position).get("MOBILE")+"  "+callList.get(position).get("TIME"));
			 // Restores this position's tick from checkBoxMap. The click listener is replaced on
			 // every bind, so it always refers to the current position and holder.
			 viewHolder.checkBox.setChecked(checkBoxMap.get(position));
		 	 final ViewHolder holder=viewHolder;
			 viewHolder.checkBox.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						// Records the new tick and adds or removes the row's ID in arrayList; the
						// delete bar is visible exactly while arrayList is non-empty.
						checkBoxMap.put(position, holder.checkBox.isChecked());
						if(holder.checkBox.isChecked()){
							arrayList.add(callList.get(position).get("ID"));
						}else{
							arrayList.remove(callList.get(position).get("ID"));
						}
						if(arrayList.size()>0){
							deleteRelativeLayout.setVisibility(View.VISIBLE);
						}else{
							deleteRelativeLayout.setVisibility(View.GONE);
						}
				    }
				});
	       return convertView;  
	     }  
	   }  
	/**
	 * Rows for browsing history, inflated from favorite_list_item, with the same photo-visibility
	 * rule as CallAdapter. Only NEW_BUILD gets the building layout; every other type, BUILD
	 * included, uses the listing layout.
	 */
	class HistoryAdapter extends BaseAdapter{  
	       private List<Map<String,String>> historyList = new  ArrayList<Map<String,String>>();  
	       private LayoutInflater mInflater;
	       private ImageLoader imageLoader;
	       public HistoryAdapter(Context context, List<Map<String,String>> historyList) {  
		       this.mInflater = LayoutInflater.from(context);  
		       this.historyList = historyList;  
		       imageLoader = new ImageLoader(context);  
	     }
	       public int getCount() {  
	       return historyList.size();  
	     }
	     public Object getItem(int position) {  
	       return position;  
	     }
	     public long getItemId(int position) {  
	       return position;  
	     }
	     public View getView(final int position, View convertView, ViewGroup parent) {  
			 ViewHolder viewHolder = null;
			 if (convertView == null) {
				 convertView = mInflater.inflate(R.layout.favorite_list_item, null);
				 viewHolder = new ViewHolder();
				 viewHolder.houseId = (TextView) convertView.findViewById(R.id.houseId);
				 viewHolder.archiveId = (TextView) convertView.findViewById(R.id.archiveId);
				 viewHolder.houseType = (TextView) convertView.findViewById(R.id.houseType);
				 viewHolder.subject = (TextView) convertView.findViewById(R.id.subject);
				 viewHolder.buildName = (TextView) convertView.findViewById(R.id.buildName);
				 viewHolder.roomArea = (TextView) convertView.findViewById(R.id.roomArea);
				 viewHolder.price = (TextView) convertView.findViewById(R.id.price);
				 viewHolder.imageView = (ImageView) convertView.findViewById(R.id.house_list_item_img);
				 viewHolder.relativeLayoutImg = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutImg);
				 viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				 viewHolder.showType=(TextView) convertView.findViewById(R.id.showType);
				 if (Myfun7App.getShowPhoto().equals("0")||(Myfun7App.getShowPhoto().equals("2")&&!Constants.isWifi)) {
					 viewHolder.relativeLayoutImg.setVisibility(View.GONE);
				 }
				 viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				 convertView.setTag(viewHolder);
			 } else {
				 viewHolder = (ViewHolder) convertView.getTag();
			 }
			 
			 	String houseId = historyList.get(position).get("HOUSE_ID");
			 	String houseType = historyList.get(position).get("HOUSE_TYPE");
			 	viewHolder.houseId.setText(houseId);
			 	viewHolder.houseType.setText(houseType);
				if(houseType.equals("NEW_BUILD")){
					viewHolder.subject.setText(historyList.get(position).get("BUILD_NAME"));
					viewHolder.buildName.setText(historyList.get(position).get("BUILD_ADDR"));
					viewHolder.roomArea.setText(historyList.get(position).get("PRICE_TXT"));
					viewHolder.roomArea.setTextColor(0xFFF97D03);
					viewHolder.showType.setText("(新盘)");
					viewHolder.showType.setVisibility(View.VISIBLE);
					viewHolder.price.setVisibility(View.GONE);
					if (Myfun7App.getShowPhoto().equals("1")||(Myfun7App.getShowPhoto().equals("2")&&Constants.isWifi)) {
						if(!historyList.get(position).get("BUILD_PHOTO").equals("0")){
							viewHolder.imageView.setTag("http://pic-cn.homefinder.example/thumb/" + Myfun7App.getCityId() + "/building/"+ houseId + ".jpg");
							imageLoader.DisplayImage("http://pic-cn.homefinder.example/thumb/" + Myfun7App.getCityId() + "/building/"+ houseId + ".jpg", MenuActivity.this,viewHolder.imageView);
		            	}else{
		            		viewHolder.imageView.setTag("http://static.homefinder.example/mobile/nopic.png");
		            		imageLoader.DisplayImage("http://static.homefinder.example/mobile/nopic.png", MenuActivity.this,viewHolder.imageView);
		            	}
					}
				}else{
					String map = historyList.get(position).get("MAP");
					if(map.equals("")){
						map = "0";
					}
					if(Integer.parseInt(map)>0){
						map = "["+map+"图]";
					}else{
						map = "";
					}
					
					viewHolder.subject.setText(historyList.get(position).get("SUBJECT"));
					viewHolder.archiveId.setText(historyList.get(position).get("ARCHIVE_ID"));
					viewHolder.buildName.setText(historyList.get(position).get("REGION_NAME")+"  "+ historyList.get(position).get("BUILD_NAME")+"  "+map);
					viewHolder.roomArea.setText(historyList.get(position).get("ROOM")+ "室" + historyList.get(position).get("HALL")+ "厅" +"  "+ historyList.get(position).get("AREA") + "平米  ");
					String price = historyList.get(position).get("TOTAL_PRICE")+historyList.get(position).get("PRICE_UNIT");
					if(houseType.equals("SHOP")){
        				price = price+"  转让费："+ historyList.get(position).get("TRANSFER_FEE");
        				viewHolder.roomArea.setVisibility(View.GONE);
        			}else{
        				viewHolder.roomArea.setVisibility(View.VISIBLE);
        			}
					viewHolder.price.setText(price);
					viewHolder.price.setTextColor(0xFFF97D03);
					viewHolder.roomArea.setTextColor(0xFF666666);
					if (Myfun7App.getShowPhoto().equals("1")||(Myfun7App.getShowPhoto().equals("2")&&Constants.isWifi)) {
						// SUB_PHOTO is joined to one of two picture hosts: the first when
						// ARCHIVE_ID is non-empty, otherwise the second, and JOINT_LEASE always
						// uses the second. An empty SUB_PHOTO shows the placeholder.
						if(!historyList.get(position).get("SUB_PHOTO").equals("")){
							String photoAddr;
							if(historyList.get(position).get("ARCHIVE_ID") != null && !historyList.get(position).get("ARCHIVE_ID").equals("")){
								photoAddr = "http://pic-cn.homefinder.example/";
							}else{
								photoAddr = "http://pic1.homefinder.example/";
							}
							if(houseType.equals("JOINT_LEASE")){
								photoAddr = "http://pic1.homefinder.example/";
							}
							viewHolder.imageView.setTag(Constants.getUrl((photoAddr+historyList.get(position).get("SUB_PHOTO"))));
							imageLoader.DisplayImage((photoAddr+historyList.get(position).get("SUB_PHOTO")), MenuActivity.this,viewHolder.imageView);
		            	}else{
		            		viewHolder.imageView.setTag("http://static.homefinder.example/mobile/nopic.png");
		            		imageLoader.DisplayImage("http://static.homefinder.example/mobile/nopic.png", MenuActivity.this,viewHolder.imageView);
		            	}
					}
					viewHolder.showType.setVisibility(View.GONE);
					viewHolder.price.setVisibility(View.VISIBLE);
				}
			 
			 viewHolder.time.setText(historyList.get(position).get("TIME"));
			 viewHolder.checkBox.setChecked(checkBoxMap.get(position));
		 	 final ViewHolder holder=viewHolder;
			 viewHolder.checkBox.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						checkBoxMap.put(position, holder.checkBox.isChecked());
						if(holder.checkBox.isChecked()){
							arrayList.add(historyList.get(position).get("ID"));
						}else{
							arrayList.remove(historyList.get(position).get("ID"));
						}
						if(arrayList.size()>0){
							deleteRelativeLayout.setVisibility(View.VISIBLE);
						}else{
							deleteRelativeLayout.setVisibility(View.GONE);
						}
				    }
				});
	       return convertView;  
	     }  
	   }  
	/**
	 * Same binding as HistoryAdapter, including the host choice for SUB_PHOTO, applied to the
	 * favourites list.
	 */
	class FavoriteAdapter extends BaseAdapter{  
	       private List<Map<String,String>> favoriteList = new  ArrayList<Map<String,String>>();  
	       private LayoutInflater mInflater;
	       private ImageLoader imageLoader;
	       public FavoriteAdapter(Context context, List<Map<String,String>> favoriteList) {  
		       this.mInflater = LayoutInflater.from(context);  
		       this.favoriteList = favoriteList;  
		       imageLoader = new ImageLoader(context);  
	     }
	       public int getCount() {  
	       return favoriteList.size();  
	     }
	     public Object getItem(int position) {  
	       return position;  
	     }
	     public long getItemId(int position) {  
	       return position;  
	     }
	     public View getView(final int position, View convertView, ViewGroup parent) {  
			 ViewHolder viewHolder = null;
			 if (convertView == null) {
				 convertView = mInflater.inflate(R.layout.favorite_list_item, null);
				 viewHolder = new ViewHolder();
				 viewHolder.houseId = (TextView) convertView.findViewById(R.id.houseId);
				 viewHolder.archiveId = (TextView) convertView.findViewById(R.id.archiveId);
				 viewHolder.houseType = (TextView) convertView.findViewById(R.id.houseType);
				 viewHolder.subject = (TextView) convertView.findViewById(R.id.subject);
				 viewHolder.buildName = (TextView) convertView.findViewById(R.id.buildName);
				 viewHolder.roomArea = (TextView) convertView.findViewById(R.id.roomArea);
				 viewHolder.price = (TextView) convertView.findViewById(R.id.price);
				 viewHolder.imageView = (ImageView) convertView.findViewById(R.id.house_list_item_img);
				 viewHolder.relativeLayoutImg = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutImg);
				 viewHolder.time = (TextView) convertView.findViewById(R.id.time);
				 viewHolder.showType=(TextView) convertView.findViewById(R.id.showType);
				 if (Myfun7App.getShowPhoto().equals("0")||(Myfun7App.getShowPhoto().equals("2")&&!Constants.isWifi)) {
					 viewHolder.relativeLayoutImg.setVisibility(View.GONE);
				 }
				 viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				 convertView.setTag(viewHolder);
			 } else {
				 viewHolder = (ViewHolder) convertView.getTag();
			 }
			 
			 	String houseId = favoriteList.get(position).get("HOUSE_ID");
			 	String houseType = favoriteList.get(position).get("HOUSE_TYPE");
			 	viewHolder.houseId.setText(houseId);
			 	viewHolder.houseType.setText(houseType);
				if(houseType.equals("NEW_BUILD")){
					viewHolder.subject.setText(favoriteList.get(position).get("BUILD_NAME"));
					viewHolder.buildName.setText(favoriteList.get(position).get("BUILD_ADDR"));
					viewHolder.roomArea.setText(favoriteList.get(position).get("PRICE_TXT"));
					viewHolder.roomArea.setTextColor(0xFFF97D03);
					viewHolder.showType.setText("(新盘)");
					viewHolder.showType.setVisibility(View.VISIBLE);
					viewHolder.price.setVisibility(View.GONE);
					if (Myfun7App.getShowPhoto().equals("1")||(Myfun7App.getShowPhoto().equals("2")&&Constants.isWifi)) {
						if(!favoriteList.get(position).get("BUILD_PHOTO").equals("0")){
							viewHolder.imageView.setTag("http://pic-cn.homefinder.example/thumb/" + Myfun7App.getCityId() + "/building/"+ houseId + ".jpg");
							imageLoader.DisplayImage("http://pic-cn.homefinder.example/thumb/" + Myfun7App.getCityId() + "/building/"+ houseId + ".jpg", MenuActivity.this,viewHolder.imageView);
		            	}else{
		            		viewHolder.imageView.setTag("http://static.homefinder.example/mobile/nopic.png");
		            		imageLoader.DisplayImage("http://static.homefinder.example/mobile/nopic.png", MenuActivity.this,viewHolder.imageView);
		            	}
					}
				}else{
					String map = favoriteList.get(position).get("MAP");
					if(map.equals("")){
						map = "0";
					}
					if(Integer.parseInt(map)>0){
						map = "["+map+"图]";
					}else{
						map = "";
					}
					
					viewHolder.subject.setText(favoriteList.get(position).get("SUBJECT"));
					viewHolder.archiveId.setText(favoriteList.get(position).get("ARCHIVE_ID"));
					viewHolder.buildName.setText(favoriteList.get(position).get("REGION_NAME")+"  "+ favoriteList.get(position).get("BUILD_NAME")+"  "+map);
					viewHolder.roomArea.setText(favoriteList.get(position).get("ROOM")+ "室" + favoriteList.get(position).get("HALL")+ "厅" +"  "+ favoriteList.get(position).get("AREA") + "平米  ");
					String price = favoriteList.get(position).get("TOTAL_PRICE")+favoriteList.get(position).get("PRICE_UNIT");
					if(houseType.equals("SHOP")){
        				price = price+"  转让费："+ favoriteList.get(position).get("TRANSFER_FEE");
        				viewHolder.roomArea.setVisibility(View.GONE);
        			}else{
        				viewHolder.roomArea.setVisibility(View.VISIBLE);
        			}
					viewHolder.price.setText(price);
					viewHolder.price.setTextColor(0xFFF97D03);
					viewHolder.roomArea.setTextColor(0xFF666666);
					if (Myfun7App.getShowPhoto().equals("1")||(Myfun7App.getShowPhoto().equals("2")&&Constants.isWifi)) {
						if(!favoriteList.get(position).get("SUB_PHOTO").equals("")){
							String photoAddr;
							if(favoriteList.get(position).get("ARCHIVE_ID") != null && !favoriteList.get(position).get("ARCHIVE_ID").equals("")){
								photoAddr = "http://pic-cn.homefinder.example/";
							}else{
								photoAddr = "http://pic1.homefinder.example/";
							}
							if(houseType.equals("JOINT_LEASE")){
								photoAddr = "http://pic1.homefinder.example/";
							}
							viewHolder.imageView.setTag(Constants.getUrl((photoAddr+favoriteList.get(position).get("SUB_PHOTO"))));
							imageLoader.DisplayImage((photoAddr+favoriteList.get(position).get("SUB_PHOTO")), MenuActivity.this,viewHolder.imageView);
		            	}else{
		            		viewHolder.imageView.setTag("http://static.homefinder.example/mobile/nopic.png");
		            		imageLoader.DisplayImage("http://static.homefinder.example/mobile/nopic.png", MenuActivity.this,viewHolder.imageView);
		            	}
					}
					viewHolder.showType.setVisibility(View.GONE);
					viewHolder.price.setVisibility(View.VISIBLE);
				}
			 viewHolder.time.setText(favoriteList.get(position).get("TIME"));
			 viewHolder.checkBox.setChecked(checkBoxMap.get(position));
		 	 final ViewHolder holder=viewHolder;
			 viewHolder.checkBox.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						checkBoxMap.put(position, holder.checkBox.isChecked());
						if(holder.checkBox.isChecked()){
							arrayList.add(favoriteList.get(position).get("ID"));
						}else{
							arrayList.remove(favoriteList.get(position).get("ID"));
						}
						if(arrayList.size()>0){
							deleteRelativeLayout.setVisibility(View.VISIBLE);
						}else{
							deleteRelativeLayout.setVisibility(View.GONE);
						}
				    }
				});
	       return convertView;  
	     }  
	   }
	/**
	 * Views found once per inflated row and kept in the row's tag, so recycled rows skip
	 * findViewById; all three list adapters share this holder.
	 */
	public final class ViewHolder { 
		public CheckBox checkBox;
	    public TextView houseId;
	    public TextView archiveId;
	    public TextView houseType;
	    public TextView subject;
	    public TextView buildName;
	    public TextView roomArea;
	    public TextView price;
	    public ImageView imageView;
	    public RelativeLayout relativeLayoutImg;
	    public TextView time;
	    public TextView showType;
	}
	
	/*广告图片适配器*/
	class GalleryAdapter extends ArrayAdapter<String>{
		/**
		 * Resource id 0 is passed because getView inflates itemsphoto itself.
		 */
		public GalleryAdapter(Activity activity, List<String> list) {
			super(activity, 0, list);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Activity activity = (Activity)getContext();
			ViewCache viewCache;
			if(convertView == null){
				convertView = activity.getLayoutInflater().inflate(R.layout.itemsphoto, null);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			}else{
				viewCache = (ViewCache)convertView.getTag();
			}
			String imageUrl = getItem(position);
			ImageView imageView = viewCache.getImageView();
			// Each image view is tagged with its URL, and the callback looks the view up in the
			// gallery by that tag. A bitmap that arrives after the view was recycled for another
			// URL therefore finds no match and is dropped; a null bitmap is ignored too.
			imageView.setTag(imageUrl);
			asyncImageLoader.loadDrawable(imageUrl, imageView, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					ImageView imageViewByTag = (ImageView)gallery.findViewWithTag(imageUrl);
					if(imageViewByTag != null && bitmap != null){
						imageViewByTag.setImageBitmap(bitmap);
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Holds a row's base view and looks up item_photo only on the first request.
	 */
	class ViewCache {
		private ImageView imageView;
		private View baseView;
		
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}
		
		public ImageView getImageView() {
			if(imageView == null){
				imageView = (ImageView)baseView.findViewById(R.id.item_photo);
			}
			return imageView;
		}
	}
	
	/*反地理编码结果：记录所在城市，与当前城市不同时提示切换*/
	class MySearchListener implements MKSearchListener{
		/**
		 * Stores a non-null geocoded city as LOCAL_CITY_NAME. It then prompts a switch when a
		 * local city is known, Constants.changeCityFlag is false and the current A city name
		 * differs. The comparison uses getACityName because changeCity looks the name up in the
		 * same city_name column that becomes A_CITY_NAME. A null result does nothing.
		 */
		public void onGetAddrResult(MKAddrInfo result, int error) {
			if(result != null){
				if(result.addressComponents.city != null){
					SysParam.saveParam(MenuActivity.this, "LOCAL_CITY_NAME", result.addressComponents.city);
				}
				if(!SysParam.getParam(MenuActivity.this, "LOCAL_CITY_NAME").equals("")&&!Constants.changeCityFlag&&!Myfun7App.getACityName().equals(SysParam.getParam(MenuActivity.this, "LOCAL_CITY_NAME"))){
					CHANGE_DIALOG();
				}
			}
		}
		/**
		 * The other search callbacks are not used.
		 */
		public void onGetBusDetailResult(MKBusLineResult result, int error) {
		}
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
		}
		public void onGetPoiDetailSearchResult(int type, int error) {
		}
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
		}
		public void onGetRGCShareUrlResult(String url, int error) {
		}
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		}
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		}
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		}
	}
	
	/*更多功能--------------------------*/
	public void initMore() {
		// Wires the "more" page: cache clearing, manual version check, feedback, settings, agent
		// search, sharing, the weibo menu and the about screen.
		LinearLayout clearCacheLinearLayout = (LinearLayout)findViewById(R.id.clearCacheLinearLayout);
		clearCacheLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Setting clear makes this run show its toasts.
				clear = true;
				new ClearCacheAsync().execute("");
			}
		});
		
		LinearLayout checkNewVersionLinearLayout = (LinearLayout)findViewById(R.id.checkNewVersionLinearLayout);
		checkNewVersionLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Manual check: isCheckNewVersion makes refresh report when the app is already up
				// to date, and the allActivity add pairs with the removal in refresh.
				isCheckNewVersion = true;
				Myfun7Service.newTask(new Task(Task.TASK_GET_VERSION_NAME,"",MenuActivity.this));
				Myfun7Service.allActivity.add(MenuActivity.this);
			}
		});
		
		LinearLayout feedbackLinearLayout = (LinearLayout)findViewById(R.id.feedbackLinearLayout);
		feedbackLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(MenuActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout softSetLinearLayout = (LinearLayout)findViewById(R.id.softSetLinearLayout);
		softSetLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(MenuActivity.this, SoftSetActivity.class);
				startActivity(intent);
			}
		});
		
	    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)softSetLinearLayout.getLayoutParams();
	    // Exact heights of 320 and 480 get fixed top margins of 100 and 20 on softSetLinearLayout;
	    // other heights keep the layout's margins.
	    if(screenHeight==320){
	    	layoutParams.setMargins(0, 100, 0, 0);
	    	softSetLinearLayout.setLayoutParams(layoutParams);
	    }else if(screenHeight==480){
	    	layoutParams.setMargins(0, 20, 0, Myfun7Helper.dip2px(this, 5));
	    	softSetLinearLayout.setLayoutParams(layoutParams);
	    }
	    
		LinearLayout agentLinearLayout = (LinearLayout)findViewById(R.id.agentLinearLayout);
		agentLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(MenuActivity.this, AgentSearchActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout shareLinearLayout = (LinearLayout)findViewById(R.id.shareLinearLayout);
		shareLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showDialog(1);
			}
		});
		
		LinearLayout weiboLinearLayout = (LinearLayout)findViewById(R.id.weiboLinearLayout);
		weiboLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// All three stored values must parse as longs. A login counts as active while no
				// more than WEIBO_LOGIN_TIME milliseconds have passed since it. With a window of
				// 86400000, a Sina login one hour ago and a QQ_LOGIN_TIME of "0", Sina is active
				// and QQ is not, so dialog 3 opens.
				long weiboTime = Long.parseLong(SysParam.getParam(MenuActivity.this, "WEIBO_LOGIN_TIME"));
				long webTime = System.currentTimeMillis();
				long sinaLoginTime = Long.parseLong(SysParam.getParam(MenuActivity.this, "SINA_LOGIN_TIME"));
				long qqLoginTime = Long.parseLong(SysParam.getParam(MenuActivity.this, "QQ_LOGIN_TIME"));
				if((webTime-sinaLoginTime)>weiboTime&&(webTime-qqLoginTime)>weiboTime){
	        		showDialog(2);
	        	}else if((webTime-sinaLoginTime)<=weiboTime&&(webTime-qqLoginTime)>weiboTime){
	        		showDialog(3);
	        	}else if((webTime-sinaLoginTime)>weiboTime&&(webTime-qqLoginTime)<=weiboTime){
	        		showDialog(4);
	        	}else if((webTime-sinaLoginTime)<=weiboTime&&(webTime-qqLoginTime)<=weiboTime){
	        		showDialog(5);
	        	}
			}
		});
		
		LinearLayout aboutLinearLayout = (LinearLayout)findViewById(R.id.aboutLinearLayout);
		aboutLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(MenuActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * On a background thread, deletes the files directly inside myfun7/cache on external storage
	 * (only when it is mounted) and inside the app's cache directory. Toasts appear only when
	 * clear is true.
	 */
	class ClearCacheAsync extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			if(clear){
				Toast.makeText(MenuActivity.this, "正在清除缓存", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		protected String doInBackground(String... aurl) {
			try{
				/*SD卡*/
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					File ccache = new File(Environment.getExternalStorageDirectory(),"myfun7/cache");
					deleteCache(ccache);
				}
				/*应用内存*/
				File acache = getCacheDir();
				deleteCache(acache);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	    @Override
		protected void onPostExecute(String unused){
	    	if(clear){
	    		Toast.makeText(MenuActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
	    	}
	    }
	}
	
	/**
	 * Does not recurse. File.delete removes only files and empty subdirectories, so anything
	 * nested deeper stays, and failed deletes are not reported.
	 */
	private void deleteCache(File dir) {
		File[] listFiles = dir.listFiles();
		/*目录不存在时没有可删除的文件*/
		if(listFiles == null){
			return;
		}
        for (File file : listFiles) {
            file.delete();
        }
	}
	
	/**
	 * Positions manageInfoLinearLayout by screen height: 320 gets a top margin of 120, 321 to 480
	 * gets 90, 481 to 800 gets 60, and taller screens such as 854 keep the layout's default. It
	 * also wires the registration and search entries. Sale, lease, joint lease and shop all open
	 * SelectBuildActivity and differ only in the value written to REG first.
	 */
	private void initUserCenter(){
		sendLinearLayout1 = (LinearLayout)findViewById(R.id.sendLinearLayout1);
		sendLinearLayout2 = (LinearLayout)findViewById(R.id.sendLinearLayout2);
		sendLinearLayout3 = (LinearLayout)findViewById(R.id.sendLinearLayout3);
		sendLinearLayout4 = (LinearLayout)findViewById(R.id.sendLinearLayout4);
		sendLinearLayout5 = (LinearLayout)findViewById(R.id.sendLinearLayout5);
		sendLinearLayout6 = (LinearLayout)findViewById(R.id.sendLinearLayout6);
		searchLinearLayout1 = (LinearLayout)findViewById(R.id.searchLinearLayout1);
		manageInfoLinearLayout = (LinearLayout)findViewById(R.id.manageInfoLinearLayout);
		android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)manageInfoLinearLayout.getLayoutParams();
		if(screenHeight==320){
			layoutParams.setMargins(Myfun7Helper.dip2px(this, 20), 120, 0, Myfun7Helper.dip2px(this, 5));
			manageInfoLinearLayout.setLayoutParams(layoutParams);
	    }else if(screenHeight>320&&screenHeight<=480){
	    	layoutParams.setMargins(Myfun7Helper.dip2px(this, 20), 90, 0, Myfun7Helper.dip2px(this, 5));
	    	manageInfoLinearLayout.setLayoutParams(layoutParams);
	    }else if(screenHeight>480&&screenHeight<=800){
	    	layoutParams.setMargins(Myfun7Helper.dip2px(this, 20), 60, 0, Myfun7Helper.dip2px(this, 5));
	    	manageInfoLinearLayout.setLayoutParams(layoutParams);
	    }
		sendLinearLayout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(MenuActivity.this, SelectBuildActivity.class);
				REG = "RegSaleActivity";
				startActivity(intent);
			}
		});
		sendLinearLayout2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(MenuActivity.this, SelectBuildActivity.class);
				REG = "RegLeaseActivity";
				startActivity(intent);
			}
		});
		sendLinearLayout3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(MenuActivity.this, RegBuyActivity.class);
				REG = "RegBuyActivity";
				startActivity(intent);
			}
		});
		sendLinearLayout4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(MenuActivity.this, RegRentActivity.class);
				REG = "RegRentActivity";
				startActivity(intent);
			}
		});
		sendLinearLayout5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(MenuActivity.this, SelectBuildActivity.class);
				REG = "RegJointLeaseActivity";
				startActivity(intent);
			}
		});
		sendLinearLayout6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(MenuActivity.this, SelectBuildActivity.class);
				REG = "RegShopActivity";
				startActivity(intent);
			}
		});
		searchLinearLayout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(MenuActivity.this, InputMobile.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Which registration entry was chosen, as an activity class name string; it stays null until a
	 * user-centre entry is clicked. Being static, it outlives this instance.
	 */
	public static String REG=null;
}
