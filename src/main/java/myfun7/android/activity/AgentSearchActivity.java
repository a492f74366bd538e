/*
 * Searches for agents in a chosen city, either by exact mobile number or by fuzzy text, and shows
 * one agent card or a list of results. The field index holds the mode and is switched by the two
 * radio buttons. The search button checks the number in mobile mode, queues a searchAgent task
 * with this activity attached, adds the activity to Myfun7Service.allActivity and shows a progress
 * dialog. The city starts as the app's current one and can be changed through MainActivity, whose
 * reply arrives in onActivityResult. refresh shows the result in one of three layouts, and init
 * starts or stops Myfun7Service on each resume depending on the network.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.Constants;
import myfun7.android.util.ImageLoader;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class AgentSearchActivity extends Activity implements IMyfun7Activity {
	/**
	 * A new dialog is built on each search, and refresh dismisses the most recent one.
	 */
	private ProgressDialog progressDialog;
	private RadioButton radio1;
	private RadioButton radio2;
	private EditText mobile;
	private Button searchBtn;
	private ImageView userPhoto;
	private AsyncImageLoader asyncImageLoader;
	private ImageLoader imageLoader;
	private ImageView detail_agent_image;
    private TextView user_name;
    private TextView agent_name;
    private TextView user_mobile;
    private TextView agent_tel;
    private TextView comp_name;
    private TextView dept_name;
    private TextView service_zone;
    private Button cityBtn;
    /**
     * Starts from the app-wide city. onActivityResult updates only this field and cityName, so
     * picking a city here changes only this screen's searches.
     */
    private String cityId;
    private String cityName;
    private RelativeLayout layout;
    private RelativeLayout  layout1;
    private RelativeLayout  layout2;
    private TextView textView;
    private ListView listView;
    private ListAdapter listAdapter;
    /**
     * Rows from the latest search, keyed by names such as USER_NAME, USER_MOBILE, COMP_NAME. The
     * call and SMS listeners, the item click listener and ListAdapter all read it at the moment
     * they run, so a newer search changes what listeners bound earlier act on.
     */
    private List<Map<String, Object>> mData;
    private Button calltel;
    private Button sendsms;
    private String index = "0"; //0代表经纪人的手机号码；1代表模糊搜索
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agent_search);
		asyncImageLoader = new AsyncImageLoader(this);
		imageLoader = new ImageLoader(this);
		radio1 = (RadioButton)this.findViewById(R.id.radio1);
		radio2 = (RadioButton)this.findViewById(R.id.radio2);
		mobile = (EditText)this.findViewById(R.id.mobile);
		searchBtn = (Button)this.findViewById(R.id.searchBtn);
		userPhoto = (ImageView)this.findViewById(R.id.userPhoto);
		detail_agent_image = (ImageView) this.findViewById(R.id.detail_agent_image);
		user_name = (TextView) this.findViewById(R.id.user_name);
		agent_name = (TextView) this.findViewById(R.id.agent_name);
		user_mobile = (TextView) this.findViewById(R.id.user_mobile);
		agent_tel = (TextView) this.findViewById(R.id.agent_tel);
		comp_name = (TextView) this.findViewById(R.id.comp_name);
		dept_name = (TextView) this.findViewById(R.id.dept_name);
		service_zone = (TextView) this.findViewById(R.id.service_zone);
		layout = (RelativeLayout) findViewById(R.id.layout);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		textView = (TextView) findViewById(R.id.textView);
		listView = (ListView) findViewById(R.id.listView);
		cityBtn = (Button)this.findViewById(R.id.cityBtn);
		calltel = (Button) findViewById(R.id.calltel);
		sendsms = (Button) findViewById(R.id.sendsms);
		
		cityId = myfun7.android.Myfun7App.getCityId();//保存当前的城市编码
		cityName = myfun7.android.Myfun7App.getCityName();//保存当前的城市名称
		cityBtn.setText(cityName);//设置当前的城市名称
		
		cityBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AgentSearchActivity.this, MainActivity.class);
				intent.putExtra("agent", "agent");
				// Request code 1 is sent, but onActivityResult switches on resultCode.
				// MainActivity must return result code 1 with cityId and cityName extras for the
				// choice to take effect.
				startActivityForResult(intent, 1);
			}
		});
		
		radio1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the mode that is already selected does nothing. Switching modes clears
				// the input, so the field starts empty in the new mode.
				if(!index.equals("0")) {
					index = "0";
					mobile.setText("");
				}
			}
		});
		
		radio2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!index.equals("1")) {
					index = "1";
					mobile.setText("");
				}
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only mobile mode is checked with Myfun7Helper.isMobile. Fuzzy mode sends
				// whatever text was typed, including an empty string.
				if (index.equals("0")) {
					if(!Myfun7Helper.isMobile(mobile.getText().toString())) {
						Toast.makeText(AgentSearchActivity.this, "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("action", "searchAgent");
				paramMap.put("cityId", cityId);
				paramMap.put("mobile", mobile.getText().toString());
				paramMap.put("index", index);
				Myfun7Service.newTask(new Task(Task.TASK_SEARCH_AGENT, paramMap, AgentSearchActivity.this));
				// refresh removes the activity again after handling the reply.
				Myfun7Service.allActivity.add(AgentSearchActivity.this);
				progressDialog = new MyProgressDialog(AgentSearchActivity.this, true, progressDialog)
						.setProgressDialog("请稍等...", "获取数据中...");
			}
		});
		
		ImageView select_back = (ImageView)this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AgentSearchActivity.this.finish();
			}
		});
	}
	//用户选择城市后，回传的城市数据
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ){
    	// Any other result code, such as a cancelled pick (0), leaves the city unchanged.
    	switch(resultCode) {
	    	case 1:
	    		Bundle bundle = data.getExtras();
	    		cityId = bundle.getString("cityId");
	    		cityName = bundle.getString("cityName");
	    		cityBtn.setText(cityName);
	    		break;
    	}
    }
	@Override
	protected void onResume() {
		super.onResume();
		this.init();
	}
	/*
	 * 初始化页面，启动服务
	 */
	@Override
	public void init() {
		if(NetUtil.checkNet(this)) {
			Intent it = new Intent(AgentSearchActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
				stopService(new Intent(AgentSearchActivity.this, Myfun7Service.class));
			} catch(Exception e) {}
		}
	}
	/*
	 * 刷新页面，读取service发过来的数据
	 */
	@Override
	public void refresh(Object... obj) {
		try {
			// The dialog is dismissed before the reply is read, so a malformed reply that throws
			// below does not leave it on screen.
			progressDialog.dismiss();
			String method = (String)obj[0];
			// obj[0] names the reply and obj[1] carries the rows. Only "search" is handled; any
			// other name just deregisters the activity.
			if(method.equals("search")) {
				mData = (List<Map<String, Object>>)obj[1];
				// The three layouts are shown one at a time: layout holds the empty message,
				// layout1 the single card, layout2 the list.
				if(mData.size() == 0) {
					textView.setText("没有您要搜索的经纪人的信息");
					layout.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.GONE);
				} else {
					// The mode is read when the reply arrives. In mobile mode only the first row
					// is shown, and any further rows are ignored.
					if (index.equals("0")) {
						layout.setVisibility(View.GONE);
						layout1.setVisibility(View.VISIBLE);
						layout2.setVisibility(View.GONE);
						user_name.setText("姓名："+mData.get(0).get("USER_NAME"));
						agent_name.setText(""+mData.get(0).get("USER_NAME"));
						user_mobile.setText("手机："+mData.get(0).get("USER_MOBILE"));
						agent_tel.setText(""+mData.get(0).get("USER_MOBILE"));
						comp_name.setText(""+mData.get(0).get("COMP_NAME"));
						dept_name.setText(""+mData.get(0).get("DEPT_NAME"));
						service_zone.setText("服务："+mData.get(0).get("SERVICE_ZONE"));
						String soft=(String) mData.get(0).get("SOFT");
						String photo = (String) mData.get(0).get("USER_PHOTO");
						if(!photo.equals("")){
							String photoAddr = "http://pic.housing-app.example/"; 
							
							// Both image views get the placeholder drawable while the photo loads,
							// and the callback replaces both with the fetched bitmap. With an
							// empty photo value, both views keep whatever image they already had.
							userPhoto.setImageResource(R.drawable.agent);
							 asyncImageLoader.loadDrawable( 
					        		""+photoAddr + photo, userPhoto, 
					                new AsyncImageLoader.ImageCallback() { 
					                    @Override
										public void imageLoaded(Bitmap bitmap, String imageUrl) { 
					                    	userPhoto.setImageBitmap(bitmap); 
					                    	detail_agent_image.setImageBitmap(bitmap);
					                    } 
					                });
							detail_agent_image.setImageResource(R.drawable.agent);
						} 
						// These listeners are rebound on each mobile-mode result. Because they
						// read mData when clicked, they dial or text the first row of the latest
						// search.
						calltel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mData.get(0).get("USER_MOBILE"))); 
								startActivity(intent);
							}
						});
						
						sendsms.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + mData.get(0).get("USER_MOBILE")));
								startActivity(mIntent);
							}
						});
					} else if (index.equals("1")) {
						// A fresh adapter is set on each fuzzy result instead of refreshing the
						// old one. The adapter reads mData directly.
						listAdapter = new ListAdapter(AgentSearchActivity.this);
						listView.setAdapter(listAdapter);
						layout.setVisibility(View.GONE);
						layout1.setVisibility(View.GONE);
						layout2.setVisibility(View.VISIBLE);
						
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								Intent intent = new Intent(AgentSearchActivity.this, AgentSearchDetailActivity.class);
								// arg2 is the clicked position and indexes mData directly, because
								// ListAdapter maps list positions one to one onto rows. Each value
								// is turned into a String with "" + before it is passed on.
								intent.putExtra("USER_NAME", "" + mData.get(arg2).get("USER_NAME"));
								intent.putExtra("USER_PHOTO", "" + mData.get(arg2).get("USER_PHOTO"));
								intent.putExtra("USER_MOBILE", "" + mData.get(arg2).get("USER_MOBILE"));
								intent.putExtra("COMP_NAME", "" + mData.get(arg2).get("COMP_NAME"));
								intent.putExtra("DEPT_NAME", "" + mData.get(arg2).get("DEPT_NAME"));
								intent.putExtra("SERVICE_ZONE", "" + mData.get(arg2).get("SERVICE_ZONE"));
								intent.putExtra("SOFT", "" + mData.get(arg2).get("SOFT"));
								startActivity(intent);
							}
						});
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * listView自定义布局
	 * */
class ListAdapter extends BaseAdapter {

	   	private LayoutInflater mInflater;
		
		public ListAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * The count follows the current size of mData, and the adapter keeps no copy of the rows.
		 */
		public int getCount() {			
			return mData.size();
		}

		/**
		 * Returns the position itself, not the row map; getItemId does the same.
		 */
		public Object getItem(int arg0) {
			return arg0;
		}
		
		public long getItemId(int arg0) {
			return arg0;
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are inflated only when no recycled view is offered. Recycled views reuse the
			// child views cached in their ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.agent_search_list_item, null);
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.compName = (TextView) convertView.findViewById(R.id.compName);
				holder.serviceZone = (TextView) convertView.findViewById(R.id.serviceZone);
				holder.userPhoto = (ImageView) convertView.findViewById(R.id.userPhoto);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Name and mobile share one line, as do company and department. The separators are two
			// spaces and full-width spaces.
			holder.userName.setText("姓名："+mData.get(position).get("USER_NAME") +"  "+mData.get(position).get("USER_MOBILE"));
			holder.compName.setText("公司："+mData.get(position).get("COMP_NAME")+"　　"+mData.get(position).get("DEPT_NAME"));
			holder.serviceZone.setText("服务："+mData.get(position).get("SERVICE_ZONE"));
			String photo = "" + mData.get(position).get("USER_PHOTO");
			String soft="" + mData.get(position).get("SOFT");
			if(!photo.equals("")){
				String photoAddr = "http://pic.housing-app.example/"; 
				// The image view's tag is set on every bind, including recycled rows, before
				// DisplayImage is called for the same row's URL. Rows with an empty photo value
				// get fixed default images instead.
				holder.userPhoto.setTag(Constants.getUrl(photoAddr + mData.get(position).get("USER_PHOTO")));
				imageLoader.DisplayImage(photoAddr + mData.get(position).get("USER_PHOTO"), AgentSearchActivity.this, holder.userPhoto, "1");
			} else {
				holder.userPhoto.setTag("http://static.housing-app.example/mobile/agent.png");
				imageLoader.DisplayImage("http://static.housing-app.example/mobile/nopic.png", AgentSearchActivity.this, holder.userPhoto, "1");
			}
			return convertView;
		}

	}
	
	/**
	 * Caches the four child views of one inflated list row, so getView skips findViewById when a
	 * row is recycled.
	 */
	public final class ViewHolder {
		public TextView userName;
		public TextView compName;
		public TextView serviceZone;
		public ImageView userPhoto;
	}
}
