/*
 * Shows a paged list of customers looking to rent for one branch, loaded through Myfun7Service
 * tasks that carry this activity and pass results to refresh. onCreate picks the first branch from
 * ErpMenuActivity.list, queues a TASK_GET_RENT_LIST with condMap, and wires the list, filter,
 * branch and navigation controls. The filter screen returns through onActivityResult; the branch
 * dialog and pull-to-refresh reuse condMap with the offset reset to 0. After each list result,
 * refresh queues a TASK_GET_RENT_MORE whose page waits in tempDate until the scroll listener sees
 * the user at the bottom, then is appended to mData and the next page requested. The inner adapter
 * renders mData directly, so mData must be replaced or extended before refreshData is called.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import erp.android.model.Customer;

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

// 求租客源
public class RentListActivity extends Activity implements IMyfun7Activity,
		ErpRefreshListView.IOnRefreshListener, ErpRefreshListView.IOnLoadMoreListener {
	// 主窗口
	public static RentListActivity rentListActivity;
	// 刷新栏
	private ErpRefreshListView mListView;

	// listview的适配器
	private MyListViewAdapter adapter;

	// 条件输入框
	private RelativeLayout conditionLayout;
	// 条件输入框
	private RelativeLayout searchLayout;

	// 切换网点
	private RelativeLayout spinner_comp;

	/**
	 * Shows the current branch name, shortened by setCompText to fit the screen width.
	 */
	private TextView compTxt;

	// 条件输入标签
	private TextView conditionTxt;

	// 最下面三个按钮
	private Button btn1;
	private Button btn2;
	private Button regBtn;

	/**
	 * Name of the selected branch; besides the label it decides the server endpoint in setCompText
	 * and whether regBtn may open registration.
	 */
	private String deptName;

	// 页面主数据源
	private List<Customer> mData = new ArrayList<Customer>();

	// 当前偏移的项目数
	private int mLastItem = 0;

	// 服务器返回的客源总数
	private int mCount = 0;

	/**
	 * Holds the prefetched next page from a rentMore result until the scroll listener appends it;
	 * null or empty means nothing is waiting, and the branch switch, new filters and
	 * pull-to-refresh all set it to null.
	 */
	private List<Customer> tempDate = new ArrayList<Customer>();

	// 进度条
	private ProgressDialog progressDialog;

	// 查询条件，传递给服务器
	@SuppressWarnings("unchecked")
	private HashMap condMap = new HashMap();

	// 默认用户的所在公司，可以切换到其他的公司
	private String DEPT_ID = "";

	// 价格单位
	private String priceUnit;

	// 宽度
	private int width = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.erp_list);

		// 设定是租赁的
		Myfun7App.setErpType("RENT");
		// 初始化条件
		RentConditionActivity.init1();
		// 保存当前窗口
		rentListActivity = this;
		// Screen width in pixels, read once here, selects how many characters of the branch name
		// setCompText keeps.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		width = display.getWidth();
		// 条件输入框
		conditionLayout = (RelativeLayout) findViewById(R.id.conditionLayout);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		spinner_comp = (RelativeLayout) findViewById(R.id.spinner_comp);
		compTxt = (TextView) findViewById(R.id.compTxt);

		// The first entry of ErpMenuActivity.list is the default branch, so that list must hold at
		// least one entry before this screen opens.
		DEPT_ID = ErpMenuActivity.list.get(0).getDEPT_ID();
		deptName = ErpMenuActivity.list.get(0).getDEPT_NAME();

		// Must run before the first task is queued below, because it also sets Constants.ERP_URL
		// from the branch name.
		setCompText();

		// 获取条件标签
		conditionTxt = (TextView) findViewById(R.id.conditionTxt);

		// 获取最下面的三个按钮
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		regBtn = (Button) findViewById(R.id.regBtn);
		// 求租按钮高亮显示
		btn2.setTextColor(0xFFF97D03);
		btn1.setText("求购客源");
		btn2.setText("求租客源");
		// 刷新栏，添加事件监听
		mListView = (ErpRefreshListView) findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);

		// 查询条件，通过hashMap来表示，传递给服务器
		condMap.put("action", "rentList");
		// Suffix appended after each row's price range in the adapter.
		priceUnit = "元";
		// The first request starts at offset 0; condMap now holds only action and mLastItem, and
		// DEPT_ID is added once a branch is picked or filters are applied.
		condMap.put("mLastItem", String.valueOf(mLastItem));
		// 加入查询条件，添加到队列，准备发送给服务器
		Myfun7Service.newTask(new Task(Task.TASK_GET_RENT_LIST, condMap,
				this));
		// 加入当前页面到全部页面集合，以便于后续刷新或者其他处理
		Myfun7Service.allActivity.add(this);

		// The wait dialog stays up until refresh receives the rentList result and dismisses it.
		progressDialog = new MyProgressDialog(this, false, progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RentListActivity.this.finish();
			}

		});

		// 点击某个客户，跳转到客户详情页
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {// CUST_ID
					// Details open only when Constants.customerShow is "1"; any other value is
					// itself shown to the user as the message.
					if (!Constants.customerShow.equals("1")) {
						Toast.makeText(RentListActivity.this,
								Constants.customerShow,
								Toast.LENGTH_SHORT).show();
					} else {
						// getItemId returns 0 for every row, so the customer id is read back from
						// the row's customerId text view instead.
						TextView tilteTxt = (TextView) view
								.findViewById(R.id.customerId);
						Intent intent = new Intent(RentListActivity.this,
								RentDetailActivity.class);
						intent
								.putExtra("CUST_ID", tilteTxt.getText()
										.toString());
						RentListActivity.this.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of a row near the bottom of the visible range; for example first visible
				// 15 with 7 visible gives 20, which equals mData.size() when 20 rows are loaded
				// and so marks the end of the list.
				mLastItem = firstVisibleItem + visibleItemCount - 2;
				mListView.mFirstItemIndex = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The buffered page is appended only when more rows exist on the server, the user
				// sits at the end of the loaded rows, and a non-empty page is waiting in tempDate.
				if (mData.size() == mCount) {
					return;
				}
				if (mLastItem != mData.size()) {
					return;
				}
				if (!(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || tempDate != null)) {
					return;
				}

				if (tempDate == null || tempDate.size() <= 0) {
					return;
				}

				// After appending, tempDate is cleared and the next page requested; with mLastItem
				// 20 the offset sent is "60".
				mData.addAll(tempDate);
				adapter.refreshData(mData);
				tempDate = null;
				condMap.put("mLastItem", String.valueOf(mLastItem + 20 + 20));
				Myfun7Service.newTask(new Task(Task.TASK_GET_RENT_MORE,
						condMap, RentListActivity.this));
				// Added again because refresh removes this activity from allActivity on every
				// result.
				Myfun7Service.allActivity.add(RentListActivity.this);
			}
		});
		// 点击条件，跳转到条件输入页面
		conditionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳到条件设置页面
				Intent intent = new Intent(RentListActivity.this,
						RentConditionActivity.class);
				// Tells the condition screen which list opened it; its result comes back to
				// onActivityResult with resultCode 1 or 2.
				intent.putExtra("CLASS", "RentListActivity");
				RentListActivity.this.startActivityForResult(intent, 0);
			}

		});

		// 点击查找，跳转到条件输入页面
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳到条件设置页面
				Intent intent = new Intent(RentListActivity.this,
						RentConditionActivity.class);
				intent.putExtra("CLASS", "RentListActivity");
				RentListActivity.this.startActivityForResult(intent, 0);
			}

		});

		// 切换公司对话框
		spinner_comp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1);
			}

		});

		// 跳到求购客源
		btn1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 跳到求购客源页面
				Intent intent = new Intent(RentListActivity.this,
						BuyListActivity.class);
				RentListActivity.this.startActivity(intent);
				// Finished so the buy and rent lists replace each other instead of stacking.
				RentListActivity.this.finish();
			}
		});

		// 跳到选择楼盘页面登记，精英版数据已与门店绑定时不允许登记
		regBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Registration is blocked only when Constants.IS_ENT is set and the selected
				// branch is the one named 精英版数据.
				if (deptName.equals("精英版数据") && Constants.IS_ENT) {
					Toast.makeText(RentListActivity.this, "您的精英版账号已经与门店绑定,请切换到门店版数据库登记！",
							Toast.LENGTH_SHORT).show();
				} else {
					// 跳到选择楼盘页面
					Intent intent = new Intent(RentListActivity.this,
							SelectErpBuildActivity.class);
					RentListActivity.this.startActivity(intent);
				}
			}
		});
	}

	// 显示公司名，若长度很长，去后面几位
	private void setCompText() {
		String d = deptName;
		// Chooses a character limit by width: under 540 keeps 5, exactly 540 keeps 6, exactly 640
		// keeps 5, 720 or more keeps 7; other widths, such as 600, show the full name.
		if (width < 540) {
			d = mySplit(deptName, 5);
		} else if (width == 540) {
			d = mySplit(deptName, 6);
		} else if (width == 640) {
			d = mySplit(deptName, 5);
		} else if (width >= 720) {
			d = mySplit(deptName, 7);
		}
		compTxt.setText(d);

		// 设置访问的数据库的url
		if (deptName.equals("精英版数据")) {
			Constants.ERP_URL = "http://mobile.example/MobileWeb/erp/per_srv.jsp";
		} else {
			Constants.ERP_URL = "http://mobile.example/MobileWeb/erp/ent_srv.jsp";
		}
	}

	// 截取字符串，保留最后长度个字符，并且在前面加...
	private String mySplit(String str, int length) {
		// Keeps the last length characters; for example "ABCDEFGH" with length 5 becomes
		// "...DEFGH", while a name of 5 or fewer characters is returned unchanged.
		if (str.length() > length) {
			return "..."
					+ str.substring(str.length() - length, str.length());
		} else {
			return str;
		}
	}

	// 动态创建切换公司对话框
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1:
			// Branch names are taken from ErpMenuActivity.list in the same order, so which indexes
			// that list directly; the first entry is checked initially.
			String[] depts = new String[ErpMenuActivity.list.size()];
			for (int i = 0; i < ErpMenuActivity.list.size(); i++) {
				depts[i] = ErpMenuActivity.list.get(i).getDEPT_NAME();
			}
			builder.setSingleChoiceItems(depts, 0,
					new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// Clears the shown rows and any buffered page before the new branch's
							// query, so rows from two branches are not mixed.
							tempDate = null;
							mData = new ArrayList<Customer>();
							if (adapter != null) {
								adapter.refreshData(mData);
							}

							DEPT_ID = ErpMenuActivity.list.get(
									which).getDEPT_ID();
							deptName = ErpMenuActivity.list
									.get(which).getDEPT_NAME();
							// Updates the label and Constants.ERP_URL before the query below is
							// queued.
							setCompText();

							dialog.dismiss();

							// Other filters already in condMap are kept; only branch and offset
							// change.
							condMap.put("DEPT_ID", DEPT_ID);
							condMap.put("mLastItem", "0");
							mCount = 0;
							mLastItem = 0;

							// 加入任务，查询当前网点的客源
							Myfun7Service.newTask(new Task(
									Task.TASK_GET_RENT_LIST,
									condMap, RentListActivity.this));
							Myfun7Service.allActivity.add(RentListActivity.this);

							// 加入进度条
							progressDialog = new MyProgressDialog(
									RentListActivity.this,
									false, progressDialog).setProgressDialog(
									"请稍等...", "获取数据中...");
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * 页面跳转并返回时调用方法,resultCode为1时按用户输入条件重新查询,为2时刷新 String
	 * areaCond,//面积 String regCond,//区域 String buildCond,//楼盘 String typeCond,//类型
	 * String roomCond,//房型 String priceCond,//价格 String useageCond//用途
	 */
	@SuppressWarnings( { "unused", "unchecked" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 1 carries new filters from the condition screen; 2 reloads through refresh.
		switch (resultCode) {
		case 1:
			// 删除底部加载更多按钮
			mListView.removeFootView();

			// Drops the footer and old rows first, so the wait dialog covers an empty list.
			mData = new ArrayList<Customer>();
			tempDate = null;
			adapter.refreshData(mData);
			// 加入进度条
			progressDialog = new MyProgressDialog(this, false, progressDialog)
					.setProgressDialog("请稍等...", "获取数据中...");

			// 查询条件，通过hashMap来表示，传递给服务器
			condMap = new HashMap();
			condMap.put("action", "rentList");
			condMap.put("mLastItem", "0");
			condMap.put("DEPT_ID", DEPT_ID);
			StringBuilder sb = new StringBuilder();
			// Each filter below is skipped when null or empty, and most also when 不限; an applied
			// filter's label goes into the summary shown in conditionTxt, followed by two spaces.
			Bundle bundle = data.getExtras();
			// 处理区域
			String regCond = bundle.getString("regCond");
			if (regCond != null && !regCond.equals("")) {
				sb.append(bundle.getString("regName") + "  ");
				condMap.put("REG_ID", regCond);
			}

			String priceCond = bundle.getString("priceCond");
			if (priceCond != null && !priceCond.equals("")
					&& !priceCond.equals("不限")) {
				sb.append(priceCond + "  ");
				// 将标签转成数字
				String priceCond1 = (String) Constants.DD1.get(priceCond);
				condMap.put("TOTAL_PRICE1", priceCond1.split("-")[0]);
				condMap.put("TOTAL_PRICE2", priceCond1.split("-")[1]);
			}

			String roomCond = bundle.getString("roomCond");
			if (roomCond != null && !roomCond.equals("")
					&& !roomCond.equals("不限")) {
				sb.append(roomCond + "  ");
				// 将标签转成数字
				String roomCond1 = (String) Constants.DD.get(roomCond);
				condMap.put("ROOM", roomCond1);
			}
			// 处理面积
			String areaCond = bundle.getString("areaCond");
			if (areaCond != null && !areaCond.equals("")
					&& !areaCond.equals("不限")) {
				sb.append(areaCond + "  ");
				// Area uses the same "low-high" form as price, sent as AREA1 and AREA2.
				String areaCond1 = (String) Constants.DD1.get(areaCond);
				condMap.put("AREA1", areaCond1.split("-")[0]);
				condMap.put("AREA2", areaCond1.split("-")[1]);
			}
			// 用途
			String useageCond = bundle.getString("useageCond");
			if (useageCond != null && !useageCond.equals("")
					&& !useageCond.equals("不限")) {
				sb.append(useageCond + "  ");
				condMap.put("USEAGE", (String) Constants.DD.get(useageCond));
			}

			// 性质
			String typeCond = bundle.getString("typeCond");
			if (typeCond != null && !typeCond.equals("")
					&& !typeCond.equals("不限")) {
				sb.append(typeCond + "  ");
				condMap.put("TYPE", (String) Constants.DD.get(typeCond));
			}
			// 处理楼盘，需指定内容搜索
			String buildCond = bundle.getString("buildCond");
			if (buildCond != null && !buildCond.equals("")) {
				sb.append(buildCond + "  ");
				// The building is sent as its raw text rather than through a mapping table.
				condMap.put("BUILD_NAME", buildCond);
			}

			// 条件重置
			mCount = 0;
			mLastItem = 0;

			conditionTxt.setText(sb.toString());
			// 加入查询条件，添加到队列，准备发送给服务器
			Myfun7Service.newTask(new Task(Task.TASK_GET_RENT_LIST,
					condMap, this));
			// 加入当前页面到全部页面集合，以便于后续刷新或者其他处理
			Myfun7Service.allActivity.add(this);

			break;
		case 2:
			refresh();
			break;
		default:
			break;
		}
	}

	// 点击刷新时，重置条件
	@Override
	public void OnRefresh() {
		// 条件重置
		tempDate = null;
		// Filters and branch in condMap are kept and only the offset returns to 0; mData stays as
		// it is until the rentList result replaces it in refresh.
		mLastItem = 0;
		mCount = 0;

		condMap.put("mLastItem", String.valueOf(mLastItem));
		// 加入查询条件，添加到队列，准备发送给服务器
		Myfun7Service.newTask(new Task(Task.TASK_GET_RENT_LIST,
				condMap, this));
		Myfun7Service.allActivity.add(this);
	}

	// 加载更多
	@Override
	public void OnLoadMore() {
	}

	// 从其他页面返回时，调用
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the service is started again or the network
		// alert shown each time.
		init();
	}

	// 启动服务
	public void init() {
		// With no network the service's run flag is cleared, an alert is shown and the service
		// stopped; errors from stopping are ignored.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(RentListActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(RentListActivity.this, Myfun7Service.class));
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Receives task results: obj[0] is the result kind, "rentList" or "rentMore", and obj[1] the
	 * list of customers; any exception is caught and printed.
	 */
	public void refresh(Object... obj) {
		try {
			// Each queued task adds this activity to allActivity again, so it is removed here as
			// each result arrives.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The adapter is created on the first result, so mListView has no adapter until then.
			if (adapter == null) {
				// 创建listview的适配器
				adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
			}
			if (((String) obj[0]).equals("rentList")) {
				// 先创建新的内存地址，存放刷新后的数据
				mData = new ArrayList<Customer>();
				List<Customer> data = (List<Customer>) obj[1];
				// A null list ends the screen with the timeout message.
				if (data == null) {
					Toast.makeText(RentListActivity.this,
							getResources().getString(R.string.timerout),
							Toast.LENGTH_SHORT).show();
					RentListActivity.this.finish();
				} else {
					progressDialog.dismiss();
					String showMsg = "没有搜索到客源";
					if (data.size() > 0) {
						// The total match count is read from the first row's COUNT_NUM; an empty
						// list leaves mCount at 0 and shows the none-found message.
						mCount = Integer.parseInt(data.get(0).getCOUNT_NUM());
						showMsg = "系统找到了:" + mCount + "条客源";
						mData.addAll(data);
					}
					Toast msg = Toast.makeText(RentListActivity.this, showMsg,
							Toast.LENGTH_SHORT);
					msg.show();
					// The footer is reset here and added back below, after the prefetch is queued,
					// only while mCount exceeds the loaded rows.
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(RentListActivity.this);
					}
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					adapter.refreshData(mData);
					mListView.onRefreshComplete();

					// Prefetch queued right after each list load, with offset "40" (20 * 1 * 2);
					// the page is kept in tempDate until the user scrolls to the end.
					condMap.put("mLastItem", String.valueOf(20 * 1
							* 2));
					Myfun7Service.newTask(new Task(
							Task.TASK_GET_RENT_MORE, condMap,
							RentListActivity.this));
					Myfun7Service.allActivity.add(RentListActivity.this);
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(this);
					}

				}
			} else if (((String) obj[0]).equals("rentMore")) {
				// If all matches are already loaded the list is told loading finished; otherwise
				// the page is only buffered, and the scroll listener appends it.
				if (mData.size() >= mCount) {
					mListView.onLoadMoreComplete(true);
				} else {
					tempDate = (List<Customer>) obj[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the activity's mData field directly, so replacing mData takes effect at the next
	 * notify.
	 */
	class MyListViewAdapter extends BaseAdapter {
		// 通知列表刷新
		public void refreshData(List<Customer> data) {
			// Only notifies the list; rows are read from mData by getCount and getView.
			notifyDataSetChanged();
		}

		private Context mContext;

		public MyListViewAdapter(Context context) {
			mContext = context;
		}

		// 返回多少条数据
		public int getCount() {
			return mData.size();
		}

		// 返回指定索引的数据对象
		public Object getItem(int pos) {
			return mData.get(pos);
		}

		// 返回指定索引的id
		public long getItemId(int arg0) {
			// Every row reports id 0, which is why the click handler reads the customer id from
			// the row's view.
			return 0;
		}

		// 获取每条数据对应的view对象
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// Recycled rows reuse their ViewHolder from the tag; new rows are inflated once and
			// their views looked up once.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.erp_customer_list_item, null);
				viewHolder.customerId = (TextView) convertView
						.findViewById(R.id.customerId);// CUST_ID
				viewHolder.customerName = (TextView) convertView
						.findViewById(R.id.customerName);// CUST_NAME
				viewHolder.regName = (TextView) convertView
						.findViewById(R.id.regName);// REG_NAME
				viewHolder.buildName = (TextView) convertView
						.findViewById(R.id.buildName);// BUILD_NAME
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.price);// 价格
				viewHolder.area = (TextView) convertView.findViewById(R.id.area);// 面积
				viewHolder.room = (TextView) convertView.findViewById(R.id.room);// 户型
				viewHolder.priceLab = (TextView) convertView
						.findViewById(R.id.priceLab);
				// Set only when a row is inflated; recycled rows keep the label.
				viewHolder.priceLab.setText("租金：");
				viewHolder.userName = (TextView) convertView
						.findViewById(R.id.userName);// 用户名称
				viewHolder.levelTxt = (TextView) convertView
						.findViewById(R.id.levelTxt);
				convertView.setTag(viewHolder);
			}

			viewHolder.customerId
					.setText(mData.get(position).getCUST_ID());
			viewHolder.customerName.setText(mData.get(position)
					.getCUST_NAME());
			viewHolder.regName.setText(mData.get(position).getREGION_NAME()
					.trim());
			viewHolder.buildName.setText(mData.get(position)
					.getBUILD_NAME().trim());
			// Price, area and room are shown as "low-high" ranges with a unit; for example 1500
			// and 2000 give "1500-2000元".
			viewHolder.price.setText(mData.get(position).getPRICE_LOW()
					+ "-" + mData.get(position).getPRICE_HIGH() + priceUnit);
			viewHolder.area.setText(mData.get(position).getAREA_LOW() + "-"
					+ mData.get(position).getAREA_HIGH() + "平米");
			viewHolder.room.setText(mData.get(position).getROOM() + "-"
					+ mData.get(position).getROOM_1() + "室");

			viewHolder.userName.setText(mData.get(position).getUSER_NAME());

			viewHolder.levelTxt.setText(mData.get(position).getLEVEL());
			String level = mData.get(position).getLEVEL();
			// Level 荐 is red, 密 blue and 缓 light grey; 普 hides the label, and any other level is
			// shown in parentheses, such as " (荐) ".
			if (level.equals("荐")) {
				viewHolder.levelTxt.setTextColor(Color.RED);
			} else if (level.equals("密")) {
				viewHolder.levelTxt.setTextColor(Color.BLUE);
			} else if (level.equals("缓")) {
				viewHolder.levelTxt.setTextColor(0xFFDDDDDD);
			}

			if (level.equals("普")) {
				viewHolder.levelTxt.setVisibility(View.GONE);
			} else {
				viewHolder.levelTxt.setVisibility(View.VISIBLE);
				viewHolder.levelTxt.setText(" (" + level + ") ");
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's text views so getView need not look them up again for recycled rows.
	 */
	public final class ViewHolder {
		public TextView customerId;
		public TextView customerName;
		public TextView room;
		public TextView area;
		public TextView regName;
		public TextView buildName;
		public TextView price;
		public TextView priceLab;
		public TextView userName;
		public TextView levelTxt;
	}
}
