/*
 * Shows one sale or rental listing, type "1", "2" or "3" from the list screen, with title,
 * building, price, area, use, floor, fitment and direction, and offers the same SMS ownership
 * confirmation. The static reg field must be set by the caller before the start; onCreate inflates
 * the layout and wires the listeners, then returns early with finish if reg is null. On each
 * resume, init checks the network and either starts Myfun7Service or alerts and stops it.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.model.REG;
import myfun7.android.util.NetUtil;

public class RegHouseDetail extends Activity {
	/**
	 * Handoff slot set by RegListActivity before it starts this screen. It is read only in
	 * onCreate and in the SMS dialog.
	 */
	public static  REG reg;
	
	private RelativeLayout xxms;
	private TextView desc;
	private ImageView xxmsimg;
	private boolean isxxms = false;
	private TextView total_price_label;
	private Button deletebtn;
	/**
	 * Record type from the "index" extra; it selects the price label and is the digit after "ST"
	 * in the SMS body.
	 */
	private String index = "";
	/**
	 * Building name, which also serves as a fallback title when the subject is too short.
	 */
	private String buildName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_house_detail);
		
		Intent intent = this.getIntent();
		index = intent.getStringExtra("index");
		
		total_price_label = (TextView)this.findViewById(R.id.total_price_label);
		// Only type "1" gets the total-price label; other types keep the layout's label.
		if(index.equals("1")){
			total_price_label.setText("总价：");
		}
		
		ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		deletebtn = (Button)this.findViewById(R.id.deleteBtn);
		deletebtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(RegHouseDetail.this);  
				builder.setTitle("提示");
				builder.setMessage("为了确认您是信息的发送者，需要发送一条短信，是否发送?");
				builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {               
				    	Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+SysParam.getParam(RegHouseDetail.this, "CALL_MOBILE")));
				    	String cityId = Myfun7App.getCityId() ;
				    	// Pads the city id to three characters, so "5" becomes "005"; longer ids
				    	// pass through unchanged.
				    	if(cityId.length() == 1){
				    		cityId = "00"+cityId; 
				    	}else if(cityId.length() == 2){
				    		cityId = "0"+cityId; 
				    	}
				    	// Example: index "2", city "31" and ID "4821" give "ST2031821", because
				    	// the ID is reduced with %1000 and not padded.
				    	mIntent.putExtra("sms_body", "ST"+index+cityId+Integer.parseInt(reg.getID())%1000);
				    	startActivity(mIntent);
				    }
				});  
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) { 
				    	dialog.dismiss();
				    }
				});
				
				builder.create().show();
			}
		});
		
		TextView house_title = (TextView)this.findViewById(R.id.house_title);
		TextView build_name = (TextView)this.findViewById(R.id.build_name);
		TextView total_price = (TextView)this.findViewById(R.id.total_price);
		TextView area = (TextView)this.findViewById(R.id.area);
		TextView useage = (TextView)this.findViewById(R.id.useage);
		TextView floor = (TextView)this.findViewById(R.id.floor);
		TextView fitment = (TextView)this.findViewById(R.id.fitment);
		TextView direct = (TextView)this.findViewById(R.id.direct);
		TextView time = (TextView)this.findViewById(R.id.time);
		desc = (TextView)this.findViewById(R.id.desc);
		
		// The null check follows view lookup, so the layout is already inflated when the activity
		// finishes.
		if(reg == null){
			finish();
			return;
		}
		String sub = reg.getSUBJECT();
		buildName = reg.getBUILD_NAME();
		String charact = reg.getCHARACT();
		String directStr = reg.getDIRECT();
		
		// A subject that is empty or shorter than three characters, such as "AB", is replaced by
		// the building name for the title. A null subject would throw here.
		if(sub.equals("")||sub.length()<3){
			sub = buildName;
		}
		
		house_title.setText(sub);
		build_name.setText(buildName);
		total_price.setText(reg.getTOTAL_PRICE()+reg.getPRICE_UNIT());
		area.setText(reg.getAREA()+"平米");
		useage.setText(reg.getUSEAGE());
		// Floor is shown as "floor/total floors", for example "3/18".
		floor.setText(reg.getFLOOR()+"/"+reg.getFLOORS());
		fitment.setText(reg.getFITMENT());
		// A missing direction shows "-" so the row keeps a visible value.
		if(directStr == null || directStr.equals("")){
			directStr = "-";
		}
		direct.setText(directStr);
		if(charact == null || charact.equals("")) charact = "暂无描述";
		desc.setText(charact);
		time.setText(reg.getIN_TIME());
		
		xxms = (RelativeLayout)this.findViewById(R.id.xxms);
		xxmsimg = (ImageView)this.findViewById(R.id.xxmsimg);
		xxms.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same expand toggle as the customer screen: a five-line cap with the add icon, or
				// a fifty-line cap with the reduce icon.
				if(isxxms){
					desc.setMaxLines(5);
					isxxms = false;
					xxmsimg.setImageResource(R.drawable.add_icon);
				}else{
					isxxms = true;
					desc.setMaxLines(50);
					xxmsimg.setImageResource(R.drawable.reduce_icon);
				}
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}
	
	public void init(){
		//启动主服务
		//如果有网络连接
		if(NetUtil.checkNet(this)){
			Intent it = new Intent(RegHouseDetail.this, Myfun7Service.class);
			startService(it);
		}else{
			// With no network, the running flag is cleared and the alert is shown before the
			// service is stopped. Failures from stopService are swallowed.
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService( new Intent(RegHouseDetail.this, Myfun7Service.class));
			} catch (Exception e) {}
		}
	}
	
	
}
