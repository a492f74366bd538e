/*
 * Shows a paged list of houses for sale that match a search, fetched by tasks queued on
 * Myfun7Service and handled in refresh, which receives a tag ("saleList" or "saleMore") and a list
 * of HouseErp rows. The first page is requested in onCreate, again on pull-to-refresh, and again
 * when SaleConditionActivity returns new filters. Each first-page result at once queues a prefetch
 * of a later page into tempDate. The scroll listener then appends that buffer to mData when the
 * user reaches the bottom, and queues the next request. condMap holds the filters and offset sent
 * with every request, and the adapter reads mData directly.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import erp.android.model.HouseErp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.ErpRefreshListView;
import myfun7.android.view.MyProgressDialog;

public class SearchSaleListActivity extends Activity implements IMyfun7Activity,ErpRefreshListView.IOnRefreshListener,ErpRefreshListView.IOnLoadMoreListener{
	/**
	 * Replaced by a fresh dialog on each new search in onActivityResult, and dismissed only when a
	 * non-null first-page result arrives in refresh.
	 */
	private ProgressDialog  progressDialog;
	/**
	 * Custom list with a pull-to-refresh header and a load-more footer; this class sets its
	 * mFirstItemIndex and mLoadMoreState fields directly.
	 */
	private ErpRefreshListView myListView;
	/**
	 * Created lazily on the first refresh call, so it stays null until the first result of either
	 * kind arrives.
	 */
	private MyListViewAdapter adapter;
	//item的索引
	private int mLastItem=0;
	//总数目
	private int mCount=0;
	//第一次请求的数据
	private List <HouseErp> mData=new ArrayList<HouseErp>();
	//预取的下一页数据
	private List <HouseErp> tempDate=new ArrayList<HouseErp>();
	
	/**
	 * Tapping this or searchLayout opens SaleConditionActivity for a result with request code 0;
	 * both listeners behave the same.
	 */
	private RelativeLayout conditionLayout;
	
	private RelativeLayout searchLayout;
	
	/**
	 * Shows the chosen filter labels, each followed by two spaces, as built in onActivityResult.
	 */
	private TextView conditionTxt;
	
	//获取条件参数
	private  HashMap condMap = new HashMap();
	//顶部按钮	
	private Button btn1,btn2,btn3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.erp_search_list);
		SaleConditionActivity.init1();
		Myfun7App.setErpType("SOSO_SALE");
		
		conditionLayout = (RelativeLayout) this.findViewById(R.id.conditionLayout);
		
		searchLayout = (RelativeLayout) this.findViewById(R.id.searchLayout);

		conditionTxt = (TextView)this.findViewById(R.id.conditionTxt);
		
		//------顶部按钮----------------
		//顶部按钮	
		btn1  = (Button)findViewById(R.id.btn1);
		btn2   = (Button)findViewById(R.id.btn2);
		btn3   = (Button)findViewById(R.id.btn3);
		//初始化按钮状态
		btn1.setTextColor(0xFFF97D03);
		
		myListView = (ErpRefreshListView) this.findViewById(R.id.listView);
		//设置刷新和加载更多的监听
		myListView.setOnRefreshListener(this);
	    myListView.setOnLoadMoreListener(this);
	    
		// The first request always asks for offset 0, since mLastItem is still 0 here; the task is
		// given this activity, whose refresh handles the result.
		condMap.put("action","searchSaleList");
		condMap.put("mLastItem",String.valueOf(this.mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_SALE_LIST,condMap,this));
		// Added before every request and removed again at the top of refresh.
		Myfun7Service.allActivity.add(SearchSaleListActivity.this);
	    
		ImageView select_back=(ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(
			new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					SearchSaleListActivity.this.finish();
				}
			});
	    
		//请稍等Dialog
		progressDialog = new MyProgressDialog(SearchSaleListActivity.this,false,progressDialog)
										.setProgressDialog("请稍等...", "获取数据中...");
	    //房源列表的单击响应
	    myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
	        	try{
	    			// The detail screen opens only when Constants.sosoShow is "1"; any other value
	    			// is itself shown to the user as a toast.
	    			if(Constants.sosoShow.equals("1")){ 
	    	        	TextView houseIdTxt = (TextView)view.findViewById(R.id.houseIdTxt);
	    	        	TextView readTxt = (TextView)view.findViewById(R.id.readTxt);
	    	        	Intent intent = new Intent(SearchSaleListActivity.this,SearchSaleDetailActivity.class);
	    				intent.putExtra("HOUSE_ID", houseIdTxt.getText().toString());
	    				// The read state is recovered from the row text that getView wrote, so the
	    				// 未查看 label here must stay in step with getView.
	    				if(readTxt.getText().toString().equals("未查看")){
	    					intent.putExtra("READ", "0");
	    				}else{
	    					intent.putExtra("READ", "1");
	    				}
	    					
	    				startActivity(intent);
	    			}else{
	    				Toast.makeText(SearchSaleListActivity.this, Constants.sosoShow, Toast.LENGTH_SHORT).show();
	    			}
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}	
			}
	    });

	    
	    //滚动条监视器事件,判断是否读取数据
	    myListView.setOnScrollListener(new AbsListView.OnScrollListener() {  
	        @Override  
	        public void onScrollStateChanged(AbsListView view, int scrollState) { 
	    		// Acts only while fewer than mCount rows are loaded and the bottom index from
	    		// onScroll equals the loaded count, that is, once the user has reached the end of
	    		// the list.
	    		if(mData.size() != mCount){
	        		if(mLastItem == mData.size()){
	        			 if (scrollState == SCROLL_STATE_IDLE||tempDate != null) {  
	        				 // Appends the prefetched page, then nulls tempDate so the same page
	        				 // cannot be appended twice before refresh stores the next saleMore
	        				 // result.
	        				 if (tempDate != null && tempDate.size() > 0) {  
			        	        	mData.addAll(tempDate);  
			        	        	adapter.refreshData(mData);  
			        	        	tempDate=null;
			        	        	
			        	    		// The next offset is the bottom index plus 40; with 20 rows
			        	    		// loaded and mLastItem at 20, the request carries "60".
			        	    		condMap.put("mLastItem",String.valueOf(mLastItem+20+20));
			        	    		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_SALE_MORE,condMap,SearchSaleListActivity.this));
			        	    		Myfun7Service.allActivity.add(SearchSaleListActivity.this);
			        			 }
			        	    }  
	    				} 
	        	}
	        }  
	        @Override  
	        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {  
	            // Two less than the index just past the last visible row; for example, first
	            // visible 10 with 12 visible gives 20, which matches a 20-row mData and lets the
	            // append above run.
	            mLastItem = firstVisibleItem + visibleItemCount - 2;  
	            myListView.mFirstItemIndex = firstVisibleItem;
	        }  
	    });
	    
	    //条件点击
	    conditionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(SearchSaleListActivity.this,SaleConditionActivity.class);
	        	intent.putExtra("CLASS", "SearchSaleListActivity");
				startActivityForResult(intent, 0);
			}
		});
	    
	    //搜索点击
	    searchLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(SearchSaleListActivity.this,SaleConditionActivity.class);
	        	intent.putExtra("CLASS", "SearchSaleListActivity");
				startActivityForResult(intent, 0);
			}
		});
	    	    
	    btn2.setOnClickListener(new View.OnClickListener(){
	    	 public void onClick(View v) {
	    		// Switches to the lease search and closes this screen, so the two list screens do
	    		// not stack.
	    		Intent intent = new Intent(SearchSaleListActivity.this, SearchLeaseListActivity.class);
	    		startActivity(intent);
	    		SearchSaleListActivity.this.finish();
	    	}});
	       
	    btn3.setOnClickListener(new View.OnClickListener(){
	       	 public void onClick(View v) {
	       		Intent intent = new Intent(SearchSaleListActivity.this, SearchJointListActivity.class);
	       		startActivity(intent);
	       		SearchSaleListActivity.this.finish();
	        }});

	}

	/*
	 * 根据选取的条件查询 
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 starts a new search; any other code leaves the current list and
		// filters as they are.
		switch(resultCode){
			case 1:
				myListView.removeFootView();		
				// Clears the list at once and drops any prefetched page, so rows fetched under the
				// old filters cannot be appended.
				mData = new ArrayList<HouseErp>();
				tempDate = null;
				adapter.refreshData(mData);
				progressDialog = new MyProgressDialog(SearchSaleListActivity.this,false,progressDialog)
												.setProgressDialog("请稍等...", "获取数据中...");
				StringBuilder sb = new StringBuilder();
				// A new map is built, so filters not chosen this time are dropped rather than
				// carried over from the last search.
				condMap = new HashMap();
	    		condMap.put("action","searchSaleList");  
	    		condMap.put("mLastItem","0");
				Bundle bundle = data.getExtras();
				String regCond = bundle.getString("regCond");
		        // The region filter is tested on regCond but sends the display name regName.
		        if(regCond != null && !regCond.equals("")){
		        	sb.append(bundle.getString("regName")+"  ");
		        	condMap.put("REGION", bundle.getString("regName"));
		        }
				
				String priceCond = bundle.getString("priceCond");
		        if(priceCond != null && !priceCond.equals("") && !priceCond.equals("不限")){
		        	sb.append(priceCond+"  ");
		        	// DD1 maps the label to a range string of the form low-high, split at the
		        	// hyphen; a value such as 50-80 gives TOTAL_PRICE1 50 and TOTAL_PRICE2 80.
		        	priceCond = (String)Constants.DD1.get(priceCond);
		        	condMap.put("TOTAL_PRICE1", priceCond.split("-")[0]);
		        	condMap.put("TOTAL_PRICE2", priceCond.split("-")[1]);
		        }
		        
				String roomCond = bundle.getString("roomCond");
		        if(roomCond != null && !roomCond.equals("") && !roomCond.equals("不限")){
		        	sb.append(roomCond+"  ");
		        	// DD turns the label into a single value, which is sent as it is.
		        	roomCond = (String)Constants.DD.get(roomCond);
		        	condMap.put("ROOM", roomCond);
		        }
		        
				String areaCond = bundle.getString("areaCond");
		        if(areaCond != null && !areaCond.equals("")&& !areaCond.equals("不限")){
		        	sb.append(areaCond+"  ");
		        	areaCond = (String)Constants.DD1.get(areaCond);
		        	condMap.put("AREA1", areaCond.split("-")[0]);
		        	condMap.put("AREA2", areaCond.split("-")[1]);
		        }	 

				String useageCond = bundle.getString("useageCond");
		        if(useageCond != null && !useageCond.equals("") && !useageCond.equals("不限")){
		        	sb.append(useageCond + "  ");
		        	condMap.put("USEAGE", (String)Constants.DD.get(useageCond));
		        }
		        
				String typeCond = bundle.getString("typeCond");
		        if(typeCond != null && !typeCond.equals("") && !typeCond.equals("不限")){
		        	sb.append(typeCond + "  ");
		        	condMap.put("TYPE", (String)Constants.DD.get(typeCond));
		        }
		        
				String buildCond = bundle.getString("buildCond");
		        if(buildCond != null && !buildCond.equals("")){
		        	sb.append(buildCond + "  ");
		        	condMap.put("BUILD_NAME", buildCond);
		        }
		        
	    		// With mCount and mData both at 0, the scroll listener stays idle until the new
	    		// first page arrives and sets mCount.
	    		mCount=0;
	    		mLastItem=0;
	    		conditionTxt.setText(sb.toString());
				Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_SALE_LIST,condMap,this));
				Myfun7Service.allActivity.add(SearchSaleListActivity.this);
			break;
		}
	}
	
	/**
	 * Pull-to-refresh reloads the first page with the filters already in condMap, resetting only
	 * the offset to 0 and discarding any prefetched page.
	 */
	public void OnRefresh() {
		tempDate=null;
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem",String.valueOf(this.mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_SALE_LIST,condMap,this));
		Myfun7Service.allActivity.add(SearchSaleListActivity.this);

	}

	/**
	 * Does nothing; paging is driven by the scroll listener and the saleMore prefetch instead.
	 */
	public void OnLoadMore() {
	}
	
	/**
	 * Reads the activity's mData field directly, so a list assigned to mData elsewhere is shown on
	 * the next notify.
	 */
	class MyListViewAdapter extends BaseAdapter{  
	    private Context mContext;  

	    public MyListViewAdapter(Context context){  
	    	mContext = context;  
	    }  

	    //通知ListView内容发生了改变  
	    public void refreshData(List<HouseErp> data){  
	    	// The argument is ignored; the list re-reads mData through getCount and getView.
	    	notifyDataSetChanged();
	    } 
	    
	    public int getCount() {  
	        return mData.size();  
	    }  

	    public Object getItem(int pos) {  
	        return mData.get(pos);  
	    }  

	    public long getItemId(int position) {  
	        // Every row reports id 0; the click listener identifies a house by the houseIdTxt text
	        // instead.
	        return 0;  
	    }  

	    public View getView(int position, View convertView, ViewGroup parent) {  
	        ViewHolder viewHolder = null;  
	        // Inflates the row and looks up its views only for new rows; recycled rows reuse the
	        // holder stored as their tag.
	        if (convertView == null) {  
	            viewHolder = new ViewHolder();  
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.erp_search_list_item, null);  
	            viewHolder.houseIdTxt = (TextView)convertView.findViewById(R.id.houseIdTxt);
	            viewHolder.buildNameTxt = (TextView)convertView.findViewById(R.id.buildNameTxt);
	            viewHolder.mapTxt = (TextView)convertView.findViewById(R.id.mapTxt);
	            viewHolder.regNameTxt = (TextView)convertView.findViewById(R.id.regNameTxt);
	            viewHolder.priceTxt = (TextView)convertView.findViewById(R.id.priceTxt);
	            viewHolder.areaTxt = (TextView)convertView.findViewById(R.id.areaTxt);
	            viewHolder.roomTxt = (TextView)convertView.findViewById(R.id.roomTxt);
	            viewHolder.floorTxt = (TextView)convertView.findViewById(R.id.floorTxt);
	            viewHolder.readTxt = (TextView)convertView.findViewById(R.id.readTxt);
	            viewHolder.timeTxt = (TextView)convertView.findViewById(R.id.timeTxt);
	            convertView.setTag(viewHolder);  
	        }else{  
	            viewHolder = (ViewHolder) convertView.getTag();  
	        }  
	        
        	viewHolder.houseIdTxt.setText(mData.get(position).getHOUSE_ID());
        	String map = mData.get(position).getMAP();
        	// A map value of "0" or "" shows nothing; any other value, for example 3, is shown as
        	// [3图].
        	if(map.equals("0") ||map.equals("") ){
        		viewHolder.mapTxt.setText("");
        	}else{
        		viewHolder.mapTxt.setText("["+map+"图]");
        	}

        	viewHolder.buildNameTxt.setText(mData.get(position).getBUILD_NAME());
        	viewHolder.regNameTxt.setText( " "+mData.get(position).getREGION_NAME()
        				+" "+mData.get(position).getSECTION_NAME());
        	viewHolder.priceTxt.setText( mData.get(position).getTOTAL_PRICE()
        			+mData.get(position).getPRICE_UNIT());
        	viewHolder.areaTxt.setText(mData.get(position).getAREA()+"平米");
        	viewHolder.roomTxt.setText(mData.get(position).getROOM()+"室"
        			+mData.get(position).getHALL()+"厅"+mData.get(position).getWEI()+"卫");
        	viewHolder.floorTxt.setText(mData.get(position).getFLOOR()+"/"
        			+mData.get(position).getFLOORS()+"F");
        	String readed ;
        	// READED "0" gives the unread label, which the item click listener turns back into
        	// READ "0".
        	if(mData.get(position).getREADED().equals("0")){
        		readed= "未查看";
        	}else{
        		readed= "已查看";
        	}
        	viewHolder.readTxt.setText(readed);
        	viewHolder.timeTxt.setText(mData.get(position).getUPDATE_TIME());
	        return convertView;  
	    }  
	}
    /**
     * Holds the ten text views of one row, so getView skips findViewById when a row is reused.
     */
    public final class ViewHolder{  
        public TextView houseIdTxt;
        public TextView buildNameTxt;
        public TextView mapTxt;
        public TextView regNameTxt;
        public TextView priceTxt;
        public TextView areaTxt;
        public TextView roomTxt;
        public TextView floorTxt;
        public TextView readTxt;
        public TextView timeTxt;
    } 
    @Override 
    protected void onResume() {
    	super.onResume();
    	// Checks the network each time the screen comes back to the foreground.
    	init();
    }
	@Override
	public void init() {
		// With a network the service is started; without one it is marked not running, the user is
		// alerted and the service is stopped, and any error from stopService is ignored.
		if(NetUtil.checkNet(this)){
			Intent it=new Intent(SearchSaleListActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			Myfun7Service.isrun=false;  
			Myfun7Service.AlertNetError(this);
			try{
				Intent it=new Intent(SearchSaleListActivity.this, Myfun7Service.class);
				stopService(it);
			}catch(Exception io){}
		}			
	}

	@Override
	public void refresh(Object... obj) {
		try{
			// Undoes the registration made before each request.
			Myfun7Service.allActivity.remove(SearchSaleListActivity.this);
		}catch(Exception e){e.printStackTrace();}		
		try {
			if(adapter==null){
	        	adapter = new MyListViewAdapter(this);  
	        	myListView.setAdapter(adapter);
			}
			
			// obj[0] is the result tag and obj[1] the list of rows.
			if(((String)obj[0]).equals("saleList")){
	    		mData = new ArrayList<HouseErp>();
				List<HouseErp> data = (List)obj[1];
				// A null list is treated as a timeout: the user sees the timeout text and the
				// screen closes.
				if(data == null){
					Toast.makeText(this,
							getResources().getString(R.string.timerout),
							Toast.LENGTH_SHORT).show();
					finish();
				}else{
					progressDialog.dismiss();
					String showMsg = "没有搜索到房源";
					//找到了条数
					if(data.size()>0){
						//先显示list
						mCount= Integer.parseInt(data.get(0).getCOUNT_NUM());
						showMsg = "系统找到了:"+mCount+"条房源";
						mData.addAll(data);
						
					}
					Toast msg = Toast.makeText(this, showMsg, Toast.LENGTH_SHORT);
					msg.show();
					// The footer state is reset here; whether the footer ends up shown is decided
					// by the check after the prefetch request below.
					myListView.mLoadMoreState = 0;
					myListView.removeFootView();
					if(mCount>mData.size() ){
						myListView.initLoadMoreView(this);
					}
					myListView.mLoadMoreState = 0;
					myListView.removeFootView();
					adapter.refreshData(mData);
					myListView.onRefreshComplete();
												
    	    		// Prefetches the page at offset "40" right after the first page, so tempDate
    	    		// can be filled before the user scrolls down.
    	    		condMap.put("mLastItem",String.valueOf(20*2));
    	    		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_SALE_MORE,condMap,this));
    	    		Myfun7Service.allActivity.add(SearchSaleListActivity.this);
    	    		// The footer ends up shown only when more rows exist than are loaded, for
    	    		// example mCount 57 with 20 rows loaded.
    	    		if(mCount>mData.size() ){
    					myListView.initLoadMoreView(this);
    				}
				}
			}else if(((String)obj[0]).equals("saleMore")){				
				//tempDate多数据;
				if(mData.size() >=mCount){
					// All rows are already loaded, so the list is told loading is finished and
					// this result is dropped.
					myListView.onLoadMoreComplete(true);
				}else{
					// Held until the scroll listener appends it; any earlier unappended buffer is
					// replaced.
					tempDate =(List)obj[1];
				}
			}
		} catch (Exception e) {
			// Any failure, including a COUNT_NUM that is not a number, is only printed, and
			// handling of this result stops there.
			e.printStackTrace();
		}
	}
}
