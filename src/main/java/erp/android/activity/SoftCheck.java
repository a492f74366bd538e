/*
 * Verifies a mobile number before registration, either by having the user call a fixed number or
 * by an SMS code. Two tab labels switch between the call panel (layout1) and the SMS panel
 * (layout2). Each button first checks the number format. The next step sends a type 0 or type 1
 * check, depending on which panel is showing. Replies come back through refresh: a "getRegKey"
 * reply can lead to a follow-up send request, and a "checkMobile" result of 1 opens SoftReg with
 * the number and code.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Myfun7Helper;
import myfun7.android.view.MyProgressDialog;

public class SoftCheck extends Activity implements IMyfun7Activity {
	private TextView textView1;
    private TextView txt1;
    private TextView textView2;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private EditText userMobileTxt;
    private EditText codeTxt;
    private Button callBtn;
    private Button getKeyBtn;
    private Button nextBtn;
    private ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.soft_check);
		this.textView1 = (TextView) this.findViewById(R.id.textView1);
		this.txt1 = (TextView) this.findViewById(R.id.txt1);
		this.textView2 = (TextView) this.findViewById(R.id.textView2);
		this.layout1 = (LinearLayout) this.findViewById(R.id.layout1);
		this.layout2 = (LinearLayout) this.findViewById(R.id.layout2);
		this.userMobileTxt = (EditText) this.findViewById(R.id.userMobileTxt);
		this.codeTxt = (EditText) this.findViewById(R.id.codeTxt);
		this.callBtn = (Button) this.findViewById(R.id.callBtn);
		this.getKeyBtn = (Button) this.findViewById(R.id.getKeyBtn);
		this.nextBtn = (Button) this.findViewById(R.id.nextBtn);
		// The number to call is read from the CALL_MOBILE system parameter; the callBtn handler
		// uses the same value.
		this.txt1.setText("说明：请拨打注册验证电话"+SysParam.getParam(this,"CALL_MOBILE")+",此过程绝不产生任何费用，挂机后直接点击下一步");
		// The first tab shows the call panel, hides the SMS panel and swaps the two labels'
		// colours.
		this.textView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView1.setTextColor(Color.WHITE);
				textView2.setTextColor(Color.parseColor("#51abf4"));
				textView1.setBackgroundColor(Color.parseColor("#339af2"));
				textView2.setBackgroundResource(R.drawable.border2);
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
			}
		});
		// The second tab does the reverse: it shows the SMS panel and highlights its own label.
		this.textView2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				textView1.setTextColor(Color.parseColor("#51abf4"));
				textView2.setTextColor(Color.WHITE);
				textView1.setBackgroundResource(R.drawable.border2);
				textView2.setBackgroundColor(Color.parseColor("#339af2"));
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
			}
		});
		this.callBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three buttons reject a malformed number with the same toast before doing
				// anything else.
				if (!Myfun7Helper.isMobile(userMobileTxt.getText().toString())) {
					Toast.makeText(SoftCheck.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else {
					// ACTION_DIAL opens the dialer with the number already filled in; the user
					// still places the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+SysParam.getParam(SoftCheck.this,"CALL_MOBILE")));
					startActivity(intent);
				}
			}
		});
		this.getKeyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Myfun7Helper.isMobile(userMobileTxt.getText().toString())) {
					Toast.makeText(SoftCheck.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else {
					HashMap condMap = new HashMap();
					condMap.put("action", "regSms");
					condMap.put("userMobile",userMobileTxt.getText().toString());
					// The SIM serial held by the app is sent under the "ip" key.
					condMap.put("ip",Myfun7App.SIMSERIAL);
					Myfun7Service.newTask(new Task(60, condMap, SoftCheck.this));
					Myfun7Service.allActivity.add(SoftCheck.this);
					// The dialog is created before the reply can arrive, and refresh dismisses it.
					progressDialog=new MyProgressDialog(SoftCheck.this,false,progressDialog).setProgressDialog(null, "正在获取验证码...");
				}
			}
		});
		this.nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Myfun7Helper.isMobile(userMobileTxt.getText().toString())) {
					Toast.makeText(SoftCheck.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				}else {
					HashMap map = new HashMap();
					map.put("action", "checkMobileKey");
					map.put("mobile", userMobileTxt.getText().toString());
					// type 0: verified by phone call, type 1: verified by SMS code
					if(layout2.getVisibility()==View.GONE) {
						map.put("type", "0");
						progressDialog=new MyProgressDialog(SoftCheck.this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
						Myfun7Service.newTask(new Task(104, map, SoftCheck.this));
						Myfun7Service.allActivity.add(SoftCheck.this);
					}else {
						// An empty code is rejected on the device, and no request is sent.
						if(codeTxt.getText().toString().equals("")) Toast.makeText(SoftCheck.this, "请输入验证码", Toast.LENGTH_SHORT).show();
						else {
							map.put("type", "1");
							map.put("key", codeTxt.getText().toString());
							progressDialog=new MyProgressDialog(SoftCheck.this,true,progressDialog).setProgressDialog("请稍等...", "获取数据中...");
							Myfun7Service.newTask(new Task(104, map, SoftCheck.this));
							Myfun7Service.allActivity.add(SoftCheck.this);
						}
					}
				}
			}
        });
		ImageView select_back = (ImageView) this.findViewById(R.id.select_back);
		select_back.setOnClickListener(new OnClickListener() {
			@Override				
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... obj) {
		try{
			// The dialog is dismissed before the reply tag is checked, so it closes whatever the
			// result.
			progressDialog.dismiss();
			if(((String)obj[0]).equals("getRegKey")) {
				String ret = (String) obj[1];
				// -2 means the number is already registered, and -4 means the daily limit of three
				// codes was reached. -3 shows a success toast and also sends a "send" request of
				// type "register" for this number.
				if (ret.equals("-2")) {
					Toast.makeText(SoftCheck.this, "该号码已被注册", Toast.LENGTH_SHORT).show();
				} else if (ret.equals("-3")) {
					Toast.makeText(SoftCheck.this, "验证码发送成功，请注意查收", Toast.LENGTH_SHORT).show();
					HashMap map = new HashMap();
					map.put("action", "send");
					map.put("type", "register");
					map.put("mobile", userMobileTxt.getText().toString());
					Myfun7Service.newTask(new Task(51, map, this));
					Myfun7Service.allActivity.add(this);
				}else if (ret.equals("-4")) {
					Toast.makeText(SoftCheck.this, "每天最多发送3次验证码", Toast.LENGTH_SHORT).show();
				}
			}else if(((String)obj[0]).equals("checkMobile")) {
				// -1 means the number is already registered, and 0 means verification failed. Only
				// 1 moves on to SoftReg.
				if (obj[1].toString().equals("-1")) {
					Toast.makeText(SoftCheck.this, "该号码已被注册", Toast.LENGTH_SHORT).show();
				} else if (obj[1].toString().equals("0")) {
					Toast.makeText(SoftCheck.this, "系统无法通过验证，请拨打免费电话或接收短信验证码", Toast.LENGTH_SHORT).show();
				} else if (obj[1].toString().equals("1")) {
					Intent intent = new Intent(this,SoftReg.class);
		    		intent.putExtra("userMobile", userMobileTxt.getText().toString());
		    		// In call mode the code field can be empty, so the key extra may be an empty
		    		// string.
		    		intent.putExtra("key",codeTxt.getText().toString());
		    		startActivity(intent);
		    		finish();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {
			// Unregistering runs after the reply is handled, and even when handling it threw.
			Myfun7Service.allActivity.remove(this);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
}
