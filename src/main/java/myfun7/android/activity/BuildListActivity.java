/*
 * Shows a paged list of buildings for the current city, filtered by region and by conditions kept
 * in static fields of BuildConditionExactActivity. Requests go to Myfun7Service as Tasks carrying
 * condMap, and results come back through refresh(), tagged "buildList" for a fresh first page or
 * "buildMore" for a prefetched next page. A first page replaces mData and at once prefetches the
 * next page into tempDate. The scroll listener appends tempDate when the user reaches the bottom
 * and prefetches again. search(), reset() and OnRefresh() each zero the paging state before a new
 * first-page request, and the inner adapter renders mData directly.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.Build;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;
import myfun7.android.view.RefreshListView;

/**
 * Implements IMyfun7Activity so the service can hand task results back through refresh(), and the
 * RefreshListView listener interfaces for pull-to-refresh.
 */
public class BuildListActivity extends Activity implements IMyfun7Activity,RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener{
	
	private RefreshListView mListView; 
	
	/**
	 * Null until the first "buildList" result arrives, which is why reset() and search() check it
	 * before use; each such result creates a fresh adapter.
	 */
	private MyListViewAdapter adapter;
	/**
	 * Rows currently shown; the adapter reads this field directly, so replacing the list takes
	 * effect at the next notify.
	 */
	private List<Build> mData = new ArrayList<Build>();
	/**
	 * Prefetched next page waiting to be appended; null or empty means nothing is waiting. Only a
	 * "buildMore" result sets it, and only while mData is still short of mCount.
	 */
	private List<Build> tempDate = new ArrayList<Build>(); 
	private TextView regTxt;
	private TextView condTxt; 
	
	private RelativeLayout linear1;
	private RelativeLayout linear2;
	private ImageView img1;
	private ImageView img2;
	private Button resetBtn;
	
	/**
	 * Query parameters for the current search, shared by the first-page request and every later
	 * page request; only the "mLastItem" entry changes between pages, so filters carry over until
	 * search() or reset() build a new map.
	 */
	HashMap condMap = new HashMap();
	
	ProgressDialog progressDialog = null;
	
	/**
	 * Compared with mData.size() to detect the bottom of the list, and used as the base for the
	 * next page offset.
	 */
	private int mLastItem = 0;
	/**
	 * Total number of matches, taken from COUNT_NUM of the first row of a first page; 0 until a
	 * non-empty first page arrives.
	 */
	private  int mCount = 0;
	
	private String cityId = null;
	
	private AsyncImageLoader asyncImageLoader;
	public ImageLoader imageLoader;
	
	private  String photoAddr = "http://pic.estate.example/";
	
	HttpHelper httpHelper = new HttpHelper();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setContentView(R.layout.build_list);
        
       
        asyncImageLoader = new AsyncImageLoader(this);
        imageLoader = new ImageLoader(this);
        
        cityId = Myfun7App.getCityId();
        
        // Initial unfiltered first-page request for the city. The activity also adds itself to the
        // service's activity list here, and refresh() removes it after handling a result.
        condMap.put("action", "allbuildlist");
		condMap.put("cityId", cityId);
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST,condMap,this));
		Myfun7Service.allActivity.add(this);
		
		// Resets the shared filter selections and loads region names before any dialog or filter
		// label reads them.
		BuildConditionExactActivity.initList();
		BuildConditionExactActivity.selectReg();
		
		// This dialog is dismissed in refresh() when the first page arrives.
		progressDialog =  new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		
		mListView = (RefreshListView) findViewById(R.id.listView);
        
		
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position,
					long id) { 
				
				try{
					
					// Id and name are read back from the row's text views rather than from mData,
					// so the intent carries exactly what the row displays.
					TextView buildText = ((TextView) view.findViewById(R.id.buildId));
					TextView buildNameText = ((TextView) view.findViewById(R.id.buildName));
					
					Intent intent = new Intent(BuildListActivity.this, BuildInfoActivity.class);
	    			
					
	    			intent.putExtra("BUILD_ID", buildText.getText().toString());
	    			intent.putExtra("BUILD_NAME", buildNameText.getText().toString());
	    			
	    			startActivity(intent);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// The last visible position minus 2; for example first visible 15 and 7 visible
				// gives 20, which matches a list of 20 rows and marks the bottom.
				mLastItem = firstVisibleItem + visibleItemCount - 2;
				// Passes the first visible position to RefreshListView, which reads this field
				// itself.
				mListView.mFirstItemIndex = firstVisibleItem;
			}

			@SuppressWarnings("unchecked")
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// At the end of the list: append the prefetched page and request the next one
				if(mData.size()!=mCount){
					if(mLastItem == mData.size()){
						// An append happens only when a non-empty prefetched page is waiting,
						// whatever the scroll state.
						if(scrollState == 0 || tempDate != null){
							
							if(tempDate != null && tempDate.size() > 0){
								mData.addAll(tempDate);
								adapter.refreshData(mData);
								// Clearing tempDate makes the next bottom-of-list scroll wait
								// until the following "buildMore" result arrives.
								tempDate = null;
								
								// The next request sends mLastItem plus 40, so mLastItem 20
								// becomes "60"; the first prefetch in refresh() sends 40.
								condMap.put("mLastItem", String.valueOf(mLastItem+20+20));
								
							    Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_MORE,condMap,BuildListActivity.this));
							    Myfun7Service.allActivity.add(BuildListActivity.this);
							}
						}
					}
				}
				
			}
		});
		
		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View v) {
					
					finish();
				}
		});
		
		
		regTxt = (TextView)findViewById(R.id.regTxt);
		condTxt =(TextView)findViewById(R.id.condTxt);
		
		linear1= (RelativeLayout)findViewById(R.id.linear1);
		linear2= (RelativeLayout)findViewById(R.id.linear2);
		img1 = (ImageView)findViewById(R.id.img1);
		img2 = (ImageView)findViewById(R.id.img2);
		
		linear1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// Region names are reloaded first; showDialog builds the dialog through
				// onCreateDialog(1) only the first time and reuses it afterwards.
				BuildConditionExactActivity.selectReg();
				showDialog(1);
			}
		});
		
	
		
		// Only swaps the pressed look on down and up; returning false lets the click listener
		// still receive the tap.
		linear1.setOnTouchListener(new RelativeLayout.OnTouchListener(){
   			@Override
   			public boolean onTouch(View v, MotionEvent event) {
   				
   				switch(event.getAction()){
   					case MotionEvent.ACTION_DOWN: 
						linear1.setBackgroundResource(R.drawable.list_all_city_select);
						img1.setImageResource(R.drawable.list_click_2);
						
						break;
					case MotionEvent.ACTION_UP: 
						linear1.setBackgroundResource(R.drawable.list_all_city);
						img1.setImageResource(R.drawable.list_click_1);
						break;
   				}
   				return false;
   				
   			}
   		  });
   		
		
		linear2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
				// The filter screen reports back with result code 1 through onActivityResult,
				// which then runs search().
				Intent intent = new Intent(BuildListActivity.this, BuildConditionExactActivity.class);	
	    		  
	    		  BuildListActivity.this.startActivityForResult(intent, 0);
				
			}
		});
		
		// Same pressed-look swap as linear1, for the condition button.
		linear2.setOnTouchListener(new RelativeLayout.OnTouchListener(){
   			@Override
   			public boolean onTouch(View v, MotionEvent event) {
   				
   				switch(event.getAction()){
   					case MotionEvent.ACTION_DOWN: 
						linear2.setBackgroundResource(R.drawable.list_condition_select);
						img2.setImageResource(R.drawable.list_click_2);
						
						break;
					case MotionEvent.ACTION_UP: 
						linear2.setBackgroundResource(R.drawable.list_condition);
						img2.setImageResource(R.drawable.list_click_1);
						break;
   				}
   				return false;
   				
   			}
   		  });
		
		resetBtn = (Button) findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(new Button.OnClickListener() { 
   			public void onClick(View v) {
   				
   				reset();
   				
   			}     															
   		});
		
	 }
	
	/**
	 * Clears all filters and labels and requests the unfiltered first page again; unlike the
	 * request in onCreate, this one also sends provinceId.
	 */
	private void reset(){
		
		// mData is replaced and the adapter is notified, so the list stays empty until the
		// new result is applied.
		tempDate = null;
		mData = new ArrayList<Build>();
		if(adapter != null){
			adapter.refreshData(mData);
		}
		// Restores the shared filter selections so a later search() starts with none applied.
		BuildConditionExactActivity.initList();
		
		
		regTxt.setText("全城");
		condTxt.setText("精确筛选");
		
		mLastItem = 0;
		mCount = 0;
		
        // A new map, so no filter keys from an earlier search() remain.
        condMap = new HashMap();
        
        condMap.put("action", "allbuildlist");
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST,condMap,this));
		Myfun7Service.allActivity.add(this);
		
		progressDialog =  new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 triggers a new search; requestCode is not checked, and any other
		// result leaves the list as it is.
		switch (resultCode){
		case 1:
			
			search();
			
		    break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch(id) {
		
			case 1 :
				builder.setTitle(this.getResources().getString(R.string.spinner_reg));
				// Single-choice list of region names with the current region index checked.
				builder.setSingleChoiceItems(BuildConditionExactActivity.regNames,BuildConditionExactActivity.regIndex, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						 
						  BuildConditionExactActivity.regIndex = which;
						  BuildConditionExactActivity.regName = BuildConditionExactActivity.regNames[which];
						  
						  regTxt.setText(BuildConditionExactActivity.regName);
						 
						  // A new region invalidates the section choice, so section data and
						  // selection are cleared before searching.
						  BuildConditionExactActivity.dbmap1 = null;
						  BuildConditionExactActivity.sectionNames = null;
						  BuildConditionExactActivity.sectionIndex = 0;
						  BuildConditionExactActivity.sectionName = "不限";
						  
						  search();
						  dialog.dismiss();
						  
					}
				});
				dialog = builder.create();
				break;
		}
		return dialog;
	}
	
	
	/**
	 * Rebuilds condMap from the selections kept in BuildConditionExactActivity and requests a
	 * fresh first page; an index of 0 means that filter is not applied.
	 */
	private void search(){
		
		 // The footer from an earlier result set is removed; refresh() adds it again only if more
		 // rows remain.
		 mListView.removeFootView();
		 mData = new ArrayList<Build>();
		 tempDate = null;
		 // The adapter exists only once an earlier refresh("buildList") has created it.
		 if(adapter != null){
			 adapter.refreshData(mData);
		 }
		 
		 progressDialog =  new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		 
		 mLastItem = 0;
		 mCount = 0;
		 
		 condMap = new HashMap();
         
         condMap.put("action", "allbuildlist");
		 condMap.put("provinceId", Myfun7App.getProvinceId());
		 condMap.put("cityId", Myfun7App.getCityId());
		 condMap.put("mLastItem", "0");
		 
		 // regStr goes to the region label and condStr to the filter label.
		 String regStr = "全城";
		 String condStr = "";
		 
			if(BuildConditionExactActivity.priceIndex!=0){
				condMap.put("priceCond",Constants.DD.get(BuildConditionExactActivity.priceStr));
				
				// condStr collects the chosen conditions: price "A" plus usage "B" gives "A B ",
				// while a section name is appended with no trailing space.
				condStr = condStr + BuildConditionExactActivity.priceStr+ " ";
			}
			if(BuildConditionExactActivity.regIndex!=0){
				
					condMap.put("regCond",BuildConditionExactActivity.dbmap.get(BuildConditionExactActivity.regName));
					regStr = BuildConditionExactActivity.regName;
			}
			
			if(BuildConditionExactActivity.sectionIndex!=0){
				
			    // The region dialog resets sectionIndex to 0 when it nulls dbmap1, which keeps
			    // this lookup from running against the cleared map.
			    condMap.put("sectionId",BuildConditionExactActivity.dbmap1.get(BuildConditionExactActivity.sectionName));
			    condMap.put("sectionName",BuildConditionExactActivity.sectionName);
			    
			    condStr = condStr + BuildConditionExactActivity.sectionName;
			}
			if(BuildConditionExactActivity.useageIndex!=0){
			    
				condMap.put("useageCond",BuildConditionExactActivity.useageName);
				
				condStr = condStr + BuildConditionExactActivity.useageName+ " ";
				
			}
			if(!BuildConditionExactActivity.buildName.equals("")){
			    
				condMap.put("buildCond",BuildConditionExactActivity.buildName);
				
				condStr = condStr + BuildConditionExactActivity.buildName+ " ";
			}
			
			// With no conditions chosen, the filter label falls back to its default text.
			if(condStr.equals("")){
				condStr = "精确筛选";
			}
			
			regTxt.setText(regStr);
			condTxt.setText(condStr);
			
			mCount = 0;
			mLastItem = 0;
			regTxt.setText(regStr);
			
			
			Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST,condMap,this));
			Myfun7Service.allActivity.add(this);
		
	}
	

	/**
	 * Pull-to-refresh keeps the current filters in condMap and asks again for the first page from
	 * offset 0.
	 */
	@SuppressWarnings("unchecked")
	public void OnRefresh() {
		
		tempDate = null;
    	mLastItem = 0;
		mCount = 0;
		
		condMap.put("mLastItem", String.valueOf(mLastItem));
	  	Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_LIST,condMap,this));
	  	Myfun7Service.allActivity.add(this);
	}


	@SuppressWarnings("unchecked")
	public void OnLoadMore() {
	    
		
	}
	
	@SuppressWarnings("unchecked")
	private void loadingPic(final List<Build> list){
		try {
			
			if (Myfun7App.getShowPhoto().equals("1")
			|| (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) { 
				
				 // Preload thumbnails into the image cache in the background
				 new Thread(new Runnable(){
					 
					   public void run(){
					   
							   for(int i=0;i<list.size();i++){
									   
								   if(!list.get(i).getBUILD_PHOTO().equals("0")){
							
									 asyncImageLoader.getBitmap("http://pic.estate-cn.example/thumb/"+Myfun7App.getCityId()+"/building/"+ list.get(i).getBUILD_ID()+".jpg");
								   }
								   if(i==list.size()-1){
									  
										break;
								   }
								   
							   } 
					    
					   }
				 }).start();
			} 
			
		} catch (Exception e) {
			
			e.printStackTrace();
		} 

	}
	
	
	/**
	 * Checks the network each time the screen returns to the front.
	 */
	protected void onResume(){
		
		super.onResume();
    	   init();
    
    }
	
	/**
	 * Recycles every bitmap still held in both loaders' caches, then drops the caches. An
	 * exception while walking one cache is printed, and the rest of the cleanup still runs.
	 */
	protected void onDestroy(){
		
		try{
			Iterator iter  = imageLoader.cache.entrySet().iterator(); 
	  		
			while(iter.hasNext()){
				Map.Entry<String,SoftReference<Bitmap>> entry = (Map.Entry<String,SoftReference<Bitmap>>)iter.next();
		  		  
				if(entry.getValue().get()!=null&&(!entry.getValue().get().isRecycled())){
			
					entry.getValue().get().recycle();
			
					imageLoader.cache.remove(entry.getKey());
			 
				}
	  		 
			}
		}catch(Exception e){
			e.printStackTrace();
		} 
		
		imageLoader.cache=null;           
		try{
			Iterator iter = asyncImageLoader.imageCache.entrySet().iterator(); 
	  		
			while(iter.hasNext()){
				Map.Entry<String,SoftReference<Bitmap>> entry = (Map.Entry<String,SoftReference<Bitmap>>)iter.next();
		  		  
				if(entry.getValue().get()!=null&&(!entry.getValue().get().isRecycled())){
			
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
	 * Starts Myfun7Service when the network is available. Otherwise it marks the service as not
	 * running, shows the network error alert and stops the service, ignoring any failure in
	 * stopping it.
	 */
	public void init(){
		
		
		if(NetUtil.checkNet(BuildListActivity.this)){
        	  
    		Intent it = new Intent(BuildListActivity.this, Myfun7Service.class);    
    		startService(it); 
    	   
	     }else{
	    	 
    		Myfun7Service.isrun = false;
    		
    		Myfun7Service.AlertNetError(this); 
    		
    		try{
    			stopService(new Intent(BuildListActivity.this, Myfun7Service.class));
    		}catch(Exception e){
    		
    		}
	     }
		
	}
	
	@SuppressWarnings("unchecked")
	public void refresh(Object... obj) {
		
		try{
			
			if(((String)obj[0]).equals("buildList")){
				
				// Each first page gets a new adapter set on the list, replacing any adapter from
				// an earlier search.
				adapter = new MyListViewAdapter(BuildListActivity.this);
				
				mListView.setAdapter(adapter);
				  
				progressDialog.dismiss();
				 
				mData = (List<Build>) obj[1];
				List<Build> data = (List<Build>) obj[1];
				
				String showMsg = "没有搜索到小区";
				if(mData.size()>0){
				    // The total comes from the first row's COUNT_NUM; for example "57" gives
				    // mCount 57 and a toast showing 57.
				    mCount = Integer.parseInt(mData.get(0).getCOUNT_NUM());
				    showMsg = "系统找到了:"+mCount+"个热点小区";
				    
				}
				
				Toast msg = Toast.makeText(BuildListActivity.this,showMsg,Toast.LENGTH_SHORT);
				msg.show(); 
				
				// Resets the load-more state and footer before the new rows are shown; the footer
				// is added back below if more rows remain.
				mListView.mLoadMoreState = 0;
				mListView.removeFootView();
				
				adapter.refreshData(mData);
				
				mListView.onRefreshComplete();
				
				loadingPic(data);
				
				// Prefetch the next page
				condMap.put("mLastItem", String.valueOf(40));
				
				Myfun7Service.newTask(new Task(Task.TASK_GET_BUILD_MORE,condMap,BuildListActivity.this));
			    Myfun7Service.allActivity.add(BuildListActivity.this);
			    
			    
			    // The load-more footer appears only when the server reports more matches than the
			    // first page holds, for example mCount 57 with 20 rows.
			    if(mCount>mData.size()){
			    
			        mListView.initLoadMoreView(BuildListActivity.this);
			    }
				
			}else if(((String)obj[0]).equals("buildMore")){
				
				// Once every match is loaded, the list is told loading is finished and the
				// prefetched page is dropped; otherwise the page waits in tempDate for the scroll
				// listener.
				if(mData.size()>=mCount){
					mListView.onLoadMoreComplete(true);
				}else{
					
					tempDate  =  (List<Build>) obj[1];
				}
			 
			}
	   }catch(Exception e){
		   
		   e.printStackTrace();
	   }
	   
	   try {
		   // Runs after both branches and after any exception, pairing with the add made when the
		   // task was queued.
		   Myfun7Service.allActivity.remove(BuildListActivity.this);
	   } catch (Exception e) {
	
	    e.printStackTrace();
	   }
	  
		
	}
	
	
	/**
	 * Renders mData from the enclosing activity and keeps no copy of its own.
	 */
	class MyListViewAdapter extends BaseAdapter {
			private Context mContext;
	
			
			public MyListViewAdapter(Context context) {
				mContext = context;
			}
			
			/**
			 * The argument is not stored; the adapter always reads mData, so callers must assign
			 * mData before calling this.
			 */
			public void refreshData(List<Build> data){
				notifyDataSetChanged();
				
			}
	
			public int getCount() {
				return mData.size();
			}
	
			public Object getItem(int pos) {
				return mData.get(pos);
			}
	
			/**
			 * Every row reports id 0; the click listener reads the id from the row's views
			 * instead.
			 */
			public long getItemId(int id) {
				return 0;
			}
			

			
			public View getView(int position, View convertView, ViewGroup parent) {
				
				
				ViewHolder viewHolder = null;
				
				// Reuses a recycled row and its cached view lookups; otherwise a new row is
				// inflated and its views are cached in a new holder.
				if(convertView != null){ 
			    	viewHolder = (ViewHolder) convertView.getTag();
			    
			    }else{
			    	
			    	viewHolder = new ViewHolder();
			        convertView = LayoutInflater.from(mContext).inflate(R.layout.build_list_item, null);
			        
			        viewHolder.buildId = ((TextView) convertView.findViewById(R.id.buildId));
			        viewHolder.buildName = ((TextView) convertView.findViewById(R.id.buildName));
			        viewHolder.avgPriceTxt = ((TextView) convertView.findViewById(R.id.avgPriceTxt)); 
			        viewHolder.avgPrice = ((TextView) convertView.findViewById(R.id.avgPrice));
			        viewHolder.avgLeasePrice = ((TextView) convertView.findViewById(R.id.avgLeasePrice)); 
			        viewHolder.avgJointPrice = ((TextView) convertView.findViewById(R.id.avgJointPrice));
			
			        viewHolder.saleTotal= ((TextView) convertView.findViewById(R.id.saleTotal));
			        viewHolder.leaseTotal = ((TextView) convertView.findViewById(R.id.leaseTotal));
			        viewHolder.jointTotal = ((TextView) convertView.findViewById(R.id.jointTotal));
			        
			        
			        viewHolder.photo = ((TextView)convertView.findViewById(R.id.photo));
			        
			        viewHolder.tao = ((TextView)convertView.findViewById(R.id.tao));
			        viewHolder.buildAddr = ((TextView)convertView.findViewById(R.id.buildAddr));
			        
			        viewHolder.imageView =(ImageView)convertView.findViewById(R.id.build_list_item_img);
			        
			        viewHolder.relativeLayoutImg = (RelativeLayout)convertView.findViewById(R.id.relativeLayoutImg);
			        
			        // Visibility is decided only when a row is inflated, so recycled rows keep the
			        // photo setting that was in force at that time.
			        if(Myfun7App.getShowPhoto().equals("0")
						|| (Myfun7App.getShowPhoto().equals("2") && !Constants.isWifi)){
			        	
			        	viewHolder.relativeLayoutImg.setVisibility(View.GONE);
			        }
			    
			        convertView.setTag(viewHolder);
			    }
			  
				viewHolder.buildId.setText(mData.get(position).getBUILD_ID());
				viewHolder.buildName.setText(mData.get(position).getBUILD_NAME());
				viewHolder.avgPriceTxt.setText("均价："+mData.get(position).getSALE_AVG()+"元/平米");
				viewHolder.avgPrice.setText(mData.get(position).getSALE_AVG());
				viewHolder.avgLeasePrice.setText(mData.get(position).getLEASE_AVG());
				viewHolder.avgJointPrice.setText(mData.get(position).getJOINT_AVG());
				
				viewHolder.saleTotal.setText(mData.get(position).getSALE_TOTAL());
				viewHolder.leaseTotal.setText(mData.get(position).getLEASE_TOTAL());
				viewHolder.jointTotal.setText(mData.get(position).getJOINT_TOTAL());
				
				viewHolder.photo.setText(mData.get(position).getPHOTO_ADDR());
				
				viewHolder.tao.setText("售："+mData.get(position).getSALE_TOTAL()+"套    "+"租："+mData.get(position).getLEASE_TOTAL()+"套    "+"合租："+mData.get(position).getJOINT_TOTAL()+"套");
				viewHolder.buildAddr.setText("地址："+mData.get(position).getBUILD_ADDR());
				// The image view's tag records the URL it should show before the loader is asked
				// to display it; rows whose BUILD_PHOTO is "0" get a placeholder image.
				if (Myfun7App.getShowPhoto().equals("1")
						|| (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) {
					
					if(!mData.get(position).getBUILD_PHOTO().equals("0")){
						viewHolder.imageView.setTag("http://pic.estate-cn.example/thumb/"+Myfun7App.getCityId()+"/building/"+ mData.get(position).getBUILD_ID()+".jpg");
						imageLoader.DisplayImage("http://pic.estate-cn.example/thumb/"+Myfun7App.getCityId()+"/building/"+ mData.get(position).getBUILD_ID()+".jpg", BuildListActivity.this, viewHolder.imageView);
					}else{
						viewHolder.imageView.setTag("http://static.estate.example/mobile/nopic.png");
					    imageLoader.DisplayImage("http://static.estate.example/mobile/nopic.png", BuildListActivity.this, viewHolder.imageView);
					}
					
				} 
				
				return convertView;
			}
			
			
	}  
	

	
	/**
	 * Holds a row's view references and is stored as the row's tag, so getView skips repeated
	 * findViewById calls.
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
	    	public TextView photo; 
	    	
	    	public TextView price;
	    	public TextView tao;  
	    	
	    	public TextView buildAddr;
	    	
	    	public RelativeLayout relativeLayoutImg;
	    	public ImageView imageView;
	  }

	
	
}
