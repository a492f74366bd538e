/*
 * Shows a paged list of buy-side customer records for one department and lets the user filter
 * them, switch department, open a record or move to the rent list. Each request is a Task queued
 * on Myfun7Service with condMap as its parameters. The activity adds itself to
 * Myfun7Service.allActivity before each request; the service later calls refresh with a tag and a
 * list, and refresh removes it again. Once a first page arrives, the next page is fetched at once
 * into tempDate and merged into mData only when the user scrolls to the end. mData, mCount and
 * mLastItem are shared by the scroll listener, refresh, the department dialog and the filter
 * result, and each new search resets all three together.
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

/**
 * ERP求购客源列表
 */
public class BuyListActivity extends Activity implements IMyfun7Activity,
		ErpRefreshListView.IOnRefreshListener, ErpRefreshListView.IOnLoadMoreListener {
	// ProgressDialog初始化
	private ProgressDialog progressDialog;
	// Button初始化
	private Button btn1;
	private Button btn2;
	/**
	 * Summary of the active filter labels, rebuilt in onActivityResult.
	 */
	private TextView conditionTxt;
	/**
	 * Shows the department name, shortened by setCompText to fit the screen width.
	 */
	private TextView compTxt;
	private RelativeLayout spinner_comp;
	private String deptName;
	private RelativeLayout conditionLayout;
	private RelativeLayout searchLayout;
	/**
	 * Static handle to the latest instance, assigned in onCreate.
	 */
	public static BuyListActivity buyListActivity;
	private Button regBtn;
	/**
	 * Unit text appended to each row's price range in getView.
	 */
	private String priceUnit;
	private ErpRefreshListView mListView;
	/**
	 * Set by onScroll to the visible position two rows before the end of what is on screen; paging
	 * logic compares it with mData.size().
	 */
	private int mLastItem = 0;
	/**
	 * Total record count reported by the server in the first row's COUNT_NUM; 0 until a first page
	 * arrives.
	 */
	private int mCount = 0;
	private MyListViewAdapter adapter;
	/**
	 * Rows currently shown; the adapter reads this field directly, so it must be replaced before
	 * refreshData is called.
	 */
	private List<Customer> mData = new ArrayList<Customer>();
	/**
	 * Prefetched next page waiting to be appended; null means nothing is pending, which also stops
	 * another prefetch from being queued on scroll.
	 */
	private List<Customer> tempDate = new ArrayList<Customer>();
	/**
	 * Request parameters shared by every task this screen queues; the department dialog keeps
	 * earlier filters in it, while a filter result replaces it.
	 */
	private HashMap condMap = new HashMap();
	/**
	 * Department sent with requests; starts as the first entry of ErpMenuActivity.list.
	 */
	private String DEPT_ID = "";
	/**
	 * Screen width in pixels, used by setCompText to pick the truncation length.
	 */
	private int width = 0;

	/**
	 * 内部类ViewHolder
	 */
	public final class ViewHolder {
		/**
		 * Hidden field holding the record id; the item click handler reads it back to open the
		 * detail screen.
		 */
		public TextView customerId;
		public TextView customerName;
		public TextView regName;
		public TextView buildName;
		public TextView price;
		public TextView area;
		public TextView room;
		public TextView userName;
		public TextView priceLab;
		public TextView levelTxt;
	}

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.erp_list);
		// Marks the app as being in buy mode before the filter screen state is initialised.
		Myfun7App.setErpType("BUY");
		BuyConditionActivity.init1();
		buyListActivity = this;
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		conditionLayout = (RelativeLayout) findViewById(R.id.conditionLayout);
		searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
		spinner_comp = (RelativeLayout) findViewById(R.id.spinner_comp);
		compTxt = (TextView) findViewById(R.id.compTxt);
		// Assumes ErpMenuActivity.list has at least one entry; the first entry is the default
		// department.
		DEPT_ID = ErpMenuActivity.list.get(0).getDEPT_ID();
		deptName = ErpMenuActivity.list.get(0).getDEPT_NAME();
		// Must run before the first request, because setCompText also picks the server endpoint
		// from the department name.
		setCompText();
		conditionTxt = (TextView) findViewById(R.id.conditionTxt);

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		regBtn = (Button) findViewById(R.id.regBtn);
		// Highlights the buy tab as the current one.
		btn1.setTextColor(Color.rgb(249, 125, 3));
		btn1.setText("求购客源");
		btn2.setText("求租客源");
		mListView = (ErpRefreshListView) findViewById(R.id.listView);
		// 给Listview设置下拉刷新事件
		mListView.setOnRefreshListener(this);
		// 给Listview设置加载更多事件
		mListView.setOnLoadMoreListener(this);
		// 查询求购的列表
		condMap.put("action", "buyList");
		priceUnit = "万";
		condMap.put("mLastItem", String.valueOf(mLastItem));
		// The first page is requested with offset "0"; refresh receives the result under the tag
		// "buyList".
		Myfun7Service.newTask(new Task(Task.TASK_GET_BUY_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);

		// 返回按钮
		ImageView select_back = (ImageView) this
				.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				BuyListActivity.this.finish();
			}
		});
		// 显示进度条
		progressDialog = new MyProgressDialog(this, false, progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");

		// 点击列表项进入客源详情
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						try {
							// Details open only when Constants.customerShow is "1"; any other
							// value is shown to the user as the message.
							if (!Constants.customerShow.equals("1")) {
								Toast.makeText(BuyListActivity.this,
										Constants.customerShow,
										Toast.LENGTH_SHORT).show();
							} else {
								// The record id is read from the clicked row's hidden TextView
								// rather than from mData.
								TextView CUST_ID = (TextView) arg1
										.findViewById(R.id.customerId);
								Intent intent = new Intent(
										BuyListActivity.this,
										BuyDetailActivity.class);
								intent.putExtra("CUST_ID", CUST_ID.getText()
										.toString());
								BuyListActivity.this
										.startActivity(intent);// 跳转
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 0 and 22 visible rows give 20, which matches a 20-row
				// mData and lets the merge below run.
				mLastItem = firstVisibleItem + visibleItemCount - 2;
				mListView.mFirstItemIndex = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				// Runs only while more records remain on the server and the user has reached the
				// end of the loaded rows.
				if (mData.size() != mCount && mLastItem == mData.size()) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							|| tempDate != null) {
						// The inner check requires a non-empty prefetched page, so nothing is
						// merged until the prefetch has arrived.
						if (tempDate != null && tempDate.size() > 0) {
							mData.addAll(tempDate);
							adapter.refreshData(mData);
							// Clearing tempDate stops the same page from being merged twice until
							// the next prefetch result sets it again.
							tempDate = null;
							// Example: with mLastItem 20, the next prefetch is sent with "60".
							condMap.put("mLastItem", String
									.valueOf(mLastItem + 20 + 20));
							Myfun7Service.newTask(new Task(
									Task.TASK_GET_BUY_MORE, condMap,
									BuyListActivity.this));
							Myfun7Service.allActivity.add(BuyListActivity.this);
						}
					}
				}
			}
		});

		conditionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(BuyListActivity.this,
						BuyConditionActivity.class);
				intent.putExtra("CLASS", "BuyListActivity");
				// The filter screen returns result code 1 when a search should run;
				// onActivityResult handles it.
				startActivityForResult(intent, 0);
			}
		});
		searchLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(BuyListActivity.this,
						BuyConditionActivity.class);
				intent.putExtra("CLASS", "BuyListActivity");
				startActivityForResult(intent, 0);
			}
		});
		spinner_comp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Opens the department chooser built by onCreateDialog with id 1.
				BuyListActivity.this.showDialog(1);
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(BuyListActivity.this,
						RentListActivity.class);
				BuyListActivity.this.startActivity(intent); // 进入租赁客源列表
				// The rent list replaces this screen instead of stacking on it.
				BuyListActivity.this.finish();
			}
		});
		regBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Registration is refused only when an enterprise account is viewing the one
				// department name checked here.
				if (deptName.equals("精英版数据") && Constants.IS_ENT) {
					Toast.makeText(BuyListActivity.this,
							"您的精英版账号已经与门店绑定,请切换到门店版数据库登记！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(BuyListActivity.this,
							SelectErpBuildActivity.class);
					BuyListActivity.this.startActivity(intent);
				}

			}
		});
	}

	/**
	 * Shortens deptName for compTxt and sets the global Constants.ERP_URL, so every later request
	 * goes to the endpoint matching the chosen department.
	 */
	private void setCompText() {
		String d = deptName;
		// Example: width 480 and a 9-character name keep the last 5 characters behind "...".
		// Widths between 540 and 640, or between 640 and 720, match no branch and show the full
		// name.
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

		if (deptName.equals("精英版数据")) {
			Constants.ERP_URL = "http://mobile.erp-host.example/MobileWeb/erp/per_srv.jsp";
		} else {
			Constants.ERP_URL = "http://mobile.erp-host.example/MobileWeb/erp/ent_srv.jsp";
		}
	}

	/**
	 * Keeps the last length characters and adds a leading "..."; for "ABCDEFGH" and 5 the result
	 * is "...DEFGH". Strings no longer than length are returned unchanged.
	 */
	private String mySplit(String str, int length) {
		if (str.length() > length) {
			return "..." + str.substring(str.length() - length, str.length());
		} else {
			return str;
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case 1:
			// The chooser lists every department in ErpMenuActivity.list, in order, with the first
			// one preselected.
			String[] depts = new String[ErpMenuActivity.list.size()];
			for (int i = 0; i < ErpMenuActivity.list.size(); i++) {
				depts[i] = ErpMenuActivity.list.get(i).getDEPT_NAME();
			}
			builder.setSingleChoiceItems(depts, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Dropping the pending prefetch keeps rows from the old department out
							// of the new list.
							tempDate = null;
							mData = new ArrayList<Customer>();
							if (adapter != null) {
								adapter.refreshData(mData);
							}
							DEPT_ID = ErpMenuActivity.list.get(whichButton)
									.getDEPT_ID();
							deptName = ErpMenuActivity.list.get(whichButton)
									.getDEPT_NAME();

							setCompText();
							dialog.dismiss();
							condMap.put("DEPT_ID", DEPT_ID);
							// Other keys already in condMap, such as earlier filter values, stay
							// in the new request.
							condMap.put("mLastItem", "0");
							mCount = 0;
							mLastItem = 0;
							Myfun7Service.newTask(new Task(
									Task.TASK_GET_BUY_LIST, condMap,
									BuyListActivity.this));
							Myfun7Service.allActivity.add(BuyListActivity.this);

							progressDialog = new MyProgressDialog(
									BuyListActivity.this, false,
									progressDialog).setProgressDialog("请稍等...",
									"获取数据中...");
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 triggers a new search; the request code is not checked and other
		// results are ignored.
		switch (resultCode) {
		case 1:
			mListView.removeFootView();
			mData = new ArrayList<Customer>();
			tempDate = null;
			adapter.refreshData(mData);

			progressDialog = new MyProgressDialog(this, false, progressDialog)
					.setProgressDialog("请稍等...", "获取数据中...");
			// A new map drops every earlier filter, so only the department and the conditions
			// below are sent.
			condMap = new HashMap();
			condMap.put("action", "buyList");
			condMap.put("mLastItem", "0");
			condMap.put("DEPT_ID", DEPT_ID);
			// 封装请求条件
			StringBuilder sb = new StringBuilder();
			Bundle bundle = data.getExtras();
			String regCond = bundle.getString("regCond");
			// Each chosen condition adds its label plus two spaces to the summary and its mapped
			// value to condMap; the "不限" option and empty values add neither.
			if (regCond != null && !regCond.equals("")) {
				sb.append(bundle.getString("regName") + "  ");
				condMap.put("REG_ID", regCond);
			}
			String priceCond = bundle.getString("priceCond");
			if (priceCond != null && !priceCond.equals("")
					&& !priceCond.equals("不限")) {
				sb.append(priceCond + "  ");
				// Constants.DD1 maps the label to a "low-high" string that is split on '-' into
				// the two bounds; a label missing from the map would fail here.
				priceCond = (String) Constants.DD1.get(priceCond);
				condMap.put("TOTAL_PRICE1", priceCond.split("-")[0]);
				condMap.put("TOTAL_PRICE2", priceCond.split("-")[1]);
			}
			String roomCond = bundle.getString("roomCond");
			if (roomCond != null && !roomCond.equals("")
					&& !roomCond.equals("不限")) {
				sb.append(roomCond + "  ");
				// Room, use and type labels are translated through Constants.DD into the codes
				// sent to the server.
				roomCond = (String) Constants.DD.get(roomCond);
				condMap.put("ROOM", roomCond);
			}
			String areaCond = bundle.getString("areaCond");
			if (areaCond != null && !areaCond.equals("")
					&& !areaCond.equals("不限")) {
				sb.append(areaCond + "  ");
				areaCond = (String) Constants.DD1.get(areaCond);
				condMap.put("AREA1", areaCond.split("-")[0]);
				condMap.put("AREA2", areaCond.split("-")[1]);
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
				condMap.put("BUILD_NAME", buildCond);
			}
			// Paging restarts from the top for the new search.
			mCount = 0;
			mLastItem = 0;
			conditionTxt.setText(sb.toString());
			Myfun7Service
					.newTask(new Task(
							Task.TASK_GET_BUY_LIST, condMap, this));
			Myfun7Service.allActivity.add(this);

		}
	}

	/**
	 * Pull-to-refresh reruns the current query from offset 0 and drops any pending prefetch.
	 */
	public void OnRefresh() {
		tempDate = null;
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service
				.newTask(new Task(Task.TASK_GET_BUY_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);
	}

	public void OnLoadMore() {
	}

	/**
	 * The service check runs on every resume, not only at creation.
	 */
	protected void onResume() {
		super.onResume();
		this.init();
	}

	public void init() {
		// With a network the service is started; without one it is flagged as not running, the
		// user is alerted and the service is stopped, with any stop error ignored.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(BuyListActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				this.stopService(new Intent(BuyListActivity.this, Myfun7Service.class));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Service callback: obj[0] is the tag of the finished task and obj[1] its list of Customer
	 * rows. Any exception here is caught and printed, so a bad result leaves the screen as it was.
	 */
	public void refresh(Object... obj) {
		try {
			// Deregisters first, matching the add made when the task was queued.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast msg = null;
		try {
			// The adapter is created on the first result, so refreshData calls made before that
			// are guarded or rely on the adapter already existing.
			if (adapter == null) {
				adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
			}

			if (((String) obj[0]).equals("buyList")) {// 求购客源查询
				String showMsg = "";
				mData = new ArrayList<Customer>();
				List<Customer> data = (List<Customer>) obj[1];

				// A null list is treated as a timeout: the user is told and the screen closes.
				if (data == null) {
					Toast.makeText(this,
							this.getResources().getString(R.string.timerout),
							Toast.LENGTH_SHORT).show();
					this.finish();
				} else {
					progressDialog.dismiss();
					showMsg = "没有搜索到客源";
					if (data.size() > 0) {
						// 设置总记录数
						mCount = Integer
								.parseInt(data.get(0)
										.getCOUNT_NUM());
						showMsg = "系统找到了:" + mCount + "条客源";
						// 向集合类中添加元素
						mData.addAll(data);
					}
					// 显示结果
					msg = Toast.makeText(this, showMsg, Toast.LENGTH_SHORT);
					msg.show();
					// 恢复标准加载状态
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					// 初始化LoadingMoreView视图，
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(this);
					}
					// 恢复标准加载状态
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					adapter.refreshData(mData);
					mListView.onRefreshComplete();
					// Prefetches the next page straight away with offset "40"; the result is
					// stored in tempDate by the buyMore branch.
					condMap.put("mLastItem",
							String.valueOf(20 + 20));
					Myfun7Service
							.newTask(new Task(Task.TASK_GET_BUY_MORE,
									condMap, this));
					Myfun7Service.allActivity.add(this);
					// 初始化LoadingMoreView视图，
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(this);
					}
				}
			} else if (((String) obj[0]).equals("buyMore")) {// 加载更多
				// 强转成List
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
	 * 适配器
	 */
	class MyListViewAdapter extends BaseAdapter {
		private Context mContext;

		public MyListViewAdapter(Context context) {
			mContext = context;
		}

		/**
		 * Ignores its argument and redraws from the outer mData field.
		 */
		public void refreshData(List<Customer> data) {
			notifyDataSetChanged();
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int pos) {
			return mData.get(pos);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses the recycled row's ViewHolder from its tag; new rows are inflated once and their
		 * views cached in a holder.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				convertView = mInflater.inflate(R.layout.erp_customer_list_item,
						null);

				holder.customerId = (TextView) convertView
						.findViewById(R.id.customerId);
				holder.customerName = (TextView) convertView
						.findViewById(R.id.customerName);
				holder.regName = (TextView) convertView
						.findViewById(R.id.regName);
				holder.buildName = (TextView) convertView
						.findViewById(R.id.buildName);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.area = (TextView) convertView.findViewById(R.id.area);
				holder.room = (TextView) convertView.findViewById(R.id.room);
				holder.userName = (TextView) convertView
						.findViewById(R.id.userName);
				holder.levelTxt = (TextView) convertView
						.findViewById(R.id.levelTxt);

				convertView.setTag(holder);
			}

			holder.customerId.setText(mData.get(position).getCUST_ID());
			holder.customerName.setText(mData.get(position).getCUST_NAME());
			// Region and building names are trimmed; a null value from the record would throw
			// here.
			holder.regName.setText(mData.get(position).getREGION_NAME().trim());
			holder.buildName.setText(mData.get(position).getBUILD_NAME().trim());
			holder.price.setText(mData.get(position).getPRICE_LOW() + "-"
					+ mData.get(position).getPRICE_HIGH() + priceUnit);
			holder.area.setText(mData.get(position).getAREA_LOW() + "-"
					+ mData.get(position).getAREA_HIGH() + "平米");
			holder.room.setText(mData.get(position).getROOM() + "-"
					+ mData.get(position).getROOM_1() + "室");
			holder.userName.setText(mData.get(position).getUSER_NAME());

			String level = mData.get(position).getLEVEL(); // 等级字段
			// 根据等级字段来设置TextView字体颜色
			if (level.equals("荐")) {
				holder.levelTxt.setTextColor(Color.RED);
			} else if (level.equals("密")) {
				holder.levelTxt.setTextColor(Color.BLUE);
			} else if (level.equals("缓")) {
				holder.levelTxt.setTextColor(0xffdddddd);
			}
			// The level "普" hides the label; any other level is shown in parentheses.
			if (level.equals("普")) {
				holder.levelTxt.setVisibility(View.GONE);
			} else {
				holder.levelTxt.setVisibility(View.VISIBLE);
				holder.levelTxt.setText(" (" + level + ") ");
			}

			return convertView;
		}

	}
}
