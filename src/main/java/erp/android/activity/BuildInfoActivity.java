/*
 * Shows one building's details and the list of users bidding on it. onCreate queues a getBuildInfo
 * task with Myfun7Service, registers in allActivity and shows a progress dialog; results come back
 * through refresh, which branches on obj[0]. The "build" result fills the text views, wires the
 * photo and map buttons, computes row sizes and queues getBiddingList. The "getBiddingList" result
 * dismisses the dialog, stores the rows in mData and sizes the list area to fit them. ListAdapter
 * renders mData with a larger first row, and onDestroy recycles bitmaps cached by imageLoader.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import erp.android.model.BuildErp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class BuildInfoActivity extends Activity implements IMyfun7Activity
{
	private TextView buildNameTxt;
	private TextView regNameTxt;
	private TextView roundTxt;
	private TextView sectionNameTxt;
	private TextView buildAddrTxt;
	private TextView buildTypeTxt;
	private TextView costStandardTxt;
	private TextView buildDevloperTxt;
	private TextView carsCaseTxt;
	private TextView addCaseTxt;
	private TextView busLineTxt;
	private TextView buildAreaTxt;
	private TextView projectGreenTxt;
	private TextView buildDescriptTxt;
	private TextView photo_num;
	private ImageView photo;
	private Button btn1;
	private String buildId;
	private Intent intent;
	private BuildErp buildErp;
	private ImageLoader imageLoader;
    private AsyncImageLoader asyncImageLoader;
    //竟拍
	private HashMap condMap = new HashMap();
    private ListAdapter listAdapter;
    private ListView listView;
    private LinearLayout scrollLayout;
    private TextView scrollTxt;
	/**
	 * Shared with ListAdapter; the bidding result replaces it wholesale, and getCount reads its
	 * size.
	 */
	private ArrayList<Map<String,String>> mData = new ArrayList<Map<String,String>>();
	private ProgressDialog progressDialog;
	/**
	 * Pixel sizes and left margins for the first list row (the "1" fields) and the other rows (the
	 * "2" fields). They are set in refresh before the bidding request is queued, so they are known
	 * before the adapter exists.
	 */
	private int width1 = 0;
	private int height1 = 0;
	private int width2 = 0;
	private int height2 = 0;
	private int left1 = 0;
	private int left2 = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.erp_buildinfo);
        
        asyncImageLoader = new AsyncImageLoader(this);
        
        buildNameTxt = (TextView)findViewById(R.id.buildNameTxt);
        regNameTxt = (TextView)findViewById(R.id.regNameTxt);
        roundTxt = (TextView)findViewById(R.id.roundTxt);
        sectionNameTxt = (TextView)findViewById(R.id.sectionNameTxt);
        buildAddrTxt = (TextView)findViewById(R.id.buildAddrTxt);
        buildTypeTxt = (TextView)findViewById(R.id.buildTypeTxt);
        costStandardTxt = (TextView)findViewById(R.id.costStandardTxt);
        buildDevloperTxt = (TextView)findViewById(R.id.buildDevloperTxt);
        carsCaseTxt = (TextView)findViewById(R.id.carsCaseTxt);
        addCaseTxt = (TextView)findViewById(R.id.addCaseTxt);
        busLineTxt = (TextView)findViewById(R.id.busLineTxt);
        buildAreaTxt = (TextView)findViewById(R.id.buildAreaTxt);
        projectGreenTxt = (TextView)findViewById(R.id.projectGreenTxt);
        buildDescriptTxt = (TextView)findViewById(R.id.buildDescriptTxt);
        photo = (ImageView)findViewById(R.id.photo);
        photo_num = (TextView)findViewById(R.id.photo_num);
        
        btn1 = (Button)findViewById(R.id.btn1);
        this.imageLoader=new ImageLoader(this);
        
        intent = getIntent();
        buildId = intent.getStringExtra("BUILD_ID");
        
		HashMap map = new HashMap();			
		//楼盘信息
		map.put("action", "getBuildInfo");
		map.put("BUILD_ID", buildId);				
		// Registered right after queuing. refresh removes the activity on every result, and the
		// building branch adds it back for the second request.
		Myfun7Service.newTask(new Task(Task.TASK_GET_ERP_BUILDINFO, map, this));
		Myfun7Service.allActivity.add(this);
		
		// Stays up until the bidding result arrives; the building result alone does not dismiss
		// it.
		progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...","获取数据中...");
		
		ImageView select_back = (ImageView) findViewById(R.id.select_back);		
		select_back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{	 
				finish();
			}			
		});	
    }
    
    @Override
    protected void onDestroy()
    {
    	try
    	{
            //回收bitmap
            Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageLoader.cache.entrySet().iterator();
            while (iter.hasNext()) 
            {
                Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
                if(entry.getValue().get()!=null && !entry.getValue().get().isRecycled())
                {
                	entry.getValue().get().recycle();
                	imageLoader.cache.remove(entry.getKey());
                }            	
            }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
		System.gc();
		
        super.onDestroy();
    }
    
    @Override
    protected void onResume() 
    {
		super.onResume();
    	// init runs on every resume, so the network state is checked again each time the activity
    	// returns to the front.
    	init();
    }    
     
	public void init()
	{
		// With network the service is started; without it, isrun is cleared, the error alert is
		// shown and the service is stopped, and any failure to stop it is ignored.
		if(NetUtil.checkNet(this))
		{
			Intent it = new Intent(BuildInfoActivity.this, Myfun7Service.class);
			startService(it); // 连接到服务类
		}
		else
		{
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			
			try
			{
				Intent intent = new Intent(BuildInfoActivity.this, Myfun7Service.class);
				stopService(intent);
			}
			catch(Exception e){}
		}
	}
	
	public void refresh(Object... obj) 
	{
		try 
		{
			Myfun7Service.allActivity.remove(this);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
    	
    	try
    	{
			// obj[0] names the result and obj[1] carries its data; an exception in either branch,
			// including one from a short obj array, is caught and printed.
			if (obj[0].toString().equals("build")) 
			{
				buildErp = (BuildErp)obj[1];
				
				// A null building is treated as a timeout: the timeout text is shown and the
				// activity closes.
				if(buildErp==null)
				{
					Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					buildNameTxt.setText(buildErp.getBUILD_NAME());
					regNameTxt.setText(buildErp.getREGION_NAME());
					roundTxt.setText(buildErp.getROUND());
					sectionNameTxt.setText(buildErp.getSECTION_NAME());
					buildAddrTxt.setText(buildErp.getBUILD_ADDR());
					buildTypeTxt.setText(buildErp.getBUILD_TYPE());
					costStandardTxt.setText(buildErp.getCOST_STANDARD());
					buildDevloperTxt.setText(buildErp.getBUILD_DEVLOPER());
					carsCaseTxt.setText(buildErp.getCARS_CASE());
					addCaseTxt.setText(buildErp.getADD_CASE());
					busLineTxt.setText(buildErp.getBUS_LINE());
					buildAreaTxt.setText(buildErp.getBUILD_AREA());
					projectGreenTxt.setText(buildErp.getPROJECT_GREEN());
					buildDescriptTxt.setText(buildErp.getBUILD_DESCRIPT());
					
					String photoNum = buildErp.getPHOTO_NUM();
					
			        // A count of "0" shows the no-pictures text and sets no click listener. Any
			        // other count, for example "5", shows "共5张图片", loads the thumbnail, and makes
			        // a tap open PhotoActivity for this building.
			        if(!photoNum.equals("0")) 
			        {
			        	photo_num.setText("共"+photoNum+"张图片");
			        	
						String imageUrl = "http://images.example/thumb/"+Myfun7App.getUserCityId()+"/building/"+buildId+".jpg";
						
						asyncImageLoader.loadDrawable(imageUrl,photo,new AsyncImageLoader.ImageCallback()
								{
									public void imageLoaded(Bitmap bitmap, String imageUrl) 
									{
							       		photo.setImageBitmap(bitmap);
									}			
						});
			        
				        photo.setOnClickListener(new View.OnClickListener()
				        {
							public void onClick(View v) 
							{
								Intent intent = new Intent(BuildInfoActivity.this, PhotoActivity.class);
								intent.putExtra("type", "build");
								intent.putExtra("BUILD_ID", buildId);
								startActivity(intent);
							}			        	
				        });
			        }
			        else
			        {
			        	photo_num.setText("暂无图片");
			        }
					
					btn1.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v) 
						{
							// The map opens only when both POSITION_X and POSITION_Y are
							// non-empty.
							if(!buildErp.getPOSITION_X().equals("")  && !buildErp.getPOSITION_Y().equals(""))
							{
								Intent intent ;
								try 
								{
								   // Probes for the Google Maps library; if the class is missing,
								   // the thrown exception selects BuildMapActivity instead.
								   Class.forName("com.google.android.maps.MapActivity");  
								   intent = new Intent(BuildInfoActivity.this, BuildGoogleMapActivity.class);
								} 
								catch (Exception E)
								{
									intent = new Intent(BuildInfoActivity.this, BuildMapActivity.class);
								}
								// Both targets get the same extras. BuildGoogleMapActivity reads
								// POS_X, POS_Y, BUILD_NAME, BUILD_ID, BUILD_ADDR and BUILD_PHOTO,
								// the last being the photo count that it compares with "0".
								intent.putExtra("POS_X", buildErp.getPOSITION_X());
								intent.putExtra("POS_Y", buildErp.getPOSITION_Y());
								intent.putExtra("BAIDU_X", buildErp.getBAIDU_X());
								intent.putExtra("BAIDU_Y", buildErp.getBAIDU_Y());
								intent.putExtra("BUILD_NAME", buildErp.getBUILD_NAME());
								intent.putExtra("BUILD_ID", buildId);
								intent.putExtra("BUILD_ADDR", buildErp.getBUILD_ADDR());
								intent.putExtra("BUILD_PHOTO", buildErp.getPHOTO_NUM());
								
								startActivity(intent);
							}
							else
							{
								Toast.makeText(BuildInfoActivity.this, "对不起，该楼盘暂无地图信息", Toast.LENGTH_SHORT).show();
							}
						}
					}); 
					
			        //高度，宽度
			        width1 = Myfun7Helper.dip2px(this, 54);
			        height1 = Myfun7Helper.dip2px(this, 72);
			        width2 = Myfun7Helper.dip2px(this, 40);
			        height2 = Myfun7Helper.dip2px(this, 40);
			        left1 = Myfun7Helper.dip2px(this, 64);
			        left2 = Myfun7Helper.dip2px(this, 50);
			        
					//竞拍
					listView = (ListView)findViewById(R.id.listView);
					scrollLayout = (LinearLayout)findViewById(R.id.scrollLayout);
					scrollTxt = (TextView)findViewById(R.id.scrollTxt);
					
					condMap.put("action", "getBiddingList");
					// BUILD_NAME comes from the launching intent's extra, not from the loaded
					// building.
					condMap.put("BUILD_NAME", intent.getStringExtra("BUILD_NAME"));				
					
					Myfun7Service.newTask(new Task(Task.TASK_GET_BIDDING_LIST, condMap, this));
					Myfun7Service.allActivity.add(this);
				}			    
			}	
			else if (obj[0].toString().equals("getBiddingList")) 
			{
				progressDialog.dismiss();
				
				mData = (ArrayList<Map<String,String>>)obj[1];
				
				if(mData==null)
				{
					Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				}
				else
				{
					// An empty list creates no adapter and leaves scrollLayout as its layout sets
					// it.
					if(mData.size()!=0)
					{
						scrollLayout.setVisibility(View.VISIBLE);
						listAdapter = new ListAdapter(this);
						listView.setAdapter(listAdapter);
						listAdapter.notifyDataSetChanged();
						
						// The area's height is set to 54 dp per row plus 34, 40 and 5 dp of fixed
						// space, each term converted to pixels separately; 3 rows give 162 + 79 =
						// 241 dp.
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)scrollLayout.getLayoutParams();
						
						//按条目数计算列表区域的高度
						layoutParams.height = mData.size()*Myfun7Helper.dip2px(
								this, 54)+Myfun7Helper.dip2px(this, 34)+
								Myfun7Helper.dip2px(this, 40)+Myfun7Helper.dip2px(this,5);
						
						scrollLayout.setLayoutParams(layoutParams);
					}
				} 
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}        
	}
	
	/**
	 * Adapter over mData; getItem and getItemId both return the position, not the row map.
	 */
	class ListAdapter extends BaseAdapter
	{
        private LayoutInflater mInflater;
        
        public ListAdapter(Context context)
        {
        	this.mInflater = LayoutInflater.from(context);
        }

		public int getCount() 
		{
			return mData.size();
		}

		public Object getItem(int position) 
		{
			return position;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder;
			// A recycled row carries its ViewHolder in its tag, so the child lookups happen only
			// when a row is first inflated.
			if(convertView!=null)
			{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			else
			{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.erp_bidding_list_item, null);
				viewHolder.linearLayout=(LinearLayout)convertView.findViewById(R.id.linearLayout);
				viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.relativeLayout);
				viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
				viewHolder.userNameTxt = (TextView)convertView.findViewById(R.id.userNameTxt);
				viewHolder.infoTxt = (TextView)convertView.findViewById(R.id.infoTxt);
				viewHolder.seqTxt = (TextView)convertView.findViewById(R.id.seqTxt);
				convertView.setTag(viewHolder);
			}
			
			//设置图片
		    ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
		    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)viewHolder.linearLayout.getLayoutParams();
		    
		    //第一项与其余项分别设置图片宽高和左边距
		    if(position==0)
		    {
		    	// Row 0 gets the larger image size and margin, shows relativeLayout and hides
		    	// seqTxt; the other rows do the reverse and show their rank. Both branches set
		    	// every size and visibility because a recycled view keeps the previous row's
		    	// settings.
		    	rlp.setMargins(left1,0,0,0);
			    layoutParams.width = width1;
			    layoutParams.height = height1;
			    viewHolder.relativeLayout.setVisibility(View.VISIBLE);
			    viewHolder.seqTxt.setVisibility(View.GONE);
			    
				// The image is requested only when USER_PHOTO_MIN is non-empty. The view's tag
				// holds Constants.getUrl of the address, and the last argument is "1" for the
				// first row and "2" for the rest.
				if(!mData.get(position).get("USER_PHOTO_MIN").equals("")) 
				{
					String imageUrl = "http://photos.example/"+mData.get(position).get("USER_PHOTO_MIN");
					
					//第一项 1
					viewHolder.imageView.setTag(Constants.getUrl(imageUrl));
					imageLoader.DisplayImage(imageUrl, BuildInfoActivity.this, viewHolder.imageView,"1");
				}
		    }
		    else
		    {
		    	rlp.setMargins(left2,0,0,0);
			    layoutParams.width = width2;
			    layoutParams.height = height2;
			    // Rank is one-based, so position 2 shows "排名：3".
			    viewHolder.seqTxt.setText("排名："+(position+1));
			    viewHolder.relativeLayout.setVisibility(View.GONE);
			    viewHolder.seqTxt.setVisibility(View.VISIBLE);
			    
				if(!mData.get(position).get("USER_PHOTO_MIN").equals("")) 
				{
					String imageUrl = "http://photos.example/"+mData.get(position).get("USER_PHOTO_MIN");
					
					//其余项 2
					viewHolder.imageView.setTag(Constants.getUrl(imageUrl));
					imageLoader.DisplayImage(imageUrl, BuildInfoActivity.this, viewHolder.imageView,"2");
				}
		    }
		    
		    // The modified parameter objects are set back so the new size and margin take effect.
		    viewHolder.imageView.setLayoutParams(layoutParams);
		    viewHolder.linearLayout.setLayoutParams(rlp);
		    
		    //内容
		    viewHolder.userNameTxt.setText(mData.get(position).get("USER_NAME")+"  "+mData.get(position).get("USER_MOBILE"));
			viewHolder.infoTxt.setText(mData.get(position).get("SERVICE_ZONE"));

			return convertView;
		}		
	}
	/**
	 * Holds one row's child views so getView can reuse them through the row's tag.
	 */
	public final class ViewHolder 
	{
		public LinearLayout linearLayout;
		public RelativeLayout relativeLayout;
		public ImageView imageView;
		public TextView userNameTxt;
		public TextView infoTxt;
		public TextView seqTxt;
	}	
}
