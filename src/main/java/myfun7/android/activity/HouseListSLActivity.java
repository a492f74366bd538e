/*
 * Shows one building's listings of one kind (sale, lease or joint lease) in a pull-to-refresh
 * list, loaded page by page through background tasks. onCreate reads the building and the kind
 * from the launching Intent, fills condMap with the query, and queues a list task on
 * Myfun7Service. Results come back through refresh, keyed by its first argument. After the first
 * page arrives, the next page is requested at once and held in tempDate until the user scrolls to
 * the end; it is then appended and the following page is requested. The agent and person buttons
 * flip houseType and restart from the first page, and onDestroy recycles the bitmaps in both image
 * caches.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.House;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.AsyncImageLoader.ImageCallback;
import myfun7.android.util.Constants;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;
import myfun7.android.view.RefreshListView;
import myfun7.android.view.RefreshListView.IOnLoadMoreListener;
import myfun7.android.view.RefreshListView.IOnRefreshListener;

public class HouseListSLActivity extends Activity implements IMyfun7Activity,IOnRefreshListener,IOnLoadMoreListener{
	private AsyncImageLoader asyncImageLoader;
	private ImageLoader imageLoader;
	
    private ImageView photoImg;
    private TextView total;
	/**
	 * Rows the adapter shows. The adapter reads this field directly, so it must be replaced or
	 * appended to before refreshData is called.
	 */
	private List<House>  mData=new ArrayList<House>();
	/**
	 * Prefetched next page waiting for the user to reach the end of the list. Null means no page
	 * is pending, either because it was consumed or because paging was reset.
	 */
	private List<House>  tempDate=new ArrayList<House>();
	private MyListViewAdapter adapter;
	private RelativeLayout relativeLayout;
	private RefreshListView mListView;
	/**
	 * Index computed in onScroll that the scroll handler compares with mData.size() to detect that
	 * the last loaded row is reached.
	 */
	private int	mLastItem=0;
	/**
	 * Total number of listings reported by the server, read from the first row's COUNT_NUM. Paging
	 * stops once mData holds this many rows; it is 0 until the first page arrives.
	 */
	private int mCount=0;
	/**
	 * Query parameters shared by every task. "mLastItem" carries the paging offset as a string and
	 * "houseType" the current kind.
	 */
	private HashMap condMap=new HashMap();
	private ProgressDialog progressDialog;
	private TextView avgPriceTxt;
	private String houseType;
	private String buildId;
	private String buildName;
	/**
	 * "1" sale, "2" lease, "3" joint lease. "3" hides the agent/person toggle and switches to the
	 * joint-lease task types.
	 */
	private String typeIndex="";
	private String avgPrice;
    private String avgLeasePrice;
    private String avgJointPrice;
	private Button agentBtn;//中介
	private Button personBtn;//个人
	/**
	 * Besides the buttons, this flag decides the image host and the row format in getView and
	 * loadingPic.
	 */
	private boolean isAgent=true;//默认是中介
	
	/**
	 * Image host used for agent listings that have an ARCHIVE_ID.
	 */
	private String webDomain;//web地址

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.house_list_sl);
		imageLoader=new ImageLoader(HouseListSLActivity.this);
		asyncImageLoader = new AsyncImageLoader(this);
		relativeLayout=(RelativeLayout)findViewById(R.id.relativeLayout);
		TextView house_title=(TextView)findViewById(R.id.house_title);
		TextView buildAddr=(TextView)findViewById(R.id.buildAddr);
		agentBtn=(Button)findViewById(R.id.agentBtn);
		personBtn=(Button)findViewById(R.id.personBtn);
		
		avgPriceTxt=(TextView)findViewById(R.id.avgPrice);
		total=(TextView)findViewById(R.id.total);
		photoImg=(ImageView)findViewById(R.id.photoImg);
		
		Intent	intent=getIntent();
		// The TYPE extra must be present, because typeIndex is compared with equals below and in
		// the listeners.
		typeIndex=intent.getStringExtra("TYPE");
		
		avgPrice=intent.getStringExtra("AVG_PRICE");
		avgLeasePrice=intent.getStringExtra("AVG_LEASE_PRICE");
		avgJointPrice=intent.getStringExtra("AVG_JOINT_PRICE");
				
		buildId=intent.getStringExtra("BUILD_ID");
		
		// BUILD_PHOTO must be present. "0" means no building photo; any other value fetches it
		// asynchronously by city id and building id into the header image.
		if(!intent.getStringExtra("BUILD_PHOTO").equals("0")){//建筑图片
        	asyncImageLoader.loadDrawable("http://pic.listing-host.example/thumb/"+Myfun7App.getCityId()+"/building/"+buildId+".jpg", photoImg,
       			 	new ImageCallback() {
       				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
       					HouseListSLActivity.this.photoImg.setImageBitmap(imageDrawable);
       				}
        	});
		}
		
        buildName=intent.getStringExtra("BUILD_NAME");
        
        webDomain="http://pic.listing-host.example/";
        
        // Each kind sets three things: the app-wide house type, the type string sent to the
        // server, and the average-price and count headers. For "3", houseType is read back from
        // Myfun7App right after setting JOINT_LEASE.
        if(typeIndex.equals("1")){
        	Myfun7App.setHouseType("SALE");
        	houseType="sale";
        	avgPriceTxt.setText("均价："+avgPrice+"元/平米");
        	total.setText("中介出售："+intent.getStringExtra("SALE_TOTAL")+"套    个人出售："+intent.getStringExtra("SOSO_SALE_TOTAL")+"套 ");
        }else if(typeIndex.equals("2")){
        	Myfun7App.setHouseType("LEASE");
        	houseType="lease";
        	avgPriceTxt.setText("均价："+avgLeasePrice+"元/套");
        	total.setText("中介出租："+intent.getStringExtra("LEASE_TOTAL")+"套    个人出租："+intent.getStringExtra("SOSO_LEASE_TOTAL")+"套 ");
        }else if(typeIndex.equals("3")){
        	Myfun7App.setHouseType("JOINT_LEASE");
        	houseType=Myfun7App.getHouseType();
        	avgPriceTxt.setText("均价："+avgJointPrice+"元/室");
        	agentBtn.setVisibility(View.GONE);
        	personBtn.setVisibility(View.GONE);
        	total.setText("合租房源："+intent.getStringExtra("JOINT_TOTAL")+"套");
        	
        }
      
        // The first request starts at offset 0 (mLastItem is still 0 here).
        condMap.put("provinceId", Myfun7App.getProvinceId());
        condMap.put("cityId", Myfun7App.getCityId());
        condMap.put("mLastItem",String.valueOf(mLastItem));
        condMap.put("houseType", houseType);
        condMap.put("buildCond", buildName);
        condMap.put("buildId", intent.getStringExtra("BUILD_ID"));
        
        house_title.setText(buildName);
        buildAddr.setText(intent.getStringExtra("BUILD_ADDR"));
        
        // The activity registers in allActivity when it queues a task; refresh removes it again
        // when a result is handled.
        if(typeIndex.equals("3")){
        	Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_LIST,condMap,this));
            Myfun7Service.allActivity.add(this);
        }else{
        	Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST,condMap,this));
            Myfun7Service.allActivity.add(this);
        }
        asyncImageLoader = new AsyncImageLoader(this);
        // The progress dialog stays up until refresh dismisses it when the first page arrives.
        progressDialog=new MyProgressDialog(HouseListSLActivity.this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中..."); 
        mListView=(RefreshListView)findViewById(R.id.listView);
        mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
        // A row's ids are kept in TextViews of its layout. Clicking copies them into Myfun7App,
        // then opens the personal detail screen for joint lease or personal types and the agent
        // detail screen otherwise.
        mListView.setOnItemClickListener(new OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try{
					TextView houseIdTxt=(TextView)view.findViewById(R.id.houseId);
					TextView buildIdTxt=(TextView)view.findViewById(R.id.buildId);
					TextView archiveIdTxt=(TextView)view.findViewById(R.id.archiveId);
					Myfun7App.setHouseId(houseIdTxt.getText().toString());
					Myfun7App.setBuildId(buildIdTxt.getText().toString());
					Myfun7App.setArchiveId(archiveIdTxt.getText().toString());
					Intent intent;
					if(typeIndex.equals("3") ||houseType.equals("sososale") || houseType.equals("sosolease")){//个人
						intent=new Intent(HouseListSLActivity.this,PersonHouseDetailActivity.class);
					}else{
						intent=new Intent(HouseListSLActivity.this,HouseDetailActivity.class);
					}
					startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
       });
        
        mListView.setOnScrollListener(new OnScrollListener(){
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
  				// For example, with the first visible row at 15 and 7 rows visible, mLastItem is
  				// 20, which matches a 20-row mData and lets the scroll handler append.
  				mLastItem=firstVisibleItem+visibleItemCount -2;
  				mListView.mFirstItemIndex=firstVisibleItem;
			}
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This acts only while fewer rows are loaded than the server total and the user
				// has reached the last loaded row. The prefetched page is appended, then the page
				// after it is requested.
				if(mData.size() !=mCount && mLastItem==mData.size()){
		    		if(scrollState==0 || tempDate !=null){
		    			if(tempDate !=null && tempDate.size()>0){
		    				mData.addAll(tempDate);
							adapter.refreshData(mData);
							// Clearing tempDate marks the page as used, so another scroll event
							// cannot append it twice before the next "houseMore" result arrives.
							tempDate=null;
			    			
			    			// The offset sent is mLastItem plus 40. For example, mLastItem 40
			    			// requests offset 80.
			    			condMap.put("mLastItem",String.valueOf(mLastItem+20+20));
			    			if(typeIndex.equals("3")){
			    				Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_MORE,condMap,HouseListSLActivity.this));
			    				 Myfun7Service.allActivity.add(HouseListSLActivity.this);
			    			}else{
			    				Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_MORE,condMap,HouseListSLActivity.this));
			    				Myfun7Service.allActivity.add(HouseListSLActivity.this);
			    			}
		    			}
		    	   }
		    	}
			}
        	
        });
        
        // Tapping the building header opens its info screen with the id and name.
        relativeLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent=new Intent(HouseListSLActivity.this,BuildInfoActivity.class);
				intent.putExtra("BUILD_ID", buildId);
				intent.putExtra("BUILD_NAME", buildName);
				startActivity(intent);
			}
        });
        
        ImageView select_back=(ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		//中介
		agentBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(!isAgent){
					isAgent=true;
					agentBtn.setBackgroundResource(R.drawable.list_agent_select);
					personBtn.setBackgroundResource(R.drawable.list_person);
					changeHouseType();
					reset();
				}
			}
		});
		//个人
		personBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(isAgent){
					isAgent=false;
					agentBtn.setBackgroundResource(R.drawable.list_agent);
					personBtn.setBackgroundResource(R.drawable.list_person_select);
					changeHouseType();
					reset();
				}
			}
		});
	}
	//切换中介/个人的houseType
	private void changeHouseType(){
		if(Myfun7App.getHouseType().equals("SALE")){
			Myfun7App.setHouseType("SOSO_SALE");
			houseType="sososale";
		}else if(Myfun7App.getHouseType().equals("SOSO_SALE")){
			Myfun7App.setHouseType("SALE");
			houseType="sale";
		}else if(Myfun7App.getHouseType().equals("LEASE")){
			Myfun7App.setHouseType("SOSO_LEASE");
			houseType="sosolease";
		}else if(Myfun7App.getHouseType().equals("SOSO_LEASE")){
			Myfun7App.setHouseType("LEASE");
			houseType="lease";
		}
	}
	//当条件改变时重新获取数据
	private void reset(){
		tempDate=null;
		mData=new ArrayList<House>();
		HouseConditionExactActivity.initList();
		mLastItem=0;
		mCount=0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		condMap.put("houseType", houseType);
		mData=new ArrayList<House>();
		if(adapter!=null){
			adapter.refreshData(mData);
		}
		Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST,condMap,this));
		Myfun7Service.allActivity.add(this);
		progressDialog=new MyProgressDialog(HouseListSLActivity.this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中..."); 
	}
	/**
	 * Pull-to-refresh handler. It restarts at offset 0 and keeps the current houseType; mData is
	 * replaced once the "houseList" result arrives.
	 */
	public void OnRefresh() {
		tempDate=null;
		mLastItem=0;
		mCount=0;
		
		// mCount must be zeroed before the first page comes back, because refresh adds to it
		// rather than assigning it.
		condMap.put("mLastItem",String.valueOf(mLastItem));
		//如果是合租
		if(typeIndex.equals("3")){
			Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_LIST,condMap,this));
		}else{//不是合租
			Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST,condMap,this));
		}
        Myfun7Service.allActivity.add(this);
	}
	public void OnLoadMore() {
		

	}
	/**
	 * Warms the async image cache on a background thread for each row that has photos. It picks
	 * the host with the same rule getView uses, and only runs when the photo setting is "1", or
	 * "2" while on Wi-Fi.
	 */
	private void loadingPic(final List<House> list){
		try{
			if(Myfun7App.getShowPhoto().equals("1") || (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi )){//设置显示图片
				new Thread(new Runnable(){
					public void run() {
						for(int i=0;i<list.size();i++){
							// A MAP of "0" means the listing has no photo.
							if(!list.get(i).getMAP().equals("0")){//有图片
								String webAddr;
								if(isAgent){
									if (list.get(i).getARCHIVE_ID()!=null && !list.get(i).getARCHIVE_ID().equals("")){//有ARCHIVE_ID时用webDomain这个地址
										webAddr=webDomain;
									}else{
										webAddr="http://pic1.listing-host.example/";
									}
								}else{
									webAddr="http://pic1.listing-host.example/";
								}
					    		asyncImageLoader.getBitmap(webAddr+list.get(i).getSUB_PHOTO());
							}
							if(i==list.size()-1){
								break;
							}
						}
					}
				}).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Checks the network and (re)starts the service each time the activity comes to the
	 * foreground.
	 */
	protected void onResume() {
		super.onResume();
		init();
	}
	/**
	 * Recycles every bitmap still held by either cache, then nulls both cache fields; each loop
	 * has its own try so a failure in one does not skip the other.
	 */
	protected void onDestroy() {
		try{
            Set<Map.Entry<String, SoftReference<Bitmap>>> setEntrySoft = imageLoader.cache.entrySet();
            Iterator<Entry<String, SoftReference<Bitmap>>> iter = setEntrySoft.iterator();
	            while (iter.hasNext()) {
	                Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
	                // Soft references may already be cleared, and bitmaps may already be recycled;
	                // both cases are skipped.
	                if(entry.getValue().get() != null && !entry.getValue().get().isRecycled()){
	                	entry.getValue().get().recycle();
	                	imageLoader.cache.remove(entry.getKey());
                	}
                }
        }catch(Exception e){
        	e.printStackTrace();
        }
        imageLoader.cache=null;
        
        try{
            Set<Map.Entry<String, SoftReference<Bitmap>>> setEntrySoft = asyncImageLoader.imageCache.entrySet();
            Iterator<Entry<String, SoftReference<Bitmap>>> iter = setEntrySoft.iterator();
	            while (iter.hasNext()) {
	                Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
	                if(entry.getValue().get() != null && !entry.getValue().get().isRecycled()){
	                	entry.getValue().get().recycle();
	                	asyncImageLoader.imageCache.remove(entry.getKey());
                	}
                }
        }catch(Exception e){
        	e.printStackTrace();
        }
        asyncImageLoader.imageCache=null;
        System.gc();
		super.onDestroy();		
	}
	/**
	 * Starts Myfun7Service when the network is usable. Otherwise it marks the service as not
	 * running, shows the network error alert and stops the service, ignoring any failure to stop
	 * it.
	 */
	public void init() {
		//检查网络是否正常
		if(NetUtil.checkNet(this)){
			Intent it = new Intent(HouseListSLActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			Myfun7Service.isrun=false;
			//弹出错误消息
			Myfun7Service.AlertNetError(this);
			try{
				Intent intent = new Intent(HouseListSLActivity.this, Myfun7Service.class); 
				stopService(intent);
			}catch(Exception e){}
		}
		
	}
	@SuppressWarnings("unchecked")
	public void refresh(Object... param) {
		try{
			if(((String)param[0]).equals("houseList")){
				// A fresh adapter is set on each first page, so the list starts again at the top.
				adapter=new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
				mData=new ArrayList<House>();
				 
				List<House> data=(List<House>)param[1];
				String showMsg="没有搜索到房源";
				progressDialog.dismiss();
		        if(data.size()>0){
		        	// The total is added rather than assigned, so it relies on mCount having been
		        	// zeroed before the request. onCreate starts at 0, and OnRefresh and reset
		        	// clear it. For example, a first row with COUNT_NUM "57" gives mCount 57.
		        	mCount+=Integer.parseInt(data.get(0).getCOUNT_NUM());
		        	showMsg="搜索近:"+data.get(0).getMONTH()+"个月的房源，共"+mCount+"条";
		        	mData.addAll(data);
		        }
			    Toast msg=Toast.makeText(HouseListSLActivity.this, showMsg, Toast.LENGTH_SHORT);
			    msg.show();
		        
		    	// Resets the load-more state and footer before showing the rows, so a previous
		    	// end-of-list state does not carry over.
		    	mListView.mLoadMoreState=0;
			    mListView.removeFootView();
		        adapter.refreshData(mData);
		        mListView.onRefreshComplete();
		        //预先加载图片
		        loadingPic(data);

		        
		        // The next page is prefetched right away at a fixed offset of 40 and parked in
		        // tempDate when it returns.
		        condMap.put("mLastItem",String.valueOf(40));
				if(typeIndex.equals("3")){
					Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_MORE,condMap,this));
				}else{
					Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_MORE,condMap,this));
				}
		        Myfun7Service.allActivity.add(this);	        

		        // The load-more footer is shown only when the server total exceeds the rows loaded
		        // so far.
		        if(mCount > mData.size()){
		        	mListView.initLoadMoreView(this);
		        }
		        

			}else if (((String)param[0]).equals("houseMore")) {
				// If every listing is already loaded, the list is told loading is finished.
				// Otherwise the page waits in tempDate until the scroll handler appends it.
				if(mData.size()>=mCount){
					mListView.onLoadMoreComplete(true);
				}else{
					tempDate=(List<House>)param[1];
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Deregisters from allActivity after every result, even if handling it threw.
		try{
			Myfun7Service.allActivity.remove(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Adapter over the activity's mData; it holds no copy of the rows.
	 */
	class MyListViewAdapter extends BaseAdapter{
		private Context mContext;
		
		public MyListViewAdapter(Context context){
			this.mContext = context;
		}
		
		/**
		 * Only notifies the list. Rows come from mData, so the argument has no effect and that
		 * field must already hold the new data.
		 */
		public void refreshData(List<House> list){
			notifyDataSetChanged();
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int pos) {
			return mData.get(pos);
		}

		/**
		 * Every row reports id 0, and the click handler reads ids from the row's views instead.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled views bring their ViewHolder in the tag. Whether the photo area is hidden is
		 * decided once, when the row is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView!=null){
				viewHolder=(ViewHolder)convertView.getTag();
			}else{
				viewHolder=new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.house_list_item, null);
				viewHolder.houseId=(TextView)convertView.findViewById(R.id.houseId);
				viewHolder.archiveId=(TextView)convertView.findViewById(R.id.archiveId);
				viewHolder.buildId=(TextView)convertView.findViewById(R.id.buildId);
				viewHolder.subject=(TextView)convertView.findViewById(R.id.subject);
				viewHolder.buildName=(TextView)convertView.findViewById(R.id.buildName);
				viewHolder.roomArea=(TextView)convertView.findViewById(R.id.roomArea);
				viewHolder.price=(TextView)convertView.findViewById(R.id.price);
				viewHolder.leaseSex=(TextView)convertView.findViewById(R.id.leaseSex);
				viewHolder.imageView=(ImageView)convertView.findViewById(R.id.house_list_item_img);
				viewHolder.relativeLayoutImg=(RelativeLayout)convertView.findViewById(R.id.relativeLayoutImg);
				// The photo area is hidden when the setting is "0", or "2" while off Wi-Fi.
				if(Myfun7App.getShowPhoto().equals("0") || (Myfun7App.getShowPhoto().equals("2") && !Constants.isWifi)){//设置显示图片
					viewHolder.relativeLayoutImg.setVisibility(View.GONE);
				}
				viewHolder.bidding=(TextView)convertView.findViewById(R.id.bidding);
				
				convertView.setTag(viewHolder);
			} 
			// Agent format applies to sale and lease in agent mode; joint lease and personal
			// listings use the second branch.
			if (!typeIndex.equals("3") && isAgent) {//中介的格式
				String map=mData.get(position).getMAP();
		    	// MAP is the photo count. "" or 0 gives no suffix and "3" gives "[3图]"; a
		    	// non-numeric value makes parseInt throw.
		    	if(!map.equals("") && Integer.parseInt(map)>0){
		    		map="["+map+"图]";
		    	}else{
		    		map="";
		    	}
		    	viewHolder.houseId.setText(mData.get(position).getHOUSE_ID());
				viewHolder.archiveId.setText(mData.get(position).getARCHIVE_ID());
				viewHolder.buildId.setText(mData.get(position).getBUILD_ID());
				String subject=mData.get(position).getSUBJECT();
				// A missing or empty subject falls back to the building name.
				if(subject==null || subject.equals("")){
					subject=mData.get(position).getBUILD_NAME();
				}
				viewHolder.subject.setText(subject);
				viewHolder.buildName.setText(mData.get(position).getREGION_NAME()+"  "+mData.get(position).getBUILD_NAME()+"  "+map);
				viewHolder.roomArea.setText(mData.get(position).getROOM()+"室"+mData.get(position).getHALL()+"厅"+"  "+mData.get(position).getAREA()+"平米  ");
				viewHolder.price.setText(mData.get(position).getTOTAL_PRICE()+mData.get(position).getPRICE_UNIT());
				
				viewHolder.bidding.setVisibility(View.GONE);
				if(Myfun7App.getShowPhoto().equals("1") || (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi )){//设置显示图片
					if(!mData.get(position).getMAP().equals("0")){//有图片
						String webAddr;
						if(isAgent){
							if (mData.get(position).getARCHIVE_ID()!=null && !mData.get(position).getARCHIVE_ID().equals("")){//有ARCHIVE_ID时用webDomain这个地址
								webAddr=webDomain;
							}else{
								webAddr="http://pic1.listing-host.example/";
							}
						}else{
							webAddr="http://pic1.listing-host.example/";
						}
						// The image view is tagged with the URL before DisplayImage is called with
						// the same address.
						viewHolder.imageView.setTag(Constants.getUrl(webAddr+mData.get(position).getSUB_PHOTO()));
						imageLoader.DisplayImage(webAddr+mData.get(position).getSUB_PHOTO(), HouseListSLActivity.this, viewHolder.imageView);
						viewHolder.relativeLayoutImg.setVisibility(View.VISIBLE);
					}else{
						viewHolder.imageView.setTag("http://static.listing-host.example/mobile/nopic.png");
						imageLoader.DisplayImage("http://static.listing-host.example/mobile/nopic.png", HouseListSLActivity.this, viewHolder.imageView);
						viewHolder.relativeLayoutImg.setVisibility(View.GONE);
					}
				}
			}else{//如果是合租，或个人
				viewHolder.houseId.setText(mData.get(position).getHOUSE_ID());
				viewHolder.buildId.setText(mData.get(position).getBUILD_ID());
				String subject=mData.get(position).getSUBJECT();
	        	if(subject==null || subject.equals("")){
					subject=mData.get(position).getBUILD_NAME();
				}
	        	
	        	String map=mData.get(position).getMAP();
            	if(!map.equals("")  && Integer.parseInt(map)>0){
            		map="["+map+"图]";
            	}else{
            		map="";
            	}
	        	
	        	// The lease-sex label is made visible only for joint lease.
	        	if(typeIndex.equals("3")){
	        		viewHolder.leaseSex.setVisibility(View.VISIBLE);
	        		viewHolder.leaseSex.setText(mData.get(position).getLEASE_SEX());
	        	}
	        	viewHolder.subject.setText(subject);
	        	viewHolder.buildName.setText(mData.get(position).getREGION_NAME()+"  "+mData.get(position).getBUILD_NAME()+"  "+map);
	        	viewHolder.roomArea.setText(mData.get(position).getROOM()+"室"+mData.get(position).getHALL()+"厅"+"  "+mData.get(position).getAREA()+"平米  ");
	        	viewHolder.price.setText(mData.get(position).getTOTAL_PRICE()+mData.get(position).getPRICE_UNIT());
	        	
	        	// Personal and joint-lease photos always come from the second image host, whatever
	        	// the ARCHIVE_ID.
	        	if(Myfun7App.getShowPhoto().equals("1") || (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi )){//设置显示图片
	        		if(!mData.get(position).getMAP().equals("0")){//有图片
	        			viewHolder.imageView.setTag(Constants.getUrl("http://pic1.listing-host.example/"+mData.get(position).getSUB_PHOTO()));
						imageLoader.DisplayImage("http://pic1.listing-host.example/"+mData.get(position).getSUB_PHOTO(), HouseListSLActivity.this, viewHolder.imageView);
						viewHolder.relativeLayoutImg.setVisibility(View.VISIBLE);
					}else{
						viewHolder.imageView.setTag("http://static.listing-host.example/mobile/nopic.png");
						imageLoader.DisplayImage("http://static.listing-host.example/mobile/nopic.png", HouseListSLActivity.this, viewHolder.imageView);
						viewHolder.relativeLayoutImg.setVisibility(View.GONE);
					}
	        	}
			}
			return convertView;
		}
		
	}


	/**
	 * Holds a row's child views so getView can skip findViewById on recycled rows; it is stored as
	 * the row view's tag.
	 */
	public final class ViewHolder{
		public TextView houseId;
		public TextView archiveId;
		public TextView buildId;
		public TextView subject;
		public TextView buildName;
		public TextView roomArea;
		public TextView price;
		public TextView leaseSex;
       
		public ImageView imageView;
		public RelativeLayout relativeLayoutImg;
		public TextView bidding;
		
	}
	

}
