/*
 * Shows one building on an embedded map, centred on it with a marker and an info popup, and can
 * pass its coordinates to an external maps app for directions. onCreate copies the building's two
 * coordinate pairs and its details from the launching intent into fields. One pair drives the
 * in-app map and the other the external directions request. The map manager kept on the
 * application object is created and started in onCreate, stopped in onPause and started again in
 * onResume. The init steps must run in the order given, since later ones read the overlay list and
 * popup view that earlier ones set up.
 */
package erp.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.AsyncImageLoader.ImageCallback;
import myfun7.android.util.Constants;

public class BuildMapActivity extends MapActivity {

	private MapView mapView;
	private MapController mapController;
	private GeoPoint geoPoint;

	/**
	 * Used only as the destination of the external directions request, never on the embedded map.
	 */
	private double posX = 0;// google X坐标

	private double posY = 0;// google y坐标

	/**
	 * Scaled into integer micro-units for the embedded map's centre and marker.
	 */
	private double baiduX = 0;// 百度X坐标

	private double baiduY = 0;// 百度Y坐标

	/**
	 * Assigned in initLocation and added to by initOverlay, so it is null until initLocation runs.
	 */
	private List<Overlay> list;// 要添加自定义Overlay的map图层list

	private View popView;

	private TextView buildNameTxt;

	private String buildId = "";

	private String buildName = "";

	private String buildAddr = "";

	private String buildPhoto;// 楼盘图片

	private Button btn1;

	Myfun7App app = null;

	private AsyncImageLoader asyncImageLoader;// 图片加载类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.erp_map);
		app = (Myfun7App) this.getApplication();
		// A new manager replaces whatever the application held, and onPause and onResume then act
		// on this shared instance.
		app.mBMapMan = new BMapManager(getApplication());
		app.mBMapMan.init(app.mStrKey, new Myfun7App.MyGeneralListener());
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		Intent it = getIntent();
		// Each coordinate extra must be present and numeric: a missing one makes Double.valueOf
		// throw NullPointerException, and non-numeric text throws NumberFormatException, ending
		// onCreate.
		posX = Double.valueOf(it.getStringExtra("POS_X"));
		posY = Double.valueOf(it.getStringExtra("POS_Y"));
		baiduX = Double.valueOf(it.getStringExtra("BAIDU_X"));
		baiduY = Double.valueOf(it.getStringExtra("BAIDU_Y"));
		buildName = it.getStringExtra("BUILD_NAME");
		buildId = it.getStringExtra("BUILD_ID");
		buildAddr = it.getStringExtra("BUILD_ADDR");
		buildPhoto = it.getStringExtra("BUILD_PHOTO");
		buildNameTxt = (TextView) findViewById(R.id.buildNameTxt);
		buildNameTxt.setText(buildName);
		this.btn1 = (Button) this.findViewById(R.id.btn1);
		btn1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				googelMap();
			}
		});
		this.mapView = (MapView) findViewById(R.id.mapView);
		this.asyncImageLoader = new AsyncImageLoader(this);
		// initLocation must come before initOverlay because it assigns list, and initPopview must
		// come before initOverlayItem because the overlay constructor reads the popup's layout
		// params and text views.
		this.initMap(); // 初始化地图设置
		this.initLocation(); // 根据xy坐标移动到指定位置并设置显示级别
		this.initOverlay(); // 初始化OverLayer(在指定位置标注覆盖物)
		// 初始化pop图层
		this.initPopview();
		this.initOverlayItem();
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				BuildMapActivity.this.finish();
			}
		});
	}

	/**
	 * 调用google地图
	 */
	private void googelMap() {
		// First targets the Google Maps app directly with a directions URL from the fixed start
		// point in Constants to posX,posY.
		try {
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri
							.parse("http://ditu.google.com/maps?f=d&source=s_d&saddr="
									+ Constants.googleLat + ","
									+ Constants.googleLng + "&daddr=" + posX
									+ "," + posY + "&hl=zh"));
			i.addFlags(0);
			i.setClassName("com.google.android.apps.maps",
					"com.google.android.maps.MapsActivity");
			startActivity(i);
		} catch (Exception e) {
			// If that launch throws, for example when the Maps app is not installed, the same URL
			// goes out as a plain view intent so any handler, such as a browser, can open it.
			Intent i = new Intent(
					Intent.ACTION_VIEW,
					Uri
							.parse("http://ditu.google.com/maps?f=d&source=s_d&saddr="
									+ Constants.googleLat + ","
									+ Constants.googleLng + "&daddr=" + posX
									+ "," + posY + "&hl=zh"));
			startActivity(i);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn; the map only marks a point.
		return false;
	}

	private void initMap() {
		this.mapView.setClickable(true);
		this.mapView.setEnabled(true);
		this.mapView.setBuiltInZoomControls(true);
		this.mapView.setSatellite(false);
	}

	private void initLocation() {
		this.mapController = this.mapView.getController();
		this.list = this.mapView.getOverlays();
		// Degrees become integer micro-degrees by multiplying by 1000000 and truncating, e.g.
		// 31.2304 gives 31230400.
		geoPoint = new GeoPoint((int) (baiduX * 1000000),
				(int) (baiduY * 1000000));
		mapController.animateTo(geoPoint);
		// Zoom level 15, then setCenter places the same point at the centre after the animation
		// has been requested.
		this.mapController.setZoom(15);
		this.mapController.setCenter(geoPoint);
	}

	private void initOverlay() {
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this,
				this.mapView);
		list.add(myLocationOverlay);
	}

	private void initOverlayItem() {
		Drawable marker = getResources().getDrawable(R.drawable.mapmarker);
		// Bounds are set from the drawable's own size so that boundCenterBottom can anchor the
		// marker's bottom centre on the point.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker
				.getIntrinsicHeight());
		mapView.getOverlays().add(new MyOverItem(marker, this));
	}

	private void initPopview() {
		this.popView = super.getLayoutInflater().inflate(
				R.layout.overlay_pop, null);
		// Added with BOTTOM_CENTER alignment and a null point; the overlay constructor later
		// supplies the point and an offset.
		this.mapView.addView(this.popView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
	}

	/**
	 * 地图图层
	 * 
	 */
	class MyOverItem extends ItemizedOverlay<OverlayItem> {

		/**
		 * Holds exactly one item, the building, added in the constructor.
		 */
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();

		private Drawable marker;

		private BuildMapActivity mContext;

		public TextView titleTxt;

		public TextView contentTxt;

		public TextView countTxt;

		public MyOverItem(Drawable marker, Context context) {
			super(boundCenterBottom(marker));
			this.marker = marker;
			mContext = (BuildMapActivity) context;
			GeoPoint p = new GeoPoint((int) (baiduX * 1000000),
					(int) (baiduY * 1000000));
			GeoList.add(new OverlayItem(p, buildName, buildAddr));
			// The cast holds because initPopview added popView with MapView.LayoutParams.
			MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView
					.getLayoutParams();
			geoLP.point = GeoList.get(0).getPoint();
			// 根据弹出框的Top坐标显示
			geoLP.y -= BuildMapActivity.this.getWindowManager()
					.getDefaultDisplay().getHeight() / 15;
			mContext.mapView.updateViewLayout(mContext.popView, geoLP);
			mContext.popView.setVisibility(View.VISIBLE);
			// Found through the activity's view tree, which now includes the popup attached to the
			// map view.
			titleTxt = (TextView) mContext.findViewById(R.id.titleTxt);
			contentTxt = (TextView) mContext.findViewById(R.id.contentTxt);
			countTxt = (TextView) mContext.findViewById(R.id.countTxt);
			titleTxt.setText(GeoList.get(0).getTitle());
			contentTxt.setText(GeoList.get(0).getSnippet());
			final ImageView photoView = (ImageView) mContext
					.findViewById(R.id.photo);
			// A photo value of "0" means no picture and leaves the image view untouched, while a
			// null value still passes this check and starts a load.
			if (!"0".equals(buildPhoto)) {
				String imageUrl = "http://pic.buildimages.example/thumb/"
						+ Myfun7App.getCityId() + "/building/" + buildId
						+ ".jpg";
				asyncImageLoader.loadDrawable(imageUrl,
						photoView, new ImageCallback() {
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl) {
								photoView.setImageBitmap(imageBitmap);
							}
						});
			}
			// Called only after GeoList is filled, so the base overlay reads the item through size
			// and createItem.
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

		@Override
		public int size() {
			return GeoList.size();
		}
	}

	@Override
	protected void onPause() {
		Myfun7App app = (Myfun7App) this.getApplication();
		// The null check covers a manager that was never created, but onResume below has no such
		// check and relies on onCreate having set it.
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Myfun7App app = (Myfun7App) this.getApplication();
		app.mBMapMan.start();
	}
}
