/*
 * Lets the user tick any of five complaint reasons for a listing and sends them as a prepared SMS.
 * Submit joins the digits of the ticked boxes, pads the city id to three digits, and opens an SMS
 * draft addressed to the CALL_MOBILE system parameter. Each resume starts or stops Myfun7Service
 * depending on connectivity.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.util.NetUtil;

public class HouseJubaoActivity extends Activity {
	private CheckBox checkBoxA;
	private CheckBox checkBoxB;
	private CheckBox checkBoxC;
	private CheckBox checkBoxD;
	private CheckBox checkBoxE;
	/**
	 * houseId and type come from intent extras and are copied unchanged into the message body.
	 */
	private String houseId;
	private String type;
	private String buffer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jubao);
		Intent intent = getIntent();
		houseId = intent.getStringExtra("houseId");
		type = intent.getStringExtra("type");
		checkBoxA = (CheckBox) this.findViewById(R.id.checkBoxA);
		checkBoxB = (CheckBox) this.findViewById(R.id.checkBoxB);
		checkBoxC = (CheckBox) this.findViewById(R.id.checkBoxC);
		checkBoxD = (CheckBox) this.findViewById(R.id.checkBoxD);
		checkBoxE = (CheckBox) this.findViewById(R.id.checkBoxE);
		ImageView select_back = (ImageView) this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HouseJubaoActivity.this.finish();
			}
		});
		Button submitBTN = (Button) this.findViewById(R.id.submit);
		submitBTN.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Digits are added in the fixed order A to E, so ticking B and D gives "24".
				buffer = "";
				if (checkBoxA.isChecked()) {
					buffer += "1";
				}
				if (checkBoxB.isChecked()) {
					buffer += "2";
				}
				if (checkBoxC.isChecked()) {
					buffer += "3";
				}
				if (checkBoxD.isChecked()) {
					buffer += "4";
				}
				if (checkBoxE.isChecked()) {
					buffer += "5";
				}
				if (buffer.equals("")) {
					Toast.makeText(HouseJubaoActivity.this, "请选择投诉内容", Toast.LENGTH_SHORT).show();
				} else {
					String cityId = Myfun7App.getCityId();
					// 城市编号补足三位
					if (cityId.length() == 1) {
						cityId = "00" + cityId;
					} else if (cityId.length() == 2) {
						cityId = "0" + cityId;
					}
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + SysParam.getParam(HouseJubaoActivity.this, "CALL_MOBILE")));
					// For example, type "1", city "021", house "555" and boxes A and C give
					// "JB1021555A13". SENDTO only opens a draft, and the user still sends it.
					mIntent.putExtra("sms_body", "JB" + type + cityId + houseId + "A" + buffer);
					startActivity(mIntent);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		this.init();
	}
	public void init() {
		// When connected, the service is started; otherwise isrun is cleared, an alert is shown,
		// and stopping the service ignores any exception.
		if (NetUtil.checkNet(this)) { // 网络是否连接
			Intent it = new Intent(HouseJubaoActivity.this, Myfun7Service.class);
			this.startService(it); // 加载服务
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try{
				this.stopService(new Intent(HouseJubaoActivity.this, Myfun7Service.class)); // 停止服务
			}catch(Exception ex){
				
			}
		}
	}
}
