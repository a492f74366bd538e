/*
 * Shows a house's photos in a swipeable gallery with a page indicator. onCreate sizes the image
 * area, builds request parameters from houseType and queues a photo task with Myfun7Service.
 * refresh receives a dash-separated list of photo paths and downloads the first on a background
 * thread. handler then calls imageLoader on the main thread to build every URL, fill dataArray and
 * set the adapter, before showing the gallery and dismissing the dialog. onDestroy recycles the
 * cached bitmaps and drops the cache.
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

public class HousePhotoActivity extends Activity implements  AdapterView.OnItemSelectedListener,ViewSwitcher.ViewFactory,IMyfun7Activity{
    private ProgressDialog progressDialog = null;
    private AsyncImageLoader asyncImageLoader;
    private MyGallery gallery;
    private PageIndicatorView mPageView;
    private String houseType;
    private String archiveId;
    private String[] housePhotoArr;
    /**
     * Holds the URLs from asyncImageLoader.getUrl in photo order; the gallery adapter is backed by
     * this list, and imageLoader appends to it.
     */
    private List<String> dataArray = new ArrayList<String>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_photo);
        
        Intent intent=this.getIntent();

		String houseId = intent.getStringExtra("HOUSE_ID");
		houseType = intent.getStringExtra("HOUSE_TYPE");
		archiveId = intent.getStringExtra("ARCHIVE_ID");
       
		// Sizes the image area with the portrait rule before any photos are loaded.
		changePic(true);
		
        gallery = (MyGallery) findViewById(R.id.Gallery);
        
        asyncImageLoader = new AsyncImageLoader(this);
        
        HashMap<String,String> mapUrl = new HashMap<String,String>();
        
        // houseType must not be null, because equals is called on it. SOSO_SALE sends type "1",
        // SHOP "5", and SOSO_LEASE or JOINT_LEASE "2"; every other value uses housephoto with
        // caseType houseType plus "_FUN", so "X" becomes "X_FUN".
        if(houseType.equals("SOSO_SALE")||houseType.equals("SOSO_LEASE")||houseType.equals("JOINT_LEASE")
        		||houseType.equals("SHOP")){
        	mapUrl.put("action", "personPhoto");
			mapUrl.put("cityId", Myfun7App.getCityId());
			mapUrl.put("houseId", houseId);
			mapUrl.put("provinceId", Myfun7App.getProvinceId());
			if(houseType.equals("SOSO_SALE")){
				mapUrl.put("type", "1");
			}else if(houseType.equals("SHOP")){
				mapUrl.put("type","5");
			}else{
				mapUrl.put("type", "2");
			}
        }else{
			mapUrl.put("action", "housephoto");
			mapUrl.put("cityId", Myfun7App.getCityId());
			mapUrl.put("caseType", houseType+"_FUN");
			mapUrl.put("caseId", houseId);
			mapUrl.put("archiveId", archiveId);
		}
		Myfun7Service.newTask(new Task(Task.TASK_HOUSE_PHOTO, mapUrl,
				this));
		
		// Registers for the service callback into refresh, which removes the registration again.
		Myfun7Service.allActivity.add(this);
		//进度条对话框
		progressDialog = new MyProgressDialog(HousePhotoActivity.this,true,progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");   
    }

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		  
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public View makeView() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		try {
			 // Recycles each cached bitmap that is still referenced and not yet recycled and
			 // removes its entry. Any exception is printed before the cache is set to null and a
			 // collection is requested.
			 Iterator<Map.Entry<String,SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache.entrySet().iterator();   
			 
			 while (iter.hasNext()) {   
				 Map.Entry<String,SoftReference<Bitmap>> entry = iter.next();   
				 
				 if(entry.getValue().get()!=null&&!entry.getValue().get().isRecycled()){
					 entry.getValue().get().recycle();
					 asyncImageLoader.imageCache.remove(entry.getKey());
				 }
			 }   
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		asyncImageLoader.imageCache=null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(HousePhotoActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(HousePhotoActivity.this, Myfun7Service.class));
			}catch(Exception e){}
		}
	}
	
	@Override
	public void refresh(Object... obj) {
		try {
			// obj[0] must be a string of paths joined by "-", so "a.jpg-b.jpg" gives two entries.
			// SHOP is not in this host check, so it follows the archiveId rule, which picks the
			// host when archiveId is non-empty.
			housePhotoArr = ((String)obj[0]).split("-");
			if(houseType.equals("SOSO_SALE")||houseType.equals("SOSO_LEASE")||houseType.equals("JOINT_LEASE")){
        		getOnePic("http://pic1.photos.example/"+housePhotoArr[0]);
        	}else{
        		if(archiveId!=null&&!archiveId.equals("")){
				    getOnePic("http://pic.photos.example/"+housePhotoArr[0]);
				}else{
					getOnePic("http://pic1.photos.example/"+housePhotoArr[0]);
				}
        	}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs in its own try so that the activity is unregistered even when the first block
			// failed.
			Myfun7Service.allActivity.remove(this);
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		 super.onConfigurationChanged(newConfig);  
		 // Reads the orientation after the change and resizes the image area to match it.
		 int mCurrentOrientation = getResources().getConfiguration().orientation;
		 if ( mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT)
	     {
			 changePic(true);
	     }
	     else if ( mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)
	     {
	    	 changePic(false);
	     }
	}
	
	/**
	 * 根据横竖屏按4:3调整图片区域大小
	 */
	
	private void changePic(boolean portrait){
		// Keeps a 4:3 area using integer division: in portrait a 480-pixel width gives 480×360,
		// and in landscape a 480-pixel height gives 640×480.
		Display currentDisplay = getWindowManager().getDefaultDisplay();
        int dw = currentDisplay.getWidth();
        int dh = currentDisplay.getHeight();
        RelativeLayout fullImage = (RelativeLayout) findViewById(R.id.relative1);
        RelativeLayout.LayoutParams fullParams = (RelativeLayout.LayoutParams) fullImage.getLayoutParams();
        int fullHeight;
        int fullWidth;
        if(portrait){
    	   fullHeight = dw * 3 / 4;
    	   fullWidth = dw;
        }else{
        	fullHeight = dh;
        	fullWidth = dh * 4 / 3;
        }
        fullParams.height = fullHeight;
        fullParams.width = fullWidth;
        fullImage.setLayoutParams(fullParams);
	}
	
	/**
	 * 实现图片单独显示
	 */
	
	private void getOnePic(final String photoAddr){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Blocks this background thread until the first photo is fetched, then posts an
				// empty message; handler reacts whether or not the fetch succeeded.
				asyncImageLoader.getBitmap(asyncImageLoader.getUrl(photoAddr));
				Message message = new Message();
				handler.sendMessage(message);
			}
		}).start();
	}
	
	/**
     * 首张图片加载完成后显示图片列表并关闭进度条
     */
    Handler handler = new Handler(){  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            // Builds the gallery on the main thread, waits 500 ms, then shows the gallery and
            // dismisses the progress dialog.
            imageLoader();
    	   try {
    		  Thread.sleep(500);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
            
    	   gallery.setVisibility(View.VISIBLE);
    	   progressDialog.dismiss();
         }  
    };
	/**
	 * 图片加载
	 */
	private void imageLoader(){
		try {
			// Uses the same host rule as refresh for each path; loadDrawable with a null view and
			// an empty callback only preloads each image into the cache.
			for(int i=0;i<housePhotoArr.length;i++){
				String photoAddr = "";
				if(houseType.equals("SOSO_SALE")||houseType.equals("SOSO_LEASE")||houseType.equals("JOINT_LEASE")){
					photoAddr = "http://pic1.photos.example/"+housePhotoArr[i];
				}else{
					if(archiveId!=null&&!archiveId.equals("")){
						 photoAddr = "http://pic.photos.example/"+housePhotoArr[i];
					 }else{
						 photoAddr = "http://pic1.photos.example/"+housePhotoArr[i];
					 }
				}
			      dataArray.add(asyncImageLoader.getUrl(photoAddr));
			      asyncImageLoader.loadDrawable(photoAddr, null, new AsyncImageLoader.ImageCallback(){
						
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {

					}
		      });
		    }
			mPageView = (PageIndicatorView) findViewById(R.id.pageView);
			 
			// The indicator dots are 7 dp converted to pixels, there is one page per photo, and
			// the selection listener moves the indicator to the selected position.
			mPageView.iconWidth = Myfun7Helper.dip2px(HousePhotoActivity.this, 7);  
			mPageView.iconHeight = Myfun7Helper.dip2px(HousePhotoActivity.this, 7);  
			mPageView.setTotalPage(housePhotoArr.length);
			
			gallery.setAdapter(new GalleryAdapter(HousePhotoActivity.this, dataArray));
			
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					
					mPageView.setCurrentPage(arg2);
					
				    
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
		    });
		} catch (Exception e) {
		  e.printStackTrace();
		}
	}
	
	class GalleryAdapter extends ArrayAdapter<String> {

		public GalleryAdapter(Activity context, List<String> stemList) {
	       super(context,0,stemList);
		}
	   
		/**
		 * Reuses convertView through its ViewCache tag. Each ImageView is tagged with its URL, so
		 * the callback finds the view by that tag and sets the bitmap only while the view still
		 * shows that URL and the bitmap is non-null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
		  Activity context = (Activity) getContext();
		  View rowView = convertView;
		  ViewCache viewCache;
		  if (rowView == null) {
			  LayoutInflater inflater = context.getLayoutInflater();
			  rowView = inflater.inflate(R.layout.itemsphoto, null);
			  viewCache = new ViewCache(rowView);
			  rowView.setTag(viewCache);
		  } else {
			  viewCache = (ViewCache) rowView.getTag();
		  }
		  final String imageUrl = getItem(position);
		  ImageView imageView = viewCache.getImageView();
		  imageView.setTag(imageUrl);
		  asyncImageLoader.loadDrawable(imageUrl, imageView, new AsyncImageLoader.ImageCallback(){
			
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
				if (imageViewByTag != null&&bitmap!=null) {
					imageViewByTag.setImageBitmap(bitmap);
				}
			}
		});
		  
		  return rowView;
	    }
	}
	
	/**
	 * Looks up item_photo once per row view and keeps the ImageView for later calls.
	 */
	class ViewCache{
		private  View baseView;
		
	    private ImageView imageView;
		 
		public ViewCache(View baseView){ 
			this.baseView = baseView;
		}
		
		public ImageView getImageView(){
			if(imageView == null){
				imageView = (ImageView) baseView.findViewById(R.id.item_photo);
			}
			return imageView;
		}
		 
    }
}
