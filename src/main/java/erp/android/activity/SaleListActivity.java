/*
 * Shows a paged, filterable list of sale listings for the selected department and opens a detail
 * screen when a row is tapped. Each query is a Task sent through Myfun7Service with the shared
 * condMap, and the answer comes back through refresh(), tagged either as a first page or as a
 * further page. A first page replaces mData; a further page is parked in tempDate until the scroll
 * listener sees the user reach the end of the list, then appended, after which the next page is
 * requested at once. Department changes, condition results and pull-to-refresh all reset mCount
 * and mLastItem before sending a new first-page query.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 查询结果列表
 * */
public class SaleListActivity extends Activity implements IMyfun7Activity,  ErpRefreshListView.IOnRefreshListener,ErpRefreshListView.IOnLoadMoreListener{

	/**
	 * Static handle to the most recent instance, assigned in onCreate, so other classes can reach
	 * this screen.
	 */
	public static SaleListActivity saleListActivity;// 列表
	private ErpRefreshListView mListView;
	private MyListViewAdapter adapter;
	private RelativeLayout conditionLayout;// 修改条件
	private RelativeLayout searchLayout; // 搜索条件
	private RelativeLayout spinner_comp;// 选择公司
	private TextView compTxt; // 显示公司名称
	private TextView conditionTxt; // 条件说明
	private ProgressDialog progressDialog;// 滚动条
	private Button btn1,btn2,regBtn;
	/**
	 * Offset sent as the mLastItem query parameter, and also the last visible row index computed
	 * in onScroll; the scroll listener compares it to mData.size().
	 */
	private int mLastItem = 0; // 请求最后一行
	/**
	 * Total row count reported by the server in the first row's COUNT_NUM; equal to mData.size()
	 * once everything is loaded.
	 */
	private int mCount = 0;// 总记录数
	private List<HouseErp> mData = new ArrayList<HouseErp>(); // 数据集
	/**
	 * Prefetched next page waiting to be shown; null means no page is waiting, and non-null with
	 * items lets the scroll listener append it.
	 */
	private List<HouseErp> tempDate = new ArrayList<HouseErp>();// 分次显示的数据集	
	/**
	 * Shared query parameters reused by every task; onActivityResult replaces it, while the
	 * department dialog and refresh only overwrite keys, so earlier filters survive those.
	 */
	private HashMap condMap = new HashMap(); //查询参数
	private String DEPT_ID = ""; //当前选择公司id
	private String deptName;
	private int width = 0;//分辨率
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Any ERP type other than SALE or LEASE switches to the centre layout and CENTER_SALE
		// mode; LEASE is rewritten to SALE here, and later branches test only SALE versus
		// CENTER_SALE.
		if (!Myfun7App.getErpType().equals("SALE") && !Myfun7App.getErpType().equals("LEASE")) {
			Myfun7App.setErpType("CENTER_SALE");
			setContentView(R.layout.erp_center_list);
		}else{
			Myfun7App.setErpType("SALE");
			setContentView(R.layout.erp_list);
		}
		width = getWindowManager().getDefaultDisplay().getWidth();
		SaleConditionActivity.init1();
		saleListActivity = this;
		conditionLayout = (RelativeLayout) findViewById(R.id.conditionLayout);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		spinner_comp = (RelativeLayout) findViewById(R.id.spinner_comp);
		compTxt = (TextView) findViewById(R.id.compTxt);
		// Requires ErpMenuActivity.list to hold at least one department, because get(0) throws on
		// an empty list; the first query is sent without a DEPT_ID key until one is chosen.
		DEPT_ID = ErpMenuActivity.list.get(0).getDEPT_ID();// 默认选择第一个公司
		deptName = ErpMenuActivity.list.get(0).getDEPT_NAME();
		// Must run after width is read, since setCompText picks the truncation length from the
		// screen width.
		setCompText();
		conditionTxt = ((TextView) findViewById(R.id.conditionTxt)); // 条件描叙
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		regBtn = (Button) findViewById(R.id.regBtn);
		btn1.setTextColor(0xfff97d03); // 说明 #fff97d03
		btn1.setText("出售房源");
		btn2.setText("出租房源");
		mListView = (ErpRefreshListView) findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		//查询出售房源
		condMap.put("mLastItem", String.valueOf(this.mLastItem));
		// Each task is paired with adding this activity to allActivity; refresh() removes it again
		// when the answer arrives.
		Myfun7Service.newTask(new Task(Task.TASK_GET_SALE_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);
		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				SaleListActivity.this.finish();
			}
		});
		progressDialog = new MyProgressDialog(this,false,progressDialog)
		.setProgressDialog("请稍等...", "获取数据中...");
		// 单条目点击事件
		mListView
		.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try{
				//非VIP和企业版不能显示中介房源
				if(Myfun7App.getErpType().equals("CENTER_SALE")){
					if(Constants.superUser.equals("0") && Constants.manageFlag.equals("1") && Constants.isEnterPrise.equals("false")){
						Toast.makeText(SaleListActivity.this, "抱歉，该功能只对企业版或VIP用户开放!\n请您进入个人中心开通VIP或升级到企业版。", Toast.LENGTH_SHORT).show();
						return;
					}
					if(!Constants.cityUserRight.equals("1"))    // 如果当前城市的验证条件是“无需注册、无需验证”的，就直接可以查看 
					{ 
						if(!Constants.userRight.equals("1")){
							Toast.makeText(SaleListActivity.this, "您尚未通过实名认证，暂不能使用该功能!", Toast.LENGTH_SHORT).show();
							return;
						}					
						else{
							// saleViewCoop is parsed as an integer, so a non-numeric value throws
							// and is swallowed by the surrounding catch, and the tap does nothing.
							if(Integer.parseInt(Constants.saleViewCoop)<=0){
								Toast.makeText(SaleListActivity.this, "对不起，你查看合作信息的条数已满!", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
				}
				// The house ID comes from the row's houseIdTxt view, filled in getView, not from
				// mData.
				TextView houseIdTxt = (TextView) arg1.findViewById(R.id.houseIdTxt);
				Intent intent=null;
				if(Myfun7App.getErpType().equals("SALE")){
					// When houseShow is not "1", its own text is shown as the toast message and no
					// detail screen opens; centerShow works the same way below.
					if (!Constants.houseShow.equals("1")) {
						Toast.makeText(SaleListActivity.this, Constants.houseShow, Toast.LENGTH_SHORT).show();
						return;
					}
					intent = new Intent(SaleListActivity.this, SaleDetailActivity.class);
				}else{
					if (!Constants.centerShow.equals("1")) {
						Toast.makeText(SaleListActivity.this, Constants.centerShow, Toast.LENGTH_SHORT).show();
						return;
					}
					intent=new Intent(SaleListActivity.this, CenterSaleDetailActivity.class);
				}
				intent.putExtra("HOUSE_ID", houseIdTxt.getText().toString());
				startActivity(intent);
				}catch(Exception e){e.printStackTrace();}
			}
		});
		// 滚动监听事件
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible row 10 with 12 rows visible gives 20, which matches
				// mData.size() when 20 rows are loaded, so the next scroll-state change may append
				// the prefetched page.
				mLastItem = firstVisibleItem + visibleItemCount - 2;// 记录最后一个显示的记录

				mListView.mFirstItemIndex = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (mData.size() == mCount) { // 数据已加载全不加载
				} else if (mLastItem == mData.size()) { // 数据未加载全且为最后一条
					// This test passes when tempDate is non-null or the scroll is idle, but the
					// inner check below acts only on a non-empty tempDate.
					if (tempDate == null && scrollState == 0
							|| tempDate != null) {
						if (tempDate != null && tempDate.size() > 0) {
							mData.addAll(tempDate);//加载完成将列表显示
							adapter.refreshData(mData);
							tempDate = null;
							// Requests the page after the one just appended: with mLastItem at 20
							// the new offset is 60; tempDate is nulled first so the same page
							// cannot be appended twice.
							condMap.put("mLastItem", String.valueOf(mLastItem+20+20));
							Myfun7Service.newTask(new Task(Task.TASK_GET_SALE_MORE, condMap, SaleListActivity.this));
							Myfun7Service.allActivity.add(SaleListActivity.this);
							}
					}
				}
			}

		});
		// 修改条件事件
		conditionLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(SaleListActivity.this,
						SaleConditionActivity.class);
				intent.putExtra("CLASS", "SaleListActivity");
				// Request code 0; onActivityResult switches only on the result code, and result
				// code 1 means new conditions were returned.
				startActivityForResult(intent, 0);
			}
		});// 条件修改
		// 修改条件事件
		searchLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(SaleListActivity.this,
						SaleConditionActivity.class);
				intent.putExtra("CLASS", "SaleListActivity");
				startActivityForResult(intent, 0);
			}
		});// 条件修改

		// 公司选择事件
		spinner_comp.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Id 1 is the department picker built in onCreateDialog.
				showDialog(1);
			}
		});
		
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			Intent intent = new Intent(SaleListActivity.this, LeaseListActivity.class);//出租房源列表
			SaleListActivity.this.startActivity(intent);
			// Finishing swaps this list for the rental list instead of stacking both.
			SaleListActivity.this.finish();
			}
		});
		//我要发布单击事件
		regBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//如果精英版数据已经登记门店同步，就不允许再登记门店
				if(deptName.equals("精英版数据") && Constants.IS_ENT){
					Toast.makeText(SaleListActivity.this, "您的精英版账号已经与门店绑定,请切换到门店版数据库登记！",Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(SaleListActivity.this,SelectErpBuildActivity.class);
				SaleListActivity.this.startActivity(intent);
			}
		});
	}
	//设置公司名称
	private void setCompText(){
		// Widths 541 to 639 and 641 to 719 match no branch, so the full name is shown on those
		// screens.
		String d = deptName;
		//根据屏幕宽度确定每行显示的字符数
		if(width <540 ){
			d = mySplit(deptName,6);
		}else if(width == 540){
			d = mySplit(deptName,7);
		}else if(width == 640){
			d = mySplit(deptName,6);
		}else if(width >= 720){
			d = mySplit(deptName,8);
		}	
		compTxt.setText(d);
		// Side effect: the selected department name switches the global Constants.ERP_URL between
		// two server endpoints, which affects every later request that reads it.
		if(deptName.equals("精英版数据")){
			Constants.ERP_URL = "http://mobile.app.example/MobileWeb/erp/per_srv.jsp";
		}else{
			Constants.ERP_URL = "http://mobile.app.example/MobileWeb/erp/ent_srv.jsp";
		}
	}
	// 截取公司名称
	private String mySplit(String str,int length) {
		// Keeps the tail of the name, e.g. "ABCDEFGHIJ" with length 6 gives "...EFGHIJ"; names no
		// longer than length are returned unchanged.
		if (str.length() > length)
			return "..." + str.substring(str.length() - length, str.length());
		else
			return str;
	}
	
	// 创建对话框
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1:
			String[] depts = new String[ErpMenuActivity.list.size()];
			for (int i = 0; i < ErpMenuActivity.list.size(); i++) {
				depts[i] = ErpMenuActivity.list.get(i).getDEPT_NAME();
			}
			// Item 0 is checked initially; Activity caches dialogs built by onCreateDialog for
			// showDialog, so this default applies only when the dialog is first created.
			builder.setSingleChoiceItems(depts, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Clears both the shown rows and any prefetched page so that rows from
							// the old department are neither displayed nor appended later.
							tempDate = null;
							mData = new ArrayList<HouseErp>();
							if (adapter != null) {
								adapter.refreshData(mData);
							}
							DEPT_ID = ErpMenuActivity.list.get(which).getDEPT_ID();
							deptName = ErpMenuActivity.list.get(which).getDEPT_NAME();
							setCompText();
							dialog.dismiss();	
							// Only DEPT_ID and mLastItem are overwritten, so filters from the
							// condition screen stay in effect for the new department.
							condMap.put("DEPT_ID", DEPT_ID);
							condMap.put("mLastItem", "0");  // 第一次查询默认从第0条开始显示
							mCount = 0;
							mLastItem = 0;
							Myfun7Service.newTask(new Task(Task.TASK_GET_SALE_LIST, condMap,
									SaleListActivity.this));
							Myfun7Service.allActivity.add(SaleListActivity.this);
							progressDialog = new MyProgressDialog(SaleListActivity.this,false,progressDialog)
							.setProgressDialog("请稍等...", "获取数据中...");
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	// 查询结果
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only result code 1 is handled; any other result, including a cancelled condition screen,
		// leaves the list unchanged.
		switch (resultCode) {
		// 查询出售房源
		case 1:
			mListView.removeFootView();
			mData = new ArrayList<HouseErp>();
			tempDate = null;
			adapter.refreshData(mData);
			progressDialog = new MyProgressDialog(this,false,progressDialog)
			.setProgressDialog("请稍等...", "获取数据中...");
			// A fresh map drops every earlier filter, so only the conditions in this result apply,
			// plus the current DEPT_ID and offset 0.
			condMap = new HashMap();
			condMap.put("action", "saleList");
			condMap.put("mLastItem", "0");  // 第一次查询默认从第0条开始显示
			condMap.put("DEPT_ID", DEPT_ID);
			// Collects the readable condition labels, each followed by two spaces, for
			// conditionTxt.
			StringBuilder sb = new StringBuilder();
			// 从查询条件页面取得的参数
			Bundle bundle = data.getExtras();
			String regCond = bundle.getString("regCond");
			if (regCond != null && !regCond.equals("")) {
				sb.append(bundle.getString("regName") + "  ");
				condMap.put("REG_ID", regCond);
			}
			String priceCond = bundle.getString("priceCond");
			if (priceCond != null && !priceCond.equals("")&& !priceCond.equals("不限")) {
				sb.append(priceCond + "  ");
				// Constants.DD1 maps the chosen label to a "low-high" string that is split on '-'
				// into the two price bounds; area uses the same scheme below.
				String priceCond1 = (String) Constants.DD1.get(priceCond);
				condMap.put("TOTAL_PRICE1", priceCond1.split("-")[0]);
				condMap.put("TOTAL_PRICE2", priceCond1.split("-")[1]);
			}
			String roomCond = bundle.getString("roomCond");
			if (roomCond != null && !roomCond.equals("")&& !roomCond.equals("不限")) {
				sb.append(roomCond + "  ");
				// Constants.DD maps room, usage and type labels to the single code sent to the
				// server.
				String roomCond1 = (String) Constants.DD.get(roomCond);
				condMap.put("ROOM",roomCond1);
			}
			String areaCond = bundle.getString("areaCond");
			if (areaCond != null && !areaCond.equals("")&& !areaCond.equals("不限")) {
				sb.append(areaCond + "  ");
				String areaCond1 = (String) Constants.DD1.get(areaCond);
				condMap.put("AREA1", areaCond1.split("-")[0]);
				condMap.put("AREA2", areaCond1.split("-")[1]);
			}
			String useageCond = bundle.getString("useageCond");
			if (useageCond != null && !useageCond.equals("")&& !useageCond.equals("不限")) {
				sb.append(useageCond + "  ");
				condMap.put("USEAGE",(String) Constants.DD.get(useageCond));
			}
			String typeCond = bundle.getString("typeCond");
			if (typeCond != null && !typeCond.equals("")&& !typeCond.equals("不限")) {
				sb.append(typeCond + "  ");
				condMap.put("TYPE",(String) Constants.DD.get(typeCond));
			}

			String buildCond = bundle.getString("buildCond");
			if (buildCond != null && !buildCond.equals("")) {
				sb.append(buildCond + "  ");
				condMap.put("BUILD_NAME", buildCond);
			}

			mCount = 0;
			mLastItem = 0;
			conditionTxt.setText(sb.toString());
			Myfun7Service.newTask(new Task(Task.TASK_GET_SALE_LIST, condMap, this));
			Myfun7Service.allActivity.add(this);

		}
	}

	//下拉刷新
	@Override
	public void OnRefresh() {
		// Pull-to-refresh keeps the current filters and only restarts from offset 0 and drops any
		// prefetched page.
		tempDate = null;
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_SALE_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);
	}

	//上拉更新,本界面起到的逻辑不多，具体逻辑写在onScrollStateChanged()方法里
	@Override
	public void OnLoadMore() {}


	// 数据展示适配器
	class MyListViewAdapter extends BaseAdapter {
		private Context mContext;

		public MyListViewAdapter(Context context) {
			mContext = context;
		}

		/**
		 * The argument is ignored: the adapter always reads the activity's mData field, so callers
		 * must assign mData before calling this.
		 */
		public void refreshData(List<HouseErp> data) {
			notifyDataSetChanged();
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int pos) {
			return mData.get(pos);
		}

		public long getItemId(int position) {
			// Every row reports id 0; the click handler reads the house ID from the row view
			// instead.
			return 0;
		}

		// 设置数据样式
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.erp_house_list_item, null);
				// 内部ID
				viewHolder.houseIdTxt = (TextView) convertView.findViewById(R.id.houseIdTxt);
				// 楼盘名
				viewHolder.buildNameTxt = (TextView) convertView.findViewById(R.id.buildNameTxt);
				// 户型图
				viewHolder.mapTxt = (TextView) convertView.findViewById(R.id.mapTxt);
				// 区域小区
				viewHolder.regNameTxt = (TextView) convertView.findViewById(R.id.regNameTxt);
				// 总价
				viewHolder.priceTxt = (TextView) convertView.findViewById(R.id.priceTxt);
				// 面积
				viewHolder.areaTxt = (TextView) convertView.findViewById(R.id.areaTxt);
				// 房型
				viewHolder.roomTxt = (TextView) convertView.findViewById(R.id.roomTxt);
				// 楼层
				viewHolder.floorTxt = (TextView) convertView.findViewById(R.id.floorTxt);
				// 用途
				viewHolder.useageTxt = (TextView) convertView.findViewById(R.id.useageTxt);
				// 价格
				viewHolder.unitPriceTxt = (TextView) convertView.findViewById(R.id.unitPriceTxt);
				// 价格标志
				viewHolder.unitPriceLab = (TextView) convertView.findViewById(R.id.unitPriceLab);
				//重要程度
				viewHolder.levelTxt = (TextView) convertView.findViewById(R.id.levelTxt);
				// The label text is set only when a row is inflated, so recycled rows keep the
				// label chosen at inflation.
				if(Myfun7App.getErpType().equals("SALE")){
					viewHolder.unitPriceLab.setText("业务员：");
				}

				convertView.setTag(viewHolder);
			}
			viewHolder.houseIdTxt.setText(mData.get(position).getHOUSE_ID());
			String map = mData.get(position).getMAP();
			// A MAP value of "0" leaves the floor-plan marker empty; any other value is shown in
			// brackets with the plan marker.
			if (!map.equals("0"))
				viewHolder.mapTxt.setText("[" + map + "图" + "]");
			else
				viewHolder.mapTxt.setText("");

			viewHolder.buildNameTxt.setText(mData.get(position).getBUILD_NAME());
			viewHolder.regNameTxt.setText(" "+ mData.get(position).getREGION_NAME()+ " "+ mData.get(position).getSECTION_NAME());
			viewHolder.priceTxt.setText(mData.get(position).getTOTAL_PRICE()+ mData.get(position).getPRICE_UNIT());
			viewHolder.areaTxt.setText(mData.get(position).getAREA()+ "平米");
			viewHolder.roomTxt.setText(mData.get(position).getROOM()+ "室"+ mData.get(position).getHALL()+ "厅"+ mData.get(position).getWEI()+ "卫");
			viewHolder.floorTxt.setText(mData.get(position).getFLOOR()+ "/"+ mData.get(position).getFLOORS() + "F");
			viewHolder.useageTxt.setText(mData.get(position).getUSEAGE());
			if(Myfun7App.getErpType().equals("SALE")){
				viewHolder.unitPriceTxt.setText(mData.get(position).getUSER_NAME());
				String level = mData.get(position).getLEVEL();
				// Three level values get distinct colours and one hides the label entirely; any
				// other value is shown in brackets without a colour change.
				if(level.equals("荐") ){
					viewHolder.levelTxt.setTextColor(Color.RED);
				}
				else if(level.equals("密") )
				{
					viewHolder.levelTxt.setTextColor(Color.BLUE);
				}
				else if(level.equals("缓") )
				{
					viewHolder.levelTxt.setTextColor(0xffdddddd);
				}
				if(level.equals("普")){
					viewHolder.levelTxt.setVisibility(View.GONE);
				}else{
					viewHolder.levelTxt.setVisibility(View.VISIBLE);
					viewHolder.levelTxt.setText(" ("+level+") ");
				}
			}else{
				viewHolder.unitPriceTxt.setText(mData.get(position).getUNIT_PRICE()+ "元");
			}
			return convertView;
		}
	}
	//挂载页面
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the service is restarted or stopped according to
		// the current network state.
		this.init();
	}
		/**
		 * 响应网络请求
		 */
	
		public void init() {
			// 如果网络有效，启动网络服务
			if (NetUtil.checkNet(this)) {
				Intent it = new Intent(SaleListActivity.this, Myfun7Service.class);
	
				startService(it);
			} else {
				// Marks the service as not running and shows the network error before stopping it;
				// a failure while stopping is ignored.
				Myfun7Service.isrun = false;
				Myfun7Service.AlertNetError(this);
	
				try {
					stopService(new Intent(SaleListActivity.this, Myfun7Service.class));
				} catch (Exception e) {
				}
			}
		}
		
		
		
		
		/**
		 * 取得数据后继续执行的方法
		 * @param param 第一个元素为执行方法的标志，第二个元素为返回的数据
		 */
	
		public void refresh(Object... param) {
			try {
				// Undoes the allActivity.add that accompanied the request that produced this
				// answer.
				Myfun7Service.allActivity.remove(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The adapter is attached lazily on the first answer, so the list has no adapter
				// until then.
				if (adapter == null) {
					adapter = new MyListViewAdapter(this);
					mListView.setAdapter(adapter);//执行加载操作

				}
				// param[0] names the task kind: "saleList" is a first page, "saleMore" is a
				// prefetched further page.
				if (((String) param[0]).equals("saleList")) {
					mData = new ArrayList<HouseErp>();
					List<HouseErp> data = (List<HouseErp>) param[1];
					// A null list is treated as a timeout: the screen shows a message and closes.
					if (data == null) {
						Toast.makeText(this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
						finish();
					}else {
						progressDialog.dismiss();
						String showMsg="没有搜索到房源";
						if (data.size() > 0) {
							// The total count is read only from the first row, so an empty result
							// leaves mCount at the 0 set before the query.
							mCount = Integer.parseInt(data.get(0).getCOUNT_NUM());
							showMsg="系统找到了:" + mCount + "条房源";
							mData.addAll(data);
						} 
						Toast msg = Toast.makeText(this, showMsg, Toast.LENGTH_SHORT);
						msg.show();
						mListView.mLoadMoreState=0;
						mListView.removeFootView();
						if (mCount > mData.size()) {
						mListView.initLoadMoreView(SaleListActivity.this);
						}
						mListView.mLoadMoreState=0;
						mListView.removeFootView();
						adapter.refreshData(mData);
						mListView.onRefreshComplete();
			//通知Adapter数据改变，更新数据；通知刷新,直接把footerview去掉，置0，就是为了不被当成为第一次可见的对象
			
			condMap.put("mLastItem", String.valueOf(2*20));
			Myfun7Service.newTask(new Task(Task.TASK_GET_SALE_MORE, condMap, this));
			Myfun7Service.allActivity.add(this);
			if (mCount > mData.size()) {
				mListView.initLoadMoreView(SaleListActivity.this);
				}
					}
				} else if (((String) param[0]).equals("saleMore")) {
					// When every row is already loaded the list is told loading is finished and
					// the fetched page is discarded; otherwise it is kept for the scroll listener.
					if (mData.size() >= mCount) {  //  所有的都拿完了。。。
						mListView.onLoadMoreComplete(true);
					} else {
						tempDate = (List<HouseErp>) param[1];
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}
		//高速缓冲，逻辑1.减少findViewById操作
	public final class ViewHolder {
		/**
		 * Hidden house ID read back by the item click handler.
		 */
		public TextView houseIdTxt;        //内部ID
		public TextView buildNameTxt;      //楼盘名
		public TextView mapTxt;            //户型图
		public TextView regNameTxt;        //区域小区 
		public TextView priceTxt;          //总价
		public TextView areaTxt;           //面积
		public TextView roomTxt;           //房型
		public TextView floorTxt;          //楼层
		public TextView useageTxt;         //用途
		public TextView unitPriceTxt;      //单价
		public TextView unitPriceLab;      //单价-标签
		public TextView levelTxt;//推荐程度
	
	}
	
}
