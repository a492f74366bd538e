/*
 * Shows a filterable, paged list of shared-rental houses that it fetches by queuing Myfun7Service
 * tasks, with pull-to-refresh and paging driven by scrolling. Each request queues a Task carrying
 * condMap and adds this activity to Myfun7Service.allActivity; results come back through refresh,
 * which removes it again. A "houseList" result replaces mData and at once queues a "more" request,
 * whose page waits in tempDate until the user scrolls to the end. Filter choices live in static
 * fields of HouseConditionExactActivity, which search turns into condMap entries and label text.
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
import java.util.Map.Entry;
import java.util.Set;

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

public class JointLeaseListActivity extends Activity implements IMyfun7Activity, RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener {

	private MyListViewAdapter adapter;
	/**
	 * Rows currently shown; the adapter reads this field itself, so reassigning or extending it
	 * and then calling refreshData is what updates the list.
	 */
	private List<House> mData = new ArrayList<House>();
	/**
	 * Next page already fetched but not yet shown; null means no page is waiting, while an empty
	 * list means the server sent nothing and nothing will be appended.
	 */
	private List<House> tempDate = new ArrayList<House>();
	private RefreshListView mListView;
	/**
	 * Request parameters reused by every task; search and reset replace the map, while OnRefresh
	 * and scroll paging change only "mLastItem", so pull-to-refresh keeps the current filters.
	 */
	private Map condMap = new HashMap();
	private ProgressDialog progressDialog;
	/**
	 * Position derived from scrolling and compared with mData.size() to detect that the end of the
	 * list is visible.
	 */
	private int mLastItem = 0;
	/**
	 * Total match count taken from COUNT_NUM of the first house in a list result; set back to 0
	 * before every fresh list request because refresh adds to it.
	 */
	private int mCount = 0;
	private ImageLoader imageLoader;
	private AsyncImageLoader asyncImageLoader;
	private Button resetBtn;
	private ImageView img1;
	private ImageView img2;
	private RelativeLayout linear1;
	private RelativeLayout linear2;
	private TextView regTxt;
	private TextView condTxt;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clears the shared static filter selections, so a newly opened screen starts unfiltered.
		HouseConditionExactActivity.initList();
		this.setContentView(R.layout.house_list);
		TextView houseTitle = (TextView) this.findViewById(R.id.house_title);// 页面标题
		houseTitle.setText("合租");

		asyncImageLoader = new AsyncImageLoader(this);
		imageLoader = new ImageLoader(this);

		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("mLastItem", String.valueOf(mLastItem));
		// First page is requested with offset "0"; the result arrives in refresh tagged
		// "houseList".
		Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);
		progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		mListView = (RefreshListView)this.findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Reads the id from the row's houseId view, which getView fills, and passes it
					// to PersonHouseDetailActivity through Myfun7App rather than through the
					// intent.
					TextView houseIdTxt = (TextView) arg1.findViewById(R.id.houseId);
					Myfun7App.setHouseId(houseIdTxt.getText().toString());
					Intent intent = new Intent(JointLeaseListActivity.this, PersonHouseDetailActivity.class);
					JointLeaseListActivity.this.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 0 with 22 visible rows gives 20, which equals
				// mData.size() after a 20-row page, so the end counts as reached.
				mLastItem = firstVisibleItem + visibleItemCount - 2;
				mListView.mFirstItemIndex = firstVisibleItem;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Appends the waiting page only while fewer rows are shown than mCount and the
				// computed last item equals the row count; the inner null check means nothing
				// happens until the prefetched page from refresh has arrived.
				if (mData.size() != mCount
						&& mLastItem == mData.size()
						&& (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || tempDate != null)) {
					if (tempDate != null) {
						if (tempDate.size() > 0) {
							mData.addAll(tempDate);
							adapter.refreshData(mData);
							// Marking the page consumed stops a later scroll event from appending
							// it a second time before the next page arrives.
							tempDate = null;
							// The offset sent is mLastItem plus 40, so 20 gives "60"; the reply
							// comes back as "houseMore" and waits in tempDate.
							condMap.put("mLastItem", String.valueOf(mLastItem + 20 + 20));
							Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_MORE, condMap, JointLeaseListActivity.this));
							Myfun7Service.allActivity.add(JointLeaseListActivity.this);
						}
					}
				}
			}
		});
		ImageView backBtn = (ImageView) this.findViewById(R.id.select_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JointLeaseListActivity.this.finish();
			}
		});
		Button agentBtn = (Button) this.findViewById(R.id.agentBtn);
		agentBtn.setVisibility(View.GONE);
		Button personBtn = (Button) this.findViewById(R.id.personBtn);
		personBtn.setVisibility(View.GONE);
		ImageView list_center = (ImageView) this.findViewById(R.id.list_center);
		list_center.setVisibility(View.GONE);
		resetBtn = (Button) this.findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});

		regTxt = (TextView) this.findViewById(R.id.regTxt);
		condTxt = (TextView) this.findViewById(R.id.condTxt);
		linear1 = (RelativeLayout) this.findViewById(R.id.linear1);
		linear2 = (RelativeLayout) this.findViewById(R.id.linear2);
		img1 = (ImageView) this.findViewById(R.id.img1);
		img2 = (ImageView) this.findViewById(R.id.img2);

		linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls selectReg on the shared filter state before showing dialog 1, whose
				// choices come from HouseConditionExactActivity.regNames.
				HouseConditionExactActivity.selectReg();
				JointLeaseListActivity.this.showDialog(1);
			}
		});
		// Swaps pressed and normal artwork; returning false leaves the event unconsumed, so the
		// click listener above still fires.
		linear1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					linear1
							.setBackgroundResource(R.drawable.list_all_city_select);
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
		linear2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JointLeaseListActivity.this, HouseConditionExactActivity.class);
				// Opens the detailed filter screen; a result code of 1 makes onActivityResult run
				// search.
				JointLeaseListActivity.this.startActivityForResult(intent, 0);
			}
		});
		linear2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					linear2
							.setBackgroundResource(R.drawable.list_condition_select);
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
	}

	/**
	 * Builds the region picker for id 1; any other id yields null. The framework keeps a dialog
	 * created through showDialog and reuses it, so its items are read when it is first shown.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1:
			builder.setTitle(this.getResources().getString(
					R.string.spinner_reg));
			builder.setSingleChoiceItems(HouseConditionExactActivity.regNames,
					HouseConditionExactActivity.regIndex,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							HouseConditionExactActivity.regIndex = which;
							HouseConditionExactActivity.regName = HouseConditionExactActivity.regNames[which];
							regTxt.setText(HouseConditionExactActivity.regName);
							// Picking a region also clears the dependent section choice back to
							// "不限", so an old section is not sent with the new region.
							HouseConditionExactActivity.dbmap1 = null;
							HouseConditionExactActivity.sectionNames = null;
							HouseConditionExactActivity.sectionIndex = 0;
							HouseConditionExactActivity.sectionName = "不限";

							// search rebuilds condMap from the updated static state before the
							// dialog closes.
							search();
							dialog.dismiss();

						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 runs the search again; any other code leaves the list as it is.
		switch (resultCode) {
		case 1:
			search();
			break;
		}
	}

	/**
	 * Restores defaults: clears filters, labels and counters, then asks for the first page again
	 * behind a progress dialog. Unlike onCreate and search, it also sends "houseType".
	 */
	private void reset() {
		tempDate = null;
		mData = new ArrayList<House>();
		HouseConditionExactActivity.initList();
		regTxt.setText("全城");
		condTxt.setText("精确筛选");
		mLastItem = 0;
		mCount = 0;
		condMap = new HashMap();
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("mLastItem", String.valueOf(mLastItem));
		condMap.put("houseType", Myfun7App.getHouseType());
		mData = new ArrayList<House>();
		if (adapter != null) {
			adapter.refreshData(mData);
		}
		Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);
		progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
	}

	/**
	 * Rebuilds condMap from the static filter selections and requests the first page. Each filter
	 * with a non-zero index is translated through Constants.DD, keyed by its display text, and
	 * appended to the condition label; the region and the building name are sent as raw text.
	 */
	private void search() {
		// Drops the load-more footer; refresh adds it back when the total exceeds the rows shown.
		mListView.removeFootView();
		mData = new ArrayList<House>();
		tempDate = null;
		if (adapter != null) {
			adapter.refreshData(mData);
		}
		progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		condMap = new HashMap();
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("mLastItem", "0");
		String regStr = "全城";
		String condStr = "";
		if (HouseConditionExactActivity.priceIndex != 0) {
			condMap.put("priceCond", Constants.DD.get(HouseConditionExactActivity.priceStr));
			condStr += HouseConditionExactActivity.priceStr + " ";
		}
		if (HouseConditionExactActivity.areaIndex != 0) {
			condMap.put("areaCond", Constants.DD.get(HouseConditionExactActivity.areaStr));
			condStr += HouseConditionExactActivity.areaStr + " ";
		}

		if (HouseConditionExactActivity.roomIndex != 0) {
			condMap.put("roomCond", Constants.DD.get(HouseConditionExactActivity.roomStr));
			condStr += HouseConditionExactActivity.roomStr + " ";
		}
		if (HouseConditionExactActivity.regIndex != 0) {
			condMap.put("regCond", HouseConditionExactActivity.regName);
			regStr = HouseConditionExactActivity.regName;
		}
		if (HouseConditionExactActivity.useageIndex != 0) {
			condMap.put("useageCond", Constants.DD.get(HouseConditionExactActivity.useageName));
			condStr += HouseConditionExactActivity.useageName + " ";
		}

		if (HouseConditionExactActivity.sexIndex != 0) {
			condMap.put("sexCond", Constants.DD.get(HouseConditionExactActivity.sex));
			condStr += HouseConditionExactActivity.sex + " ";
		}
		if (!HouseConditionExactActivity.buildName.equals("")) {
			condMap.put("buildCond", HouseConditionExactActivity.buildName);
			condStr += HouseConditionExactActivity.buildName + " ";
		}
		
		// With no condition chosen, the label falls back to the default text.
		if (condStr.equals("")) {
			condStr = "精确筛选";
		}
		regTxt.setText(regStr);
		condTxt.setText(condStr);
		mCount = 0;
		mLastItem = 0;
		condMap.put("mLastItem", "0");
		Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);
	}

	@Override
	public void OnRefresh() {
		tempDate = null;
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_LIST, condMap, this));
		Myfun7Service.allActivity.add(this);
	}

	@Override
	public void OnLoadMore() {

	}

	/**
	 * Warms the async image cache on a background thread for houses whose MAP is not "0". This
	 * runs only when the photo setting is "1", or "2" while on wifi; an exception while starting
	 * it is printed and ignored.
	 */
	private void loadingPic(List<House> list) {
		try {
			if (Myfun7App.getShowPhoto().equals("1")
					|| (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < list.size(); i++) {
							if (!list.get(i).getMAP().equals("0")) {
								asyncImageLoader.getBitmap("http://pic1.housing.example/"
												+ list.get(i).getSUB_PHOTO());
							}
							if (i == list.size() - 1) {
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
	 * Recycles the bitmaps still held by both loaders before dropping their caches; if a sweep
	 * throws, the exception is printed and the cache is still set to null.
	 */
	@Override
	protected void onDestroy() {
		try {
			Set<Entry<String, SoftReference<Bitmap>>> set = imageLoader.cache.entrySet();
			Iterator<Entry<String, SoftReference<Bitmap>>> iter = set.iterator();
			while (iter.hasNext()) {
				Entry<String, SoftReference<Bitmap>> entry = iter.next();
				if (entry.getValue().get() != null) {
					if (!entry.getValue().get().isRecycled()) {
						entry.getValue().get().recycle();
						imageLoader.cache.remove(entry.getKey());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageLoader.cache = null;
		try {
			Set<Entry<String, SoftReference<Bitmap>>> set = asyncImageLoader.imageCache.entrySet();
			Iterator<Entry<String, SoftReference<Bitmap>>> iter = set.iterator();
			while (iter.hasNext()) {
				Entry<String, SoftReference<Bitmap>> entry = iter.next();
				if (entry.getValue().get() != null) {
					if (!entry.getValue().get().isRecycled()) {
						entry.getValue().get().recycle();
						asyncImageLoader.imageCache.remove(entry.getKey());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		asyncImageLoader.imageCache = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs each time the screen returns to the front, so the service is started again
		// once a network is available.
		init();
	}

	@Override
	public void init() {
		// With a network, starts Myfun7Service to process the queued tasks; otherwise marks it not
		// running, shows the network error and stops it, ignoring any failure from stopService.
		if (NetUtil.checkNet(this)) {
			Intent it = new Intent(JointLeaseListActivity.this, Myfun7Service.class);
			this.startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				this.stopService(new Intent(JointLeaseListActivity.this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try {
			// The adapter is created on the first result, which is why reset and search check it
			// for null before calling refreshData.
			if (adapter == null) {
				adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
			}

			if (((String) obj[0]).equals("houseList")) {
				mData = new ArrayList<House>();
				List<House> data = (List<House>) obj[1];
				String showMsg = "没有搜索到房源";
				progressDialog.dismiss();
				if (data.size() > 0) {
					// mCount was zeroed before the request, so adding gives the first house's
					// COUNT_NUM; for example "57" gives 57.
					mCount += Integer.parseInt(data.get(0).getCOUNT_NUM());
					showMsg = "搜索近:" + data.get(0).getMONTH() + "个月的房源，共"
							+ mCount + "条";
					mData.addAll(data);
				}
				Toast msg = Toast.makeText(this, showMsg, Toast.LENGTH_SHORT);
				msg.show();
				mListView.mLoadMoreState = 0;
				mListView.removeFootView();
				adapter.refreshData(mData);
				mListView.onRefreshComplete();
				loadingPic(data);
				// Prefetches the following page at offset 40 straight away; its "houseMore" answer
				// waits in tempDate instead of being shown.
				condMap.put("mLastItem", String.valueOf(40));
				Myfun7Service.newTask(new Task(Task.TASK_GET_JOINT_LEASE_MORE, condMap, this));
				Myfun7Service.allActivity.add(this);
				// The footer is added only when the total exceeds the rows shown, for example 57
				// against 20.
				if (mCount > mData.size()) {
					mListView.initLoadMoreView(this);
				}
			} else if (((String) obj[0]).equals("houseMore")) {
				// When every row is already shown, the list is told that loading finished;
				// otherwise the page waits in tempDate for the scroll handler.
				if (mData.size() >= mCount) {
					mListView.onLoadMoreComplete(true);
				} else {
					tempDate = (List<House>) obj[1];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when handling failed, so the registration made before each request is undone
		// on every delivery.
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter over the activity's mData field; refreshData ignores its argument and only notifies,
	 * so callers must first assign or extend mData.
	 */
	class MyListViewAdapter extends BaseAdapter {
		private Context mContext;

		public MyListViewAdapter(Context context) {
			mContext = context;
		}

		public void refreshData(List<House> data) {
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row brings its holder in its tag; a new row is inflated and its views are
			// looked up once.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();

			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.house_list_item, null);
				viewHolder.houseId = (TextView) convertView.findViewById(R.id.houseId);
				viewHolder.buildId = (TextView) convertView.findViewById(R.id.buildId);
				viewHolder.subject = (TextView) convertView.findViewById(R.id.subject);
				viewHolder.buildName = (TextView) convertView.findViewById(R.id.buildName);
				viewHolder.roomArea = (TextView) convertView.findViewById(R.id.roomArea);
				viewHolder.price = (TextView) convertView.findViewById(R.id.price);
				viewHolder.leaseSex = (TextView) convertView.findViewById(R.id.leaseSex);
				viewHolder.leaseSex.setVisibility(View.VISIBLE);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.house_list_item_img);
				viewHolder.relativeLayoutImg = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutImg);
				// The photo area is hidden when a row is created under setting "0", or "2" without
				// wifi; in those cases the photo block below does not run, so the area stays
				// hidden.
				if (Myfun7App.getShowPhoto().equals("0")
						|| (Myfun7App.getShowPhoto().equals("2") && !Constants.isWifi)) {
					viewHolder.relativeLayoutImg.setVisibility(View.GONE);
				}
				convertView.setTag(viewHolder);
			}
			viewHolder.houseId.setText(mData.get(position).getHOUSE_ID());
			viewHolder.buildId.setText(mData.get(position).getBUILD_ID());
			String subject = mData.get(position).getSUBJECT();
			// Uses the building name when the house has no subject.
			if (subject == null || subject.equals("")) {
				subject = mData.get(position).getBUILD_NAME();
			}
			String map = mData.get(position).getMAP();
			// Photo count suffix: MAP "3" gives "[3图]", and "0" gives nothing; MAP must be numeric
			// text or parseInt throws.
			if (Integer.parseInt(map) > 0) {
				map = "[" + map + "图]";
			} else {
				map = "";
			}
			viewHolder.subject.setText(subject);
			viewHolder.buildName.setText(mData.get(position).getREGION_NAME() + "  "
					+ mData.get(position).getBUILD_NAME() + "  " + map);
			viewHolder.roomArea.setText(mData.get(position).getROOM() + "室"
					+ mData.get(position).getHALL() + "厅" + "  "
					+ mData.get(position).getAREA() + "平米" + "  ");
			viewHolder.price.setText(mData.get(position).getTOTAL_PRICE()
					+ mData.get(position).getPRICE_UNIT());
			viewHolder.leaseSex.setText(mData.get(position).getLEASE_SEX());
			if (Myfun7App.getShowPhoto().equals("1")
					|| (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)) {
				// A house with photos loads its sub-photo and shows the area; MAP "0" loads the
				// placeholder image but hides the area.
				if (!mData.get(position).getMAP().equals("0")) {
					viewHolder.imageView.setTag(Constants.getUrl("http://pic1.housing.example/" + mData.get(position)
									.getSUB_PHOTO()));
					imageLoader.DisplayImage("http://pic1.housing.example/" + mData.get(position).getSUB_PHOTO(),
							JointLeaseListActivity.this, viewHolder.imageView);
					viewHolder.relativeLayoutImg.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imageView.setTag("http://static.housing.example/mobile/nopic.png");
					imageLoader.DisplayImage("http://static.housing.example/mobile/nopic.png",
							JointLeaseListActivity.this, viewHolder.imageView);
					viewHolder.relativeLayoutImg.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's looked-up views in the row's tag, so getView skips findViewById when a row
	 * is reused.
	 */
	public final class ViewHolder {
		public TextView houseId;
		public TextView buildId;
		public TextView subject;
		public TextView buildName;
		public TextView roomArea;
		public TextView price;
		public TextView leaseSex;
		public ImageView imageView;
		public RelativeLayout relativeLayoutImg;
	}
}
