/*
 * Shows the details of one listing held in the static field reg and lets the user request its
 * deletion by text message. onCreate copies the listing's fields into the layout's text views. The
 * delete button opens a confirmation dialog; confirming opens the SMS composer addressed to the
 * stored "CALL_MOBILE" number, with a code built from the index extra, the padded city id and the
 * listing id. A header toggles the description between five and fifty lines. Each onResume starts
 * Myfun7Service when the network is up, or stops it and shows the network error otherwise.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

public class RegShopDetail extends Activity {

	/**
	 * Must be set by the caller before this activity starts, because onCreate reads it at once
	 * without a null check.
	 */
	public static REG reg;
	private String index = "";
	private Button deletebtn;
	
	private String buildName = "";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_shop_detail);
       
        // Caller-supplied code placed right after "ST" in the deletion SMS body.
        index = getIntent().getStringExtra("index");
        //返回
        ImageView select_back = (ImageView)findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}});
		
		deletebtn = (Button) findViewById(R.id.deleteBtn);
		deletebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(RegShopDetail.this);
				builder.setTitle("提示");
				builder.setMessage("为了确认您是信息的发送者，需要发送一条短信，是否发送?");
				builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 创建Intent对象，action为ACTION_SENDTO
						Intent mIntent= new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+SysParam.getParam(RegShopDetail.this, "CALL_MOBILE")));
						String cityId = Myfun7App.getCityId();
						// Left-pads the city id with zeros to three characters, so "5" becomes
						// "005" and "12" becomes "012"; ids of three or more characters are used
						// unchanged.
						if(cityId.length() == 1){
							cityId = "00"+cityId;
						}else if(cityId.length() == 2){
							cityId = "0"+cityId;
						}
						// The id must parse as an int, and only its last three digits are kept.
						// Example: index "2", city "005", id "12345" gives 12345 % 1000 = 345 and
						// the body "ST2005345".
						mIntent.putExtra("sms_body", "ST"+index+cityId+Integer.parseInt(reg.getID())%1000);
						startActivity(mIntent);
					}
					
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				builder.create().show();
			
			}
		});
		TextView house_title = (TextView) findViewById(R.id.house_title);
		TextView build_name = (TextView) findViewById(R.id.build_name);
		TextView total_price = (TextView) findViewById(R.id.total_price);
		TextView area = (TextView) findViewById(R.id.area);
		TextView useage = (TextView) findViewById(R.id.useage);
		TextView floor = (TextView) findViewById(R.id.floor);
		TextView transfer_fee = (TextView) findViewById(R.id.transfer_fee);
		TextView time = (TextView) findViewById(R.id.time);
		desc = (TextView) findViewById(R.id.desc);
		
		String sub = reg.getSUBJECT();
		buildName = reg.getBUILD_NAME();
		String charact = reg.getCHARACT();
		
		// An empty or too-short subject falls back to the building name, so "AB" is replaced and
		// "ABC" is kept.
		if((sub.equals("")) || (sub.length() < 3)){
			sub = buildName;
		}
		
		house_title.setText(sub);
		build_name.setText(buildName);
		total_price.setText(reg.getTOTAL_PRICE()+reg.getPRICE_UNIT());
		area.setText(reg.getAREA()+"平米");
		useage.setText(reg.getUSEAGE());
		floor.setText(reg.getFLOOR());
		desc.setText(charact);
		time.setText(reg.getIN_TIME());
		transfer_fee.setText(reg.getTRANSFER_FEE());
		
		xxms = (RelativeLayout) findViewById(R.id.xxms);
		xxmsimg = (ImageView) findViewById(R.id.xxmsimg);
		xxms.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// isxxms is true while the description is expanded. Each tap flips it, sets the
				// line limit to 5 or 50 and swaps the add and reduce icons.
				if(isxxms){
					desc.setMaxLines(5);
					isxxms = false;
					xxmsimg.setImageResource(R.drawable.add_icon);
				}else{
					isxxms = true;
					desc.setMaxLines(50);
					xxmsimg.setImageResource(R.drawable.reduce_icon);
				}
			}});
	}
	
	private RelativeLayout xxms;
	private ImageView xxmsimg;
	private TextView desc;
	private boolean isxxms = false;
	
	@Override
	protected void onResume(){
		super.onResume();
		init();
	}
	
	/**
	 * Called from every onResume, so the service is started again after returning to this screen.
	 * Without a network it clears Myfun7Service.isrun, shows the error and stops the service; any
	 * exception from stopService is ignored.
	 */
	public void init(){
		
		if(NetUtil.checkNet(this)){
			Intent it = new Intent(RegShopDetail.this, Myfun7Service.class);
			startService(it);
		}else{
			//连接不可用 
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
			  Intent it = new Intent(RegShopDetail.this, Myfun7Service.class);
			  stopService(it);
			}catch (Exception e) {
			}
			
		}
	}
}
