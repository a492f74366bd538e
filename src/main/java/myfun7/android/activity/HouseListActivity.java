/*
 * Shows a scrolling list of second-hand houses for sale or lease and fetches its rows through
 * Myfun7Service tasks. Each task calls back into refresh with a tag ("houseList", "houseMore" or
 * "biddingHouse") and a list of House. Filter choices live in static fields of
 * HouseConditionExactActivity; search copies them into condMap, which every later page request
 * reuses. Each first page starts a prefetch of the next page into tempDate, and the scroll
 * listener appends it once the user reaches the bottom. A filtered search first loads bidding
 * houses (counted in bCount) and then appends the ordinary list after them. Every queued task adds
 * this activity to Myfun7Service.allActivity, and refresh removes it again.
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

public class HouseListActivity extends Activity implements IMyfun7Activity,
		RefreshListView.IOnRefreshListener,RefreshListView.IOnLoadMoreListener {
	
	/**
	 * Lowercase type value sent as "houseType" in every request; onCreate derives it from the
	 * app-level type and changeHouseType toggles it.
	 */
	private String houseType;
	private Button agentBtn,personBtn,resetBtn;
	private TextView regTxt,condTxt;
	private RelativeLayout linear1,linear2;
	private ImageView img1,img2;
	private RefreshListView mListView;
	private List<House> mData = new ArrayList<House>();
	/**
	 * Next page prefetched by a "houseMore" task, waiting to be appended on scroll; set to null
	 * once consumed and by reset, search and OnRefresh.
	 */
	private List<House> tempDate=new ArrayList<House>();
	/**
	 * Request conditions shared by all tasks; search and reset(true) replace the whole map, while
	 * paging only overwrites "mLastItem".
	 */
	private HashMap condMap=new HashMap();
	/**
	 * mLastItem is the index of the last visible data row, mCount accumulates the first page's
	 * COUNT_NUM on top of any bidding count, and bCount is the number of bidding rows at the top
	 * of the list.
	 */
	private int mLastItem=0,mCount=0,bCount=0;
	
	private MyListViewAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Selects agent listings (true) or personal listings; it decides the detail screen, the form
	 * of the region condition and the photo host.
	 */
	private boolean isAgent=true;
	private AsyncImageLoader asyncImageLoader;
	private ImageLoader imageLoader;
	private String webDomain;
	/**
	 * Set after the bidding list arrives, so the following "houseList" result is appended to it
	 * instead of replacing mData.
	 */
	private boolean biddingFlag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        //无标题栏
		HouseConditionExactActivity.initList();
		setContentView(R.layout.house_list);
		houseType=Myfun7App.getHouseType();
		
		TextView house_title=(TextView)this.findViewById(R.id.house_title);
		asyncImageLoader=new AsyncImageLoader(this);
		imageLoader=new ImageLoader(this);
		// Maps "SALE" or "LEASE" to the lowercase request value and sets the title; any other
		// app-level type is sent unchanged and the layout's title is kept.
		if ("SALE".equals(houseType)) {
			houseType="sale";
			house_title.setText("二手房出售");
			
		} else if ("LEASE".equals(houseType)) {
			houseType="lease";
			house_title.setText("二手房出租");
		}
		
		webDomain="http://pic.estate-cn.example/";
		// First request has only location, offset 0 and type, so no filter keys reach
		// TASK_GET_HOUSE_LIST.
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("mLastItem", String.valueOf(mLastItem));
		condMap.put("houseType", houseType);
		
		// The activity is passed as callback; its entry in allActivity is removed at the end of
		// refresh.
		Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST, condMap,this));
		Myfun7Service.allActivity.add(this);
		
		progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");

		mListView=(RefreshListView)findViewById(R.id.listView);
		// 设置拉动监听器
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);

		// Ids are read from hidden TextViews that getView bound for this row, then stored in
		// Myfun7App for the detail screen to pick up.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try{
				TextView houseIdTxt=(TextView)arg1.findViewById(R.id.houseId);
				TextView buildIdTxt=(TextView)arg1.findViewById(R.id.buildId);
				TextView archiveIdTxt=(TextView)arg1.findViewById(R.id.archiveId);
				TextView biddingTxt=(TextView)arg1.findViewById(R.id.biddingId);
				Myfun7App.setHouseId(houseIdTxt.getText().toString());
				Myfun7App.setBuildId(buildIdTxt.getText().toString());
				Myfun7App.setArchiveId(archiveIdTxt.getText().toString());
				
				Intent intent = null;
				// Agent listings open HouseDetailActivity with the row's bidding value; personal
				// listings open PersonHouseDetailActivity without it.
				if(isAgent){
					intent = new Intent(HouseListActivity.this, HouseDetailActivity.class);
					intent.putExtra("BIDDING",biddingTxt.getText().toString());
				}else{
					intent = new Intent(HouseListActivity.this, PersonHouseDetailActivity.class);
				}
				HouseListActivity.this.startActivity(intent);
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 0 and 22 visible rows give 20, which equals mData.size()
				// after a 20-row page, so onScrollStateChanged treats the list as scrolled to its
				// end.
				mLastItem = firstVisibleItem + visibleItemCount -2;

				mListView.mFirstItemIndex = firstVisibleItem;

			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Nothing more is fetched once mData holds mCount rows; otherwise only when the
				// last data row is on screen.
				if (mData.size() == mCount ) {
				} else if (mLastItem == mData.size()) {

					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							|| tempDate != null){
						if(tempDate != null && tempDate.size()>0){

							mData.addAll(tempDate);
							adapter.refreshData(mData);
							// Clearing tempDate stops the same page being appended twice before
							// the next "houseMore" result replaces it.
							tempDate = null;
							// Worked number: with bCount 0 and mLastItem 20 at the end of a 20-row
							// list, the next request sends "60"; subtracting bCount keeps bidding
							// rows at the top from shifting the offset.
							condMap.put("mLastItem",String.valueOf(mLastItem+20+20-bCount));
							Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_MORE, condMap,HouseListActivity.this));
							Myfun7Service.allActivity.add(HouseListActivity.this);
						}
					}

				}
			}
		});
		ImageView select_back = (ImageView) this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		resetBtn=(Button)this.findViewById(R.id.resetBtn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				reset(true);
			}
		});
		regTxt=(TextView)this.findViewById(R.id.regTxt);
		condTxt=(TextView)this.findViewById(R.id.condTxt);

		linear1=(RelativeLayout)this.findViewById(R.id.linear1);
		linear2=(RelativeLayout)this.findViewById(R.id.linear2);
		img1=(ImageView)this.findViewById(R.id.img1);
		img2=(ImageView)this.findViewById(R.id.img2);

		linear1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs before showDialog(1), whose list is built from regNames and regIndex.
				HouseConditionExactActivity.selectReg();
				HouseListActivity.this.showDialog(1);
			}
		});
		// Only swaps pressed and normal drawables; returning false lets the click listener still
		// fire.
		linear1.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					linear1.setBackgroundResource(R.drawable.list_all_city_select);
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
		
		// The filter screen's result returns through onActivityResult, which runs search when the
		// result code is 1.
		linear2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(HouseListActivity.this,HouseConditionExactActivity.class);
				HouseListActivity.this.startActivityForResult(intent,0);
			}
		});
		linear2.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					linear2.setBackgroundResource(R.drawable.list_condition_select);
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

		agentBtn=(Button)this.findViewById(R.id.agentBtn);
		personBtn=(Button)this.findViewById(R.id.personBtn);
		agentBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!isAgent){
					isAgent=true;
					agentBtn.setBackgroundResource(R.drawable.list_agent_select);
					personBtn.setBackgroundResource(R.drawable.list_person);
					// Agent requests send the region's mapped value from dbmap, while the personal
					// branch below sends the plain region name.
					if(HouseConditionExactActivity.regIndex!=0) condMap.put("regCond",HouseConditionExactActivity.dbmap.get(HouseConditionExactActivity.regName));
					
					// Must run before reset so the new lowercase houseType is written into
					// condMap; reset(false) keeps the other conditions already in the map.
					changeHouseType();
					reset(false);
				}
			}
		});
		personBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isAgent){
					isAgent=false;
					agentBtn.setBackgroundResource(R.drawable.list_agent);
					personBtn.setBackgroundResource(R.drawable.list_person_select);
					if(HouseConditionExactActivity.regIndex!=0) condMap.put("regCond",HouseConditionExactActivity.regName);
					
					changeHouseType();
					reset(false);
				}
			}
		});

	}

	/**
	 * Clears the list and paging counters and asks for the first page again; with flag true it
	 * also resets filters and labels and rebuilds condMap with only province and city.
	 */
	private void reset(boolean flag){
		tempDate=null;
		mData = new ArrayList<House>();
		// The adapter reads the mData field itself, so after reassigning it a notify is all that
		// is needed.
		if(adapter != null) adapter.refreshData(mData);
		if(flag){
			HouseConditionExactActivity.initList();
			regTxt.setText("全城");
			condTxt.setText("精确筛选");
			condMap=new HashMap();
			condMap.put("provinceId", Myfun7App.getProvinceId());
			condMap.put("cityId", Myfun7App.getCityId());
		}
		mLastItem = 0;
		mCount = 0;
		bCount=0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		condMap.put("houseType", houseType);
		Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST, condMap,HouseListActivity.this));
		Myfun7Service.allActivity.add(HouseListActivity.this);
		
		progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
	}
	/**
	 * Toggles the app-level type between its plain and SOSO_ variants and sets the matching
	 * request value, e.g. "LEASE" becomes "SOSO_LEASE" with "sosolease"; an unknown type leaves
	 * both unchanged.
	 */
	private void changeHouseType(){
		if (Myfun7App.getHouseType().equals("SALE")) {
			Myfun7App.setHouseType("SOSO_SALE");
			houseType = "sososale";
		} else if (Myfun7App.getHouseType().equals("SOSO_SALE")) {
			Myfun7App.setHouseType("SALE");
			houseType = "sale";
		} else if (Myfun7App.getHouseType().equals("LEASE")) {// 二手房出租
			Myfun7App.setHouseType("SOSO_LEASE");
			houseType = "sosolease";
		} else if (Myfun7App.getHouseType().equals("SOSO_LEASE")) {
			Myfun7App.setHouseType("LEASE");
			houseType = "lease";
		}
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		builder = new AlertDialog.Builder(this);
		switch (id) {
		case 1:
			builder.setTitle(getResources().getString(R.string.spinner_reg));
			builder.setSingleChoiceItems(HouseConditionExactActivity.regNames, HouseConditionExactActivity.regIndex,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HouseConditionExactActivity.regIndex = which;
						HouseConditionExactActivity.regName = HouseConditionExactActivity.regNames[which];
						regTxt.setText(HouseConditionExactActivity.regName);
						HouseConditionExactActivity.dbmap1=null;
						HouseConditionExactActivity.sectionNames=null;
						HouseConditionExactActivity.sectionIndex=0;
						HouseConditionExactActivity.sectionName="不限";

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
		// Only result code 1 from the filter screen triggers a search; the request code is not
		// checked.
		switch(resultCode){
			case 1:
					search();
				
				break;
		}
	}
	
	/**
	 * Rebuilds condMap from the shared filter state: each non-zero index adds one condition and
	 * appends its label to the condition text. Example: price and room chosen gives "priceStr
	 * roomStr " as the label. With no region and no conditions it loads the plain list; otherwise
	 * it loads bidding houses first, and refresh then requests the plain list with the same map.
	 */
	private void search(){
		// Drops the load-more footer of the previous result set; refresh adds it back only when
		// more rows remain.
		mListView.removeFootView();
		mData = new ArrayList<House>();
		tempDate=null;
		if(adapter != null) adapter.refreshData(mData);
		progressDialog = new MyProgressDialog(this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		condMap = new HashMap();
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("mLastItem", "0");
		condMap.put("houseType", houseType);
		
		String regStr="全城",condStr="";

		if (HouseConditionExactActivity.priceIndex != 0) {
			condMap.put("priceCond", Constants.DD.get(HouseConditionExactActivity.priceStr));
			condStr+=HouseConditionExactActivity.priceStr + " ";
		}
		if (HouseConditionExactActivity.areaIndex != 0) {
			condMap.put("areaCond", Constants.DD.get(HouseConditionExactActivity.areaStr));
			condStr+=HouseConditionExactActivity.areaStr + " ";
		}
		if (HouseConditionExactActivity.roomIndex != 0) {
			condMap.put("roomCond", Constants.DD.get(HouseConditionExactActivity.roomStr));
			condStr+=HouseConditionExactActivity.roomStr + " ";
		}
		if (HouseConditionExactActivity.regIndex != 0) {
			// Same region rule as the agent and person buttons: mapped value for agents, raw name
			// for personal listings.
			if(isAgent)
				condMap.put("regCond",HouseConditionExactActivity.dbmap.get(HouseConditionExactActivity.regName));
				else condMap.put("regCond",HouseConditionExactActivity.regName);
			regStr=HouseConditionExactActivity.regName;
		}
		if (HouseConditionExactActivity.sectionIndex != 0) {
			condMap.put("sectionId",HouseConditionExactActivity.dbmap1.get(HouseConditionExactActivity.sectionName));
			condMap.put("sectionName",HouseConditionExactActivity.sectionName);
			condStr+=HouseConditionExactActivity.sectionName;
		}
		if (HouseConditionExactActivity.useageIndex != 0) {
			condMap.put("useageCond", Constants.DD.get(HouseConditionExactActivity.useageName));
			condStr+=HouseConditionExactActivity.useageName + " ";
		}
		// buildName must be non-null here, since equals is called on it directly.
		if (!HouseConditionExactActivity.buildName.equals("")){
			condMap.put("buildCond", HouseConditionExactActivity.buildName);
			condStr+=HouseConditionExactActivity.buildName + " ";
		}
		
		// The fallback label also feeds the branch test below, which picks the unfiltered path.
		if(condStr.equals("")) condStr="精确筛选";

		regTxt.setText(regStr);
		condTxt.setText(condStr);
		mCount = 0;
		bCount=0;
		mLastItem = 0;
		if(regStr.equals("全城") && condStr.equals("精确筛选")){
			Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST, condMap,HouseListActivity.this));
			Myfun7Service.allActivity.add(HouseListActivity.this);
		} else {
			Myfun7Service.newTask(new Task(Task.TASK_GET_BIDDING_HOUSE, condMap,HouseListActivity.this));
			Myfun7Service.allActivity.add(HouseListActivity.this);
		}
		
	
	}

	@Override
	public void OnRefresh() {
		tempDate=null;
		mLastItem = 0;
		mCount = 0;
		bCount=0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST, condMap,HouseListActivity.this));
		Myfun7Service.allActivity.add(HouseListActivity.this);

	}

	@Override
	public void OnLoadMore() {

	}

	/**
	 * Every call reads the activity's current mData field, so reassigning mData and notifying is
	 * enough to show a new list.
	 */
	class MyListViewAdapter extends BaseAdapter {

		private Context mContext;

		public MyListViewAdapter(Context ctx) {

			mContext = ctx;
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
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
			// a row is inflated.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.house_list_item, null);

				holder.houseId = (TextView) convertView
						.findViewById(R.id.houseId);
				holder.archiveId = (TextView) convertView
						.findViewById(R.id.archiveId);
				holder.biddingId = (TextView) convertView
				.findViewById(R.id.biddingId);
				holder.buildId = (TextView) convertView
						.findViewById(R.id.buildId);
				holder.subject = (TextView) convertView
						.findViewById(R.id.subject);
				holder.buildName = (TextView) convertView
						.findViewById(R.id.buildName);
				holder.roomArea = (TextView) convertView
						.findViewById(R.id.roomArea);
				holder.price = (TextView) convertView
						.findViewById(R.id.price);
				holder.imageView = (ImageView) convertView.findViewById(R.id.house_list_item_img);
				holder.relativeLayoutImg = (RelativeLayout)convertView.findViewById(R.id.relativeLayoutImg);
				
				// The photo area starts hidden when photos are off ("0") or limited to wifi ("2")
				// without wifi; rows that do show photos set visibility again below.
				if(Myfun7App.getShowPhoto().equals("0") || (Myfun7App.getShowPhoto().equals("2")&& !Constants.isWifi)){
					holder.relativeLayoutImg.setVisibility(View.GONE);//showPhoto
				}
				holder.bidding = (TextView) convertView
						.findViewById(R.id.bidding);
				
				convertView.setTag(holder);
			}
			String map = mData.get(position).getMAP();
			// MAP holds a photo count as text: "3" becomes "[3图]", while "" or "0" gives no
			// marker.
			if(!map.equals("") && Integer.parseInt(map) > 0){
				map =  "[" + map + "图]";
			}else{
				map = "";
			}
			holder.houseId.setText(mData.get(position).getHOUSE_ID());
			holder.archiveId.setText(mData.get(position).getARCHIVE_ID());
			holder.biddingId.setText(mData.get(position).getBIDDING());
			holder.buildId.setText(mData.get(position).getBUILD_ID());
			String subject = mData.get(position).getSUBJECT();
			// Falls back to the building name when the listing has no subject.
			if(subject == null || subject.equals("")){
				subject = mData.get(position).getBUILD_NAME();
			}
			holder.subject.setText(subject);
			holder.buildName.setText(mData.get(position).getREGION_NAME()
					+ "  " + mData.get(position).getBUILD_NAME()+ "  " + map);
			holder.roomArea.setText(mData.get(position).getROOM() + "室"
					+ mData.get(position).getHALL() + "厅" + "  "
					+ mData.get(position).getAREA() + "平米  " );
			holder.price.setText(mData.get(position).getTOTAL_PRICE() + mData.get(position).getPRICE_UNIT());
			// The bidding marker is shown only when BIDDING is exactly "1".
			if(mData.get(position).getBIDDING().equals("1")){
				holder.bidding.setVisibility(View.VISIBLE);
			} else {
				holder.bidding.setVisibility(View.GONE);
			}
			// When photos are enabled, rows with photos load from a host chosen by isAgent and the
			// archive id, with the image URL also stored in the view's tag; rows without photos
			// get the placeholder and a hidden photo area.
			if(Myfun7App.getShowPhoto().equals("1") || (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)){//showPhoto
				if(!mData.get(position).getMAP().equals("0")){
					String webAddr = "";
					if(isAgent){
						if(mData.get(position).getARCHIVE_ID() != null && !mData.get(position).getARCHIVE_ID().equals("")){
							webAddr = webDomain;
						}else{
							webAddr = "http://pic1.estate.example/";
						}
					}else{
						webAddr = "http://pic1.estate.example/";
					}

					holder.imageView
					.setTag(Constants.getUrl(webAddr
							+ mData.get(position).getSUB_PHOTO()));
					
					imageLoader.DisplayImage(webAddr
							+ mData.get(position).getSUB_PHOTO(), HouseListActivity.this, holder.imageView);
					holder.relativeLayoutImg.setVisibility(View.VISIBLE); 
				}else{
					holder.imageView
					.setTag("http://static.estate.example/mobile/nopic.png");
					
					imageLoader.DisplayImage("http://static.estate.example/mobile/nopic.png", HouseListActivity.this, holder.imageView);
					holder.relativeLayoutImg.setVisibility(View.GONE); 
				}
			}
			
			return convertView;
		}
	}

	/**
	 * Holds one row's child views so getView can rebind recycled rows without looking them up
	 * again.
	 */
	public final class ViewHolder {
		public TextView houseId, buildId, subject, buildName, roomArea, price,archiveId,bidding,biddingId;
		public ImageView imageView;
		public RelativeLayout relativeLayoutImg;
	}

	/**
	 * Preloads photos for a freshly loaded page into asyncImageLoader on a background thread,
	 * using the same host rule as getView, and only when photos are enabled.
	 */
	private void loadingPic(final List<House> list){
		try{
			if(Myfun7App.getShowPhoto().equals("1") || (Myfun7App.getShowPhoto().equals("2") && Constants.isWifi)){//showPhoto
		       new Thread(new Runnable(){
					@Override
					public void run() {
						for(int i=0;i<list.size();i++){
							if(!list.get(i).getMAP().equals("0")){
								
								
								String webAddr = "";
								if(isAgent){
									if(list.get(i).getARCHIVE_ID() != null && !list.get(i).getARCHIVE_ID().equals("")){
										webAddr = webDomain;
									}else{
										webAddr = "http://pic1.estate.example/";
									}
								}else{
									webAddr = "http://pic1.estate.example/";
								}
								
								
									asyncImageLoader.getBitmap(webAddr
											+ list.get(i).getSUB_PHOTO());
							}
							if(i==list.size()-1){
								break;
							}
						}
						
					}
		       }).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	@Override
	protected void onDestroy() {
		try{
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = imageLoader.cache.entrySet().iterator();
		  while (iter.hasNext()) {
		   Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
		   if(entry.getValue().get() !=null && !entry.getValue().get().isRecycled()){
			   entry.getValue().get().recycle();
			   imageLoader.cache.remove(entry.getKey());
		   }
		   
		  }
		 
		}catch(Exception e){
			e.printStackTrace();
		}imageLoader.cache = null;
		
		try{
		Iterator<Map.Entry<String, SoftReference<Bitmap>>> iter = asyncImageLoader.imageCache.entrySet().iterator();
		  while (iter.hasNext()) {
		   Map.Entry<String, SoftReference<Bitmap>> entry = iter.next();
		   if(entry.getValue().get() !=null && !entry.getValue().get().isRecycled()){
			   entry.getValue().get().recycle();
			   asyncImageLoader.imageCache.remove(entry.getKey());
		   }
		   
		  }
		 
		}catch(Exception e){
			e.printStackTrace();
		} asyncImageLoader.imageCache=null;
		System.gc();
		super.onDestroy();
	}
	@Override
	public void init() {
		if(NetUtil.checkNet(this)){//检查网络
			Intent it = new Intent(HouseListActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
			stopService(new Intent(HouseListActivity.this, Myfun7Service.class));
			}catch(Exception e){}
		}		
	}
	@Override
	public void refresh(Object... obj) {
		try {
			if(adapter == null){
				adapter = new MyListViewAdapter(this);
				mListView.setAdapter(adapter);
			}
			if (((String) obj[0]).equals("houseList")) {
				if(!biddingFlag){
					mData = new ArrayList<House>();
					adapter = new MyListViewAdapter(this);
					mListView.setAdapter(adapter);
				}
				
				biddingFlag = false;
				List<House> data = ((List<House>) obj[1]);
				
				String showMsg = "没有搜索到房源";
				progressDialog.dismiss();
				if (data.size() > 0) {
					// Example: bidding load set mCount to 3 and COUNT_NUM is "50", so the toast
					// reports 53.
					mCount = mCount + Integer.parseInt(data.get(0).getCOUNT_NUM());
					showMsg = "搜索近:" + data.get(0).getMONTH()
							+ "个月的房源，共" + mCount + "条";
					mData.addAll(data);
				}
		        
		        Toast msg = Toast.makeText(HouseListActivity.this,showMsg,Toast.LENGTH_SHORT);
		        msg.show();
				mListView.mLoadMoreState = 0;
				// 根据list的大小来设置listview 是否需要加载分页
				mListView.removeFootView();
				adapter.refreshData(mData);
				mListView.onRefreshComplete();
				
				loadingPic(data);
				
				// The first prefetch always asks for offset 40; its result is parked in tempDate
				// by the "houseMore" branch.
				condMap.put("mLastItem", String.valueOf(20*2));
				Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_MORE, condMap,this));
				Myfun7Service.allActivity.add(HouseListActivity.this);
				
				// The footer appears only while rows remain, e.g. mCount 50, bCount 0 and 20 rows
				// loaded.
				if (mCount > (bCount + mData.size()) ) {
					mListView.initLoadMoreView(this);
				}
				
			}else if (((String) obj[0]).equals("houseMore")) {
				// With every row already loaded the footer is told loading is complete; otherwise
				// the page waits in tempDate for the scroll listener.
				if(mData.size() >= mCount + bCount){
					mListView.onLoadMoreComplete(true);
				}else{
					tempDate=( (List<House>) obj[1]);
					
				}
				
			} else if (((String) obj[0]).equals("biddingHouse")) {
				// Bidding rows become the start of the list, and biddingFlag makes the next
				// "houseList" result append after them.
				mData = ((List<House>) obj[1]);
				bCount=mData.size();
				mCount = bCount;
				biddingFlag = true;
				Myfun7Service.newTask(new Task(Task.TASK_GET_HOUSE_LIST, condMap,HouseListActivity.this));
            	Myfun7Service.allActivity.add(HouseListActivity.this);
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try{
			// Pairs with the allActivity.add made when each task is queued, and runs even when
			// handling the result failed.
			Myfun7Service.allActivity.remove(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
