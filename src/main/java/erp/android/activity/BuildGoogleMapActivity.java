/*
 * Shows one building on a Google map with a marker and an info bubble, and offers directions to it
 * in an external maps app. onCreate reads the coordinates, name, address, id and photo flag from
 * intent extras, then runs initMap, initLocation, initOverlay, initPopview and initOverlayItem in
 * that order. The order matters: initLocation fills list and geoPoint, which initOverlay needs,
 * and initPopview must add popView to the map before MyOverItem's constructor reads its
 * MapView.LayoutParams. The button asks for directions from the current position held in Constants
 * to the building.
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
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;

public class BuildGoogleMapActivity extends MapActivity
{

	/**
	 * Passed to GeoPoint as its first argument, so posX is used as latitude and posY as longitude,
	 * both in degrees.
	 */
	private double posX = 0;
	private double posY = 0;
	private String buildId = "";
	private String buildName = "";
	private String buildAddr = "";
	private String buildPhoto;
	private MapView mapView;   
    private List<Overlay> list;   
    private MapController mapController;   
    private GeoPoint geoPoint;
    private View popView;
    private TextView buildNameTxt;
    private Button btn1;
	private AsyncImageLoader asyncImageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_googlemap);
		
		Intent it = getIntent();
		// Double.valueOf throws on a missing (null) or non-numeric extra, and nothing here catches
		// it, so onCreate stops at this point.
		this.posX = Double.valueOf(it.getStringExtra("POS_X"));
		this.posY = Double.valueOf(it.getStringExtra("POS_Y"));
		this.buildName = it.getStringExtra("BUILD_NAME");
		this.buildId =  it.getStringExtra("BUILD_ID");
		this.buildAddr =  it.getStringExtra("BUILD_ADDR");
		this.buildPhoto = it.getStringExtra("BUILD_PHOTO");
		
		buildNameTxt = (TextView)findViewById(R.id.buildNameTxt);
		buildNameTxt.setText(this.buildName);
		
		btn1 = (Button)findViewById(R.id.btn1);
		btn1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				googelMap();
			}
		});
		
		this.mapView = (MapView)findViewById(R.id.mapView);

		asyncImageLoader = new AsyncImageLoader(this);
		
		//初始化地图   
		initMap();   
        //初始化地图定位   
		initLocation();   
        //初始化定位覆盖物   
		initOverlay();   
        //初始化气泡   
		initPopview();
		//初始化地图中的标注点
		initOverlayItem();
		
		ImageView select_back = (ImageView) findViewById(R.id.select_back);		
		select_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) 
			{	 
				finish();
			}
		});
	}	
	
	/**
	 * Both branches open the same directions URI from Constants.googleLat/googleLng to posX,posY.
	 * The first pins it to the Maps app class; if startActivity throws, for instance because that
	 * app is absent, the catch lets the system pick any handler for the URI.
	 */
	private void googelMap()
	{
		try 
		{
			Intent i = new Intent(	     
							Intent.ACTION_VIEW,
							Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d" +
							"&saddr="+Constants.googleLat+","+Constants.googleLng+
							"&daddr="+posX+","+posY
							+"&hl=zh")
		        		);
			i.addFlags(0);
			i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(i);
		} 
		catch (Exception E) 
		{
			Intent i = new Intent(	     
									Intent.ACTION_VIEW,
									Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d" +
									"&saddr="+Constants.googleLat+","+Constants.googleLng+
									"&daddr="+posX+","+posY
									+"&hl=zh")
				        		);
			startActivity(i);
		}
	}
	
    private void initMap()
	{
		//设置启用内置的缩放控件
    	mapView.setClickable(true);   
        mapView.setEnabled(true);   
        mapView.setStreetView(false);   
        mapView.setBuiltInZoomControls(true);   
        mapView.setSatellite(false);	//设为街道地图而非卫星地图
	}

	/**
	 * Must run before initOverlay and initOverlayItem, because it stores the overlay list and the
	 * building's GeoPoint.
	 */
	private void initLocation()
	{
		//获取地图控制器,可以用它控制和驱动平移和缩放
		mapController = mapView.getController();   
        //获取地图覆盖物列表
        list = mapView.getOverlays(); 
        //需要一个GeoPoint设置地图 聚焦   
        geoPoint = new GeoPoint((int) (posX * 1E6),(int) (posY * 1E6));  
        //地图移到地理位置
        mapController.animateTo(geoPoint);
         //地图缩放   
        mapController.setZoom(18);
        //设定地图中心点   
        mapController.setCenter(geoPoint);        
	}

	private void initOverlay()
	{
		MyLocationOverlay myLocationOverlay = new MyLocationOverlay(this, mapView);
		// Added through the list stored by initLocation, which therefore has to run first.
		list.add(myLocationOverlay);	
	}
	
	private void initOverlayItem()
	{
		// 取得标记点的图片
		Drawable marker = this.getResources().getDrawable(R.drawable.mapmarker);		
		// 按图片原始大小设置显示区域
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		
		mapView.getOverlays().add(new MyOverItem(marker,this));
	}
    
    private void initPopview()
	{
		//地图气泡初始化
		popView = super.getLayoutInflater().inflate(R.layout.overlay_pop, null);
		//MapView.LayoutParams 是特意为地图创建的一种布局用来控制地图中标区（覆盖物）的位置
		MapView.LayoutParams lp = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER);
		mapView.addView(popView,lp);
	}
    
    @Override
	protected boolean isRouteDisplayed() 
    {
		return false;
	}
    	
    //创建标注层
    class MyOverItem extends ItemizedOverlay<OverlayItem> 
    {   
  	      //保存标区（覆盖物的项）
  	      private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();  
  	      private Drawable marker; 
  	      private BuildGoogleMapActivity mContext; 
  	      
  	      public TextView titleTxt;
  	      public TextView contentTxt;
  	      public TextView countTxt;
  	    	    	      
  	      /**
  	       * Builds an overlay holding exactly one item at the building's coordinates, titled
  	       * buildName with buildAddr as snippet. It then moves the bubble onto that item and fills
  	       * in its title, text and photo.
  	       */
  	      public MyOverItem(Drawable marker, Context context) {
  	    	  super(boundCenterBottom(marker));

  	    	  this.marker = marker;
  	    	  mContext = (BuildGoogleMapActivity)context;
  	    	  
  	    	  //实例化一个地理坐标点
  	    	  GeoPoint p = new GeoPoint((int) (posX * 1E6),(int) (posY * 1E6)); 	    
 	    	  //创建标注点
  	    	  GeoList.add(new OverlayItem(p, buildName ,buildAddr));    	      

  	    	  //设置popview的地理位置,LayoutParams 这个类特意为地图创建的一种布局用来控制地图中标注（即覆盖物）的位置
  	    	  MapView.LayoutParams geoLP = (MapView.LayoutParams)mContext.popView.getLayoutParams(); 
  	    	  //把标注的位置赋值给气泡
  	    	  geoLP.point = GeoList.get(0).getPoint();
  	    	  // Raises the bubble by one fifteenth of the display height in pixels, using integer
  	    	  // division; an 800 px high display gives 53 px.
  	    	  geoLP.y -= BuildGoogleMapActivity.this.getWindowManager().getDefaultDisplay().getHeight()/15;
  	    	  //更新气泡布局
  	    	  mContext.mapView.updateViewLayout(mContext.popView,geoLP); 
  	    	  mContext.popView.setVisibility(View.VISIBLE);
	    	   //取得气泡里的文本控件
 	    	   titleTxt = (TextView)mContext.findViewById(R.id.titleTxt);
 	    	   contentTxt = (TextView)mContext.findViewById(R.id.contentTxt);
 	    	   countTxt = (TextView)mContext.findViewById(R.id.countTxt);
 	    	   titleTxt.setText(GeoList.get(0).getTitle());
 	    	   contentTxt.setText(GeoList.get(0).getSnippet());
 	    	   
 	    	   ImageView photoView = (ImageView)mContext.findViewById(R.id.photo);  	    
		        // A photo flag of "0" leaves the bubble without an image; any other value, null
		        // included, requests the thumbnail built from the city id and building id.
		        if(!"0".equals(BuildGoogleMapActivity.this.buildPhoto)) 
		        {
					String imageUrl = "http://images.example/thumb/"+Myfun7App.getCityId()+"/building/"+BuildGoogleMapActivity.this.buildId+".jpg";
					
					asyncImageLoader.loadDrawable(imageUrl,photoView,new AsyncImageLoader.ImageCallback()
							{
								public void imageLoaded(Bitmap bitmap, String imageUrl) 
								{
						       		photoView.setImageBitmap(bitmap);
								}			
					});
		        }

  	    	  //刷新
  	    	  populate();   	         	  
  	      }   
  	      
  	      public void draw(Canvas canvas, MapView mapView, boolean shadow) 
  	      {  
  	    	    super.draw(canvas, mapView,shadow);  
  	  	      	boundCenterBottom(marker);  	    	             
  	      }  
  	      
  	    /**
  	     * populate calls this for each index below size; only index 0 exists.
  	     */
  	    protected OverlayItem createItem(int i) 
	    {
	      return GeoList.get(i);
	    }
  	      
  	    public int size() 
	    {
	      return GeoList.size();
	    }  	          
    }   
  }
