/*
 * Shows a building's photos in a swipeable gallery with a page indicator, in an area sized to a
 * 4:3 ratio for the current orientation. onCreate queues a TASK_BUILD_PHOTO task with
 * Myfun7Service, registers the activity in allActivity and shows a progress dialog. onResume
 * starts or stops that service depending on network state. refresh receives the photo list as one
 * dash-joined string and fetches the first picture on a worker thread. The handler then builds the
 * gallery on the UI thread and closes the dialog. AsyncImageLoader's cache is shared by the
 * prefetch, the adapter and onDestroy, which recycles its bitmaps.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyGallery;
import myfun7.android.view.MyProgressDialog;
import myfun7.android.view.PageIndicatorView;

public class BuildPhotoActivity extends Activity  implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory, IMyfun7Activity {
  
	private ProgressDialog progressDialog = null; 
	private Gallery gallery;
	private PageIndicatorView mPageView;
	/**
	 * Photo paths from splitting refresh's first argument on "-"; imageLoader reads this later, so
	 * refresh must run before the handler fires.
	 */
	private String[] buildPhotoArr;
	/**
	 * Resolved image URLs backing the gallery adapter, in the same order as buildPhotoArr.
	 */
	private List<String> dataArray = new ArrayList<String>();
	private AsyncImageLoader asyncImageLoader;
	private String photoType;
	private String buildId;
	private String cityId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  	super.onCreate(savedInstanceState);
		setContentView(R.layout.show_photo);
		// Sizes the photo area with the portrait rule right after the layout is set, before any
		// configuration change arrives.
		changePic(true);
		asyncImageLoader = new AsyncImageLoader(this);
		gallery = (MyGallery) findViewById(R.id.Gallery);
		
		Map<String, Object> map = new HashMap<String, Object>();
		Intent intent = getIntent();
		buildId = intent.getStringExtra("BUILD_ID");
		cityId = Myfun7App.getCityId();
    	map.put("cityId", cityId);
    	map.put("buildId", buildId);
    	
		photoType = intent.getStringExtra("PHOTO_TYPE");
		// A non-empty PHOTO_TYPE switches the request to the "newBuildPhoto" action and sends the
		// type along; null or "" falls back to "buildphoto" with only city and building ids.
		if(photoType != null && !photoType.equals("")){
		  	map.put("action","newBuildPhoto");
		  	map.put("photoType", photoType);
	    }else{
	    	map.put("action","buildphoto");
	    }
		
		Myfun7Service.newTask(new Task(Task.TASK_BUILD_PHOTO, map, this));  // 创建数据获取任务
		Myfun7Service.allActivity.add(this);
		// The dialog stays up until the handler dismisses it after the first picture is fetched.
		progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");                                                                   
 	}

	@Override
	public View makeView() {
		return null;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, not just the first, so the network check is repeated each time the
		// activity returns to the foreground.
		init();
	}
	
	
	@Override
	protected void onDestroy(){
		try{
			// Recycles each cached bitmap that is still alive and not yet recycled and drops its
			// entry; any exception is printed and the teardown still finishes.
			for(Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache.entrySet().iterator(); iter.hasNext();){
				Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();   
				if(entry.getValue().get() != null && !entry.getValue().get().isRecycled()){
					entry.getValue().get().recycle();   
					asyncImageLoader.imageCache.remove(entry.getKey());   
				}
			}   
		}catch(Exception e){e.printStackTrace();}
		// After this the loader has no cache, so no image loading should run once the activity is
		// destroyed.
		asyncImageLoader.imageCache = null;
		System.gc(); //提醒系统及时回收
		super.onDestroy();
	}

	@Override
	public void init(){
		// With a network, the service is started; without one, the isrun flag is cleared, an error
		// alert is shown and any running service is stopped.
		if(NetUtil.checkNet(this)){	
			Intent it=new Intent(BuildPhotoActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			Myfun7Service.isrun=false;
			Myfun7Service.AlertNetError(this);
		    try{ stopService(new Intent(BuildPhotoActivity.this, Myfun7Service.class)); }catch(Exception e){}
		}
	}

	@Override
	public void refresh(Object...param){
		try{
			// For example "a.jpg-b.jpg" gives ["a.jpg", "b.jpg"], and only "a.jpg" is fetched
			// here; a null or non-String param[0] is caught and printed.
			buildPhotoArr = ((String)param[0]).split("-");
			getOnePic("http://pic.estate-photos.example/" + buildPhotoArr[0]);
		}catch(Exception e){ e.printStackTrace(); }
		// The activity unregisters from allActivity whether or not parsing succeeded.
		try{ Myfun7Service.allActivity.remove(this); }catch(Exception e){ e.printStackTrace(); }
	}
	
	  @Override
	  public void onConfigurationChanged(Configuration newConfig) { 
		   super.onConfigurationChanged(newConfig); 
		   int mCurrentOrientation = getResources().getConfiguration().orientation; 
		   if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) { 
		    changePic(true);
		   }else if(mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
		    changePic(false);
		   }
	  }
	  private void changePic(boolean isPortrait){
		  Display display=this.getWindowManager().getDefaultDisplay();
		  int width = display.getWidth();
		  int height = display.getHeight();
		  RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.relative1); 
		  RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
			  if(isPortrait){
				  // Integer math multiplies before dividing: a 1080-wide portrait screen gives
				  // height 1080*3/4 = 810; a 720-high landscape screen gives width 720*4/3 = 960.
				  height = width * 3/4;
			  }else{
				  width = height * 4/3;
			  }
			  params.height=height;
			  params.width=width;
		  relativeLayout.setLayoutParams(params);
	  }
	  //获取单张图片
	  private void getOnePic(final String photoAddr){
		  // The blocking getBitmap call runs off the UI thread; only the empty message is passed
		  // back, so the handler rereads buildPhotoArr.
		  new Thread(new Runnable(){
			    public void run(){
			     	asyncImageLoader.getBitmap(asyncImageLoader.getUrl(photoAddr));
			  		Message message = new Message();
			  		handler.sendMessage(message);
	    		}
		  }).start();
	  }
	
	  /**
	   * Created on the thread that builds the activity, so handleMessage runs on the UI thread,
	   * where imageLoader may touch views.
	   */
	  Handler handler = new Handler(){
	    @Override
	    public void handleMessage(Message msg){
	      super.handleMessage(msg);
	      imageLoader();
		  try {
			  Thread.sleep(500);
		  } catch (InterruptedException e) {
			  e.printStackTrace();
		  }
		  // The gallery is made visible and the dialog closed even if imageLoader caught an
		  // exception.
		  gallery.setVisibility(View.VISIBLE);
		  progressDialog.dismiss();
	     }
	  };
	
	  private void imageLoader(){
	    try{
		    // Each path is prefixed with the same host: its resolved URL goes into dataArray for
		    // the adapter, and loadDrawable with no view and an empty callback only warms the
		    // cache.
		    for(int i=0;i<buildPhotoArr.length;i++){
		        String photoAddr = "http://pic.estate-photos.example/" + buildPhotoArr[i];
		        dataArray.add(asyncImageLoader.getUrl("http://pic.estate-photos.example/" + buildPhotoArr[i]));
		        // 异步加载图片
		        asyncImageLoader.loadDrawable(photoAddr, null,new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
		            }
		        });        
		    }
			mPageView = (PageIndicatorView) findViewById(R.id.pageView);
			// Indicator dots are 7 dp square, converted to pixels for this screen's density.
			mPageView.iconWidth = Myfun7Helper.dip2px(this,7);
			mPageView.iconHeight = Myfun7Helper.dip2px(this,7);
			// One page per photo, so the indicator's pages line up with gallery positions.
			mPageView.setTotalPage(buildPhotoArr.length);
			gallery.setAdapter(new GalleryAdapter(this,dataArray));
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
	            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {    
	            	// Keeps the indicator's current page equal to the selected gallery position.
	            	mPageView.setCurrentPage(position);
	            }
	            public void onNothingSelected(AdapterView<?> arg0) {  
	            }  
	        });
	    }catch (Exception e) {
		  e.printStackTrace();
	    }
	  }

	  class GalleryAdapter extends ArrayAdapter<String>{
		    public GalleryAdapter(Activity activity, List<String> messages) {
		      super(activity, 0, messages);
		    }
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		      Activity activity = (Activity)getContext();
		      View rowView = convertView;
		      ViewCache viewCache;
		      // A new row is inflated only when no recycled view is offered; its ViewCache rides
		      // in the view's tag so recycled rows skip the lookup.
		      if(rowView == null) {
		        LayoutInflater inflater = activity.getLayoutInflater();
		        rowView = inflater.inflate(R.layout.itemsphoto, null);
		        viewCache = new ViewCache(rowView);
		        rowView.setTag(viewCache);
		      }else{
		        viewCache = (ViewCache)rowView.getTag();
		      }
		      // 更改新图片
		      String imageUrl = getItem(position);
	          ImageView imageView = viewCache.getImageView();
	          // Tagging the view with its URL lets the async callback find it again; if the row is
	          // recycled for another URL before loading ends, the lookup misses and the old bitmap
	          // is not shown.
	          imageView.setTag(imageUrl);
	        
	          // 异步加载图片
	          asyncImageLoader.loadDrawable(imageUrl, imageView,new AsyncImageLoader.ImageCallback() {
	          @Override
	          public void imageLoaded(Bitmap bitmap, String imageUrl) {
	          ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
	          // Both the view and the bitmap must be present; a failed load or a recycled row
	          // leaves the image unchanged.
	          if (imageViewByTag != null && bitmap != null) {
	        	  imageViewByTag.setImageBitmap(bitmap);
	          }
	        }});
	        return rowView;
	      }
	  }
	  class ViewCache {
		private View baseView;
		private ImageView imageView;
		
		public ViewCache(View baseView) {
			this.baseView = baseView;
		}
		public ImageView getImageView() {
			// The ImageView is looked up once per row view and reused on later getView calls.
			if (imageView == null) {
				imageView = (ImageView) baseView.findViewById(R.id.item_photo);
			}
			return imageView;
		}
	  }
}
