/*
 * Shows a paged list of records fetched through Myfun7Service, optionally filtered by a start and
 * end date picked from date dialogs. Each request is a Task that carries the shared condMap and
 * this activity. The activity is added to Myfun7Service.allActivity before each request and
 * removed when the result arrives in refresh. A "getRecord" result replaces the list, reads the
 * total from its first row and at once requests the next page. That "recordMore" result waits in
 * tempDate until scrolling to the bottom appends it and requests the following page, so pages are
 * fetched one ahead of what is shown.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.NetUtil;
import myfun7.android.view.ErpRefreshListView;
import myfun7.android.view.MyProgressDialog;

public class RecordListActivity extends Activity implements  IMyfun7Activity,ErpRefreshListView.IOnRefreshListener,ErpRefreshListView.IOnLoadMoreListener {

	private MyListViewAdapter adapter;
	/**
	 * Rows currently shown; the adapter reads this field directly instead of holding its own list.
	 */
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	/**
	 * Prefetched page waiting to be appended. Null or empty means nothing is ready, and it is set
	 * to null after appending so the same rows are not added twice.
	 */
	private List<Map<String, String>> tempDate = new ArrayList<Map<String, String>>();
	private ProgressDialog progressDialog;
	/**
	 * Total number of matching records, taken from countNum in the first returned row; 0 until a
	 * result arrives.
	 */
	private int mCount = 0;
	private int PAGE = 20;
	/**
	 * Position derived in onScroll and compared with mData.size() to detect that the end of the
	 * list is visible.
	 */
	private int mLastItem = 0;
	private EditText startTime,endTime;
	/**
	 * Request parameters shared by every task. Later page requests and pull-to-refresh reuse the
	 * action, page size and date filters last put here, changing only mLastItem.
	 */
	HashMap condMap=new HashMap();
	private ErpRefreshListView mListView;
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private Button submit;
	/**
	 * Chooses which field onDateSet fills: 0 for startTime, 1 for endTime.
	 */
	private int timeFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.record_list);
	    mListView =(ErpRefreshListView)this.findViewById(R.id.listView);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {				
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// Nothing more is appended once every record counted by mCount is in mData.
				if (mData.size() != mCount) {						
					//向下滚动到了最后一条，就加载数据		
					if ((mLastItem == mData.size())&&(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE||tempDate!=null)&&tempDate!=null&&tempDate.size()>0) {							
						// Appends only when the end of the list is reached and a prefetched page
						// is waiting. Clearing tempDate afterwards skips this branch until the
						// next recordMore result refills it.
						mData.addAll(tempDate);						
						adapter.refreshData(mData);
						tempDate=null;
						// Requests the page after the one just appended: with mLastItem 20 when
						// appending, the request carries 60.
						condMap.put("mLastItem", String.valueOf(mLastItem + 20 + 20));
						Myfun7Service.newTask(new Task(Task.TASK_GET_RECORD_MORE, condMap,RecordListActivity.this));
						Myfun7Service.allActivity.add(RecordListActivity.this);
						return;
					}				
				}	
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With 12 rows visible from row 0, mLastItem is 10. With 20 rows loaded it equals
				// mData.size() once firstVisibleItem plus visibleItemCount reaches 22.
				mLastItem = firstVisibleItem + visibleItemCount - 2;	
				mListView.mFirstItemIndex = firstVisibleItem;	
			}
	    });				
		
	    startTime=(EditText)findViewById(R.id.startTime);
	    endTime=(EditText)findViewById(R.id.endTime);
		
		// 新建线程来获取数据		
		condMap.put("action", "getRecord");
		// The first request starts at mLastItem 0 with no date entries; these values stay in
		// condMap for later requests.
		condMap.put("pagesize", String.valueOf(PAGE));
		condMap.put("mLastItem", String.valueOf(0));
		Myfun7Service.newTask(new Task(Task.TASK_GET_RECORD, condMap,this));
		Myfun7Service.allActivity.add(this);
		// 开启滚动条		
		progressDialog = new MyProgressDialog(this, true, progressDialog).
		setProgressDialog("请稍等...", "获取数据中...");	
		
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecordListActivity.this.finish();
			}
		});
		
		final Calendar d = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		d.setTime(myDate);
		mYear = d.get(Calendar.YEAR); // 获取当前年份
		mMonth = d.get(Calendar.MONTH);// 获取当前月份
		mDay = d.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		
		submit=(Button)findViewById(R.id.submit);
		
		startTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting timeFlag before the dialog opens makes onDateSet write into the field
				// that was tapped.
				timeFlag = 0;
				startTime.setText("");
				showDialog(0);
			}
		});
		
		endTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timeFlag = 1;
				endTime.setText("");
				showDialog(1);
			}
		});
		
		startTime.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){					
					timeFlag = 0;
					// The soft keyboard is hidden so the date picker, not typing, supplies the
					// value.
					hideIM(v);
					showDialog(0);
				}
				
			}
			
		});
		
		endTime.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					timeFlag = 1;
					hideIM(v);
					showDialog(1);
				}
				
			}
			
		});
		
		
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {		
					
				// 新建线程来获取数据		
				condMap.put("action", "getRecord");
				condMap.put("pagesize", String.valueOf(PAGE));
				condMap.put("mLastItem", String.valueOf(0));
				// Dates are sent as the fields' text: the yyyy-MM-dd form written by onDateSet, or
				// empty when none was picked.
				condMap.put("startTime", startTime.getText().toString());
				condMap.put("endTime", endTime.getText().toString());
				// Resetting the paging state makes the next getRecord result start a new list
				// rather than extend the old one.
				tempDate = null;
				mLastItem = 0;
				mCount = 0;
				Myfun7Service.newTask(new Task(Task.TASK_GET_RECORD, condMap,RecordListActivity.this));
				Myfun7Service.allActivity.add(RecordListActivity.this);
				// 开启滚动条		
				progressDialog = new MyProgressDialog(RecordListActivity.this, true, progressDialog)
				.setProgressDialog( "请稍等...", "获取数据中...");	
			}
		});
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Both ids build the same picker. Activity.showDialog creates a dialog only on the first
		// call for an id and reuses it afterwards, so each picker opens on the date held when it
		// was first shown.
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, mDateSetListener,
					mYear, mMonth, mDay);
			break;
		case 1:
			dialog = new DatePickerDialog(this, mDateSetListener,
					mYear, mMonth, mDay);
			break;
		default:
			break;
		}
		return dialog;
	}
	
	/**
	 * Any exception from the input method lookup is printed and ignored.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			String mm = null;
			String dd = null;
			mYear = year;
			// monthOfYear is zero-based, so it is shifted by one and zero-padded: index 2 gives
			// "03", and day 5 gives "05".
			if (monthOfYear < 9) {
				mMonth = monthOfYear + 1;
				mm = "0" + mMonth;
			} else {
				mMonth = monthOfYear + 1;
				mm = String.valueOf(mMonth);
			}
			
			if (dayOfMonth <= 9) {
				mDay = dayOfMonth;
				dd = "0" + mDay;
			} else {
				mDay = dayOfMonth;
				dd = String.valueOf(mDay);
			}
			mDay = dayOfMonth;
			
			if (timeFlag == 0) {
				
				startTime.setText(String.valueOf(mYear)+"-"+mm+"-"+dd);	
			} else {

				endTime.setText(String.valueOf(mYear)+"-"+mm+"-"+dd);
			}
		}

	};

	@Override
	public void OnRefresh() {
		// Pull-to-refresh restarts from the first page with the filters already in condMap; unlike
		// submit it opens no progress dialog.
		tempDate = null;	
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_RECORD, condMap,this));
		Myfun7Service.allActivity.add(this);
	}

	@Override
	public void OnLoadMore() {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	public void init() {
		// With no network the service is marked not running, an alert is shown and stopping the
		// service is attempted, ignoring any failure.
		boolean isX = NetUtil.checkNet(this);
		if (isX) {
			Intent it = new Intent(RecordListActivity.this, Myfun7Service.class);
			startService(it);
			
		} else {

			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(RecordListActivity.this, Myfun7Service.class));
			} catch (Exception ee) {

			}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try {
			// Each request re-adds this activity, so every result removes it first.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			// 结束滚动条
			progressDialog.dismiss();
			// obj[0] names the request kind and obj[1] carries the rows as a list of string maps.
			if (((String) obj[0]).equals("getRecord")) {
					
				tempDate = null;
				// A new adapter is set for each first-page result, so the list shows from the top.
				adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
				mData = (List<Map<String, String>>) obj[1];	
				// A null list is treated as a timeout: a message is shown and the activity closes.
				if (mData == null) {
					Toast.makeText(RecordListActivity.this,
							getResources().getString(R.string.timerout), Toast.LENGTH_SHORT)
							.show();
					this.finish();
				} else {
					
					String showMsg = "没有搜索到消费记录";
					
					if(mData.size() > 0) {
						// The total comes from the first row only. A missing or non-numeric
						// countNum throws, and the outer catch prints it and skips the rest of
						// this branch.
						mCount = Integer.parseInt(mData.get(0).get("countNum"));
						showMsg = "系统找到了:" + mCount + "条消费记录";
					}
					
					Toast msg = Toast.makeText(this, showMsg,
							Toast.LENGTH_SHORT);					
					msg.show();
					
					// 如果返回的记录数大于页面设置的记录数，则显示加载更多
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(this);
					}
					mListView.mLoadMoreState = 0;
					mListView.removeFootView();
					
					adapter.refreshData(mData);
					mListView.onRefreshComplete();
					// Prefetches the next page at once, carrying mLastItem 40 for a PAGE of 20.
					condMap.put("mLastItem",String.valueOf(PAGE * 2));
					Myfun7Service.newTask(new Task(Task.TASK_GET_RECORD_MORE,condMap,this));
					Myfun7Service.allActivity.add(this);
					// 如果返回的记录数大于页面设置的记录数，则显示加载更多
					if (mCount > mData.size()) {
						mListView.initLoadMoreView(this);
					}

				}
			} else if (((String) obj[0]).equals("recordMore")) {
				// Once all counted records are shown, the list is told loading is finished.
				// Otherwise the rows wait in tempDate until the scroll listener appends them.
				if (mData.size() >= mCount) {

					mListView.onLoadMoreComplete(true);

				} else {
					tempDate = (List<Map<String, String>>) obj[1];
					
				}

			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	class MyListViewAdapter extends BaseAdapter {
		private Context mContext;
		public MyListViewAdapter(Context context) {
			mContext = context;
		}

		/**
		 * The argument is ignored; getCount, getItem and getView all read the outer mData field.
		 */
		public void refreshData(List<Map<String, String>> mData) {
			this.notifyDataSetChanged();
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				View v = null;
				v = LayoutInflater.from(mContext).inflate(R.layout.record_item, null);
				viewHolder.line1Txt = (TextView) v.findViewById(R.id.line1Txt);
				viewHolder.line2Txt = (TextView) v.findViewById(R.id.line2Txt);
				viewHolder.line3Txt = (TextView) v.findViewById(R.id.line3Txt);
				viewHolder.line4Txt = (TextView) v.findViewById(R.id.line4Txt);
				
				convertView = v;
				convertView.setTag(viewHolder);
			}
			// StringBuilder.append writes "null" for a missing key, so an absent field shows that
			// text instead of failing.
			viewHolder.line1Txt.setText(new StringBuilder().append(
					mData.get(position).get("toUsersShot")).toString());
			viewHolder.line2Txt.setText(new StringBuilder().append(
					mData.get(position).get("desc")).toString());
			viewHolder.line3Txt.setText(new StringBuilder().append(
					mData.get(position).get("amount")).toString());
			viewHolder.line4Txt.setText(new StringBuilder().append(
					mData.get(position).get("oTime")).toString());
			
			return convertView;
		}

	}

	/**
	 * Holds the four text views of one row, so a recycled view skips findViewById.
	 */
	public final class ViewHolder {
		public TextView line1Txt;
		public TextView line2Txt;
		public TextView line3Txt;
		public TextView line4Txt;
		
	}
}
