/*
 * Shows a paged list of joint-lease listings (LEASE_TYPE "1") and lets the user filter, refresh
 * and page through them. onCreate posts a list request built from condMap. Results come back
 * through refresh: a "leaseList" result replaces mData and at once requests the next batch, and a
 * "leaseMore" result is parked in tempDate. The scroll listener appends tempDate once the user
 * reaches the end, then requests the batch after it. Each posted Task is paired with adding this
 * activity to Myfun7Service.allActivity, and refresh removes it again.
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

public class SearchJointListActivity extends Activity implements IMyfun7Activity,
		 ErpRefreshListView.IOnRefreshListener,ErpRefreshListView.IOnLoadMoreListener
{
	private ErpRefreshListView mListView;
	private MyListViewAdapter adapter;
	/**
	 * Last visible data row as computed in onScroll; also serves as the offset base when the next
	 * batch is requested.
	 */
	private int mLastItem = 0;
	/**
	 * Total number of matches reported by the server, taken from COUNT_NUM of the first row; 0
	 * means unknown or none.
	 */
	private int mCount = 0;
	/**
	 * Rows currently shown; the adapter reads this field directly rather than any list passed to
	 * it.
	 */
	private List<HouseErp> mData = new ArrayList<HouseErp>();
	/**
	 * Prefetched next batch waiting to be appended; null once it is consumed or after a reset.
	 */
	private List<HouseErp> tempDate = new ArrayList<HouseErp>();
	
	private Button btn1,btn2,btn3;
	
	private RelativeLayout conditionLayout,searchLayout;
	private TextView conditionTxt;
	
	private ProgressDialog progressDialog;
	
	/**
	 * Request parameters shared by every list and more request; filters from the condition screen
	 * stay in it across refreshes.
	 */
	private HashMap condMap = new HashMap();
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_search_list);
		LeaseConditionActivity.init1();
		Myfun7App.setErpType("SOSO_JOINT_LEASE");
		
		//初始化控件
		conditionLayout = (RelativeLayout)findViewById(R.id.conditionLayout);
		searchLayout = (RelativeLayout)findViewById(R.id.searchLayout);
		conditionTxt = (TextView)findViewById(R.id.conditionTxt);
		btn1 = (Button)findViewById(R.id.btn1);
		btn2 = (Button)findViewById(R.id.btn2);
		btn3 = (Button)findViewById(R.id.btn3);
		// Highlights btn3 as the current tab, because btn1 and btn2 switch to the other list
		// screens.
		btn3.setTextColor(0xFFF97D03);
		
		//初始化ListView
		mListView = (ErpRefreshListView)findViewById(R.id.listView);
		//设置监听器
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		
		condMap.put("action", "searchLeaseList");
		//将mLastItem作为参数传到服务端用于查询
		condMap.put("mLastItem", String.valueOf(mLastItem));
		condMap.put("LEASE_TYPE", "1");
		// First page of results, with offset "0" and no filters.
		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_LIST,condMap,this));
		//将请求加入当前正在运行的加载activity队列中
		Myfun7Service.allActivity.add(this);
		
		// The dialog stays up until refresh receives a non-null "leaseList" result.
		progressDialog = new MyProgressDialog(this, false,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		
		//图标返回绑定事件
		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
        });
		
		//列表项绑定点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) 
			{
				try
				{
					// Rows open only when Constants.sosoShow is "1"; any other value is shown to
					// the user as a toast.
					if(!Constants.sosoShow.equals("1"))
					{
						Toast.makeText(SearchJointListActivity.this, Constants.sosoShow, Toast.LENGTH_SHORT).show();
					}
					else
					{
						TextView houseIdTxt = (TextView)v.findViewById(R.id.houseIdTxt);
						TextView readTxt = (TextView)v.findViewById(R.id.readTxt);
						Intent intent = new Intent(SearchJointListActivity.this,SearchJointDetailActivity.class);
						//带入房源信息
						intent.putExtra("HOUSE_ID", houseIdTxt.getText().toString());
						// The read flag is taken from the row's displayed label: "未查看" sends READ
						// "0" and anything else sends "1".
						if(readTxt.getText().toString().equals("未查看"))
							intent.putExtra("READ", "0");
						else
							intent.putExtra("READ", "1");
						
						SearchJointListActivity.this.startActivity(intent);
					}
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		//mListView增加监听器
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) 
			{
				// Yields the last visible data row. For example, firstVisibleItem 5 and
				// visibleItemCount 17 give 20, which matches mData.size() when 20 rows are loaded.
				mLastItem = ((firstVisibleItem + visibleItemCount) - 2);
				//记录第一个可见项的索引
				mListView.mFirstItemIndex = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				//如果当前显示数据集合的大小不等于数据库中的数据个数，且滑动到底部,且临时过滤后的集合不为空
				if(mData.size() != mCount && mLastItem == mData.size())
				{
					// Whatever the scroll state, nothing is appended unless tempDate holds rows,
					// so a second trigger before the next "leaseMore" arrives does nothing.
					if(scrollState == SCROLL_STATE_IDLE || tempDate != null)
					{
						//将预加载的数据追加到列表
						if(tempDate != null && tempDate.size() > 0)
						{
							mData.addAll(tempDate);
							adapter.refreshData(mData);
							// Clearing tempDate stops the same batch from being appended twice
							// before the next one arrives.
							tempDate = null;
							
							//将mLastItem作为参数传到服务端用于查询（每次加20条）
							condMap.put("mLastItem", String.valueOf((mLastItem + 20)+20));
							Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_MORE,condMap,SearchJointListActivity.this));
							//将请求加入当前正在运行的加载activity队列中
							Myfun7Service.allActivity.add(SearchJointListActivity.this);
						}
					}
				}
			}
		});
		
		conditionLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(SearchJointListActivity.this,LeaseConditionActivity.class);
				intent.putExtra("CLASS", "SearchJointListActivity");
				// The condition screen answers with result code 1; any other code leaves the list
				// and filters unchanged.
				startActivityForResult(intent, 0);
			}
        });
		
		searchLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(SearchJointListActivity.this,LeaseConditionActivity.class);
				intent.putExtra("CLASS", "SearchJointListActivity");
				startActivityForResult(intent, 0);
			}
        });
		
		btn1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				// Switches to the sale list and finishes this screen, so the two tabs do not
				// stack.
				Intent intent = new Intent(SearchJointListActivity.this,SearchSaleListActivity.class);
				startActivity(intent);
				finish();
			}
        });
		
		btn2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent(SearchJointListActivity.this,SearchLeaseListActivity.class);
				startActivity(intent);
				finish();
			}
        });
	}
	
	/**
	 * Only resultCode 1 is acted on, and requestCode is ignored. It discards the current rows, the
	 * pending batch and all previous filters, then rebuilds condMap from the returned extras.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(resultCode)
		{
			case 1:
				
				mListView.removeFootView();
				mData = new ArrayList<HouseErp>();
				// A batch prefetched under the old filters must not be appended to the new
				// results.
				tempDate = null;
				
				adapter.refreshData(mData);
				   
				progressDialog = new MyProgressDialog(this, false,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
				StringBuilder sb = new StringBuilder();
				
				condMap = new HashMap();
				condMap.put("action", "searchLeaseList");
				//将mLastItem作为参数传到服务端用于查询
				condMap.put("mLastItem", "0");
				condMap.put("LEASE_TYPE", "1");
				
				Bundle bundle = data.getExtras();
				
				String regCond = bundle.getString("regCond");
				
				// The region is tested with regCond but sent and shown as regName.
				if(regCond != null && !regCond.equals(""))
				{
					sb.append(bundle.getString("regName")+"  ");
					condMap.put("REGION",bundle.getString("regName"));
				}
				
				String priceCond = bundle.getString("priceCond");
				
				// Price labels are mapped through Constants.DD1 to a "low-high" string that is
				// split on '-'. For example, a mapped "1000-2000" gives TOTAL_PRICE1 "1000" and
				// TOTAL_PRICE2 "2000". The "不限" choice adds no bound.
				if(priceCond != null && !priceCond.equals("") && !priceCond.equals("不限"))
				{
					sb.append(priceCond+"  ");
					priceCond = (String)Constants.DD1.get(priceCond);
					condMap.put("TOTAL_PRICE1",priceCond.split("-")[0]);
					condMap.put("TOTAL_PRICE2",priceCond.split("-")[1]);
				}
				
				String roomCond = bundle.getString("roomCond");
				
				if(roomCond != null && !roomCond.equals("") && !roomCond.equals("不限"))
				{
					sb.append(roomCond+"  ");
					// Room, usage, type and sex labels are translated to single server codes
					// through Constants.DD.
					roomCond = (String)Constants.DD.get(roomCond);
					condMap.put("ROOM",roomCond);
				}
				
				String areaCond = bundle.getString("areaCond");
				
				if(areaCond != null && !areaCond.equals("") && !areaCond.equals("不限"))
				{
					sb.append(areaCond+"  ");
					areaCond = (String)Constants.DD1.get(areaCond);
					condMap.put("AREA1",areaCond.split("-")[0]);
					condMap.put("AREA2",areaCond.split("-")[1]);
				}
				
				String useageCond = bundle.getString("useageCond");
				
				if(useageCond != null && !useageCond.equals("") && !useageCond.equals("不限"))
				{
					sb.append(useageCond+"  ");
					useageCond = (String)Constants.DD.get(useageCond);
					condMap.put("USEAGE",useageCond);
				}
				
				String typeCond = bundle.getString("typeCond");
				
				if(typeCond != null && !typeCond.equals("") && !typeCond.equals("不限"))
				{
					sb.append(typeCond+"  ");
					typeCond = (String)Constants.DD.get(typeCond);
					condMap.put("TYPE",typeCond);
				}
				
				String sexCond = bundle.getString("sexCond");
				
				// Sex uses its own unrestricted label "男女不限" rather than "不限".
				if(sexCond != null && !sexCond.equals("") && !sexCond.equals("男女不限"))
				{
					sb.append(sexCond+"  ");
					sexCond = (String)Constants.DD.get(sexCond);
					condMap.put("SEX",sexCond);
				}
				
				String buildCond = bundle.getString("buildCond");
				
				if(buildCond != null && !buildCond.equals(""))
				{
					sb.append(buildCond+"  ");
					condMap.put("BUILD_NAME",buildCond);
				}
				
				//每次筛选后将mCount，mLastItem置为初始
				mCount = 0;
				mLastItem = 0;
				
				// The chosen labels, each followed by two spaces, become the filter summary shown
				// above the list.
				conditionTxt.setText(sb.toString());
				
				Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_LIST,condMap,this));
				//将请求加入当前正在运行的加载activity队列中
				Myfun7Service.allActivity.add(this);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Reloads from offset 0 with the current filters. mData itself is replaced only when the
	 * "leaseList" result arrives.
	 */
	public void OnRefresh() 
	{
		//刷新时过滤后的数据也需要初始化
		tempDate = null;
		//将mLastItem赋为初始值0，从第一页开始查询
		mLastItem = 0;
		//刷新时将总数也赋为0
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_LIST,condMap,this));
		//将请求加入当前正在运行的加载activity队列中
		Myfun7Service.allActivity.add(this);
	}
	
	/**
	 * Left empty; more rows are appended by the scroll listener instead.
	 */
	public void OnLoadMore()
	{
	}
	
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the service is restarted or stopped whenever the network state
		// changes while this screen is away.
		init();
	}
	
	@Override
	public void init()
	{
		if(NetUtil.checkNet(this))
		{
			Intent it = new Intent(SearchJointListActivity.this, Myfun7Service.class);
			startService(it);
		}
		else
		{
			// With no network, the service is marked not running and stopped, and any exception
			// from stopService is swallowed.
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try
			{
				stopService(new Intent(SearchJointListActivity.this, Myfun7Service.class));
			} catch(Exception e) {}
		}
	}
	
	@Override
	public void refresh(Object... param) 
	{
		try
		{
			// Undoes the allActivity.add made when the request was posted.
			Myfun7Service.allActivity.remove(this);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		try
		{		
			// The adapter is created on the first result, so the list has none until a response
			// arrives.
			if(adapter == null)
			{
				adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
			}
			 
			if(((String)param[0]).equals("leaseList"))
			{
				mData = new ArrayList<HouseErp>();
					
				List<HouseErp> data = (List<HouseErp>)param[1];
					
				// A null list is treated as a timeout, and the screen is closed.
				if(data == null)
				{
					Toast.makeText(this, this.getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
				    finish();
				}
				else
				{
					progressDialog.dismiss();
					
					String showMsg = "没有搜索到房源";
					if(data.size() > 0)
					{
						// Every row carries the total match count, so the first row is enough to
						// set mCount.
						mCount = Integer.parseInt(data.get(0).getCOUNT_NUM());
						showMsg = "系统找到了:"+mCount+"条房源";
						mData.addAll(data);
					}
					
					Toast msg = Toast.makeText(this, showMsg, Toast.LENGTH_SHORT);
					
					msg.show();
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					
					/**
					 * 如果数据个数小于总个数则出现加载更多条目,否则隐藏该项。
					 */
					if(mCount > mData.size())
					{
						mListView.initLoadMoreView(this);
					}
					//刷新adapter之前，设定初始化加载更多条目状态（0为初始）
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					
					//刷新更新adapter
					adapter.refreshData(mData);
					//刷新完毕之后恢复刷新条目位的状态（初始）
					mListView.onRefreshComplete();
					
					//刷新成功后，需将mLastItem作为参数传到服务端用于下次查询
					condMap.put("mLastItem", String.valueOf(40));
					Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_MORE,condMap,SearchJointListActivity.this));
					//将请求加入当前正在运行的加载activity队列中
					Myfun7Service.allActivity.add(SearchJointListActivity.this);
					
					if(mCount > mData.size())
					{
						mListView.initLoadMoreView(this);
					}
				}
			}
			else if(((String)param[0]).equals("leaseMore"))
			{
				// Once every match is loaded, the footer is told loading is finished, and the
				// batch is dropped instead of stored.
				if(mData.size() >= mCount)
					mListView.onLoadMoreComplete(true);
				else
					tempDate = (List<HouseErp>)param[1];
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Caches one row's views in the row's tag, so findViewById runs only when a row is inflated.
	 */
	public final class ViewHolder {
		public TextView houseIdTxt;
		public TextView buildNameTxt;
		public TextView mapTxt;
		public TextView regNameTxt;
		public TextView roomTxt;
		public TextView priceTxt;
		public TextView priceLab;
		public TextView areaTxt;
		public TextView floorTxt;
		public TextView readTxt;
		public TextView timeTxt;
		public TextView leaseSexTxt;
	}
	
	//自定义Adapter
  	class MyListViewAdapter extends BaseAdapter {
   		private Context mContext;
   		
   		public MyListViewAdapter(Context context) 
	    {
	        mContext = context;
	    }
   		
   		/**
   		 * 刷新adapter的数据
   		 * @param mData
   		 * @return void
   		 */
   		public void refreshData(List<HouseErp> mData)
   		{
   			this.notifyDataSetChanged();
   		}

		@Override
		public int getCount() 
		{
			return mData.size();
		}

		@Override
		public Object getItem(int pos) 
		{
			return mData.get(pos);
		}

		@Override
		public long getItemId(int arg0) 
		{
			// Every row reports id 0; click handling reads the house id from the row's houseIdTxt
			// instead.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder = null;
			// A recycled row already holds its ViewHolder, so only the text is rebound.
			if (convertView != null)
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			else 
			{
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.erp_search_list_item, null);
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
				viewHolder.priceLab = (TextView)convertView.findViewById(R.id.priceLab);
				// The rent label and the visible sex field are the same for every row, so they are
				// set once when the row is inflated.
				viewHolder.priceLab.setText("租金：");
				viewHolder.leaseSexTxt = (TextView)convertView.findViewById(R.id.leaseSexTxt);
				viewHolder.leaseSexTxt.setVisibility(View.VISIBLE);
				convertView.setTag(viewHolder);
				
			}
			
			viewHolder.houseIdTxt.setText(mData.get(position).getHOUSE_ID());
			String map = mData.get(position).getMAP();
			// A MAP of "0" or empty shows nothing; any other value, for example "3", shows "[3图]".
			if(map.equals("0") || map.equals(""))
			{
				viewHolder.mapTxt.setText("");
			}
			else
			{
				viewHolder.mapTxt.setText("["+map+"图]");
			}
			viewHolder.buildNameTxt.setText(mData.get(position).getBUILD_NAME());
			viewHolder.regNameTxt.setText(" "+mData.get(position).getREGION_NAME() + " " +mData.get(position).getSECTION_NAME());
			viewHolder.priceTxt.setText(mData.get(position).getTOTAL_PRICE()+mData.get(position).getPRICE_UNIT());
			viewHolder.areaTxt.setText(mData.get(position).getAREA()+"平米");
			viewHolder.roomTxt.setText(mData.get(position).getROOM()+"室"+mData.get(position).getHALL()+"厅"+mData.get(position).getWEI()+"卫");
			viewHolder.floorTxt.setText(mData.get(position).getFLOOR() + "/"+mData.get(position).getFLOORS() + "F");
			String readed;
			
			// READED "0" shows "未查看", and any other value shows "已查看"; the click handler reads
			// this label back.
			if(mData.get(position).getREADED().equals("0"))
				readed = "未查看";
			else
				readed = "已查看";
			
			viewHolder.readTxt.setText(readed);
			
			viewHolder.timeTxt.setText(mData.get(position).getUPDATE_TIME());
			
			viewHolder.leaseSexTxt.setText(mData.get(position).getLEASE_SEX());
			return convertView;
		}
	}
}
