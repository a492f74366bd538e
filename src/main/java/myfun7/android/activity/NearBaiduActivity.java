/*
 * Shows buildings near a chosen point, both as markers on a map and as a paged list, and lets the
 * user filter them by one of four listing types. onCreate wires the views, starts the map manager
 * and waits for one location fix. The fix sets the search center, recenters the map, starts a
 * reverse geocode and queues a near-list request, and each geocoded address queues another.
 * Background tasks report back through refresh(Object...) under the tags "nearList", "buildList"
 * and "buildMore", which rebuild the markers, fill the list or store the next page. The handlers
 * share the request maps map and mapList, typeIndex, the center defaultLat/defaultLng and the
 * paging state mData, tempDate, mCount and mLastItem.
 */
package myfun7.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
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
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.RefreshListView;

/**
 * 附近功能使用
 */
public class NearBaiduActivity extends MapActivity implements IMyfun7Activity, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

	/**
	 * Index of the marker that currently shows the focus drawable, or -1 for none; it is reset to
	 * -1 whenever markers are rebuilt or a tap fails.
	 */
	private int pointI = -1;

	private ProgressBar nearProBar;

	private RelativeLayout change;
	private Button change1;
	private Button change2;

	/**
	 * Center computed by initLocation; MyLocationDot draws the location dot here instead of at the
	 * SDK's own fix.
	 */
	private GeoPoint geoPoint;
	/**
	 * Map center read after a touch; null means the map has not been panned since the last
	 * refresh(), and initLocation only recenters the map while it is null.
	 */
	private GeoPoint geoPoint1;

	private TextView textView;
	private TextView myLocation2;

	private RelativeLayout gotoRelativeLayout;
	private ImageButton gotoList;

	private MapView mapView;

	private RelativeLayout mapRelativeLayout;
	private RelativeLayout listRelativeLayout;

	/**
	 * Buildings from the last "nearList" result; MyOverItem creates its markers in this order and
	 * onTap reads it by the same index, so both must come from one assignment.
	 */
	private List<Build> nearList = null;

	private ImageView photoView;
	/**
	 * These fields hold the details of the last tapped marker, which the popup's click listener
	 * later puts into the detail Intent.
	 */
	private String avgPrice;
	private String avgLeasePrice;
	private String avgJointPrice;
	private String saleTotal;
	private String leaseTotal;
	private String jointTotal;
	private String sosoSaleTotal;
	private String sosoLeaseTotal;
	private String buildAddr;
	private String buildId;
	private String buildPhoto;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;

	/**
	 * Current search center in degrees, sent as "x" and "y" in both request maps; it comes from
	 * the location fix, from the selected city's stored position, or from a panned map center.
	 */
	private double defaultLat = 0;
	private double defaultLng = 0;

	/**
	 * Address from the last reverse geocode; while it is still empty, changeView and loadMap do
	 * nothing.
	 */
	private String myLocation = "";

	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;// 定位图层
	Myfun7App app = null;

	private ImageButton refresh;
	private RelativeLayout relativeLayoutRefresh;
	/**
	 * True until the first tap, so the popup is shifted upward only once; its layout params are
	 * reused, so a second shift would add to the first.
	 */
	private boolean po = true;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before setContentView, so this call has to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.near_baidu);

		nearProBar = (ProgressBar) findViewById(R.id.nearProBar);
		change = (RelativeLayout) findViewById(R.id.change);
		change1 = (Button) findViewById(R.id.change1);
		change2 = (Button) findViewById(R.id.change2);
		
		refresh = (ImageButton) findViewById(R.id.refresh);
		relativeLayoutRefresh = (RelativeLayout) findViewById(R.id.relativeLayoutRefresh);
		gotoList = (ImageButton) findViewById(R.id.gotoList);
		gotoRelativeLayout = (RelativeLayout) findViewById(R.id.gotoRelativeLayout);

		mapView = (MapView) findViewById(R.id.mapView);

		textView = (TextView) findViewById(R.id.myLocation);
		myLocation2 = (TextView) findViewById(R.id.myLocation2);

		mapRelativeLayout = (RelativeLayout) findViewById(R.id.mapRelativeLayout);
		listRelativeLayout = (RelativeLayout) findViewById(R.id.listRelativeLayout);

		// Pull-to-refresh calls OnRefresh. Paging is handled by the scroll listener set in
		// changeView rather than by OnLoadMore.
		mListView = (RefreshListView) findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);

		imageLoader = new ImageLoader(this);
		asyncImageLoader = new AsyncImageLoader(this);

		// 重新定位
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMap) {
					refresh();
				} else {
					// The list stays hidden until results arrive.
					mListView.setVisibility(View.GONE);
					search();
				}
			}
		});
		
		// Same behavior as the refresh button, for taps on the surrounding layout.
		relativeLayoutRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMap) {
					refresh();
				} else {
					mListView.setVisibility(View.GONE);
					search();
				}
			}
		});

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearBaiduActivity.this.finish();
			}
		});

		gotoList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeView();
			}
		});

		gotoRelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeView();
			}
		});

		// The four type tabs and their indicator images must be assigned before changeType
		// attaches listeners that touch them.
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		changeType();

		app = (Myfun7App) this.getApplication();

		// The manager is created and initialized with the application key before MKSearch.init and
		// initMapActivity, which both take it. It is stored on the application object so other
		// callbacks reach the same instance.
		app.mBMapMan = new BMapManager(getApplication());
		app.mBMapMan.init(app.mStrKey, new Myfun7App.MyGeneralListener());

		app.mMKSearch = new MKSearch();
		// Reverse-geocode results arrive in MySearchListener, whose address callback queues
		// another near-list request.
		app.mMKSearch.init(app.mBMapMan, new MySearchListener());
		super.initMapActivity(app.mBMapMan);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);
		// refresh("nearList") later clears all overlays, and initOverlay re-adds this same
		// instance because the field is already non-null.
		mLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(mLocationOverlay);

		// 注册定位事件
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {

					Constants.defaultLat = location.getLatitude();
					Constants.defaultLng = location.getLongitude();

					// Derived coordinates are the fix minus fixed offsets, stored in Constants for
					// other code.
					Constants.googleLat = location.getLatitude() - 0.0065;
					Constants.googleLng = location.getLongitude() - 0.006;

					// When the selected city name equals the stored LOCAL_CITY_NAME, the device
					// fix is used. Otherwise the city's stored position strings are parsed, and
					// Double.valueOf throws NumberFormatException on text that is not a number.
					if (Myfun7App.getACityName().equals(SysParam.getParam(NearBaiduActivity.this, "LOCAL_CITY_NAME"))) {
						defaultLat = Constants.defaultLat;
						defaultLng = Constants.defaultLng;
					} else {
						defaultLat = Double.valueOf(Myfun7App.getCityPosX());
						defaultLng = Double.valueOf(Myfun7App.getCityPosY());
					}
					// Degrees become integer microdegrees as GeoPoint needs, with the cast
					// truncating: 31.2304 becomes 31230400.
					int mLon = (int) (defaultLng * 1E6);
					int mLat = (int) (defaultLat * 1E6);

					// Order: center the map, start the asynchronous reverse geocode, set up map
					// controls, then request markers. The geocode result requests the near list a
					// second time with the same center.
					initLocation();
					
					app.mMKSearch.reverseGeocode(new GeoPoint(mLat, mLon));

					initMap();
					getNearList();
					// This local variable shadows the field but holds the same Application object.
					Myfun7App app = (Myfun7App) getApplication();
					app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
				}
			}
		};
		// The listener is registered and the overlay enabled before the manager starts delivering
		// fixes.
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		app.mBMapMan.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each resume re-runs init, which starts the background service or shows a network alert,
		// and restarts the map manager, which onDestroy stops.
		init();
		Myfun7App app = (Myfun7App) this.getApplication();
		// 重新启动
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private LinearLayout linear4;
	/**
	 * Listing type sent as "type" in both request maps: 1 sale, 2 lease, 3 joint lease, 4 new
	 * buildings, matching the loading messages below. It also chooses the list row layout and the
	 * popup text.
	 */
	private int typeIndex = 1;

	/**
	 * Each tab ignores a click on itself. Otherwise reset() clears the highlights and list data,
	 * the tab highlights itself, and its type is written into map before loading(). mapList
	 * receives the type later in search() or changeView.
	 */
	private void changeType() {
		linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

		linear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeIndex != 2) {
					reset();
					typeIndex = 2;
					linear2.setBackgroundResource(R.drawable.list_all_city_select);
					img2.setImageResource(R.drawable.list_click_2);
					map.put("type", String.valueOf(typeIndex));
					loading("正在加载出租楼盘...");
				}
			}
		});

		linear3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeIndex != 3) {
					reset();
					typeIndex = 3;
					linear3.setBackgroundResource(R.drawable.list_all_city_select);
					img3.setImageResource(R.drawable.list_click_2);
					map.put("type", String.valueOf(typeIndex));
					loading("正在加载合租楼盘...");
				}
			}
		});

		linear4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeIndex != 4) {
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
	 * In map mode, loading shows the message and queues a near-list request using whatever action,
	 * center and bounds map already holds. In list mode it reloads the list first page and then
	 * the markers.
	 */
	private void loading(String text) {
		if (isMap) {
			textView.setText(text);
			mData = new ArrayList<Build>();
			mListView.setVisibility(View.GONE);
			// Registers the activity with the service; refresh(Object...) removes it again after
			// handling any result.
			Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map, this));
			Myfun7Service.allActivity.add(NearBaiduActivity.this);
		} else {
			search();
			loadMap();
		}
	}

	/**
	 * True while the map panel is shown, false while the list panel is shown.
	 */
	private boolean isMap = true;

	/**
	 * Parameters for near-list requests. Entries persist between calls, so loading() and loadMap
	 * rely on keys set earlier by getNearList.
	 */
	private HashMap map = new HashMap();

	/**
	 * Restarts the list: drops the load-more footer, empties mData and any prefetched page, and
	 * requests offset 0 around the current center with the fixed 0.006 bounds.
	 */
	private void search() {
		// The adapter reads mData directly, so refreshData after the reassignment shows an empty
		// list until results arrive.
		mListView.removeFootView();
		mData = new ArrayList<Build>();
		tempDate = null;
		if (adapter != null) {
			adapter.refreshData(mData);
		}
		mLastItem = 0;
		mapList.put("action", "baidubuildlist");
		mapList.put("cityId", Myfun7App.getCityId());
		mapList.put("mLastItem", String.valueOf(mLastItem));
		mapList.put("x", String.valueOf(defaultLat));
		mapList.put("y", String.valueOf(defaultLng));
		mapList.put("boundx", "0.006");
		mapList.put("boundy", "0.006");
		mapList.put("type", String.valueOf(typeIndex));
		Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST, mapList, this));
		Myfun7Service.allActivity.add(NearBaiduActivity.this);
		myLocation2.setText("正在搜索小区...");
	}

	/**
	 * Clears tempDate too, so a page prefetched for the old type cannot be appended after
	 * switching.
	 */
	private void reset() {
		tempDate = null;
		mData = new ArrayList<Build>();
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
	 * Parameters for list requests. OnRefresh and the scroll listener only change "mLastItem", so
	 * search or changeView must have filled the other keys first.
	 */
	private HashMap mapList = new HashMap();

	/**
	 * Does nothing until an address has been geocoded. The first switch to the list with no rows
	 * requests the first page. The item-click and scroll listeners are replaced on every call.
	 */
	private void changeView() {
		if (!myLocation.equals("")) {
			if (isMap) {
				isMap = false;
				gotoList.setBackgroundResource(R.drawable.map_icon);
				mapRelativeLayout.setVisibility(View.GONE);
				listRelativeLayout.setVisibility(View.VISIBLE);
				if (mData.size() == 0) {
					myLocation2.setText("正在搜索小区...");
					mapList.put("action", "baidubuildlist");
					mapList.put("cityId", Myfun7App.getCityId());
					mLastItem = 0;
					mapList.put("mLastItem", String.valueOf(mLastItem));
					mapList.put("x", String.valueOf(defaultLat));
					mapList.put("y", String.valueOf(defaultLng));
					mapList.put("boundx", "0.006");
					mapList.put("boundy", "0.006");
					mapList.put("type", String.valueOf(typeIndex));
					Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST, mapList, this));
					Myfun7Service.allActivity.add(NearBaiduActivity.this);
				}
			} else {
				isMap = true;
				gotoList.setBackgroundResource(R.drawable.go_list);
				mapRelativeLayout.setVisibility(View.VISIBLE);
				listRelativeLayout.setVisibility(View.GONE);
			}

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					// Values are read back from the row's hidden TextViews, not from mData; any
					// exception is printed and the click is ignored.
					try {

						TextView buildId = (TextView) arg1.findViewById(R.id.buildId);
						// New buildings open their own info screen with only the id; the other
						// types open the house list with the full set of row values.
						if (typeIndex == 4) {
							Intent intent = new Intent(NearBaiduActivity.this, NewBuildInfoActivity.class);
							intent.putExtra("buildId", buildId.getText().toString());
							startActivity(intent);
						} else {
							TextView buildName = (TextView) arg1.findViewById(R.id.buildName);
							TextView avgPrice = (TextView) arg1.findViewById(R.id.avgPrice);
							TextView avgLeasePrice = (TextView) arg1.findViewById(R.id.avgLeasePrice);
							TextView avgJointPrice = (TextView) arg1.findViewById(R.id.avgJointPrice);
							TextView saleTotal = (TextView) arg1.findViewById(R.id.saleTotal);
							TextView leaseTotal = (TextView) arg1.findViewById(R.id.leaseTotal);
							TextView jointTotal = (TextView) arg1.findViewById(R.id.jointTotal);
							TextView sosoSaleTotal = (TextView) arg1.findViewById(R.id.sosoSaleTotal);
							TextView sosoLeaseTotal = (TextView) arg1.findViewById(R.id.sosoLeaseTotal);
							TextView buildPhoto = (TextView) arg1.findViewById(R.id.buildPhoto);
							TextView buildAddr = (TextView) arg1.findViewById(R.id.buildAddr);
							Intent intent = new Intent(NearBaiduActivity.this, HouseListSLActivity.class);
							intent.putExtra("BUILD_ID", buildId.getText().toString());
							intent.putExtra("BUILD_NAME", buildName.getText().toString());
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
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			});

			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Last visible position minus two. For example, with first 13 and visible 9
					// the result is 13 + 9 - 1 - 1 = 20, which matches mData.size() when 20 rows
					// are loaded.
					mLastItem = firstVisibleItem + visibleItemCount - 1;
					mLastItem = mLastItem - 1;
					mListView.mFirstItemIndex = firstVisibleItem;
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Runs only while rows are missing (size differs from mCount) and the end is
					// reached. It acts when scrolling stops or a prefetched page is already
					// waiting.
					if (mData.size() != mCount && mLastItem == mData.size()) {
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || tempDate != null) {
							// Appends the waiting page and requests the next one. With mLastItem
							// 20, the rows are added and the request carries "mLastItem" 20 + 40 =
							// 60.
							if (tempDate != null && tempDate.size() > 0) {
								mData.addAll(tempDate);
								adapter.refreshData(mData);
								tempDate = null;
								mapList.put("mLastItem", String.valueOf(mLastItem + 20 + 20));
								Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_MORE, mapList, NearBaiduActivity.this));
								Myfun7Service.allActivity.add(NearBaiduActivity.this);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Manual re-center. Clearing geoPoint1 lets initLocation move the map again. The map stays
	 * hidden behind the progress bar until getNearList makes it visible.
	 */
	private void refresh() {

		geoPoint1 = null;

		nearProBar.setVisibility(View.VISIBLE);

		change.setVisibility(View.GONE);

		mapView.setVisibility(View.GONE);

		// Last address stored by MySearchListener, shown while the new one is looked up.
		textView.setText(Constants.locationInfo);

		if (Myfun7App.getACityName().equals(SysParam.getParam(this, "LOCAL_CITY_NAME"))) {
			defaultLat = Constants.defaultLat;
			defaultLng = Constants.defaultLng;
		} else {
			defaultLat = Double.valueOf(Myfun7App.getCityPosX());
			defaultLng = Double.valueOf(Myfun7App.getCityPosY());
		}

		initLocation();

		final int mLon = (int) (defaultLng * 1E6);
		final int mLat = (int) (defaultLat * 1E6);

		app.mMKSearch.reverseGeocode(new GeoPoint(mLat, mLon));

		initMap();
		getNearList();

	}

	/**
	 * Shows the map-style panel; its two buttons switch between street and satellite view, and the
	 * listeners are replaced on every call.
	 */
	private void initMap() {
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapView.setBuiltInZoomControls(true);
		mapView.setSatellite(false);

		change.setVisibility(View.VISIBLE);

		change1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.setSatellite(false);
			}
		});

		change2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapView.setSatellite(true);
			}
		});
	}

	/**
	 * Recenters only when the user has not panned, at zoom 19, choosing the point by the same city
	 * rule as the location fix; a parsing failure is printed and the map stays put.
	 */
	private void initLocation() {

		try {
			if (geoPoint1 == null) {
				mapController = mapView.getController();
				mapController.setZoom(19);
				mapView.preLoad();
				if (Myfun7App.getACityName().equals(SysParam.getParam(this, "LOCAL_CITY_NAME"))) {
					geoPoint = new GeoPoint((int) (Constants.defaultLat * 1e6), (int) (Constants.defaultLng * 1e6));
				} else {
					geoPoint = new GeoPoint((int) (Double.valueOf(Myfun7App.getCityPosX()) * 1e6), (int) (Double.valueOf(Myfun7App.getCityPosY()) * 1e6));
				}
				mapController.animateTo(geoPoint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<Overlay> list = null;
	private MapController mapController;

	/**
	 * Called right after the overlays are cleared, to put the location overlay back first.
	 * MyLocationDot is created only when no location overlay exists yet.
	 */
	private void initOverlay() {
		try {
			list = mapView.getOverlays();
			if (mLocationOverlay == null) {
				mLocationOverlay = new MyLocationDot(this, mapView);
				mLocationOverlay.enableMyLocation(); // 启定位图层
			}
			list.add(mLocationOverlay);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after nearList is assigned, because the MyOverItem constructor reads it.
	 */
	private void initOverlayItem() {
		try {
			Drawable marker = getResources().getDrawable(R.drawable.mapmarker);
			Drawable focusMarker = getResources().getDrawable(R.drawable.mapmarker_select);
			mapView.getOverlays().add(new MyOverItem(marker, focusMarker, this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single info popup, inflated once and attached to the map; onTap moves it to the tapped
	 * marker.
	 */
	private View popView;

	private void initPopview() {
		try {
			if (popView == null) {
				popView = super.getLayoutInflater().inflate(R.layout.overlay_pop, null);
				// 81: bottom | center_horizontal
				mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, 81));
				popView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Writes the action, bounds, center and type into map, reveals the map and queues a near-list
	 * task. It is called after the location fix, after refresh() and after every geocoded address.
	 */
	public void getNearList() {
		try {
			map.put("action", "nearBaiduList");
			map.put("boundx", "0.006");
			map.put("boundy", "0.006");
			map.put("x", String.valueOf(defaultLat));
			map.put("y", String.valueOf(defaultLng));
			map.put("type", String.valueOf(typeIndex));
			mapView.setVisibility(View.VISIBLE);
			nearProBar.setVisibility(View.GONE);
			Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map, NearBaiduActivity.this));
			Myfun7Service.allActivity.add(NearBaiduActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads markers only once an address is known, reusing the bounds and type already in map;
	 * it also empties mData so the list reloads next time.
	 */
	private void loadMap() {
		if (!"".equals(myLocation)) {
			map.put("action", "nearBaiduList");
			map.put("x", String.valueOf(defaultLat));
			map.put("y", String.valueOf(defaultLng));
			textView.setText(myLocation);
			Myfun7Service.newTask(new Task(Task.TASK_GET_NEAR_LIST, map, this));
			Myfun7Service.allActivity.add(NearBaiduActivity.this);
			mData = new ArrayList<Build>();
			mListView.setVisibility(View.GONE);
		}
	}

	private RefreshListView mListView;

	private MyListViewAdapter adapter;
	private ImageLoader imageLoader;
	private AsyncImageLoader asyncImageLoader;

	/**
	 * The adapter always reads the activity's mData field. The list passed to refreshData is not
	 * read, so callers must assign mData before calling it.
	 */
	class MyListViewAdapter extends BaseAdapter {

		private Context mContext;

		public MyListViewAdapter(Context context) {
			mContext = context;
		}

		public void refreshData(List<Build> data) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int pos) {
			return mData.get(pos);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the item click reads the row's views instead of ids.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// Type 4 uses the new-building row layout and the other types use the resale row
			// layout. A recycled view gets its holder back from the view tag.
			if (typeIndex == 4) {
				final ViewHolder viewHolder;
				if (view != null) {
					viewHolder = (ViewHolder) view.getTag();
				} else {
					viewHolder = new ViewHolder();
					view = LayoutInflater.from(mContext).inflate(R.layout.new_build_list_item, null);
					viewHolder.buildId = (TextView) view.findViewById(R.id.buildId);
					viewHolder.buildName = (TextView) view.findViewById(R.id.buildName);
					viewHolder.buildAddr = (TextView) view.findViewById(R.id.buildAddr);
					viewHolder.price = (TextView) view.findViewById(R.id.price);
					viewHolder.showCount = (TextView) view.findViewById(R.id.showCount);
					viewHolder.imageView = (ImageView) view.findViewById(R.id.build_list_item_img);
					viewHolder.relativeLayoutImg = (RelativeLayout) view.findViewById(R.id.relativeLayoutImg);

					// Photo setting: "0" hides the image area, and "2" hides it unless on Wi-Fi.
					// This is checked only when a row is inflated.
					if (Myfun7App.getShowPhoto().equals("0") || (Myfun7App.getShowPhoto().equals("2") && !Constants.isWifi)) {
						viewHolder.relativeLayoutImg.setVisibility(View.GONE);
					}
					view.setTag(viewHolder);
				}

				viewHolder.buildId.setText(mData.get(position).getBUILD_ID());
				viewHolder.price.setText(mData.get(position).getPRICE_TXT());
				viewHolder.buildName.setText(mData.get(position).getBUILD_NAME());
				viewHolder.buildAddr.setText(mData.get(position).getBUILD_ADDR());
				viewHolder.showCount.setText(mData.get(position).getSHOW_COUNT());

				if (Myfun7App.getShowPhoto().equals("1") || (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) {
					// BUILD_PHOTO "0" means no photo and selects the placeholder; otherwise the
					// thumbnail URL is built from the city id and building id, and the same string
					// is set as the view tag.
					if (!mData.get(position).getBUILD_PHOTO().equals("0")) {
						viewHolder.imageView.setTag("http://pic.housing.example/thumb/" + Myfun7App.getCityId() + "/building/" + mData.get(position).getBUILD_ID() + ".jpg");
						imageLoader.DisplayImage("http://pic.housing.example/thumb/" + Myfun7App.getCityId() + "/building/" + mData.get(position).getBUILD_ID() + ".jpg", NearBaiduActivity.this, viewHolder.imageView);
					} else {
						viewHolder.imageView.setTag("http://static.housing.example/mobile/nopic.png");
						imageLoader.DisplayImage("http://static.housing.example/mobile/nopic.png", NearBaiduActivity.this, viewHolder.imageView);
					}
				}
			} else {
				final ViewHolder viewHolder;
				if (view != null) {
					viewHolder = (ViewHolder) view.getTag();
				} else {
					viewHolder = new ViewHolder();
					view = LayoutInflater.from(mContext).inflate(R.layout.build_list_item, null);
					viewHolder.buildId = (TextView) view.findViewById(R.id.buildId);
					viewHolder.buildName = (TextView) view.findViewById(R.id.buildName);
					viewHolder.avgPriceTxt = (TextView) view.findViewById(R.id.avgPriceTxt);
					viewHolder.avgPrice = (TextView) view.findViewById(R.id.avgPrice);
					viewHolder.avgLeasePrice = (TextView) view.findViewById(R.id.avgLeasePrice);
					viewHolder.avgJointPrice = (TextView) view.findViewById(R.id.avgJointPrice);

					viewHolder.saleTotal = (TextView) view.findViewById(R.id.saleTotal);
					viewHolder.leaseTotal = (TextView) view.findViewById(R.id.leaseTotal);
					viewHolder.jointTotal = (TextView) view.findViewById(R.id.jointTotal);

					viewHolder.sosoSaleTotal = (TextView) view.findViewById(R.id.sosoSaleTotal);
					viewHolder.sosoLeaseTotal = (TextView) view.findViewById(R.id.sosoLeaseTotal);

					viewHolder.buildPhoto = (TextView) view.findViewById(R.id.buildPhoto);

					viewHolder.photo = (TextView) view.findViewById(R.id.photo);
					viewHolder.tao = (TextView) view.findViewById(R.id.tao);

					viewHolder.buildAddr = (TextView) view.findViewById(R.id.buildAddr);
					viewHolder.imageView = (ImageView) view.findViewById(R.id.build_list_item_img);
					viewHolder.relativeLayoutImg = (RelativeLayout) view.findViewById(R.id.relativeLayoutImg);
					if (Myfun7App.getShowPhoto().equals("0") || (Myfun7App.getShowPhoto().equals("2") && !Constants.isWifi)) {
						viewHolder.relativeLayoutImg.setVisibility(View.GONE);
					}
					view.setTag(viewHolder);
				}

				// Several of these fields exist only to be read back by the item click listener.
				viewHolder.buildId.setText(mData.get(position).getBUILD_ID());

				viewHolder.buildName.setText(mData.get(position).getBUILD_NAME());
				viewHolder.avgPriceTxt.setText("均价：" + mData.get(position).getSALE_AVG() + "元/平米");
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

				// Summary line of sale, lease and joint-lease counts, e.g. "售：3套    租：5套
				// 合租：0套".
				viewHolder.tao.setText("售：" + mData.get(position).getSALE_TOTAL() + "套" + "    租：" + mData.get(position).getLEASE_TOTAL() + "套" + "    合租：" + mData.get(position).getJOINT_TOTAL() + "套");

				viewHolder.buildAddr.setText("地址：" + mData.get(position).getBUILD_ADDR());

				if (Myfun7App.getShowPhoto().equals("1") || (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) {
					if (!mData.get(position).getBUILD_PHOTO().equals("0")) {
						viewHolder.imageView.setTag("http://pic.housing.example/thumb/" + Myfun7App.getCityId() + "/building/" + mData.get(position).getBUILD_ID() + ".jpg");
						imageLoader.DisplayImage("http://pic.housing.example/thumb/" + Myfun7App.getCityId() + "/building/" + mData.get(position).getBUILD_ID() + ".jpg", NearBaiduActivity.this, viewHolder.imageView);
					} else {
						viewHolder.imageView.setTag("http://static.housing.example/mobile/nopic.png");
						// Here the no-photo case uses the bundled drawable instead of the loader.
						viewHolder.imageView.setImageResource(R.drawable.nopic);
					}
				}
			}
			return view;
		}
	}

	/**
	 * Holder for both row layouts; each layout fills only the fields it contains.
	 */
	public final class ViewHolder {
		public TextView buildId;
		public TextView buildName;
		public TextView avgPriceTxt;
		public TextView avgPrice;
		public TextView avgLeasePrice;
		public TextView avgJointPrice;
		public TextView saleTotal;
		public TextView leaseTotal;
		public TextView jointTotal;
		public TextView sosoSaleTotal;
		public TextView sosoLeaseTotal;
		public TextView buildPhoto;
		public TextView photo;
		public TextView tao;
		public TextView buildAddr;
		public ImageView imageView;
		public TextView showCount;
		public TextView price;
		public RelativeLayout relativeLayoutImg;
	}

	/**
	 * Pull-to-refresh reloads offset 0 with the keys already in mapList; mCount stays 0 until the
	 * "buildList" result sets it.
	 */
	@Override
	public void OnRefresh() {
		tempDate = null;
		mLastItem = 0;
		mCount = 0;
		mapList.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST, mapList, this));
		Myfun7Service.allActivity.add(this);
	}

	/**
	 * Empty; extra pages are loaded by the scroll listener in changeView.
	 */
	@Override
	public void OnLoadMore() {
	}

	/**
	 * Only the reverse-geocode callback does anything; the other search callbacks are empty.
	 */
	class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
			// A null result leaves everything unchanged. Otherwise the address is stored, a toast
			// appears when it lies in a different city than the selected one, and markers are
			// reloaded for the current center.
			if (result != null) {
				Constants.locationInfo = result.strAddr;// 拿到地址
				myLocation = result.strAddr;
				textView.setText(myLocation);

				if (!result.addressComponents.city.equals(Myfun7App.getACityName())) {
					Toast.makeText(NearBaiduActivity.this, "您的地图所见区域为" + result.addressComponents.city + "，请切换到该城市查看小区分布", Toast.LENGTH_SHORT).show();
				}

				getNearList();
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetRGCShareUrlResult(String arg0, int arg1) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}
	}

	/**
	 * One marker per nearList entry in list order, so tap index i corresponds to nearList.get(i).
	 * BAIDU_X is parsed as latitude and BAIDU_Y as longitude.
	 */
	class MyOverItem extends ItemizedOverlay<OverlayItem> {
		public List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		public TextView buildIdTxt;
		public TextView titleTxt;
		public TextView contentTxt;
		public TextView countTxt;
		public TextView countTxt1;
		private Drawable marker;
		private Drawable focusMarker;
		private NearBaiduActivity mContext;

		public MyOverItem(Drawable mark, Drawable focusMark, Context context) {
			super(boundCenterBottom(mark));
			marker = mark;
			focusMarker = focusMark;
			mContext = (NearBaiduActivity) context;
			for (int i = 0; i < nearList.size(); i++) {
				Build build = nearList.get(i);

				GeoPoint p = new GeoPoint((int) (Double.valueOf(build.getBAIDU_X()) * 1e6), (int) (Double.valueOf(build.getBAIDU_Y()) * 1e6));

				GeoList.add(new OverlayItem(p, build.getBUILD_NAME(), build.getBUILD_ADDR()));
			}
			// populate() must run after GeoList is filled, because it reads the items through
			// size() and createItem().
			populate();
		}

		// 在地图上描绘覆盖对象
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// Re-applies bottom-center bounds so the marker's tip sits on its point.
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

		// 触摸MapView 时调用的监听器
		@Override
		public boolean onTouchEvent(MotionEvent event, final MapView mapView) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				try {
					Myfun7Service.allTask.clear();
					popView.setVisibility(View.GONE);
					new Thread(new Runnable() {

						@Override
						public void run() {

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							geoPoint1 = mapView.getMapCenter();

							// The map center is adopted when latitude or longitude moved more
							// than 200 microdegrees (0.0002°) from the current point. Example:
							// defaultLat 31.2304 is 31230400; a center at 31230700 differs by 300
							// and passes.
							if (Math.abs(defaultLat * 1e6 - geoPoint1.getLatitudeE6()) > 200 || Math.abs(defaultLng * 1e6 - geoPoint1.getLongitudeE6()) > 200) {
								// The new center is written from the background thread and used by
								// the next request built from defaultLat/defaultLng.
								defaultLat = geoPoint1.getLatitudeE6() / 1e6;
								defaultLng = geoPoint1.getLongitudeE6() / 1e6;

								int mLon = (int) (defaultLng * 1E6);
								int mLat = (int) (defaultLat * 1E6);

								app.mMKSearch.reverseGeocode(new GeoPoint(mLat, mLon));
							}
						}
					}).start();
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				break;
			}

			return super.onTouchEvent(event, mapView);
		}

		// 处理点击事件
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

				MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView.getLayoutParams();
				geoLP.point = item.getPoint();

				if (po) {
					// Raises the popup by one fifteenth of the screen height: on a 1280-pixel
					// display, integer division gives 85 pixels.
					geoLP.y = geoLP.y - (getWindowManager().getDefaultDisplay().getHeight() / 15);
					po = false;
				}

				mContext.mapView.updateViewLayout(mContext.popView, geoLP);
				titleTxt = ((TextView) mContext.findViewById(R.id.titleTxt));
				contentTxt = ((TextView) mContext.findViewById(R.id.contentTxt));

				photoView = (ImageView) mContext.findViewById(R.id.photo);

				countTxt = ((TextView) mContext.findViewById(R.id.countTxt));
				countTxt1 = ((TextView) mContext.findViewById(R.id.countTxt1));
				countTxt1.setVisibility(View.VISIBLE);

				titleTxt.setText(nearList.get(i).getBUILD_NAME());
				contentTxt.setText(nearList.get(i).getBUILD_ADDR());

				buildId = nearList.get(i).getBUILD_ID();
				buildPhoto = nearList.get(i).getBUILD_PHOTO();

				avgPrice = nearList.get(i).getSALE_AVG();
				avgLeasePrice = nearList.get(i).getLEASE_AVG();
				avgJointPrice = nearList.get(i).getJOINT_AVG();

				saleTotal = nearList.get(i).getSALE_TOTAL();
				leaseTotal = nearList.get(i).getLEASE_TOTAL();
				jointTotal = nearList.get(i).getJOINT_TOTAL();

				sosoSaleTotal = nearList.get(i).getSOSO_SALE_TOTAL();
				sosoLeaseTotal = nearList.get(i).getSOSO_LEASE_TOTAL();

				// The count line depends on the listing type: agency and private counts for sale
				// or lease, a joint-lease count, or the address for new buildings.
				if (typeIndex == 1) {
					countTxt.setText("中介：" + saleTotal + "套　个人：" + sosoSaleTotal + "套");
					countTxt1.setText(" [出售]");
				} else if (typeIndex == 2) {
					countTxt.setText("中介：" + leaseTotal + "套　个人：" + sosoLeaseTotal + "套");
					countTxt1.setText(" [出租]");
				} else if (typeIndex == 3) {
					countTxt.setText("合租：" + jointTotal + "套");
					countTxt1.setText(" [合租]");
				} else if (typeIndex == 4) {
					countTxt.setText("地址：" + nearList.get(i).getBUILD_ADDR());
					countTxt1.setText(" [新盘]");
				}

				mContext.popView.setVisibility(View.VISIBLE);

				// The placeholder shows until the asynchronous loader delivers the bitmap.
				if (!"0".equals(buildPhoto)) {
					photoView.setImageResource(R.drawable.nopic);
					String url = "http://pic.housing.example/thumb/" + Myfun7App.getCityId() + "/building/" + buildId + ".jpg";
					asyncImageLoader.loadDrawable(url, photoView, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
							photoView.setImageBitmap(imageDrawable);
						}
					});
				} else {
					photoView.setImageResource(R.drawable.nopic);
				}

				// A new listener is set on each tap, so the popup opens whichever building was
				// tapped last.
				mContext.popView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (typeIndex == 4) {
							Intent intent = new Intent(NearBaiduActivity.this, NewBuildInfoActivity.class);
							intent.putExtra("buildId", buildId);
							startActivity(intent);
						} else {
							Intent intent = new Intent(NearBaiduActivity.this, HouseListSLActivity.class);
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
							// The address is prefixed with "地址：" to match the list rows, whose
							// address text already carries that prefix.
							intent.putExtra("BUILD_ADDR", "地址：" + contentTxt.getText());
							intent.putExtra("TYPE", String.valueOf(typeIndex));
							startActivity(intent);
						}
					}
				});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				// On failure no marker counts as focused, and false lets the tap pass on.
				pointI = -1;
				return false;
			}
		}
	}

	/**
	 * Draws the location dot at geoPoint, the computed center, instead of the reported fix.
	 */
	class MyLocationDot extends MyLocationOverlay {

		public MyLocationDot(Context context, MapView mapView) {
			super(context, mapView);
		}

		@Override
		protected void drawMyLocation(android.graphics.Canvas canvas, MapView mapView, android.location.Location lastFix, com.baidu.mapapi.GeoPoint myLocation, long when) {
			super.drawMyLocation(canvas, mapView, lastFix, geoPoint, when);
		};
	}

	@Override
	protected void onDestroy() {

		try {
			// Recycles every live cached bitmap and removes its entry; any exception is printed so
			// cleanup continues with the second cache.
			final Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageLoader.cache.entrySet().iterator();
			while (iter.hasNext()) {
				final Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
				if (entry.getValue().get() != null && !entry.getValue().get().isRecycled()) {
					entry.getValue().get().recycle();
					imageLoader.cache.remove(entry.getKey());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageLoader.cache = null;

		try {
			final Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache.entrySet().iterator();
			while (iter.hasNext()) {
				final Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
				if (entry.getValue().get() != null && !entry.getValue().get().isRecycled()) {
					entry.getValue().get().recycle();
					asyncImageLoader.imageCache.remove(entry.getKey());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The map manager is stopped before the caches are released and the activity is destroyed.
		app.mBMapMan.stop();

		asyncImageLoader.imageCache = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * 初始化服务
	 */
	@Override
	public void init() {
		// With a network the background service is started by its class. Without one it is
		// marked not running, an alert is shown, and the service is stopped.
		if (NetUtil.checkNet(this)) {
			// 启动后台服务
			Intent it = new Intent(NearBaiduActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(NearBaiduActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Callback for background task results: param[0] is the tag and param[1] the list of Build
	 * rows. After any tag the activity is removed from the service's registry.
	 */
	@Override
	public void refresh(final Object... param) {
		if (((String) param[0]).equals("nearList")) {
			textView.setText(myLocation);

			// Clearing also removes the location overlay, so the order below re-adds it, then the
			// markers, and then creates the popup if needed.
			if (mapView.getOverlays() != null) {
				mapView.getOverlays().clear();
			}

			nearList = (List<Build>) param[1];

			initOverlay();

			initOverlayItem();

			initPopview();

			nearProBar.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);

			popView.setVisibility(View.GONE);
			pointI = -1;

		}
		// A new adapter is attached for each first page. mCount is read from the first row's
		// COUNT_NUM, and an empty result only shows the "none found" toast and leaves the list
		// hidden.
		if (((String) param[0]).equals("buildList")) {
			adapter = new MyListViewAdapter(this);
			mListView.setAdapter(adapter);
			mData = (List<Build>) param[1];
			
			String typeStr = "小区";
			if (typeIndex == 4) {
				typeStr = "新盘";
			} 
			
			String showMsg = "没有搜索到" + typeStr;

			if (mData.size() > 0) {

				// Integer.parseInt throws NumberFormatException if COUNT_NUM is not numeric.
				mCount = Integer.parseInt((mData.get(0).getCOUNT_NUM()));
				showMsg = "系统找到了:" + mCount + "个" + typeStr;

				mListView.mLoadMoreState = 0;
				mListView.removeFootView();

				adapter.refreshData(mData);

				mListView.onRefreshComplete();

				// The next page is prefetched at once with the fixed "mLastItem" 40, and the
				// answer arrives as "buildMore".
				mapList.put("mLastItem", String.valueOf(40));
				Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_MORE, mapList, NearBaiduActivity.this));
				Myfun7Service.allActivity.add(NearBaiduActivity.this);

				// The load-more footer appears only when the total exceeds the rows received, e.g.
				// 57 found with 20 shown.
				if (mCount > mData.size()) {
					mListView.initLoadMoreView(NearBaiduActivity.this);
				}

				mListView.setVisibility(View.VISIBLE);
			}

			Toast msg = Toast.makeText(NearBaiduActivity.this, showMsg, Toast.LENGTH_SHORT);
			msg.show();

			myLocation2.setText(myLocation);

			popView.setVisibility(View.GONE);
			pointI = -1;
		} else if (((String) param[0]).equals("buildMore")) {
			// When all rows are loaded, the list is told loading is finished. Otherwise the page
			// is kept in tempDate until the scroll listener appends it.
			if (mData.size() >= mCount) {
				mListView.onLoadMoreComplete(true);
			} else {
				tempDate = (List<Build>) param[1];
			}
		}
		
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * mData holds the rows the adapter shows; tempDate holds a prefetched page that has not been
	 * appended, with null meaning none is pending.
	 */
	private List<Build> mData = new ArrayList<Build>();
	private List<Build> tempDate = new ArrayList<Build>();

	/**
	 * mCount is the total reported by the server; mLastItem is the scroll position compared with
	 * mData.size() to decide when to append.
	 */
	private int mCount = 0;
	private int mLastItem = 0;

}
