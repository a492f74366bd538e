/*
 * Shows a paged list of shop-transfer listings, filtered by region, exact-filter conditions and
 * agent-versus-person source. Each query is a condition map queued on Myfun7Service as a Task that
 * targets this activity. The activity is also added to Myfun7Service.allActivity, and refresh
 * removes it when handling ends. A "houseList" result replaces the rows and queues a prefetch of
 * the next page. A "houseMore" result waits in tempDate until the scroll listener sees the last
 * row and appends it, then queues the next prefetch; filter choices live in static fields of
 * HouseConditionExactActivity, which search reads to rebuild the conditions.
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
import myfun7.android.model.House;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;
import myfun7.android.view.RefreshListView;

public class ShopHouseListActivity extends Activity implements
		IMyfun7Activity, RefreshListView.IOnRefreshListener,
		RefreshListView.IOnLoadMoreListener {
	private List<House> mData = new ArrayList<House>(); // 用来存放房源信息
	/**
	 * Null means no page is waiting; the scroll listener appends only when this is non-null and
	 * non-empty, then nulls it before queuing the next prefetch.
	 */
	private List<House> tempDate = new ArrayList<House>(); // 预取的下一页房源信息
	private String houseType; // 源类别
	private String webDomain;
	private AsyncImageLoader asyncImageLoader;
	private ImageLoader imageLoader;

	/**
	 * Shared by every request; search and reset(true) replace it, while other paths overwrite
	 * "mLastItem" and "zj" in place before queuing a task.
	 */
	private HashMap condMap = new HashMap(); // 查询条件
	private ProgressDialog progressDialog;
	private MyListViewAdapter adapter; // 适配器对象
	private RefreshListView mListView; // 列表视图对象
	private Button agentBtn, personBtn, resetBtn;

	/**
	 * Set by onScroll to firstVisibleItem + visibleItemCount - 2, so with first 0 and 22 visible
	 * it is 20, which equals mData.size() when 20 rows are loaded.
	 */
	private int mLastItem = 0;// 滑动到最后一行时的行号
	/**
	 * Zero means unknown; it is zeroed before every new list request because refresh adds the
	 * result's COUNT_NUM to it rather than assigning it.
	 */
	private int mCount = 0;// 记录总记录条数

	private RelativeLayout linear1;
	private RelativeLayout linear2;
	private ImageView img1;
	private ImageView img2;

	private TextView regTxt;
	private TextView condTxt;
	private int zj = 1;// 1 经纪人，0 个人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Resets the static filter selections shared with HouseConditionExactActivity before the
		// first query is built from defaults.
		HouseConditionExactActivity.initList();
		setContentView(R.layout.house_list);
		houseType = "shop";
		TextView house_title = (TextView) findViewById(R.id.house_title);
		asyncImageLoader = new AsyncImageLoader(this);
		imageLoader = new ImageLoader(this);
		house_title.setText("商铺转让");
		webDomain = "http://pic1.listing.example/";
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("mLastItem", String.valueOf(mLastItem));
		condMap.put("houseType", houseType);
		// The first query asks for source "1", matching the initial value of zj.
		condMap.put("zj", "1");
		// The result is handled in refresh, which also removes the allActivity entry added next.
		Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST, condMap, this));
		Myfun7Service.allActivity.add(ShopHouseListActivity.this);
		// Dismissed in refresh once a list result arrives.
		progressDialog = new MyProgressDialog(ShopHouseListActivity.this,
				true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		mListView = (RefreshListView) findViewById(R.id.listView);
		mListView.setOnRefreshListener(ShopHouseListActivity.this);
		mListView.setOnLoadMoreListener(ShopHouseListActivity.this);
		// Reads back the hidden id TextViews that getView fills and stores them in Myfun7App's
		// static fields before opening the detail screen, which is how the chosen listing is
		// handed over.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					TextView houseIdTxt = (TextView) arg1
							.findViewById(R.id.houseId);
					TextView buildIdTxt = (TextView) arg1
							.findViewById(R.id.buildId);
					Myfun7App.setHouseId(houseIdTxt.getText().toString());
					Myfun7App.setBuildId(buildIdTxt.getText().toString());
					Intent intent = new Intent(ShopHouseListActivity.this,
							ShopHouseDetailActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mLastItem = (firstVisibleItem + visibleItemCount - 2);
				// Keeps RefreshListView informed of the top visible row.
				mListView.mFirstItemIndex = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滑到底部时把预取的数据加入列表，并预取下一页
				if (mData.size() != mCount
						&& mLastItem == mData.size()
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || tempDate != null)) {
					if (tempDate != null && tempDate.size() > 0) {
						mData.addAll(tempDate);
						adapter.refreshData(mData);
						tempDate = null;
						// mLastItem still holds the pre-append value, so with 20 rows before the
						// append the next request asks for offset "60".
						condMap.put("mLastItem", String.valueOf(mLastItem + 20
								+ 20));
						Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_MORE,
								condMap, ShopHouseListActivity.this));
						Myfun7Service
								.allActivity
								.add(ShopHouseListActivity.this);
					}
				}
			}
		});
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		resetBtn = (Button) findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// reset(true) also clears all filters back to the defaults used in onCreate.
				reset(true);
			}
		});

		regTxt = (TextView) findViewById(R.id.regTxt);
		condTxt = (TextView) findViewById(R.id.condTxt);
		linear1 = (RelativeLayout) findViewById(R.id.linear1);
		linear2 = (RelativeLayout) findViewById(R.id.linear2);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// selectReg runs before showDialog(1), whose chooser is built in onCreateDialog
				// from HouseConditionExactActivity.regNames and regIndex.
				HouseConditionExactActivity.selectReg();
				showDialog(1);
			}
		});
		linear1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps pressed and unpressed artwork; returning false lets the click listener
				// still fire.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					linear1.setBackgroundResource(R.drawable.list_all_city_select);
					img1.setImageResource(R.drawable.list_click_2);
					break;
				}
				case MotionEvent.ACTION_UP: {
					linear1.setBackgroundResource(R.drawable.list_all_city);
					img1.setImageResource(R.drawable.list_click_1);
					break;
				}
				default:
					break;
				}
				return false;
			}
		});
		linear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopHouseListActivity.this,
						HouseConditionExactActivity.class);
				// The exact-filter screen reports back through onActivityResult, where result code
				// 1 triggers search.
				startActivityForResult(intent, 0);
			}
		});
		linear2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					linear2.setBackgroundResource(R.drawable.list_condition_select);
					img2.setImageResource(R.drawable.list_click_2);
					break;
				}
				case MotionEvent.ACTION_UP: {
					linear2.setBackgroundResource(R.drawable.list_condition);
					img2.setImageResource(R.drawable.list_click_1);
					break;
				}
				default:
					break;
				}
				return false;
			}
		});
		agentBtn = (Button) findViewById(R.id.agentBtn);
		personBtn = (Button) findViewById(R.id.personBtn);
		agentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a change of source restarts the list; reset(false) keeps the current filter
				// conditions and sends just the new zj.
				if (zj != 1) {
					zj = 1;
					agentBtn.setBackgroundResource(R.drawable.list_agent_select);
					personBtn.setBackgroundResource(R.drawable.list_person);
					reset(false);
				}
			}
		});
		personBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (zj != 0) {
					zj = 0;
					agentBtn.setBackgroundResource(R.drawable.list_agent);
					personBtn
							.setBackgroundResource(R.drawable.list_person_select);
					reset(false);
				}
			}
		});
	}

	/**
	 * Restarts the list from offset zero. With flag true the static filters, labels and condMap
	 * return to the defaults of onCreate; with false the existing conditions stay and only
	 * mLastItem and zj are rewritten. Either way the rows and any waiting page are dropped, mCount
	 * is zeroed for refresh to accumulate, and a new list task is queued behind a progress dialog.
	 */
	private void reset(boolean flag) {
		tempDate = null;
		mData = new ArrayList<House>();
		// adapter stays null until the first list result reaches refresh.
		if (adapter != null)
			adapter.refreshData(mData);
		if (flag) {
			HouseConditionExactActivity.initList();
			regTxt.setText("全城");
			condTxt.setText("精确筛选");
			condMap = new HashMap();
			condMap.put("provinceId", Myfun7App.getProvinceId());
			condMap.put("cityId", Myfun7App.getCityId());
			condMap.put("houseType", houseType);
		}
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		condMap.put("zj", String.valueOf(zj));
		Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST, condMap, this));
		Myfun7Service.allActivity.add(ShopHouseListActivity.this);
		progressDialog = new MyProgressDialog(ShopHouseListActivity.this,
				true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1:
			builder.setTitle(getResources().getString(R.string.spinner_reg));
			builder.setSingleChoiceItems(HouseConditionExactActivity.regNames,
					HouseConditionExactActivity.regIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Stores the chosen region in the shared static state, clears the
							// section selection tied to the previous region, and reruns search so
							// the list changes at once.
							HouseConditionExactActivity.regIndex = which;
							HouseConditionExactActivity.regName = HouseConditionExactActivity.regNames[which];
							regTxt
									.setText(HouseConditionExactActivity.regName);
							HouseConditionExactActivity.dbmap1 = null;
							HouseConditionExactActivity.sectionNames = null;
							HouseConditionExactActivity.sectionIndex = 0;
							HouseConditionExactActivity.sectionName = "不限";
							search();
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked; any returning screen with result code 1 triggers a search,
		// and other codes do nothing.
		switch (resultCode) {
		case 1:
			search();
			break;
		}
	}

	/**
	 * Rebuilds condMap from scratch out of the static selections and restarts paging at offset
	 * "0". An index of 0 means no limit and adds no key; otherwise the filter's label is looked up
	 * in Constants.DD (region in dbmap) for the value sent, and the label is appended to the
	 * summary. E.g. a price label and a usage label give condStr of those two labels, each
	 * followed by a space.
	 */
	private void search() {
		// Removes any load-more footer left from the previous query before the list is emptied.
		mListView.removeFootView();
		mData = new ArrayList<House>();
		tempDate = null;
		if (adapter != null)
			adapter.refreshData(mData);
		progressDialog = new MyProgressDialog(ShopHouseListActivity.this,
				true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		condMap = new HashMap();
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("mLastItem", "0");
		condMap.put("houseType", houseType);
		condMap.put("zj", String.valueOf(zj));
		String regStr = "全城";
		String condStr = "";
		if (HouseConditionExactActivity.priceIndex != 0) {
			condMap.put("priceCond", Constants.DD
					.get(HouseConditionExactActivity.priceStr));
			condStr = condStr + HouseConditionExactActivity.priceStr + " ";
		}
		if (HouseConditionExactActivity.areaIndex != 0) {
			condMap.put("areaCond", Constants.DD
					.get(HouseConditionExactActivity.areaStr));
			condStr = condStr + HouseConditionExactActivity.areaStr + " ";
		}
		if (HouseConditionExactActivity.regIndex != 0) {
			condMap.put("regCond",
					HouseConditionExactActivity.dbmap
							.get(HouseConditionExactActivity.regName));
			regStr = HouseConditionExactActivity.regName;
		}

		if (HouseConditionExactActivity.useageIndex != 0) {
			condMap.put("useageCond", Constants.DD
					.get(HouseConditionExactActivity.useageName));
			condStr = condStr + HouseConditionExactActivity.useageName + " ";
		}

		// The building name is sent as entered, with no lookup; an empty name adds no building
		// filter.
		if (!HouseConditionExactActivity.buildName.equals("")) {
			condMap.put("buildCond", HouseConditionExactActivity.buildName);
			condStr = condStr + HouseConditionExactActivity.buildName + " ";
		}

		// With no conditions the button keeps its default label.
		if (condStr.equals(""))
			condStr = "精确筛选";
		regTxt.setText(regStr);
		condTxt.setText(condStr);
		// Zeroed because refresh adds the new COUNT_NUM to mCount.
		mCount = 0;
		mLastItem = 0;
		Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST, condMap, this));
		Myfun7Service.allActivity.add(ShopHouseListActivity.this);
	}

	/**
	 * Pull-to-refresh reruns the first page with the current condMap, keeping filters and zj;
	 * refresh then calls onRefreshComplete.
	 */
	public void OnRefresh() {
		tempDate = null;
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST, condMap, this));
		Myfun7Service.allActivity.add(ShopHouseListActivity.this);
	}

	/**
	 * Paging is driven by the scroll listener; this callback does nothing.
	 */
	public void OnLoadMore() {
	}

	/**
	 * Reads the activity's mData directly rather than holding its own list.
	 */
	class MyListViewAdapter extends BaseAdapter {
		private Context mContext;

		public MyListViewAdapter(Context context) {
			mContext = context;

		}

		/**
		 * The list argument is not read; callers must assign mData first, since getCount and
		 * getView use it.
		 */
		public void refreshData(List<House> list) {
			notifyDataSetChanged();
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int pos) {
			return mData.get(pos);
		}

		/**
		 * Every row id is 0; item clicks rely on the hidden id TextViews instead.
		 */
		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			// Recycled rows carry their ViewHolder in the tag, so child lookups by id happen only
			// when a row is inflated.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.house_list_item, null);
				viewHolder.houseId = (TextView) convertView
						.findViewById(R.id.houseId);
				viewHolder.archiveId = (TextView) convertView
						.findViewById(R.id.archiveId);
				viewHolder.buildId = (TextView) convertView
						.findViewById(R.id.buildId);
				viewHolder.subject = (TextView) convertView
						.findViewById(R.id.subject);
				viewHolder.buildName = (TextView) convertView
						.findViewById(R.id.buildName);
				viewHolder.roomArea = (TextView) convertView
						.findViewById(R.id.roomArea);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.price);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.house_list_item_img);
				viewHolder.relativeLayoutImg = (RelativeLayout) convertView
						.findViewById(R.id.relativeLayoutImg);
				// Photo mode "0" hides the image area, and mode "2" hides it off Wi-Fi; modes "1"
				// and "2" on Wi-Fi are handled per row further down.
				if (Myfun7App.getShowPhoto().equals("0")
						|| (Myfun7App.getShowPhoto().equals("2") && !Constants.isWifi))
					viewHolder.relativeLayoutImg.setVisibility(View.GONE);
				viewHolder.bidding = (TextView) convertView
						.findViewById(R.id.bidding);
				/* 将ViewHolder存储在View中（即将控件的引用添加到View中） */
				convertView.setTag(viewHolder);
			}

			String map = mData.get(position).getMAP();
			// A MAP of "3" becomes the suffix "[3图]" after the building name, while "" or "0" adds
			// nothing; a non-numeric value throws NumberFormatException.
			if (!map.equals("") && Integer.parseInt(map) > 0) {
				map = "[" + map + "图]";
			} else {
				map = "";
			}
			viewHolder.houseId.setText(mData.get(position).getHOUSE_ID());
			viewHolder.archiveId.setText(mData.get(position).getARCHIVE_ID());
			viewHolder.buildId.setText(mData.get(position).getBUILD_ID());
			String subject = mData.get(position).getSUBJECT();
			// Falls back to the building name when the listing has no subject.
			if (subject == null || subject.equals(""))
				subject = mData.get(position).getBUILD_NAME();
			viewHolder.subject.setText(subject);

			viewHolder.buildName.setText(mData.get(position).getREGION_NAME()
					+ "  " + mData.get(position).getBUILD_NAME() + "  " + map);
			viewHolder.roomArea.setText(mData.get(position).getAREA() + "平米  ");
			viewHolder.price.setText(mData.get(position).getTOTAL_PRICE()
					+ mData.get(position).getPRICE_UNIT() + "  转让费："
					+ mData.get(position).getTRANSFER_FEE());

			// Only BIDDING "1" shows the badge; the GONE branch is needed because a recycled row
			// may still show a badge from an earlier item.
			if (mData.get(position).getBIDDING().equals("1")) {
				viewHolder.bidding.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bidding.setVisibility(View.GONE);
			}
			if (Myfun7App.getShowPhoto().equals("1")
					|| (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) {
				// Rows with MAP "0" get the placeholder image and a hidden image area; others load
				// SUB_PHOTO under webDomain. The tag is set to the address first, so a recycled
				// ImageView carries the address of its current row.
				if (!mData.get(position).getMAP().equals("0")) {
					viewHolder.imageView.setTag(Constants
							.getUrl(webDomain
									+ mData.get(position).getSUB_PHOTO()));
					imageLoader.DisplayImage(
							webDomain + mData.get(position).getSUB_PHOTO(),
							ShopHouseListActivity.this, viewHolder.imageView);
					viewHolder.relativeLayoutImg.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imageView
							.setTag("http://static.listing.example/mobile/nopic.png");
					imageLoader.DisplayImage(
							"http://static.listing.example/mobile/nopic.png",
							ShopHouseListActivity.this, viewHolder.imageView);
					viewHolder.relativeLayoutImg.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's child views; getView stores it as the row's tag.
	 */
	public final class ViewHolder {
		public TextView houseId;
		public TextView archiveId;
		public TextView buildId;
		public TextView subject;
		public TextView buildName;
		public TextView roomArea;
		public TextView price;
		public ImageView imageView;
		public RelativeLayout relativeLayoutImg;
		public TextView bidding;
	}

	/**
	 * Warms asyncImageLoader with each listing's photo on a background thread, under the same
	 * photo setting as getView, skipping rows whose MAP is "0". The list is the one refresh
	 * received and is read from that thread while the loop runs.
	 */
	private void loadingPic(final List<House> list) {
		try {
			if (Myfun7App.getShowPhoto().equals("1")
					|| (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) {
				new Thread(new Runnable() {
					public void run() {
						for (int i = 0; i < list.size(); i++) {
							if (!list.get(i).getMAP().equals("0")) {
								asyncImageLoader
										.getBitmap(webDomain
												+ list.get(i).getSUB_PHOTO());
							}
							if (i == list.size() - 1)
								break;
						}
					}
				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each resume rechecks the network through init, so the service is started or stopped as
	 * connectivity changes.
	 */
	protected void onResume() {
		super.onResume();
		init();
	}

	/**
	 * Recycles each live, not yet recycled bitmap in both image caches and drops its entry, then
	 * nulls the caches. Each cache has its own try, so a failure on the first still lets the
	 * second be cleared and super.onDestroy run.
	 */
	protected void onDestroy() {
		try {
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageLoader.cache
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
				if (entry.getValue().get() != null
						&& !entry.getValue().get().isRecycled()) {
					(entry.getValue().get()).recycle();
					imageLoader.cache.remove(entry.getKey());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageLoader.cache = null;
		try {
			Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
				if (entry.getValue().get() != null
						&& !entry.getValue().get().isRecycled()) {
					(entry.getValue().get()).recycle();
					asyncImageLoader.imageCache.remove(entry.getKey());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		asyncImageLoader.imageCache = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * With a network, starts Myfun7Service; without one, marks it not running, shows the network
	 * alert and stops it, ignoring any failure to stop.
	 */
	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(ShopHouseListActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(ShopHouseListActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Takes a tag string in obj[0] and data in obj[1]. A "houseList" result rebuilds the adapter
	 * and rows; a "houseMore" result either ends loading once every row is present or parks the
	 * page in tempDate for the scroll listener.
	 */
	public void refresh(Object... obj) {
		try {
			if (((String) obj[0]).equals("houseList")) {
				adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
				mData = new ArrayList<House>();
				List<House> data = (List<House>) (obj[1]);
				String showMsg = "没有搜索到房源";
				progressDialog.dismiss();
				if (data.size() > 0) {
					// The first row's COUNT_NUM is taken as the total; e.g. "57" with mCount 0
					// gives 57, and 57 greater than 20 rows adds the load-more footer below.
					mCount = mCount + Integer.parseInt(data.get(0)
							.getCOUNT_NUM());
					showMsg = "搜索近:" + data.get(0).getMONTH() + "个月的商铺转让信息，共"
							+ mCount + "条";
					mData.addAll(data);
				}
				Toast msg = Toast.makeText(this, showMsg, Toast.LENGTH_SHORT);
				msg.show();
				// Clears load-more state and footer before the new rows are shown.
				mListView.mLoadMoreState = 0;
				mListView.removeFootView();
				adapter.refreshData(mData);
				mListView.onRefreshComplete();
				loadingPic(data);
				// Queues the next-page prefetch at offset "40" with the same conditions; a
				// "houseMore" result is kept in tempDate until the scroll listener appends it.
				condMap.put("mLastItem", String.valueOf(20 + 20));
				Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_MORE, condMap, this));
				Myfun7Service.allActivity.add(ShopHouseListActivity.this);
				if (mCount > mData.size()) {
					mListView.initLoadMoreView(this);
				}
			} else if (((String) obj[0]).equals("houseMore")) {
				// Once loaded rows reach mCount, the footer is told loading is finished and the
				// page is not kept.
				if (mData.size() >= mCount) {
					mListView.onLoadMoreComplete(true);
				} else {
					tempDate = (List<House>) (obj[1]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Runs even when handling failed, balancing the allActivity.add made with each queued
			// task.
			Myfun7Service.allActivity.remove(ShopHouseListActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
