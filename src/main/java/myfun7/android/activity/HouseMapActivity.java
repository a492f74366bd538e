/*
 * Shows one building on a Baidu map with a pop-up label and photo, and can pass the building's
 * coordinates to an external maps app for directions. onCreate reads the coordinates and name from
 * the Intent. For type "NEW_BUILD" it builds the location, overlays and pop-up at once; otherwise
 * it queues a builddetail task with Myfun7Service and builds them in refresh when "buildInfo"
 * arrives. initMap starts a two-second background delay that posts to handler, which reveals the
 * map and its switch buttons and dismisses the progress dialog. onPause and onResume stop and
 * restart the BMapManager held by the application object.
 */
package myfun7.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import myfun7.android.view.MyProgressDialog;

public class HouseMapActivity extends MapActivity implements IMyfun7Activity{
	
	private ProgressDialog progressDialog;
	
	private Button daohangBtn;
	
	private Button change1;
	private Button change2;
	private RelativeLayout change;
	
	private MapController mapController;
	private MapView mapView;
	
	private GeoPoint geoPoint;
    private List<Overlay> list;
    
    private AsyncImageLoader asyncImageLoader;
    
    //楼盘坐标，用于导航
    private double posX=0.0;
	private double posY=0.0;
	//百度坐标从楼盘其他界面获取
	private double baiduX=0.0;
	private double baiduY=0.0;
	
	/**
	 * "NEW_BUILD" selects immediate drawing from Intent extras; null or any other value takes the
	 * service path.
	 */
	private String type;
	      
    private String buildId="";
	private String buildName = "";
	private String buildAddr="";
	private String buildPhoto;
	
	//弹出层
	private View popView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_map);
        //进度条对话框
		progressDialog = new MyProgressDialog(this,true,progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");  
        
		app = (Myfun7App) this.getApplication();
        // A new manager is created on every onCreate, stored on the application, initialised with
        // the application's key and started before initMapActivity registers it with this
        // activity.
        app.mBMapMan = new BMapManager(getApplication());
        app.mBMapMan.init(app.mStrKey, new Myfun7App.MyGeneralListener());
        app.mBMapMan.start();
        // 如果使用地图SDK，请初始化地图Activity
        super.initMapActivity(app.mBMapMan);
        
        //赋值
        Intent it = this.getIntent();
        type = it.getStringExtra("type");
        // Each of these four extras must be present and numeric, since Double.valueOf throws on
        // null or unparsable text and that would end onCreate.
        posX =Double.valueOf(it.getStringExtra("POS_X"));
		posY = Double.valueOf(it.getStringExtra("POS_Y"));
		baiduX=Double.valueOf(it.getStringExtra("BAIDU_X"));
		baiduY=Double.valueOf(it.getStringExtra("BAIDU_Y"));
		buildName = it.getStringExtra("BUILD_NAME");
      
        daohangBtn = (Button) findViewById(R.id.daohangBtn);
        daohangBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				googelMap();
			}
		});
		//切换地图及视图按钮
        change = (RelativeLayout) findViewById(R.id.change);
        change1 = (Button) findViewById(R.id.change1);
		change2 = (Button) findViewById(R.id.change2);
		//百度地图
	    mapView = (MapView) findViewById(R.id.mapView);
	    // The map stays hidden until handler makes it visible after the delay started in initMap.
	    mapView.setVisibility(View.GONE);
	    
	    asyncImageLoader = new AsyncImageLoader(this);
	    
	    if(type!=null&&type.equals("NEW_BUILD")){
	    	buildId = it.getStringExtra("BUILD_ID");
	    	buildAddr = it.getStringExtra("BUILD_ADDR");
	    	buildPhoto = it.getStringExtra("BUILD_PHOTO");
	    	  // Order matters: initLocation fills list, which initOverlay needs, and initPopview
	    	  // creates popView, which the MyOverItem constructor in initOverlayItem positions.
	    	  initMap();
	 	      initLocation();
	 	      initOverlay();
	 	      initPopview();
	 	      initOverlayItem();
	    }else{
	    	
	    	buildId = Myfun7App.getBuildId();
	    	
	    	// The navigation button is made visible only when POS_X differs from the city's
	    	// default X, so a building whose POS_X equals that default gets no navigation button.
	    	if(posX!=Double.parseDouble(Myfun7App.getCityPosX())){
	    		//设置是否可以导航
		    	daohangBtn.setVisibility(View.VISIBLE);
	    	}
	    	
	    	HashMap<String,String> mapUrl = new HashMap<String,String>();
	    	mapUrl.put("action", "builddetail");
	    	mapUrl.put("cityId", Myfun7App.getCityId());
	    	mapUrl.put("buildId", buildId);
	        // The result comes back through refresh; adding this activity to allActivity registers
	        // it for that callback, and refresh removes it again.
	        Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_INFO, mapUrl,
					this));
	        Myfun7Service.allActivity.add(this);
	      //初始化
	        initMap();
	    }
	    
	    //后退按钮
        ImageView select_back = (ImageView) findViewById(R.id.select_back);
        select_back.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					finish();
				}
		});
       
    }
    
    /**
     * Builds a directions URL from the fixed start in Constants to posX,posY. It first targets one
     * maps activity by explicit class name; if startActivity throws, for example because that app
     * is absent, it resends the same URL without a class so any app handling it can open it.
     */
    private void googelMap(){
		try{
			 Intent i= new Intent(android.content.Intent.ACTION_VIEW,
	                 Uri.parse("http://ditu.google.com/maps?f=d&source=s_d&saddr="+Constants.googleLat+","+Constants.googleLng+"&daddr="+posX+","+posY+"&hl=zh"));
		      i.addFlags(0);
		      i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
		      startActivity(i);
		}catch(Exception e){
			Intent  i= new Intent(android.content.Intent.ACTION_VIEW,
	                 Uri.parse("http://ditu.google.com/maps?f=d&source=s_d&saddr="+Constants.googleLat+","+Constants.googleLng+"&daddr="+posX+","+posY+"&hl=zh"));
	        startActivity(i);
		}
		
	}
	
	/**
     * 初始化并设置地图显示
     */
    private void initMap() {
    	 mapView.setClickable(true);
 		 mapView.setEnabled(true);
 	    mapView.setBuiltInZoomControls(true);
        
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

         // 延时两秒后显示地图
         new Thread(new Runnable() {
							
		     @Override
		     public void run() {
	    		try { 
		    		Thread.sleep(2000);
	    		} catch (InterruptedException e) { 
	    			e.printStackTrace();
	    		}
				
		       	Message message = new Message();
                handler.sendMessage(message); 
		      }
		     }).start();
    }
    
    /**
     * 初始化定位覆盖物
     */
    private void initLocation() {
    	//得到mapView的控制权,可以用它控制和驱动平移和缩放
 	    mapController = mapView.getController();
 	    // list is the map's own overlay list, so adding to it in initOverlay changes what the map
 	    // draws.
 	    list = mapView.getOverlays();	    
 	    // 用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
 	    geoPoint = new GeoPoint(
 	       (int) (baiduX * 1E6),
 	       (int) (baiduY * 1E6));
 	    
 	    // animateTo starts a move, and setCenter then fixes the final centre at zoom level 18.
 	    mapController.animateTo(geoPoint);//移动
 	    mapController.setZoom(18);//设置缩放级别
 	    mapController.setCenter(geoPoint);//把一个经纬度为point的地方置为地图中心
    }
    
    /**
     * 定位覆盖物
     */
    private void initOverlay() {
    	
    	MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this,mapView);
    	// The location overlay goes on top of whatever list already holds.
    	list.add(myLocationOverlay);
		    	
    }
    
    /**
     * 创建ItemizedOverlay对象
     */
    private void initOverlayItem() {
    	
	    Drawable marker = getResources().getDrawable(R.drawable.mapmarker);
        // The drawable has no size until bounds are set; boundCenterBottom in MyOverItem then
        // shifts these bounds so the bottom centre sits on the point.
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        
        // The MyOverItem constructor reads popView, so initPopview must already have run.
        mapView.getOverlays().add(new MyOverItem(marker, this));//在这里将覆盖物添加到mapView中
    }
    
   /**
    * 加载弹出层
    */
    private void initPopview() {
    	    	
        this.popView = super.getLayoutInflater().inflate(R.layout.overlay_pop, null);
      	// popView is added with no point; MyOverItem later supplies the point through its layout
      	// params.
      	this.mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, 81));    

    }
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	 /**
     *  停止地图管理器
     **/
    protected void onPause() {
        Myfun7App app = (Myfun7App)this.getApplication();
        if (app.mBMapMan != null) {
            app.mBMapMan.stop();
        }
        super.onPause();
    }
    
    /**
     *  重新进入时启动地图管理器
     **/
    protected void onResume() {
        super.onResume();
        // init runs on every resume, so the service is restarted or stopped according to the
        // current network state.
        init();
        Myfun7App app = (Myfun7App)this.getApplication();
        app.mBMapMan.start();
    }

	@Override
	public void init() {
		// With a network the service is started; without one the isrun flag is cleared, an error
		// is shown and the service is stopped, ignoring any exception from stopService.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(HouseMapActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(HouseMapActivity.this, Myfun7Service.class));
			}catch(Exception e){}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try {
			String type = (String) obj[0];
			// Overlays are built only when buildName is non-empty and the message type is
			// "buildInfo", with obj[1] holding the Build. Any exception here is printed, and the
			// second try still removes this activity from allActivity.
			if(!buildName.equals("")){
				if (type.equals("buildInfo")) {
					  Build build = (Build) obj[1];
					  buildAddr = build.getBUILD_ADDR();
					  buildPhoto = build.getBUILD_PHOTO();
					  initLocation();
			    	  initOverlay();
			    	  initPopview();
			    	  initOverlayItem();
				}
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Myfun7Service.allActivity.remove(this);
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 继承ItemizedOverlay的类，用来填充图标数据到相应的地图上
	 */
	class MyOverItem extends ItemizedOverlay<OverlayItem> {
		private Drawable marker;
		private HouseMapActivity mContext;
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		/**
		 * Builds one item at baiduX/baiduY titled with buildName and snippet buildAddr, pins
		 * popView to it and fills the pop-up's text views.
		 */
		public MyOverItem(Drawable marker, Context context) {
			super(boundCenterBottom(marker));
			this.marker = marker;
			this.mContext = (HouseMapActivity) context;
			
			//用楼盘坐标构造GeoPoint
		    GeoPoint p = new GeoPoint((int)(baiduX*1E6),(int)(baiduY*1E6));
		    GeoList.add(new OverlayItem(p,buildName,buildAddr));
		    //设置浮层到指定地点
		    MapView.LayoutParams geoLP = (MapView.LayoutParams) mContext.popView.getLayoutParams();
		    //强制将百度地图的坐标通过geoLP传到popView上
		    geoLP.point = GeoList.get(0).getPoint();
		    // Raises the pop-up by one fifteenth of the display height above the point; on an
		    // 800-pixel-high display that is 800/15 = 53 pixels by integer division.
		    geoLP.y = geoLP.y-HouseMapActivity.this.getWindowManager().getDefaultDisplay().getHeight()/15;
	        //将地图的坐标geoLP传到地图上
		    mContext.mapView.updateViewLayout(mContext.popView, geoLP);	    
		    mContext.popView.setVisibility(View.VISIBLE);
			
			titleTxt = (TextView)mContext.findViewById(R.id.titleTxt);
			contentTxt = (TextView)mContext.findViewById(R.id.contentTxt);
			countTxt = (TextView)mContext.findViewById(R.id.countTxt);
			
			titleTxt.setText(GeoList.get(0).getTitle());
			contentTxt.setText(GeoList.get(0).getSnippet());
			
			final ImageView photoView = (ImageView)mContext.findViewById(R.id.photo);
    		// The photo is fetched unless buildPhoto is exactly "0"; the URL is built from the
    		// city and buildId, not from buildPhoto.
    		if(!"0".equals(buildPhoto)){
    			String imageUrl = "http://pic-cn.photos.example/thumb/"+Myfun7App.getCityId()+"/building/"+buildId+".jpg";
    			asyncImageLoader.loadDrawable(imageUrl, photoView, new AsyncImageLoader.ImageCallback(){
					
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						photoView.setImageBitmap(bitmap);
					}
				});
    		}
			
		    // populate comes last because the overlay then calls size and createItem, which read
		    // GeoList.
		    populate();
			
		}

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
		
		public TextView titleTxt;
		public TextView contentTxt;
		public TextView countTxt;
	}
	 
	 /**
     * 延时结束后显示地图并关闭进度条
     */
    Handler handler = new Handler(){  
        // Runs on the main thread once the delay ends; progressDialog was created in onCreate
        // before the delay started.
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  	   
            mapView.setVisibility(View.VISIBLE);
    		change.setVisibility(View.VISIBLE);
    		progressDialog.dismiss();
         }  
    };
    
    /**
     * Assigned in onCreate before the map manager is created.
     */
    Myfun7App app = null;
    
    
}
