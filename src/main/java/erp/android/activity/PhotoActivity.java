/*
 * Shows a swipeable gallery of photos that are fetched from a server. onCreate sizes the photo
 * area and builds a request map from the "type" intent extra. It then queues the request with
 * Myfun7Service, adds itself to allActivity and shows a progress dialog. refresh receives the
 * result as a dash-separated list of photo names, and a worker thread fetches the first image. The
 * handler, back on the main thread, fills dataArray, wires the adapter and page indicator, then
 * shows the gallery and closes the dialog. onResume starts or stops the service depending on the
 * network, and onDestroy recycles the cached bitmaps.
 */
package erp.android.activity;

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

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyGallery;
import myfun7.android.view.MyProgressDialog;
import myfun7.android.view.PageIndicatorView;

public class PhotoActivity extends Activity  
implements AdapterView.OnItemSelectedListener, ViewSwitcher.ViewFactory, IMyfun7Activity
{
	private ProgressDialog progressDialog = null;
	/**
	 * Photo names taken from refresh's split on "-"; each one becomes a URL by prefixing
	 * webDomain.
	 */
	private String[] housePhotoArr;
	/**
	 * URLs handed to GalleryAdapter; imageLoader appends to it and nothing clears it.
	 */
	private List<String> dataArray = new ArrayList<String>();
	private PageIndicatorView mPageView;
	
	/**
	 * Prefix joined to every photo name; the "person" branch of onCreate replaces it before
	 * refresh uses it.
	 */
	private String webDomain = "http://pic.photohost.example/";
	private MyGallery gallery;
	private AsyncImageLoader asyncImageLoader; 
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.show_photo);
        // Runs before the gallery lookup so the photo box already has its 4:3 portrait size when
        // the layout first draws.
        changePic(true);
        gallery = (MyGallery)findViewById(R.id.Gallery);
        
        asyncImageLoader = new AsyncImageLoader(PhotoActivity.this);
        
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        
        HashMap<String,String> map = new HashMap<String,String>();

        // The "type" extra must be present, because equals is called on it directly; the value
        // picks the action and which id key is sent.
        if(type.equals("build"))//楼盘图库
        {
			map.put("action", "buildPhoto");
			map.put("BUILD_ID", intent.getStringExtra("BUILD_ID"));
			map.put("url", "http://mobile.appserver.example/MobileWeb/erp/android_srv.jsp");
        } else if(type.equals("person"))//专家，经济人图库
        {
        	map.put("action", "personsPhoto");
        	map.put("HOUSE_ID", intent.getStringExtra("HOUSE_ID"));
        	map.put("TYPE", intent.getStringExtra("TYPE"));
        	map.put("url", "http://mobile.appserver.example/MobileWeb/erp/android_srv.jsp");
        	// Person photos are served under another prefix, so webDomain is switched here, before
        	// any name is joined to it.
        	webDomain = "http://pic1.photohost.example/";
        } else
        {
        	// Any type other than build or person lands here: "center" is keyed by CASE_NO,
        	// everything else by CASE_ID against Constants.ERP_URL, and both send CASE_TYPE.
        	if(type.equals("center"))
        	{
        		map.put("action", "houseCenterPhoto");
        		map.put("url", "http://mobile.appserver.example/MobileWeb/erp/android_srv.jsp");
            	map.put("CASE_NO", intent.getStringExtra("CASE_NO"));
        	}else
			{
				map.put("action", "housePhoto");
				map.put("url", Constants.ERP_URL);
            	map.put("CASE_ID", intent.getStringExtra("CASE_ID"));
			}
            map.put("CASE_TYPE", intent.getStringExtra("CASE_TYPE"));
        }
        
        // The request is queued before the activity is added to allActivity; refresh removes it
        // again once the result arrives.
        Myfun7Service.newTask(new Task(Task.TASK_GET_ERP_PHOTO,map,PhotoActivity.this));
        Myfun7Service.allActivity.add(this);
        
        // The dialog stays up until the handler dismisses it after the gallery is built.
        progressDialog = new MyProgressDialog(PhotoActivity.this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
        
    }
    
    /**----------------图片滑动框架------------------------**/
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public View makeView() {
		return null;
	}
    
    protected void onResume()
    {
    	 super.onResume();
         // init runs on every resume, so the service is restarted or stopped each time the
         // activity returns to the front.
         init();
    }
    
    protected void onDestroy() 
    {
    	try {
			// Recycles every cached bitmap that its soft reference still holds and that is not
			// already recycled, so the image memory is freed before the activity goes away.
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache.entrySet().iterator();
			
			while(iter.hasNext()){
			 Map.Entry<String, SoftReference<Bitmap>> entry = iter.next(); 
			 if (entry.getValue().get()!=null&&!entry.getValue().get().isRecycled())
			 {
				entry.getValue().get().recycle(); 
				asyncImageLoader.imageCache.remove(entry.getKey());
			 }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After this the loader has no cache map, so nothing may use asyncImageLoader once the
		// activity is destroyed.
		asyncImageLoader.imageCache = null;
		
		System.gc();

		super.onDestroy();
	}

	@Override
	public void init() 
    {
		// With a network the service is started; without one the service is marked not running, an
		// error alert is shown and the service is stopped, and any failure from stopService is
		// ignored.
		if(NetUtil.checkNet(this))
        {
    		Intent it = new Intent(PhotoActivity.this, Myfun7Service.class);
			this.startService(it);
        }else
        {
        	Myfun7Service.isrun = false;
        	Myfun7Service.AlertNetError(PhotoActivity.this);
        	try
    		{
    			this.stopService(new Intent(PhotoActivity.this, Myfun7Service.class));
    		}catch (Exception e) {
    		}
        }
    }

    //回调函数，其中obj是回调结果。此函数由消息线程自动调用，请不要主动调用。
    public void refresh(Object... obj)
    {
		try {
			// A result of "a.jpg-b.jpg" gives two names, and only the first is fetched here before
			// the gallery is built; a failure is only logged, so the dialog stays open.
			housePhotoArr = ((String) obj[0]).split("-");	
			getOnePic(webDomain+housePhotoArr[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try	{
			// Sits in its own try so the activity is unregistered even if parsing failed.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		  }
    }
    
    /**---------------根据屏幕旋转方向，调整Gallery---------------------**/
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Reads the current configuration rather than newConfig; orientations other than portrait
		// and landscape leave the layout untouched.
		int mCurrentOrientation = getResources().getConfiguration().orientation;//获取屏幕方向
		
		if (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT)//竖方向
		{
			changePic(true);
		}else if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE)//横方向
		{	
			changePic(false);
		}
	}
    
    /**
     * Fits relative1 to a 4:3 box using integer maths: a 480x800 portrait screen gives 480x360,
     * and an 800x480 landscape screen gives a width of 480*4/3 = 640 with the height kept at 480.
     */
    private void changePic(boolean isPortrait)
    {
    	Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();// 屏幕宽（像素，如：480px）
		int height = display.getHeight();// 屏幕高（像素，如：800p）
		
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.relative1);
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
		
		if (isPortrait) 
		{
			height = width*3/4;
		} else 
		{
			width = height*4/3;
		}
		para.height = height;
		para.width = width;
		relativeLayout.setLayoutParams(para);
    }
    
    private void getOnePic(final String photoAddr)
    {
		// The fetch blocks, so it runs off the main thread; the empty message then moves the rest
		// of the work onto handler's thread.
		new Thread(new Runnable() 
		{
			public void run() 
			{
				asyncImageLoader.getBitmap(asyncImageLoader.getUrl(photoAddr));
				Message message = new Message();
				handler.sendMessage(message);
			}
		}).start();    	
    }
    
    /**
     * Created when the activity object is constructed, so it runs on that thread's looper and may
     * touch the views.
     */
    Handler handler = new Handler() 
    {
    	public void handleMessage(Message msg) 
    	{
    		super.handleMessage(msg);
    		// The gallery is built first, then after a 500 ms pause it is made visible and the
    		// progress dialog is closed.
    		imageLoader();
			
			try 
			{
				Thread.sleep(500);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			
			gallery.setVisibility(View.VISIBLE);
			progressDialog.dismiss();
			}
			};
			
			private void imageLoader() 
			{
				try {
			        for (int i = 0; i < housePhotoArr.length; i++) 
			        {
			        	// Each name is stored in the URL form from getUrl for the adapter, and a
			        	// load with no target view and an empty callback is started for it.
			        	dataArray.add(asyncImageLoader.getUrl(webDomain + housePhotoArr[i]));
			        	asyncImageLoader.loadDrawable(webDomain+ housePhotoArr[i], null, new AsyncImageLoader.ImageCallback() 
			        	{
			        		public void imageLoaded(Bitmap bitmap,
			        				String imageUrl) 
			        				{
			        				}
			        	});
			        }
			        mPageView = (PageIndicatorView) findViewById(R.id.pageView);
			        // The indicator dots are 7 dp, converted to pixels, and there is one page per
			        // photo.
			        mPageView.iconWidth = Myfun7Helper.dip2px(this, 7.0F);
			        mPageView.iconHeight = Myfun7Helper.dip2px(this, 7.0F);
			        mPageView.setTotalPage(housePhotoArr.length);
			    	gallery.setAdapter(new GalleryAdapter(this, dataArray));
			        // Keeps the indicator's current page in step with the gallery position.
			        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			        {
			        	public void onItemSelected(AdapterView<?> parent, View view,
			        			int position, long id) 
			        			{
			        			mPageView.setCurrentPage(position);
			        			}
			        	public void onNothingSelected(AdapterView<?> parent) 
			        	{
			        	}
			        });
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			class GalleryAdapter extends ArrayAdapter<String> 
			{
				public GalleryAdapter(Activity activity, List<String> imageAndTexts) 
				{
					// Passes 0 as the resource because getView inflates itemsphoto itself.
					super(activity, 0, imageAndTexts);
				}
				
				public View getView(int position, View convertView,ViewGroup parent) 
				{
					Activity activity = (Activity) getContext();
					View rowView = convertView;
					ViewCache viewCache;
					// A fresh row is inflated with a ViewCache kept in its tag, and a recycled row
					// reuses that cache, so findViewById runs only once per row.
					if (rowView == null) 
					{
						// 获取lstItem对象
						LayoutInflater inflater = activity.getLayoutInflater();
						rowView = inflater.inflate(R.layout.itemsphoto, null);
						// Cache views for faster access when recycling
						viewCache = new ViewCache(rowView);
						rowView.setTag(viewCache);
					} else 
					{
						viewCache = (ViewCache) rowView.getTag();
					}
					// 为获取的连接设置标签
					String imageAndText = getItem(position);
					// 对imageview 设置标签
					ImageView imageView = viewCache.getImageView();
					// The image view is tagged with its URL, and the callback looks the view up
					// again by that URL in the gallery, so a row that has since been recycled for
					// another photo never receives a stale bitmap.
					imageView.setTag(imageAndText);
					asyncImageLoader.loadDrawable(imageAndText,
							imageView, new AsyncImageLoader.ImageCallback() 
					{
						public void imageLoaded(Bitmap bitmap,String imageUrl) 
						{
							ImageView imageViewByTag = (ImageView) gallery
									.findViewWithTag(imageUrl);
							if (imageViewByTag!= null && bitmap!=null)
							{
								imageViewByTag.setImageBitmap(bitmap);
							}
						}
					});
					return rowView;
				}
		
		}
		// 缓存每一个 item view
		class ViewCache 
		{
			private View baseView;
			private ImageView imageView;
		
			public ViewCache(View baseView) 
			{
				this.baseView = baseView;
			}
		
			public ImageView getImageView() 
			{
				// Looks up item_photo lazily on the first call and reuses the result afterwards.
				if (imageView == null) 
				{
					imageView = (ImageView) baseView.findViewById(R.id.item_photo);
				}
				return imageView;
			}
		}
}
