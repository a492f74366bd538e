/*
 * Shows one building on a Google map, with a popup over its marker, and can hand its coordinates
 * to an external route view. Coordinates and name always arrive as intent extras. When type is
 * "NEW_BUILD" the rest of the building data also comes from extras and the whole map is built at
 * once. Otherwise a building-detail task is queued with Myfun7Service and the same build steps run
 * in refresh. initPopview must run before initOverlayItem, because the MyOverItem constructor
 * reads and moves popView's layout params.
 */
package myfun7.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.Build;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;

public class HouseGoogleMapActivity extends MapActivity implements
		IMyfun7Activity {
	private MapView mapView;
	private MapController mapController; // 地图移动控制器
	/**
	 * Centre point, built from posX/posY in initLocation and used as both the animation target and
	 * the centre.
	 */
	private GeoPoint geoPoint;// 地图中心位置坐标
	/**
	 * posX is used as latitude and posY as longitude: both become microdegrees for GeoPoint and
	 * appear as the "lat,lng" destination of the route link.
	 */
	private double posX = 0.0;
	private double posY = 0.0;
	private List<Overlay> list;// 地图覆盖物列表
	private Button change1; // 普通地图
	private Button change2; // 卫星
	private Button daohangBtn;
	private View popView;
	/**
	 * Null or empty means clicking the popup opens BuildInfoActivity; "NEW_BUILD" means every
	 * building field came from the intent.
	 */
	private String type;
	private String buildId = "";
	private String buildName = "";
	private String buildAddr = "";
	/**
	 * "0" means no photo; any other value, null included, makes the popup fetch a thumbnail built
	 * from the city id and buildId.
	 */
	private String buildPhoto;
	private AsyncImageLoader asyncImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_googlemap);
		Intent it = this.getIntent();
		type = it.getStringExtra("type");
		// Double.valueOf throws if the extra is absent or not numeric, so callers must pass POS_X
		// and POS_Y as numeric strings.
		posX = Double.valueOf(it.getStringExtra("POS_X"));
		posY = Double.valueOf(it.getStringExtra("POS_Y"));
		buildName = it.getStringExtra("BUILD_NAME");
		daohangBtn = (Button) findViewById(R.id.daohangBtn);
		daohangBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				googelMap();
			}
		});
		change1 = (Button) findViewById(R.id.change1);
		change2 = (Button) findViewById(R.id.change2);
		mapView = (MapView) findViewById(R.id.mapView);
		asyncImageLoader = new AsyncImageLoader(HouseGoogleMapActivity.this);
		if(type != null && type.equals("NEW_BUILD")){
			buildId = it.getStringExtra("BUILD_ID");
			buildAddr = it.getStringExtra("BUILD_ADDR");
			buildPhoto = it.getStringExtra("BUILD_PHOTO");
			initMap();
			initLocation();
			initOverlay();
			initPopview();
			initOverlayItem();
		}else{
			buildId = Myfun7App.getBuildId();
			// The navigation button is revealed only when posX differs from the current city's X
			// coordinate.
			if(posX!=Double.parseDouble(Myfun7App.getCityPosX())){
				daohangBtn.setVisibility(View.VISIBLE);
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("action", "builddetail");
			map.put("cityId", Myfun7App.getCityId());
			map.put("buildId", buildId);
			// The detail task carries this activity, and refresh later receives ("buildInfo",
			// Build) to finish the map; refresh also removes this activity from allActivity again.
			Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_INFO, map, this));
			Myfun7Service.allActivity.add(this);
			// Only the map controls are set up here; location and overlays wait for refresh,
			// because buildAddr and buildPhoto are not known yet.
			initMap();
		}
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HouseGoogleMapActivity.this.finish();
			}
		});
	}

	/**
	 * Opens route directions from Constants.googleLat/googleLng to the building, first targeting
	 * the Maps app's activity by class name. If that launch throws, the same URI is sent without a
	 * class so any handler can open it.
	 */
	private void googelMap() {
		try {
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
							+ Constants.googleLat + "," + Constants.googleLng
							+ "&daddr=" + posX + "," + posY + "&hl=zh"));
			// A value of zero adds no flags.
			i.addFlags(0);
			i.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(i);
		} catch (Exception e) {
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d&saddr="
							+ Constants.googleLat + "," + Constants.googleLng
							+ "&daddr=" + posX + "," + posY + "&hl=zh"));
			startActivity(i);
		}
	}

	/**
	 * change1 and change2 switch between street map and satellite view.
	 */
	private void initMap() {
		mapView.setClickable(true);
		mapView.setEnabled(true);
		mapView.setStreetView(false);
		mapView.setBuiltInZoomControls(true);// 启动内置的缩放功能键
		mapView.setSatellite(false);// 默认不使用卫星视图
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
	 * 地图定位
	 */
	private void initLocation() {
		mapController = mapView.getController();
		list = mapView.getOverlays();
		// GeoPoint takes integer microdegrees, so 31.2304 becomes 31230400; the cast truncates any
		// further digits.
		geoPoint = new GeoPoint((int) (posX * 1e6), (int) (posY * 1e6));
		// 移动至该位置
		mapController.animateTo(geoPoint);
		// 设置比例
		mapController.setZoom(18);
		mapController.setCenter(geoPoint);
	}

	private void initOverlay() {
		// The layer goes into the overlay list cached by initLocation, so initLocation must run
		// first or list is null.
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this,
				mapView);
		list.add(myLocationOverlay); // 添加图层到地图的覆盖列表
	}

	/**
	 * 标注楼盘
	 */
	private void initOverlayItem() {
		Drawable marker = this.getResources().getDrawable(R.drawable.mapmarker); // 得到需要标在地图上的资源
		// 为maker定义位置和边界
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		mapView.getOverlays().add(new MyOverItem(marker, this));// 添加ItemOverlay
	}

	private void initPopview() {// 地图上标记的房产自定义布局
		// The popup is inflated without a parent and added with a null point; MyOverItem later
		// anchors it to the building.
		this.popView = super.getLayoutInflater().inflate(R.layout.overlay_pop,
				null);
		mapView.addView(popView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
	}

	/**
	 * Holds exactly one item, the building. Its constructor also positions and fills the shared
	 * popup.
	 */
	class MyOverItem extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private Drawable marker;
		private HouseGoogleMapActivity mContext;
		public TextView titleTxt;
		public TextView contentTxt;
		public TextView countTxt;

		public MyOverItem(Drawable marker, Context context) {
			// boundCenterBottom sets the marker's bounds so its bottom centre sits on the item's
			// point.
			super(boundCenterBottom(marker));
			this.marker = marker;
			mContext = (HouseGoogleMapActivity) context;
			GeoPoint p = new GeoPoint((int) (posX * 1e6), (int) (posY * 1e6));
			GeoList.add(new OverlayItem(p, buildName, buildAddr));
			MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView
					.getLayoutParams();
			// The popup is anchored at the building, and its y offset drops by a fifteenth of the
			// display height to lift it above the marker: 800 px gives 53.
			geoLP.point = GeoList.get(0).getPoint();
			geoLP.y -= HouseGoogleMapActivity.this.getWindowManager()
					.getDefaultDisplay().getHeight() / 15;
			mContext.mapView.updateViewLayout(mContext.popView, geoLP);
			mContext.popView.setVisibility(View.VISIBLE);
			// These lookups search the activity's whole view tree, which contains popView after
			// initPopview.
			titleTxt = (TextView) mContext.findViewById(R.id.titleTxt);
			contentTxt = (TextView) mContext.findViewById(R.id.contentTxt);
			countTxt = (TextView) mContext.findViewById(R.id.countTxt);
			titleTxt.setText(GeoList.get(0).getTitle());
			contentTxt.setText(GeoList.get(0).getSnippet());
			final ImageView photoView = (ImageView) mContext
					.findViewById(R.id.photo);
			if (!"0".equals(buildPhoto)) {
				String imageUrl = "http://pic.myfun7.com.cn/thumb/"
						+ Myfun7App.getCityId() + "/building/"
						+ buildId + ".jpg";
				asyncImageLoader.loadDrawable(imageUrl,
						photoView, new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
								photoView.setImageBitmap(bitmap);
							}
						});
			}
			// Only when type is null or empty does a popup click open the detail screen with the
			// building id and name.
			if (type == null || type.equals("")) {
				mContext.popView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(HouseGoogleMapActivity.this,
								BuildInfoActivity.class);
						intent.putExtra("BUILD_ID", buildId);
						intent.putExtra("BUILD_NAME", buildName);
						HouseGoogleMapActivity.this.startActivity(intent);
					}
				});
			}
			// populate must come after GeoList is filled, since ItemizedOverlay then reads size
			// and createItem.
			this.populate();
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

		@Override
		public int size() {
			return GeoList.size();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.init();
	}
	public void init() {
		// When connected, Myfun7Service is started. When offline, isrun is cleared, the network
		// alert is shown and the service is stopped, with any stopService failure ignored.
		if (NetUtil.checkNet(this)) { // 网络是否连接
			Intent it = new Intent(HouseGoogleMapActivity.this, Myfun7Service.class);
			this.startService(it); // 加载服务
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
				this.stopService(new Intent(HouseGoogleMapActivity.this, Myfun7Service.class)); // 停止服务
			}catch(Exception ex){
				
			}
		}
	}

	@Override
	public void refresh(Object... param) {
		try {
			// The map is built only when the intent supplied a non-empty buildName and param is
			// ("buildInfo", Build). Any exception, such as a short array or a wrong type, is
			// printed and skipped.
			if (!buildName.equals("") && param[0].equals("buildInfo")) {
				Build build = (Build) param[1];
				buildAddr = build.getBUILD_ADDR();
				buildPhoto = build.getBUILD_PHOTO();
				this.initLocation();
				this.initOverlay();
				this.initPopview();
				this.initOverlayItem();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs whether or not the map was built, undoing the add made in onCreate.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
