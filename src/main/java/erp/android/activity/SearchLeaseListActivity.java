/*
 * Shows a paged list of lease listings fetched through Myfun7Service and lets the user filter,
 * refresh and open them. onCreate, onActivityResult and OnRefresh put search parameters into
 * condMap and queue a list task. The service answers through refresh, which fills mData, sets the
 * total count mCount and at once queues a prefetch of the next batch. That prefetch is held in
 * tempDate, and the scroll listener appends it to mData when the user reaches the last row, then
 * queues the following batch. Each queued task is paired with registering the activity in
 * Myfun7Service.allActivity, and refresh removes it again.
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

/**
 * Implements the pull-to-refresh and load-more callbacks of ErpRefreshListView and the
 * IMyfun7Activity callbacks that the service calls back into.
 */
public class SearchLeaseListActivity extends Activity implements
		IMyfun7Activity, ErpRefreshListView.IOnRefreshListener, ErpRefreshListView.IOnLoadMoreListener {

	private ErpRefreshListView mListView;
	private RelativeLayout conditionLayout;
	private RelativeLayout searchLayout;
	private TextView conditionTxt;
	private Button btn1, btn2, btn3;
	/**
	 * Index of the last visible data row, set by onScroll; compared with mData.size() to detect
	 * the list end, and used to build the next request's mLastItem parameter.
	 */
	private int mLastItem = 0;
	/**
	 * Total number of matching listings, read from the first row's COUNT_NUM; zero until a list
	 * result arrives, and rows are appended only while mData.size() differs from it.
	 */
	private int mCount = 0;
	private MyListViewAdapter adapter;
	private ProgressDialog progressDialog;
	private List<HouseErp> mData = new ArrayList(); // 数据源
	/**
	 * Holds the prefetched next batch until the scroll listener appends it; set to null once used
	 * or when a new search starts, so a batch from an earlier search is not appended.
	 */
	private List<HouseErp> tempDate = new ArrayList(); // 临时数据源
	/**
	 * Request parameters shared by the list and more tasks; the mLastItem entry is overwritten in
	 * place before each request, and the whole map is replaced when new conditions come back.
	 */
	private HashMap condMap = new HashMap();
 
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_search_list);
		LeaseConditionActivity.init1();
		Myfun7App.setErpType("SOSO_LEASE");
		
		conditionLayout=(RelativeLayout)findViewById(R.id.conditionLayout);
		searchLayout=(RelativeLayout)findViewById(R.id.searchLayout);
		conditionTxt=(TextView)findViewById(R.id.conditionTxt);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		// Marks btn2 as the current tab; btn1 and btn3 switch to the sale and joint list screens.
		btn2.setTextColor(0xfff97d03);
		mListView = (ErpRefreshListView) findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		// 建立搜索参数
		condMap.put("action", "searchLeaseList");
		condMap.put("mLastItem", String.valueOf(mLastItem));
		condMap.put("LEASE_TYPE", "0");
		// The first list request; its answer comes back through refresh with the leaseList tag.
		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);
		// The dialog stays up until refresh receives a non-null list.
		progressDialog = new MyProgressDialog(this, false, progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");
		ImageView select_back=(ImageView)this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SearchLeaseListActivity.this.finish();
			}
			
		});
		
		
		// 打开房源详细信息
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					
		      // Detail pages open only when Constants.sosoShow is "1"; any other value is shown as
		      // the toast text.
		      if(!Constants.sosoShow.equals("1")){
		          Toast.makeText(SearchLeaseListActivity.this, Constants.sosoShow, Toast.LENGTH_SHORT).show();
			    }else{
					// The house id and read state are read back from the row's own text views, so
					// they must match what getView writes.
					TextView houseIdTxt = (TextView) arg1
							.findViewById(R.id.houseIdTxt);
					TextView readTxt = (TextView) arg1
							.findViewById(R.id.readTxt);
					Intent intent = new Intent(SearchLeaseListActivity.this,
							SearchLeaseDetailActivity.class);
					intent.putExtra("HOUSE_ID", houseIdTxt.getText().toString());
					// READ is "0" only when the row shows the label that getView uses for unread
					// rows.
					if (readTxt.getText().toString().equals("未查看")) {
						intent.putExtra("READ", "0");
					} else {
						intent.putExtra("READ", "1");
					}
					startActivity(intent);
			    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		// 检查是否移动滚动条，当时用Listview滚动到最后一项时，彻底刷新ListView。
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Compared with mData.size() below; for example firstVisibleItem 5 with 17 visible
				// rows gives 20, which triggers appending when mData holds 20 rows.
				mLastItem = firstVisibleItem + visibleItemCount - 2;
				mListView.mFirstItemIndex = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 如果当前显示的记录数不等于搜索到的房源数，并且当前显示的记录跟当前指针指向的记录等显示完成时刷新Listview
				if (mData.size() != mCount && mLastItem == mData.size()) {
					// Scroll state 0 is AbsListView.SCROLL_STATE_IDLE; the inner check means
					// nothing happens until a prefetched batch is waiting.
					if (scrollState == 0 || tempDate != null) {
						if (tempDate != null && tempDate.size() > 0) {
							mData.addAll(tempDate);
							adapter.refreshData(mData);
							// 赋上临时变量为空，下次再使用。
							tempDate = null;
							// 后台获取下次要显示的纪录
							condMap.put("mLastItem", String.valueOf(mLastItem
									+ 20
									+ 20));
							// The next offset is mLastItem plus 40, so a list end at 20 requests
							// "60"; the answer arrives in refresh with the leaseMore tag.
							Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_MORE, condMap,
									SearchLeaseListActivity.this));
							Myfun7Service.allActivity.add(SearchLeaseListActivity.this);
						}
					}
				}
			}

		});

		// 跳转到查询条件页面
		conditionLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SearchLeaseListActivity.this,LeaseConditionActivity.class);
				intent.putExtra("CLASS", "SearchLeaseListActivity");
				// Request code 0; onActivityResult acts only on result code 1.
				startActivityForResult(intent,0);
			}
			
		});
		// 跳转到查询条件页面
		searchLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SearchLeaseListActivity.this,LeaseConditionActivity.class);
				intent.putExtra("CLASS", "SearchLeaseListActivity");
				startActivityForResult(intent,0);
			}
			
		});
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchLeaseListActivity.this,
						SearchSaleListActivity.class);
				startActivity(intent);
				// Switching tabs finishes this activity instead of keeping it on the back stack.
				finish();
			}
		});

		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchLeaseListActivity.this,
						SearchJointListActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 starts a new search; any other result leaves the current list
		// untouched.
		switch (resultCode) {
		case 1:
			mListView.removeFootView();
			// Old rows and any pending prefetched batch are discarded first, so nothing from the
			// previous conditions is appended.
			mData = new ArrayList(); // 数据源
			tempDate = null;
			adapter.refreshData(mData);
			progressDialog = new MyProgressDialog(this, false, progressDialog)
					.setProgressDialog("请稍等...", "获取数据中...");
			// Collects each chosen condition followed by two spaces, for the summary shown in
			// conditionTxt.
			StringBuilder sb = new StringBuilder();

			// A fresh map drops conditions from the previous search that were not chosen again.
			condMap = new HashMap();
			// 建立搜索参数
			condMap.put("action", "searchLeaseList");
			condMap.put("mLastItem", "0");
			condMap.put("LEASE_TYPE", "0");
			
			Bundle bundle = data.getExtras();
			String regCond = bundle.getString("regCond");
			if (regCond != null && !regCond.equals("")) {
				sb.append(bundle.getString("regName") + "  ");
				// The region is sent by the name in regName, while regCond only decides whether a
				// region was chosen.
				condMap.put("REGION", bundle.getString("regName"));
			}

			String priceCond = bundle.getString("priceCond");
			// The value "不限" (no limit) adds neither summary text nor parameters.
			if (priceCond != null && !priceCond.equals("")
					&& !priceCond.equals("不限")) {
				sb.append(priceCond + "  ");
				// Constants.DD1 maps the label to a string of the form low-high, which is split at
				// '-' into the lower and upper bound parameters.
				String priceCond1 = (String) Constants.DD1
						.get(priceCond);
				condMap.put("TOTAL_PRICE1", priceCond1.split("-")[0]);
				condMap.put("TOTAL_PRICE2", priceCond1.split("-")[1]);
			}
			String roomCond = bundle.getString("roomCond");
			if (roomCond != null && !roomCond.equals("")
					&& !roomCond.equals("不限")) {
				sb.append(roomCond + "  ");
				// Constants.DD maps the label to the single value sent to the server.
				String roomCond1 = (String) Constants.DD
						.get(roomCond);
				condMap.put("ROOM", roomCond1);
			}
			
			String areaCond = bundle.getString("areaCond");
			if (areaCond != null && !areaCond.equals("")
					&& !areaCond.equals("不限")) {
				sb.append(areaCond + "  ");
				String areaCond1 = (String) Constants.DD1
						.get(areaCond);
				condMap.put("AREA1", areaCond1.split("-")[0]);
				condMap.put("AREA2", areaCond1.split("-")[1]);
			}
			String useageCond = bundle.getString("useageCond");
			if (useageCond != null && !useageCond.equals("")
					&& !useageCond.equals("不限")) {
				sb.append(useageCond + "  ");
				condMap.put("USEAGE", (String) Constants.DD.get(useageCond));
			}
			String typeCond = bundle.getString("typeCond");
			if (typeCond != null && !typeCond.equals("")
					&& !typeCond.equals("不限")) {
				sb.append(typeCond + "  ");
				condMap.put("TYPE", (String) Constants.DD.get(typeCond));
			}
			String buildCond = bundle.getString("buildCond");
			if (buildCond != null && !buildCond.equals("")) {
				sb.append(buildCond + "  ");
				// The building name is sent as entered.
				condMap.put("BUILD_NAME", buildCond);
			}
			// Counters restart so the scroll listener does not compare against the old result's
			// totals.
			mCount = 0;
			mLastItem = 0;
			conditionTxt.setText(sb.toString());
			Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_LIST, condMap, this));
			Myfun7Service.allActivity.add(this);
			break;
		}
	}

	@Override
	public void OnRefresh() {
		// Pull-to-refresh keeps the current conditions and only restarts from the first record;
		// mData is replaced when the leaseList answer arrives.
		tempDate = null;
		mLastItem = 0;
		mCount = 0;
		// 从第一条记录重新获取
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_LIST, condMap, SearchLeaseListActivity.this));
		Myfun7Service.allActivity.add(SearchLeaseListActivity.this);

	}

	@Override
	public void OnLoadMore() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, so the service is started or stopped again each time the
		// activity comes back.
		init();
	}

	@Override
	public void init() {
		// With a network connection the service is started; otherwise it is marked not running, an
		// alert is shown and the service is stopped, ignoring any failure of the stop call.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(SearchLeaseListActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				Intent it = new Intent(SearchLeaseListActivity.this, Myfun7Service.class);
				stopService(it);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Receives service results: obj[0] is the tag leaseList or leaseMore and obj[1] the list of
	 * listings; a leaseList answer replaces mData, a leaseMore answer is held in tempDate.
	 */
	@Override
	public void refresh(Object... obj) {
		try {
			// The activity was registered when the task was queued and is removed before the
			// answer is handled.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// 设置当前页面数据
			if (adapter == null) {
				// The adapter is created on the first answer and reused afterwards.
				adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
			}
			if (((String) obj[0]).equals("leaseList")) {
				mData = new ArrayList();
				List<HouseErp> data = (List<HouseErp>) obj[1];
				// A null list ends the screen with the timeout message.
				if (data == null) {
					Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				} else {
					progressDialog.dismiss();
					String showMsg = "没有搜索到房源";
					if (data.size() > 0) {
						// Only the first row's COUNT_NUM is read as the total.
						mCount = Integer.parseInt(data.get(0).getCOUNT_NUM());
						showMsg = "系统找到了:" + mCount + "条房源";
						mData.addAll(data);
					}
					Toast msg = Toast.makeText(this, showMsg,
							Toast.LENGTH_SHORT);
					msg.show();
					// With these resets and the repeated pair below, the footer is removed before
					// the data is shown and comes back only at the end when mCount exceeds
					// mData.size().
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(this);
					}
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					adapter.refreshData(mData);
					mListView.onRefreshComplete();
					// 后台获取下次要显示的纪录
					condMap.put("mLastItem", String.valueOf(40));
					// After a new list the prefetch always asks for offset "40", whatever number
					// of rows came back.
					Myfun7Service.newTask(new Task(Task.TASK_GET_SEARCH_LEASE_MORE, condMap, SearchLeaseListActivity.this));
					Myfun7Service.allActivity.add(SearchLeaseListActivity.this);
					// 当前显示数据小于搜索数时，显示脚注。否则不显示。
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(this);
					}
				}
			} else if (((String) obj[0]).equals("leaseMore")) {
				// Once all reported rows are shown the list is told loading is complete; otherwise
				// the batch waits in tempDate for the scroll listener.
				if (mData.size() >= mCount) {
					mListView.onLoadMoreComplete(true);
				} else {
					tempDate = (List<HouseErp>) obj[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws rows straight from the outer mData field, so replacing that field is seen on the next
	 * redraw.
	 */
	class MyListViewAdapter extends BaseAdapter {
		private Context mContext;

		public MyListViewAdapter(Context context) {
			mContext = context;
		}

		/**
		 * The argument is not used; notifying is enough because getCount and getView read mData.
		 */
		public void refreshData(List<HouseErp> data) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int pos) {
			return mData.get(pos);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; clicks use the house id text instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated and
			// their views looked up once.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.erp_search_list_item, null);
				viewHolder.houseIdTxt = (TextView) convertView
						.findViewById(R.id.houseIdTxt);
				viewHolder.buildNameTxt = (TextView) convertView
						.findViewById(R.id.buildNameTxt);
				viewHolder.mapTxt = (TextView) convertView
						.findViewById(R.id.mapTxt);
				viewHolder.regNameTxt = (TextView) convertView
						.findViewById(R.id.regNameTxt);
				viewHolder.priceTxt = (TextView) convertView
						.findViewById(R.id.priceTxt);
				viewHolder.areaTxt = (TextView) convertView
						.findViewById(R.id.areaTxt);
				viewHolder.roomTxt = (TextView) convertView
						.findViewById(R.id.roomTxt);
				viewHolder.floorTxt = (TextView) convertView
						.findViewById(R.id.floorTxt);
				viewHolder.readTxt = (TextView) convertView
						.findViewById(R.id.readTxt);
				viewHolder.timeTxt = (TextView) convertView
						.findViewById(R.id.timeTxt);
				viewHolder.priceLab = (TextView) convertView
						.findViewById(R.id.priceLab);
				// The price label is set only on inflation, since recycled rows already carry it.
				viewHolder.priceLab.setText("租金：");
				convertView.setTag(viewHolder);
			}
			viewHolder.houseIdTxt.setText(mData.get(position).getHOUSE_ID());
			String map = mData.get(position).getMAP();
			// A map value of "0" or empty shows nothing; any other value n shows as [n图].
			if (map.equals("0") || map.equals("")) {
				viewHolder.mapTxt.setText("");
			} else {
				viewHolder.mapTxt.setText("[" + map + "图]");
			}
			viewHolder.buildNameTxt
					.setText(mData.get(position).getBUILD_NAME());
			viewHolder.regNameTxt.setText(" "
					+ mData.get(position).getREGION_NAME() + " "
					+ mData.get(position).getSECTION_NAME());
			viewHolder.priceTxt.setText(mData.get(position).getTOTAL_PRICE()
					+ mData.get(position).getPRICE_UNIT());
			viewHolder.areaTxt.setText(mData.get(position).getAREA() + "平米");
			viewHolder.roomTxt.setText(mData.get(position).getROOM() + "室"
					+ mData.get(position).getHALL() + "厅"
					+ mData.get(position).getWEI() + "卫");
			viewHolder.floorTxt.setText(mData.get(position).getFLOOR() + "/"
					+ mData.get(position).getFLOORS() + "F");
			String readed;
			// Only READED "0" gives the unread label, which the click listener checks to set READ.
			if (mData.get(position).getREADED().equals("0")) {
				readed = "未查看";
			} else {
				readed = "已查看";
			}
			viewHolder.readTxt.setText(readed);
			viewHolder.timeTxt.setText(mData.get(position).getUPDATE_TIME());
			return convertView;
		}
	}

	/**
	 * Caches a row's text views in the row's tag so getView does not look them up again.
	 */
	public final class ViewHolder {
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
		public TextView priceLab;

	}

}
