/*
 * Shows one agent's profile passed in through the launching intent's extras, and lets the user
 * dial or text the agent's mobile. onCreate reads the extras, queues a user-info task with this
 * activity attached, adds the activity to Myfun7Service.allActivity and shows a progress dialog.
 * Each onResume calls init, which starts Myfun7Service when the network check passes and otherwise
 * marks it stopped, alerts and stops it. refresh fills the views and loads the photo, dismisses
 * the dialog, reveals the hidden content and removes the activity from allActivity. The call
 * button records a call entry through FavoriteHouse before opening the dialer.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.FavoriteHouse;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.model.User;
import myfun7.android.util.AsyncImageLoader;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

public class AgentActivity extends Activity implements IMyfun7Activity{
	
	private String archiveId;
	private String agentId;
	private String siteId;
	private String userName;
	private String userPhoto;
	private String userMobile;
	private String houseId;
	private String buildId;
	private String buildName;
	private String bidding = "0";
	
    private AsyncImageLoader asyncImageLoader;
    /**
     * Starts as null and is handed back into MyProgressDialog when it is built; refresh dismisses
     * whatever dialog is stored here.
     */
    ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.agent);
		
		Intent intent = this.getIntent();
		archiveId = intent.getStringExtra("ARCHIVE_ID");
		agentId = intent.getStringExtra("AGENT_ID");
		siteId = intent.getStringExtra("SITE_ID");
		userName = intent.getStringExtra("USER_NAME");
		userPhoto = intent.getStringExtra("USER_PHOTO");
		userMobile = intent.getStringExtra("USER_MOBILE");
		
		houseId = intent.getStringExtra("HOUSE_ID");
		
		buildId = intent.getStringExtra("BUILD_ID");
		buildName = intent.getStringExtra("BUILD_NAME");
		bidding = intent.getStringExtra("BIDDING");
		// A missing or empty BIDDING extra falls back to "0", so the request never carries null or
		// an empty bidding value.
		if(bidding == null || bidding.equals("")) {
			bidding = "0";
    	}
		
		// Combines the intent extras with app-wide values (current city id, local mobile, SIM
		// serial) into the userinfo request.
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("action", "userinfo");
		paramMap.put("archiveId", archiveId);
		paramMap.put("agentId", agentId);
		paramMap.put("siteId", siteId);
		paramMap.put("cityId", myfun7.android.Myfun7App.getCityId());
		paramMap.put("buildId", buildId);
		paramMap.put("buildName", buildName);
		paramMap.put("bidding", bidding);
		paramMap.put("mobile", myfun7.android.Myfun7App.LOCAL_MOBILE);
		paramMap.put("simserial", myfun7.android.Myfun7App.SIMSERIAL);
		Myfun7Service.newTask(new Task(Task.TASK_GET_USER_INFO,
				paramMap, AgentActivity.this));
		// refresh removes the activity again in its own try block, so removal still happens when
		// filling the views throws.
		Myfun7Service.allActivity.add(this);
		progressDialog = new MyProgressDialog(this, true, progressDialog)
				.setProgressDialog("请稍等...", "获取数据中...");
		
		ImageView select_back = (ImageView) this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		Button calltel = (Button) findViewById(R.id.calltel);
		calltel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				FavoriteHouse favoriteHouse = new FavoriteHouse();
				// The two checks are independent. With both ids set, two call entries are
				// recorded, the building one under the fixed type "BUILD" with
				// Myfun7App.buildJson. With neither set, only the dialer opens.
				if((houseId != null) && (!houseId.equals(""))) {
					favoriteHouse.addCall(Myfun7App.getCityId(), houseId, Myfun7App.getHouseType(), Myfun7App.houseJson, userMobile, userPhoto);
				}
				if((buildId != null) && (!buildId.equals(""))) {
					favoriteHouse.addCall(Myfun7App.getCityId(), buildId, "BUILD", Myfun7App.buildJson, userMobile, userPhoto);
				}
				// The DIAL action opens the dialer with the number filled in and does not place
				// the call itself.
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + userMobile)); 
				startActivity(intent);
			}
		});
		
		Button sendsms = (Button) findViewById(R.id.sendsms);
		sendsms.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent( "android.intent.action.SENDTO", Uri.parse("smsto:" + userMobile));
				startActivity(mIntent);	
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// init runs on every resume, not only after creation, so the network is checked again
		// whenever the screen comes back to the front.
		init();
	}

	@Override
	public void init() {
		if(NetUtil.checkNet(this)) {
			Intent it = new Intent(AgentActivity.this, Myfun7Service.class);
			startService(it);
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			// Any exception from stopService is ignored, so the network alert path never crashes
			// the activity.
			try{
				stopService(new Intent(AgentActivity.this, Myfun7Service.class));
			} catch(Exception e) {}
		}
	}

	@Override
	public void refresh(Object... obj) {
		try{
			// obj[0] must be a User. A wrong type or an empty argument array is caught below,
			// which leaves the dialog showing and the box and footer hidden.
			User user = (User)obj[0];
			
			TextView agent_name = (TextView) findViewById(R.id.agent_name);
			// The name and mobile come from the intent extras; only the service zone, company and
			// department come from the returned User.
			agent_name.setText(userName);
			
			TextView user_name = (TextView) findViewById(R.id.user_name);
			user_name.setText("姓名："+userName);
			
			TextView agent_tel = (TextView) findViewById(R.id.agent_tel);
			agent_tel.setText(userMobile);
			
			TextView user_mobile = (TextView) findViewById(R.id.user_mobile);
			user_mobile.setText("手机："+userMobile);
			
			TextView service_zone = (TextView) findViewById(R.id.service_zone);
			service_zone.setText("服务："+user.getSERVICE_ZONE());
			
			TextView comp_name = (TextView) findViewById(R.id.comp_name);
			comp_name.setText(""+user.getCOMP_NAME());
			
			TextView dept_name = (TextView) findViewById(R.id.dept_name);
			dept_name.setText(""+user.getDEPT_NAME());
			
			if(userPhoto != null && !userPhoto.equals("")){
				final ImageView photoView = (ImageView)findViewById(R.id.detail_agent_image); 
		        // A new loader is made on each refresh. It fetches the same photo URL twice, and
		        // each callback sets only its own view.
		        asyncImageLoader = new AsyncImageLoader(this); 
		        asyncImageLoader.loadDrawable( 
		        		"http://pic.housing-app.example/" + userPhoto, photoView, 
		                new AsyncImageLoader.ImageCallback() { 
		                    @Override
							public void imageLoaded(Bitmap bitmap, String imageUrl) { 
		                    	photoView.setImageBitmap(bitmap); 
		                    } 
		                }); 
		        
		        final ImageView photoView1 = (ImageView)findViewById(R.id.userPhoto); 
		        asyncImageLoader.loadDrawable( 
		        		"http://pic.housing-app.example/" + userPhoto, photoView1, 
		                new AsyncImageLoader.ImageCallback() { 
		                    @Override
							public void imageLoaded(Bitmap bitmap, String imageUrl) { 
		                    	photoView1.setImageBitmap(bitmap); 
		                    } 
		                });
			}
			
			// The content becomes visible only after every field is set, so an exception above
			// leaves it hidden.
			progressDialog.dismiss();
			RelativeLayout box = (RelativeLayout) findViewById(R.id.box);
			box.setVisibility(View.VISIBLE);
			RelativeLayout footer = (RelativeLayout) findViewById(R.id.footer);
			footer.setVisibility(View.VISIBLE);
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
