/*
 * Shows the follow-up records of one case and lets the user add a record or write the case off.
 * Case identifiers come from the launching Intent, and tasks are queued on Myfun7Service. Results
 * return through refresh(), which branches on the action string in its first argument. Paging
 * works by prefetch: after each list load a "more" task is queued, its result waits in tempDate,
 * and the scroll listener appends it when the user reaches the bottom, then queues the next page.
 * condMap is shared by all list and paging tasks; only its "mLastItem" entry changes between them.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import erp.android.model.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.NetUtil;
import myfun7.android.view.ErpRefreshListView;
import myfun7.android.view.MyProgressDialog;

public class TrackListActivity extends Activity implements IMyfun7Activity,ErpRefreshListView.IOnRefreshListener,ErpRefreshListView.IOnLoadMoreListener{
    private ErpRefreshListView mListView;
	/**
	 * Row index derived from the scroll position and compared with mData.size() to detect the
	 * bottom; reset to 0 on refresh and after a write.
	 */
	private int mLastItem = 0;
	/**
	 * Total record count taken from COUNT_NUM of the first returned record; 0 until a list
	 * arrives, and paging stops once mData.size() reaches it.
	 */
	private int mCount = 0;
	private String caseId;
	private String caseNo;
	private String caseType;
	private String relateNo;
	private String writeOff;
	private String plateType;
	private Spinner spinner;
	private MyListViewAdapter adapter;
	private List<Track> mData = new ArrayList<Track>();
	/**
	 * Prefetched next page waiting to be appended; null means no page is pending, and a non-null
	 * empty list is never appended.
	 */
	private List<Track> tempDate = new ArrayList<Track>();
	private ProgressDialog progressDialog;
	private HashMap condMap = new HashMap(); 
	/**
	 * Text of the selected spinner item; empty until the first selection, and compared with "注销"
	 * to choose between write-off and a normal record.
	 */
	private String trackType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.erp_track_list);
		Intent intent = getIntent();
		caseType = intent.getStringExtra("CASE_TYPE");
		caseId = intent.getStringExtra("CASE_ID");
		caseNo = intent.getStringExtra("CASE_NO");
		writeOff = intent.getStringExtra("WRITEOFF");
		relateNo=intent.getStringExtra("RELATE_NO");
		plateType=intent.getStringExtra("PLATE_TYPE");
		mListView = (ErpRefreshListView) findViewById(R.id.listView);
		// 设置下拉刷新监听
		mListView.setOnRefreshListener(this);
		// 设置上拉显示更多监听
		mListView.setOnLoadMoreListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 最底部显示编号
				mLastItem = firstVisibleItem + visibleItemCount - 2;
				mListView.mFirstItemIndex = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// mData.size和Count不相等才进行更新
				if (mData.size() != mCount) {
					// Because of the tempDate alternative, a pending page can be appended during a
					// scroll, not only when scrolling stops.
					if (mLastItem == mData.size()
							&& (scrollState == SCROLL_STATE_IDLE || tempDate != null)) {
						if (tempDate != null) {
							if (tempDate.size() > 0) {
								mData.addAll(tempDate);
								adapter.refreshData(mData);
								// Cleared so the same page is not appended twice; the next
								// "trackMore" result fills it again.
								tempDate = null;
								// Offset sent for the next prefetch is mLastItem plus 40; for
								// example, mLastItem 40 sends "80".
								condMap.put("mLastItem",String.valueOf(mLastItem+20+20));
								// 下拉加载更多任务
								Myfun7Service.newTask(new Task(
										Task.TASK_GET_TRACK_MORE, condMap,
										TrackListActivity.this));
								Myfun7Service.allActivity
										.add(TrackListActivity.this);
							}
						} 
					}
				}
			}
		});
		// 任务 查询跟进记录信息
		condMap.put("action", "trackList");
		// mLastItem is still 0 here, so the first request starts at offset "0"; the reply arrives
		// in refresh() as "trackList".
		condMap.put("mLastItem", String.valueOf(mLastItem));
		condMap.put("CASE_TYPE", caseType);
		condMap.put("CASE_ID", caseId);
		Myfun7Service.newTask(new Task(Task.TASK_GET_TRACK_LIST, condMap,
				TrackListActivity.this));
		Myfun7Service.allActivity.add(TrackListActivity.this);
		initTrackType();
		initSubmit();
		// 获取数据加载动画
		progressDialog = new MyProgressDialog(this, true, progressDialog)
				.setProgressDialog("请稍等...",
						"获取数据中...");
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 初使化跟进方式
	private void initTrackType() {
		spinner = (Spinner) findViewById(R.id.trackType);
		ArrayAdapter<CharSequence> adapter;
		// A writeOff value of "1" uses the trackTypeWriteOff array; any other value, including
		// null, uses trackType.
		if ("1".equals(writeOff)) {
			adapter = ArrayAdapter.createFromResource(this,
					R.array.trackTypeWriteOff,
					android.R.layout.simple_spinner_item);
		} else {
			adapter = ArrayAdapter.createFromResource(this, R.array.trackType,
					android.R.layout.simple_spinner_item);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the label text; it is translated to a code through Constants.DD only when
				// a normal record is submitted.
				trackType = spinner.getSelectedItem().toString();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 初使化提交跟进按钮事件
	private void initSubmit() {
		Button button = (Button) findViewById(R.id.submitTrack);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = (EditText) findViewById(R.id.trackContent);
				String trackContent = editText.getText().toString();
				// Length is counted in bytes of the platform default charset, not characters: 20
				// ASCII letters pass, 19 are rejected, and multibyte characters count several
				// bytes each.
				if (trackContent.getBytes().length < 20) {
					Toast.makeText(TrackListActivity.this,
							"跟进内容长度必须大于10个汉字", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Write-off is chosen by the spinner label alone; the typed content is still
					// sent with it as TRACK_CONTENT.
					if ("注销".equals(trackType)) {
						HashMap hMap = new HashMap();
						hMap.put("action", "writeOff");
						hMap.put("CASE_ID", caseId);
						hMap.put("STATUS", "WRITEOFF");
						hMap.put("CASE_TYPE", caseType);
						hMap.put("CASE_NO", caseNo);
						hMap.put("RELATE_NO", relateNo);
						hMap.put("PLATE_TYPE", plateType);
						hMap.put("TRACK_CONTENT", trackContent);
						Myfun7Service.newTask(new Task(
								Task.TASK_WRITE_OFF, hMap,
								TrackListActivity.this));
						Myfun7Service.allActivity.add(TrackListActivity.this);
						progressDialog = new MyProgressDialog(
								TrackListActivity.this, false, progressDialog)
								.setProgressDialog("请稍等...",
										"正在注销...");
					} else {
						//添加跟进记录
						HashMap map = new HashMap();
						map.put("action", "writeTrack");
						map.put("CASE_TYPE", caseType);
						map.put("CASE_ID", caseId);
						map.put("CASE_NO", caseNo);
						map.put("TRACK_CONTENT", trackContent);
						// Sends the code that Constants.DD maps to the selected label.
						map.put("TRACK_TYPE", Constants.DD.get(trackType));
						// Offset 0, because the reply to a write replaces the whole list in
						// refresh().
						map.put("mLastItem", "0");
						Myfun7Service.newTask(new Task(Task.TASK_WRITE_TRACK,
								map, TrackListActivity.this));
						Myfun7Service.allActivity.add(TrackListActivity.this);
						// The field is cleared as soon as the task is queued, before the result is
						// known.
						editText.setText("");
						progressDialog = new MyProgressDialog(TrackListActivity.this, false, progressDialog).setProgressDialog("请稍等...", "正在提交数据...");
					}
				}
			}
		});
	}

	public void OnRefresh() {
		// Drops any prefetched page so that a stale page is not appended to the reloaded list.
		tempDate = null;
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		// 任务 初始化跟进信息
		Myfun7Service.newTask(new Task(Task.TASK_GET_TRACK_LIST, condMap,
				TrackListActivity.this));
		Myfun7Service.allActivity.add(TrackListActivity.this);

	}

	/**
	 * Left empty; appending is driven by the scroll listener and tempDate instead.
	 */
	public void OnLoadMore() {

	}

	public final class ViewHolder {
		public TextView TRACK_CLASSIC;
		public TextView CREATION_TIME;
		public TextView TRACK_CONTENT;
	}

	class MyListViewAdapter extends BaseAdapter {

		private Context mContext;

		public MyListViewAdapter(Context context) {
			mContext = context;
		}

		/**
		 * The argument is ignored and the adapter reads the mData field directly, so callers must
		 * assign mData before calling.
		 */
		public void refreshData(List<Track> data) {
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
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the holder stored in its tag, which avoids repeating the
			// findViewById lookups.
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.erp_track_list_item, null);
				viewHolder.TRACK_CLASSIC = (TextView) convertView
						.findViewById(R.id.TRACK_CLASSIC);
				viewHolder.CREATION_TIME = (TextView) convertView
						.findViewById(R.id.CREATION_TIME);
				viewHolder.TRACK_CONTENT = (TextView) convertView
						.findViewById(R.id.TRACK_CONTENT);
				convertView.setTag(viewHolder);
			}
			viewHolder.TRACK_CLASSIC.setText(mData.get(position).getTRACK_CLASSIC());
			viewHolder.CREATION_TIME.setText(mData.get(position).getCREATION_TIME());
			viewHolder.TRACK_CONTENT.setText(mData.get(position).getTRACK_CONTENT());
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the network check repeats each time the activity returns to the
		// foreground.
		init();
	}

	public void init() {
		if (NetUtil.checkNet(this)) {
			Intent it= new Intent(TrackListActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			// When offline, clears the service's isrun flag, shows the alert and stops the
			// service; any exception from stopping is ignored.
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(TrackListActivity.this, Myfun7Service.class));
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try {
			// The activity is removed from allActivity whenever any task result arrives, and it is
			// added again each time a new task is queued.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// obj[0] names the action and obj[1] holds its payload; cast or parse failures in any
			// branch are caught and printed below.
			if (((String) obj[0]).equals("trackList")) {
				// A new adapter is created for every list load, so the list view restarts with
				// fresh contents.
				adapter = new MyListViewAdapter(this);
				// 设置适配器
				mListView.setAdapter(adapter);
				// 任务返回
				List<Track> data = (List<Track>) obj[1];
				// A null payload is reported with the timeout string and closes the activity.
				if (data==null) {
					Toast.makeText(TrackListActivity.this, getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					finish();
				}else {
					String showMsg = "没有搜索到跟进信息";
					progressDialog.dismiss();
					mData = new ArrayList<Track>();
					if (data.size() > 0) {
						// Integer.parseInt throws if COUNT_NUM is not numeric; the outer catch
						// then skips the rest of this branch.
						mCount = Integer.parseInt(data.get(0).getCOUNT_NUM());
						showMsg = "共有:" + mCount + "条跟进";
						mData.addAll(data);
					}
					Toast msg = Toast.makeText(TrackListActivity.this, showMsg,
							Toast.LENGTH_SHORT);
					msg.show();
					// The load-more footer is added and removed here, then added again below once
					// the next prefetch has been queued.
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					// 如果当前查询的记录条数比总条数小，则加载更多
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(TrackListActivity.this);
					}
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					adapter.refreshData(mData);
					mListView.onRefreshComplete();
					// The prefetch starts at offset 40 after a list load, whatever its size.
					condMap.put("mLastItem", String.valueOf(20 * 2));
					// 任务 下拉加载更多任务
					Myfun7Service.newTask(new Task(Task.TASK_GET_TRACK_MORE, condMap,
							TrackListActivity.this));
					Myfun7Service.allActivity.add(TrackListActivity.this);
					// 如果当前查询的记录条数比总条数小，则加载更多
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(TrackListActivity.this);
					}
				}
			} else if (((String) obj[0]).equals("trackMore")) {
				// 任务返回
				if (mData.size()>=mCount) {
					// Once every record is loaded, the list view is told loading is complete and
					// the payload is discarded.
					mListView.onLoadMoreComplete(true);
				}else {
					// Parked until the scroll listener sees the bottom of the list.
					tempDate = (List<Track>) obj[1];
				}
			} else if (((String) obj[0]).equals("writeTrack")) {
				// 任务返回
				List<Track> data = (List<Track>) obj[1];
				progressDialog.dismiss();
				// A null or empty reply is reported as a failure and leaves the current list
				// unchanged.
				if (data == null || data.size() == 0) {
					Toast.makeText(TrackListActivity.this, "提交失败",
							Toast.LENGTH_SHORT).show();
				} else {		
					// A successful write returns a fresh first page, so the total, offsets and any
					// pending page are all reset before it replaces mData.
					mCount = Integer.parseInt(data.get(0).getCOUNT_NUM());
					mLastItem = 0;
					mData = new ArrayList<Track>();
					tempDate = null;
					mData.addAll(data);
					adapter.refreshData(mData);
					condMap.put("mLastItem", String.valueOf(20 * 2));
					Myfun7Service.newTask(new Task(Task.TASK_GET_TRACK_MORE, condMap,
							TrackListActivity.this));
					Myfun7Service.allActivity.add(TrackListActivity.this);
					Toast.makeText(TrackListActivity.this, "提交成功",
							Toast.LENGTH_SHORT).show();
				}
			} else if (((String) obj[0]).equals("writeOff")) {
				// A payload of "1" means success and closes the activity; any other payload is
				// shown as the message text.
				if (obj[1].toString().equals("1")) {
					Toast.makeText(TrackListActivity.this, "注销成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(TrackListActivity.this,
							obj[1].toString(),
							Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
