/*
 * Lists every record published under one mobile number and opens the matching detail screen on
 * tap. onCreate builds a query map (province, city, mobile and action "getreglist"), shows a
 * progress dialog, queues a Task on Myfun7Service and registers itself in the service's
 * allActivity list. The service answers through refresh with a result list, which becomes mData
 * and is wrapped in a new ListAdapter. An empty result returns result code 1 to the caller and
 * finishes. Taps hand the chosen REG to a detail activity through its static reg field, chosen by
 * the record's type.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.REG;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * Implements IMyfun7Activity so that Myfun7Service can call init and refresh on it.
 */
public class RegListActivity extends Activity implements IMyfun7Activity {
	/** 条件 */
	private HashMap condMap = new HashMap();
	/** 结果集 */
	private List<REG> mData = new ArrayList<REG>(); 
	/**
	 * Created in onCreate and dismissed in refresh, so it stays up until the service delivers a
	 * result.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Mobile number from the caller's extra; it is used both as a query condition and forwarded to
	 * the detail screens.
	 */
	private String mobile;
	private ListView listView;
	private ListAdapter listAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_list);
		
		mobile  = getIntent().getStringExtra("mobile");
		condMap.put("provinceId", Myfun7App.getProvinceId());
		condMap.put("cityId", Myfun7App.getCityId());
		condMap.put("mobile", mobile);
		condMap.put("action", "getreglist");
		
		//调用进度条
		progressDialog = new MyProgressDialog(this,true, progressDialog)
		.setProgressDialog("请稍等...", "获取数据中...");
		//增加一个获取REG的任务到任务队列
		Myfun7Service.newTask(new Task(Task.TASK_GET_REG_LIST, condMap, this));
		// Registers with the service before any result arrives; refresh removes the entry after
		// each result.
		Myfun7Service.allActivity.add(this);

		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = (ListView)this.findViewById(R.id.listView);
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				// Dispatch by type: "1"–"3" open the house detail, "4"–"5" the customer detail and
				// "6" the shop detail. The static reg is assigned before the activity starts,
				// because the detail screens read it in onCreate.
				if(mData.get(position).getTYPE().equals("1")||
				   mData.get(position).getTYPE().equals("2")||
				   mData.get(position).getTYPE().equals("3")){
				   intent = new Intent(RegListActivity.this,RegHouseDetail.class);
				   RegHouseDetail.reg = mData.get(position);
				}else if(mData.get(position).getTYPE().equals("4") ||
						 mData.get(position).getTYPE().equals("5")){
					   RegCustomerDetail.reg = mData.get(position);
					   intent = new Intent(RegListActivity.this,RegCustomerDetail.class);
				}else if(mData.get(position).getTYPE().equals("6")){
				   RegShopDetail.reg = mData.get(position);
				   intent = new Intent(RegListActivity.this,RegShopDetail.class);
				}
				intent.putExtra("mobile", mobile);
				// The type string is passed as "index", which the detail screens use for the label
				// and the SMS body.
				intent.putExtra("index", String.valueOf(mData.get(position).getTYPE()));
				RegListActivity.this.startActivity(intent);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume, so returning from a detail screen repeats the network check
		// and service start.
		init();
	}
	
	@Override
	public void init(){
		//启动主服务
		//如果有网络连接
		if(NetUtil.checkNet(this)){
			Intent it = new Intent(RegListActivity.this, Myfun7Service.class);
			startService(it);
		}else{
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService( new Intent(RegListActivity.this, Myfun7Service.class));
			} catch (Exception e) {}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try {
			// obj[0] is cast to String but not otherwise used here; obj[1] must be the list of REG
			// records.
			String s = (String)obj[0];
			//获得结果集并交给本类的变量
			progressDialog.dismiss();
			// Replaces the list instead of appending to it, and a fresh adapter is set so the view
			// reads the new mData.
			mData = (List)obj[1];
			listAdapter = new ListAdapter(this);
			listView.setAdapter(listAdapter);

			// With results, a toast reports the count. With none, the activity finishes with
			// result code 1 and extra "s"="0", so the caller can react to an empty number.
			if(mData.size()>0){
				Toast.makeText(this, "使用该号码发布的信息共" + mData.size() + "条", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(RegListActivity.this,InputMobile.class);
				intent.putExtra("s", "0");
				this.setResult(1, intent);
				finish();
			}
			
		} catch (Exception e) {
			// Any failure while applying the result is only logged, so the progress dialog may
			// stay up if the cast or dismissal throws first.
			e.printStackTrace();
		}
		try {
			// Runs whether or not the result was applied, so each refresh unregisters this
			// activity from the service.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adapter that reads straight from the outer mData, so a later swap of mData needs a new
	 * adapter or a notification to show up.
	 */
	class ListAdapter extends BaseAdapter {     
		private LayoutInflater mInflater; 
		public ImageLoader imageLoader; 
		public ListAdapter(Context con) { 
			mInflater = LayoutInflater.from(con); 
			imageLoader = new ImageLoader(getApplicationContext());
		}    
	
		@Override
		public int getCount() { 
			return mData.size(); 
		}    
	
		@Override
		public Object getItem(int position) { 
			// Returns the position itself, not the REG; the click handler indexes mData directly.
			return position; 
		}   
	
		@Override
		public long getItemId(int position) { 
			return position; 
		}   
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Reuses recycled rows: a new row is inflated and its views cached in a ViewHolder
			// tag, while recycled rows take the views from the tag.
			if (convertView == null) { 
				holder=new ViewHolder();      
				convertView = mInflater.inflate(R.layout.reg_list_item, null);     
				
				holder.title = (TextView)convertView.findViewById(R.id.title);     
				holder.info = (TextView)convertView.findViewById(R.id.info);     
				holder.chart= (TextView)convertView.findViewById(R.id.chart);
				holder.time = (TextView)convertView.findViewById(R.id.time);     
				holder.type = (TextView)convertView.findViewById(R.id.type);     
				
				//绑定ViewHolder对象 
				convertView.setTag(holder);     
				}else{      
					//取出ViewHolder对象 
					holder = (ViewHolder)convertView.getTag(); 
				}      
				//设置TextView显示的内容，即我们存放在动态数组中的数据   
				String type = mData.get(position).getTYPE();
				// Unknown types leave typeStr empty and also skip every title and info branch
				// below, so a recycled row keeps its previous title and info.
				String typeStr = "";
				if(type.equals("1")) typeStr = "出售";
				else if(type.equals("2")) typeStr = "出租";
				else if(type.equals("3")) typeStr = "合租";
				else if(type.equals("4")) typeStr = "求购";
				else if(type.equals("5")) typeStr = "求租";
				else if(type.equals("6")) typeStr = "商铺转让";
				// House rows show region plus building, then price, area, rooms and halls, and
				// floor over total floors.
				if(type.equals("1")||
				   type.equals("2")||
				   type.equals("3")){
				String str = mData.get(position).getREGION_NAME()+"  "+
			               mData.get(position).getBUILD_NAME();
					holder.title.setText(str);
					holder.info.setText(mData.get(position).getTOTAL_PRICE()+
							            mData.get(position).getPRICE_UNIT()+"    "+
							            mData.get(position).getAREA()+"平米"+"    "+
							            mData.get(position).getROOM()+"室"+mData.get(position).getHALL()+"厅"+"    "+
							            mData.get(position).getFLOOR()+"/"+mData.get(position).getFLOORS()+"层");
				}else if(type.equals("4")||type.equals("5")){
					// Request rows show region and surroundings, then min-max ranges for price,
					// area, rooms and floors.
					String str = mData.get(position).getREGION_NAME()+mData.get(position).getHOUSE_ROUND();
					holder.title.setText(str);
					holder.info.setText(mData.get(position).getMIN_PRICE()+"-"+
							            mData.get(position).getMAX_PRICE()+
							            mData.get(position).getPRICE_UNIT()+"    "+
							            mData.get(position).getMIN_AREA()+"-"+
							            mData.get(position).getMAX_AREA()+"平米"+"    "+
							            mData.get(position).getMIN_ROOM()+"-"+
							            mData.get(position).getMAX_ROOM()+"室"+"    "+
							            mData.get(position).getMIN_FLOOR()+"-"+
							            mData.get(position).getMAX_FLOOR()+"层"
							            );
				}else if(type.equals("6")){
					// Shop rows show the transfer fee, the rent with its unit, and the area.
					String str = mData.get(position).getREGION_NAME()+"  "+mData.get(position).getBUILD_NAME();
					holder.title.setText(str);
					holder.info.setText("转让费："+mData.get(position).getTRANSFER_FEE()+
							            "    租金："+mData.get(position).getTOTAL_PRICE()+mData.get(position).getUNIT_PRICE()+
							            "    "+mData.get(position).getAREA()+"平米");
				}
				String charact = mData.get(position).getCHARACT(); 
				// An empty characteristics text shows the placeholder; a null value would throw
				// here, unlike the detail screens.
				if(charact.equals("")){ 
					charact = "暂无描述"; 
				}
				holder.chart.setText(charact);
				holder.type.setText(typeStr);
				holder.time.setText(mData.get(position).getIN_TIME());
				
			return convertView; 
		} 
	}   
	
	/**
	 * Caches a row's five TextViews so getView skips findViewById on recycled rows.
	 */
	public final class ViewHolder{ 
		public TextView title; 
		public TextView info; 
		public TextView time; 
		public TextView type; 
		public TextView chart;
	} 
	
}
