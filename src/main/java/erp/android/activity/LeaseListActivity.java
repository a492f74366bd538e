/*
 * Shows a paged list of rental listings for one department and lets the user filter, switch
 * department, open a listing or switch to the sale list. onCreate picks the layout from the ERP
 * type, then queues a list task with Myfun7Service; the service answers through refresh, which
 * fills mData and at once queues a "more" task whose result waits in tempDate. When the user
 * scrolls to the end, onScrollStateChanged appends tempDate and queues the next page. Filter
 * results, department changes and pull-to-refresh all reset mCount and mLastItem and restart the
 * same cycle with condMap as the shared query.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class LeaseListActivity extends Activity implements IMyfun7Activity,ErpRefreshListView.IOnRefreshListener,ErpRefreshListView.IOnLoadMoreListener{
	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static LeaseListActivity leaseListActivity;
	private ErpRefreshListView mListView;
	private MyListViewAdapter adapter;
	/**
	 * Adapter position near the bottom of the visible rows, set by onScroll; it is compared with
	 * mData.size() to decide when to append the prefetched page.
	 */
	private int mLastItem = 0;
	/**
	 * Total row count reported by the server (COUNT_NUM of the first returned row); 0 until a list
	 * result arrives.
	 */
	private int mCount = 0;
	private List<HouseErp> mData=new ArrayList<HouseErp>();
	/**
	 * Page fetched ahead of display; null means nothing is waiting, either because a fetch is
	 * outstanding or because the list was reset.
	 */
	private List<HouseErp> tempDate=new ArrayList<HouseErp>();
	/**
	 * Query parameters sent with every task; onActivityResult replaces it, while the department
	 * dialog and refresh only overwrite keys.
	 */
	private HashMap condMap=new HashMap();
	private ProgressDialog progressDialog;
	private RelativeLayout conditionLayout,searchLayout;
	private RelativeLayout spinner_comp;
	private TextView compTxt;
	private TextView conditionTxt;
	private Button regBtn;
	private String DEPT_ID="";
	private String deptName;
	private Button btn1,btn2;
	private int width=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// SALE and LEASE both become LEASE with the own-data layout; any other type becomes
		// CENTER_LEASE, which later changes item gating and detail screen.
		if(Myfun7App.getErpType().equals("SALE")||Myfun7App.getErpType().equals("LEASE")){
			Myfun7App.setErpType("LEASE");
			setContentView(R.layout.erp_list);
		}else{
			Myfun7App.setErpType("CENTER_LEASE");
			setContentView(R.layout.erp_center_list);
		}
		width=this.getWindowManager().getDefaultDisplay().getWidth();
		LeaseConditionActivity.init1();
		leaseListActivity=this;
		conditionLayout=(RelativeLayout) this.findViewById(R.id.conditionLayout);
		searchLayout=(RelativeLayout) this.findViewById(R.id.searchLayout);
		spinner_comp=(RelativeLayout) this.findViewById(R.id.spinner_comp);
		compTxt=(TextView) this.findViewById(R.id.compTxt);
		// Requires ErpMenuActivity.list to hold at least one department; the first entry is the
		// default.
		DEPT_ID=ErpMenuActivity.list.get(0).getDEPT_ID();
		deptName=ErpMenuActivity.list.get(0).getDEPT_NAME();
		setCompText();
		conditionTxt=(TextView)this.findViewById(R.id.conditionTxt);
		btn1 = (Button)this.findViewById(R.id.btn1);
		btn2 = (Button)this.findViewById(R.id.btn2);
		regBtn = (Button)this.findViewById(R.id.regBtn);
		// btn2 is the lease tab, so it alone gets the highlight colour.
		btn2.setTextColor(0xFFF97D03);
		btn1.setText("出售房源");
		btn2.setText("出租房源");
		mListView=(ErpRefreshListView) LeaseListActivity.this.findViewById(R.id.listView);
		mListView.setOnRefreshListener(LeaseListActivity.this);
		mListView.setOnLoadMoreListener(LeaseListActivity.this);
		//开启线程
		condMap.put("mLastItem", String.valueOf(mLastItem));
		// First page request with offset "0"; its result arrives in refresh under the "leaseList"
		// tag.
		Myfun7Service.newTask(new Task(Task.TASK_GET_LEASE_LIST,condMap,LeaseListActivity.this));
		// Registered so the service can call back; refresh removes the activity again on each
		// answer.
		Myfun7Service.allActivity.add(LeaseListActivity.this);
		//返回
		ImageView select_back=(ImageView) this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LeaseListActivity.this.finish();
			}
		});
		//进度条
		progressDialog = new MyProgressDialog(LeaseListActivity.this,false,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
		//列表点击
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
	        	try{
	        		if(Myfun7App.getErpType().equals("CENTER_LEASE")){
	        			// In CENTER_LEASE mode, non-super management users of a non-enterprise
	        			// account are refused before any other check.
	        			if(Constants.superUser.equals("0")&&Constants.manageFlag.equals("1")&&Constants.isEnterPrise.equals("false")){
						 	Toast.makeText(LeaseListActivity.this, "抱歉，该功能只对企业版或VIP用户开放!\n请您进入个人中心开通VIP或升级到企业版。", Toast.LENGTH_SHORT).show();
						 	return;
	        			}
	        			// Without city-wide rights, the user must be verified (userRight "1") and
	        			// still have a positive leaseViewCoop quota.
	        			if(!Constants.cityUserRight.equals("1")){
		        			if(Constants.userRight.equals("1")){
		        				if(Integer.parseInt(Constants.leaseViewCoop)<=0){
						        	Toast.makeText(LeaseListActivity.this, "对不起，你查看合作信息的条数已满!", Toast.LENGTH_SHORT).show();
						        	return;
						        }
		        			}else{
		        				Toast.makeText(LeaseListActivity.this, "您尚未通过实名认证，暂不能使用该功能!", Toast.LENGTH_SHORT).show();
		        				return;
		        			}
	        			}
		        	}
	        		// The house id is read from the hidden text view of the tapped row, not from
	        		// mData, so it matches what the adapter bound.
	        		TextView houseIdTxt=(TextView)arg1.findViewById(R.id.houseIdTxt);
	        		Intent intent = null;
	        		if(Myfun7App.getErpType().equals("LEASE")){
	        			if(Constants.houseShow.equals("1")){
	        				intent = new Intent(LeaseListActivity.this,LeaseDetailActivity.class);
	        			}else{
	        				// When houseShow is not "1", its own text is shown as the message
	        				// instead of opening the detail.
	        				Toast.makeText(LeaseListActivity.this, Constants.houseShow, Toast.LENGTH_SHORT).show();
	        				return;
	        			}
	        		}else{
	        			if(Constants.centerShow.equals("1")){
	        				intent = new Intent(LeaseListActivity.this,CenterLeaseDetailActivity.class);
	        			}else{
	        				Toast.makeText(LeaseListActivity.this, Constants.centerShow, Toast.LENGTH_SHORT).show();
	        				return;
	        			}
	        		}
	        		intent.putExtra("HOUSE_ID", houseIdTxt.getText().toString());
					LeaseListActivity.this.startActivity(intent); 
				}catch(Exception e){
					e.printStackTrace();
				}
	        }
		});
		//翻滚监听
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 5 and visibleItemCount 17 give mLastItem 20, which
				// equals a 20-row mData and allows an append.
				mLastItem=firstVisibleItem + visibleItemCount -2;
				mListView.mFirstItemIndex = firstVisibleItem;
			}
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滚动到底部时追加已预加载的数据，并预加载下一页
				if(mData.size()!=mCount&&mLastItem == mData.size()&&(scrollState==SCROLL_STATE_IDLE||tempDate!=null)&&tempDate!=null&&tempDate.size()>0){
					mData.addAll(tempDate);
					adapter.refreshData(mData);
					tempDate=null;
					// Example: after the first page refresh sent 40; appending at mLastItem 20 now
					// sends 60, so each append moves the request value on by 20.
					condMap.put("mLastItem", String.valueOf(mLastItem+20+20));
					Myfun7Service.newTask(new Task(Task.TASK_GET_LEASE_MORE,condMap,LeaseListActivity.this));
					Myfun7Service.allActivity.add(LeaseListActivity.this);
				}
			}
		});
		//查询条件
		conditionLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeaseListActivity.this,LeaseConditionActivity.class);
				intent.putExtra("CLASS", "LeaseListActivity");
				LeaseListActivity.this.startActivityForResult(intent,0);
			}
		});
		//楼盘搜索
		searchLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeaseListActivity.this,LeaseConditionActivity.class);
				intent.putExtra("CLASS", "LeaseListActivity");
				LeaseListActivity.this.startActivityForResult(intent,0);
			}
		});
		//切换部门
		spinner_comp.setOnClickListener(new RelativeLayout.OnClickListener(){  
		    @Override  
		    public void onClick(View v) {  
		    	// Opens dialog 1 built in onCreateDialog.
		    	LeaseListActivity.this.showDialog(1);
		    }  
		 }); 
		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LeaseListActivity.this,SaleListActivity.class);
				LeaseListActivity.this.startActivity(intent);
				// Finishing here means only one of the sale or lease lists stays on the back
				// stack.
				LeaseListActivity.this.finish();
			}
		});
		regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Elite-edition data cannot be used for registration when the account is bound to
				// a store (IS_ENT).
				if(deptName.equals("精英版数据")&&Constants.IS_ENT){
					Toast.makeText(LeaseListActivity.this, "您的精英版账号已经与门店绑定,请切换到门店版数据库登记！", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(LeaseListActivity.this,SelectErpBuildActivity.class);
					LeaseListActivity.this.startActivity(intent);
				}
			}
		});
	}
	private void setCompText(){
		String d=deptName;
		// Widths between 541 and 639, or 641 to 719, leave the name untouched; all other ranges
		// keep only the last 5, 6 or 7 characters.
		if(width<540){
			d=mySplit(deptName,5);
		}else if(width==540){
			d=mySplit(deptName,6);
		}else if(width==640){
			d=mySplit(deptName,5);
		}else if(width>=720){
			d=mySplit(deptName,7);
		}
		compTxt.setText(d);
		// The department name also selects which of two service endpoints later ERP requests go
		// to.
		if(deptName.equals("精英版数据")){
			Constants.ERP_URL="http://mobile.houseapp.example/MobileWeb/erp/per_srv.jsp";
		}else{
			Constants.ERP_URL="http://mobile.houseapp.example/MobileWeb/erp/ent_srv.jsp";
		}
	}
	/**
	 * Keeps the tail of the string; for example "ABCDEFGH" with length 5 becomes "...DEFGH", and
	 * strings of length 5 or less are returned as they are.
	 */
	private String mySplit(String str,int length){
		if(str.length()>length){
			str="..."+str.substring(str.length()-length, str.length());
		}
		return str;
	}
	//choose dialog
    @Override  
    protected Dialog onCreateDialog(int id) {  
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        Dialog dialog = null;  
        switch (id) {  
        case 1:
        	// Choices come from the same department list used at startup, with the first item
        	// preselected each time the dialog is built.
        	String[] depts=new String[ErpMenuActivity.list.size()];
        	for(int i=0;i<ErpMenuActivity.list.size();i++){
        		depts[i]=ErpMenuActivity.list.get(i).getDEPT_NAME();
        	}
            builder.setSingleChoiceItems(depts, 0, new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int which) {   
                	// The old rows and pending page are dropped first so nothing from the previous
                	// department is appended later.
                	tempDate=null;
    				mData=new ArrayList<HouseErp>();
    				if(adapter!=null){
    					adapter.refreshData(mData);
    				}
                	DEPT_ID=ErpMenuActivity.list.get(which).getDEPT_ID();
                	deptName=ErpMenuActivity.list.get(which).getDEPT_NAME();
                	setCompText();
        			dialog.dismiss();
        			// Only DEPT_ID and the offset change; filters already in condMap stay in force
        			// for the new department.
        			condMap.put("DEPT_ID", DEPT_ID);
        			condMap.put("mLastItem", "0");
        			mCount = 0;
        			mLastItem = 0;
		  			Myfun7Service.newTask(new Task(Task.TASK_GET_LEASE_LIST,condMap,LeaseListActivity.this));
		  			Myfun7Service.allActivity.add(LeaseListActivity.this);
		  			progressDialog = new MyProgressDialog(LeaseListActivity.this,false,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
                }  
            });
            dialog = builder.create();  
            break;  
        }  
        return dialog;                
    } 
	//result
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Only result code 1 triggers a search; it needs data with extras, and code 0 leaves the
		// list as it is.
		switch(resultCode){
			case 0:
				
				break;
			case 1:
				mListView.removeFootView();
				mData=new ArrayList<HouseErp>();
				tempDate=null;
				adapter.refreshData(mData);
				progressDialog = new MyProgressDialog(LeaseListActivity.this,false,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
				// A fresh map drops every earlier filter, so DEPT_ID must be put back explicitly.
				condMap=new HashMap();
				condMap.put("action", "leaseList");
				condMap.put("mLastItem", "0");
				condMap.put("DEPT_ID", DEPT_ID);
				StringBuilder sb = new StringBuilder();
				Bundle bundle = data.getExtras();  
				String regCond = bundle.getString("regCond");
				// Each non-empty filter adds its label to the summary shown in conditionTxt,
				// separated by two spaces.
				if(regCond!=null&&!regCond.equals("")){
					sb.append(bundle.getString("regName")+"  ");
					condMap.put("REG_ID", regCond);
				}
				String priceCond = bundle.getString("priceCond");
				if(priceCond!=null&&!priceCond.equals("")&&!priceCond.equals("不限")){
					sb.append(priceCond+"  ");
					// Labels map to codes through Constants.DD1 for ranges, whose value must be
					// "low-high"; the two halves become TOTAL_PRICE1 and TOTAL_PRICE2.
					priceCond=(String) Constants.DD1.get(priceCond);
					condMap.put("TOTAL_PRICE1", priceCond.split("-")[0]);
					condMap.put("TOTAL_PRICE2", priceCond.split("-")[1]);
				}
				String roomCond = bundle.getString("roomCond");
				if(roomCond!=null&&!roomCond.equals("")&&!roomCond.equals("不限")){
					sb.append(roomCond+"  ");
					// Single-value filters are mapped through Constants.DD instead and sent as one
					// code.
					roomCond=(String) Constants.DD.get(roomCond);
					condMap.put("ROOM", roomCond);
				}
				String areaCond = bundle.getString("areaCond");
				if(areaCond!=null&&!areaCond.equals("")&&!areaCond.equals("不限")){
					sb.append(areaCond+"  ");
					areaCond=(String) Constants.DD1.get(areaCond);
					condMap.put("AREA1", areaCond.split("-")[0]);
					condMap.put("AREA2", areaCond.split("-")[1]);
				}
				String useageCond = bundle.getString("useageCond");
				if(useageCond!=null&&!useageCond.equals("")&&!useageCond.equals("不限")){
					sb.append(useageCond+"  ");
					useageCond=(String) Constants.DD.get(useageCond);
					condMap.put("USEAGE", useageCond);
				}
				String typeCond = bundle.getString("typeCond");
				if(typeCond!=null&&!typeCond.equals("")&&!typeCond.equals("不限")){
					sb.append(typeCond+"  ");
					typeCond=(String) Constants.DD.get(typeCond);
					condMap.put("TYPE", typeCond);
				}
				String buildCond = bundle.getString("buildCond");
				if(buildCond!=null&&!buildCond.equals("")){
					sb.append(buildCond+"  ");
					condMap.put("BUILD_NAME", buildCond);
				}
				mCount = 0;
				mLastItem = 0;
				conditionTxt.setText(sb.toString());
	  			// Same list task as at startup, now with the rebuilt filter map and offset "0".
	  			Myfun7Service.newTask(new Task(Task.TASK_GET_LEASE_LIST,condMap,LeaseListActivity.this));
	  			Myfun7Service.allActivity.add(LeaseListActivity.this);
				break;
		}
	}
	@Override
	public void OnRefresh() {
		// Pull-to-refresh keeps the current filters and department but restarts paging from offset
		// 0.
		tempDate=null;
		mLastItem = 0;
		mCount = 0;
		condMap.put("mLastItem", String.valueOf(mLastItem));
		Myfun7Service.newTask(new Task(Task.TASK_GET_LEASE_LIST,condMap,LeaseListActivity.this));
		Myfun7Service.allActivity.add(LeaseListActivity.this);
	}

	@Override
	public void OnLoadMore() {
	}
	//重载onResume
	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	class  MyListViewAdapter extends BaseAdapter{
		private Context mContext;
		public MyListViewAdapter(Context Context){
			mContext=Context;
		}
		/**
		 * The argument is ignored; the adapter always reads the activity's mData, so callers must
		 * assign mData before calling this.
		 */
		public void refreshData(List<HouseErp> list){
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
			// Every row reports id 0; item clicks read the house id from the row view instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;  
			if(convertView!=null){
				viewHolder=(ViewHolder)convertView.getTag();
			}else{
				// 获得容器。  
				viewHolder=new ViewHolder();
				// Labels and column visibility are set only when a row is inflated, since recycled
				// rows keep them and the ERP type does not change while this list is shown.
				convertView=LayoutInflater.from(mContext).inflate(R.layout.erp_house_list_item, null);
				viewHolder.houseIdTxt=(TextView) convertView.findViewById(R.id.houseIdTxt);
				viewHolder.buildNameTxt=(TextView) convertView.findViewById(R.id.buildNameTxt);
				viewHolder.mapTxt=(TextView) convertView.findViewById(R.id.mapTxt);
				viewHolder.regNameTxt=(TextView) convertView.findViewById(R.id.regNameTxt);
				viewHolder.priceTxt=(TextView) convertView.findViewById(R.id.priceTxt);
				viewHolder.areaTxt=(TextView) convertView.findViewById(R.id.areaTxt);
				viewHolder.roomTxt=(TextView) convertView.findViewById(R.id.roomTxt);
				viewHolder.floorTxt=(TextView) convertView.findViewById(R.id.floorTxt);
				viewHolder.useageTxt=(TextView) convertView.findViewById(R.id.useageTxt);
				viewHolder.unitPriceTxt=(TextView) convertView.findViewById(R.id.unitPriceTxt);
				
				viewHolder.priceLab=(TextView) convertView.findViewById(R.id.priceLab);
				viewHolder.unitPriceLab=(TextView) convertView.findViewById(R.id.unitPriceLab);
				viewHolder.levelTxt=(TextView) convertView.findViewById(R.id.levelTxt);
				viewHolder.priceLab.setText("租金：");
				if(Myfun7App.getErpType().equals("LEASE")){
					viewHolder.unitPriceLab.setText("业务员：");
				}else{
					viewHolder.unitPriceLab.setVisibility(View.INVISIBLE);
					viewHolder.unitPriceTxt.setVisibility(View.INVISIBLE);
				}
				convertView.setTag(viewHolder);
			}
			viewHolder.houseIdTxt.setText(mData.get(position).getHOUSE_ID());
			String map=mData.get(position).getMAP();
			// MAP holds a picture count; "0" clears the text because recycled rows may still show
			// an old value.
			if(!map.equals("0")){
				viewHolder.mapTxt.setText("["+map+"图]");
			}else{
				viewHolder.mapTxt.setText("");
			}
			viewHolder.buildNameTxt.setText(mData.get(position).getBUILD_NAME());
			viewHolder.regNameTxt.setText(" "+mData.get(position).getREGION_NAME()+" "+mData.get(position).getSECTION_NAME());
			viewHolder.priceTxt.setText(mData.get(position).getTOTAL_PRICE()+mData.get(position).getPRICE_UNIT());
			viewHolder.areaTxt.setText(mData.get(position).getAREA()+"平米");
			viewHolder.roomTxt.setText(mData.get(position).getROOM()+"室"+mData.get(position).getHALL()+"厅"+mData.get(position).getWEI()+"卫");
			viewHolder.floorTxt.setText(mData.get(position).getFLOOR()+"/"+mData.get(position).getFLOORS()+"F");
			viewHolder.useageTxt.setText(mData.get(position).getUSEAGE());
			viewHolder.unitPriceTxt.setText(mData.get(position).getUSER_NAME());
			// Level markers are shown only for own leases; "普" hides the marker and the other
			// three known levels get their own colours.
			if(Myfun7App.getErpType().equals("LEASE")){
				String level=mData.get(position).getLEVEL();
				if(level.equals("荐")){
					viewHolder.levelTxt.setTextColor(0xFFFF0000);
				}else if(level.equals("密")){
					viewHolder.levelTxt.setTextColor(0xFF0000FF);
				}else if(level.equals("缓")){
					viewHolder.levelTxt.setTextColor(0xFFDDDDDD);
				}
				if(level.equals("普")){
					viewHolder.levelTxt.setVisibility(View.GONE);
				}else{
					viewHolder.levelTxt.setVisibility(View.VISIBLE);
					viewHolder.levelTxt.setText(" ("+level+") ");
				}
			}
			return convertView;
		}
		
	}
	@Override
	public void init() {
		//检查网络
		if(NetUtil.checkNet(LeaseListActivity.this)){
			//启动service，开启线程
			Intent it= new Intent(LeaseListActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			Myfun7Service.isrun=false;
			Myfun7Service.AlertNetError(LeaseListActivity.this);
			try{
				Intent it= new Intent(LeaseListActivity.this, Myfun7Service.class);
				stopService(it);
			}catch(Exception e){}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try{
			Myfun7Service.allActivity.remove(LeaseListActivity.this);
		}catch(Exception e){e.printStackTrace();}
		try{
			// The adapter is created on the first answer, so code that calls adapter before any
			// answer relies on this having run.
			if(adapter==null){
				adapter=new MyListViewAdapter(LeaseListActivity.this);
				mListView.setAdapter(adapter);
			}
			if(((String)obj[0]).equals("leaseList")){
				mData=new ArrayList<HouseErp>();
				List<HouseErp> data=(List<HouseErp>) obj[1];
				// A null list is treated as a timeout and closes the screen.
				if(data==null){
					Toast.makeText(LeaseListActivity.this, this.getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
					LeaseListActivity.this.finish();
				}else{
					progressDialog.dismiss();
					String showMsg="没有搜索到房源";
					if(data.size()>0){
						// Every row carries the overall match count, so the first row supplies
						// mCount.
						mCount=Integer.parseInt(data.get(0).getCOUNT_NUM());
						showMsg="系统找到了:"+mCount+"条房源";
						mData.addAll(data);
					}
					Toast msg = Toast.makeText(LeaseListActivity.this, showMsg, Toast.LENGTH_SHORT);
					msg.show();
					
					mListView.mLoadMoreState=0;
					mListView.removeFootView();
					adapter.refreshData(mData);
					mListView.onRefreshComplete();
					//加载下一页处理
					condMap.put("mLastItem", String.valueOf(40));
					Myfun7Service.newTask(new Task(Task.TASK_GET_LEASE_MORE,condMap,LeaseListActivity.this));
					Myfun7Service.allActivity.add(LeaseListActivity.this);
					// The load-more footer is shown only while rows remain beyond the ones already
					// loaded.
					if(mCount>mData.size()){
						mListView.initLoadMoreView(LeaseListActivity.this);
					}
				}
			}else if(((String)obj[0]).equals("leaseMore")){
				// A prefetched page is kept only while mData is short of mCount; otherwise the
				// list is told that loading has finished.
				if(mData.size()<mCount){
					tempDate=(List<HouseErp>) obj[1];
				}else{
					mListView.onLoadMoreComplete(true);
				}
			}
		}catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Holds the row's text views so getView looks them up only once per inflated row.
	 */
	public final class ViewHolder{
		public TextView houseIdTxt;
		public TextView buildNameTxt,regNameTxt,mapTxt,levelTxt;
		public TextView priceLab,areaTxt,roomTxt;
		public TextView floorTxt,useageTxt;
		public TextView unitPriceLab;
		public TextView unitPriceTxt;
		public TextView priceTxt;
	}
}
