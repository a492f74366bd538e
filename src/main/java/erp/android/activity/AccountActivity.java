/*
 * Shows the user's account balances and lets them buy one of three kinds of priced option, each
 * picked from a radio group under a tab, after checking the price against the available amount.
 * Data arrives asynchronously: onCreate queues a Task on Myfun7Service and shows a progress
 * dialog, and results come back through refresh(), tagged "getAccount" for the account snapshot or
 * "account" for a purchase outcome. The tab click sets the shared type field, radio choices fill
 * money1–3 and index1–3, and submit and sure read those fields to pick the price to check and the
 * action and index to send.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import myfun7.android.R;
import myfun7.android.alipay.Alix;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.JsonHelper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

import org.json.JSONObject;

// 账户管理
public class AccountActivity extends Activity implements IMyfun7Activity {
	/**
	 * Rebuilt each time a task is queued, with the previous instance passed to the new
	 * MyProgressDialog; refresh dismisses whichever one is current.
	 */
	private ProgressDialog progressDialog;
	private RadioGroup group1;
	private RadioGroup group2;
	private RadioGroup group3;
	private RadioButton radio11;
	private RadioButton radio12;
	private RadioButton radio13;
	private RadioButton radio21;
	private RadioButton radio22;
	private RadioButton radio23;
	private RadioButton radio24;
	private RadioButton radio31;
	private RadioButton radio32;
	private RadioButton radio33;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private Button submit;
	private TextView rechargedTxt;
	private TextView pay4srvTxt;
	private TextView pay4smsTxt;
	private TextView incomeTxt;
	private TextView vireout;
	private TextView hfcoin;
	private TextView srvDescTxt;
	private TextView amountTxt;
	private Button btn1;
	private Button btn2;
	private ScrollView scrollView;
	private TextView moreTxt;
	private TextView compNameTxt;
	
	/**
	 * Stays "0" until refresh parses AMOUNT, so before data loads any positive price fails the
	 * balance check in submit.
	 */
	private String amount = "0"; // 可用金额
	/**
	 * Read by submit and sure as a string compared with equals; each tab's click handler sets it,
	 * and the initial "0" matches the first tab.
	 */
	private String type = "0"; // 0 开通服务;1 币兑现;2 团购服务 
	/**
	 * Price of the currently chosen option in each group, kept as text and parsed only in submit;
	 * refresh resets each one to its group's first option price.
	 */
	private String money1 = "0";
	private String money2 = "0";
	private String money3 = "0";
	/**
	 * Zero-based position of the chosen radio button in its group; sure sends it as the "index"
	 * value of the request.
	 */
	private String index1 = "0";
	private String index2 = "0";
	private String index3 = "0";
	
	/**
	 * Per-option prices copied from the account response in refresh; the group listeners copy one
	 * of them into money1–3 when a radio button is checked.
	 */
	private String sofa_money1 = "0";
	private String sofa_money2 = "0";
	private String sofa_money3 = "0";
	
	private String coin_money1 = "0";
	private String coin_money2 = "0";
	private String coin_money3 = "0";
	private String coin_money4 = "0";
	
	private String tuan_money1 = "0";
	private String tuan_money2 = "0";
	private String tuan_money3 = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView, otherwise requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account);
		
		rechargedTxt = (TextView) findViewById(R.id.rechargedTxt);
		pay4srvTxt = (TextView) findViewById(R.id.pay4srvTxt);
		pay4smsTxt = (TextView) findViewById(R.id.pay4smsTxt);
		incomeTxt = (TextView) findViewById(R.id.incomeTxt);
		vireout = (TextView) findViewById(R.id.vireout);
		hfcoin = (TextView) findViewById(R.id.hfcoin);
		amountTxt = (TextView) findViewById(R.id.amountTxt);
		srvDescTxt = (TextView) findViewById(R.id.srvDescTxt);
		
		group1 = (RadioGroup) findViewById(R.id.group1);
		radio11 = (RadioButton) findViewById(R.id.radio11);
		radio12 = (RadioButton) findViewById(R.id.radio12);
		radio13 = (RadioButton) findViewById(R.id.radio13);
		
		group2 = (RadioGroup) findViewById(R.id.group2);
		radio21 = (RadioButton) findViewById(R.id.radio21);
		radio22 = (RadioButton) findViewById(R.id.radio22);
		radio23 = (RadioButton) findViewById(R.id.radio23);
		radio24 = (RadioButton) findViewById(R.id.radio24);
		
		group3 = (RadioGroup) findViewById(R.id.group3);
		radio31 = (RadioButton) findViewById(R.id.radio31);
		radio32 = (RadioButton) findViewById(R.id.radio32);
		radio33 = (RadioButton) findViewById(R.id.radio33);
		
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		
		submit = (Button) findViewById(R.id.submit);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		moreTxt = (TextView) findViewById(R.id.moreTxt);
		compNameTxt = (TextView) findViewById(R.id.compNameTxt);
		
		// 分类
		textView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "0";
				
				textView1.setTextColor(Color.WHITE);
				textView2.setTextColor(0xff51abf4);
				textView3.setTextColor(0xff51abf4);
				
				textView1.setBackgroundColor(0xff339af2);
				textView2.setBackgroundResource(R.drawable.border2);
				textView3.setBackgroundResource(R.drawable.border2);
				
				group1.setVisibility(View.VISIBLE);
				group2.setVisibility(View.GONE);
				group3.setVisibility(View.GONE);
				
				compNameTxt.setVisibility(View.GONE); // 不可团购服务
			}
		});
		
		textView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "1";
				
				textView1.setTextColor(0xff51abf4);
				textView2.setTextColor(Color.WHITE);
				textView3.setTextColor(0xff51abf4);
				
				textView1.setBackgroundResource(R.drawable.border2);
				textView2.setBackgroundColor(0xff339af2);
				textView3.setBackgroundResource(R.drawable.border2);
				
				group1.setVisibility(View.GONE);
				group2.setVisibility(View.VISIBLE);
				group3.setVisibility(View.GONE);
				
				compNameTxt.setVisibility(View.GONE); // 不可团购服务
			}
		});
		
		textView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				type = "2";
				
				textView1.setTextColor(0xff51abf4);
				textView2.setTextColor(0xff51abf4);
				textView3.setTextColor(Color.WHITE);
				
				textView1.setBackgroundResource(R.drawable.border2);
				textView2.setBackgroundResource(R.drawable.border2);
				textView3.setBackgroundColor(0xff339af2);
				
				group1.setVisibility(View.GONE);
				group2.setVisibility(View.GONE);
				group3.setVisibility(View.VISIBLE);
				
				compNameTxt.setVisibility(View.VISIBLE); // 可团购服务
			}
		});
		
		// Maps the checked button to its price and index; a checkId that matches no case leaves
		// the previous money1 and index1 unchanged.
		group1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup g, int checkId) {
				switch(checkId) {
					case R.id.radio11:
						money1 = sofa_money1;
						index1 = "0";
						break;
					case R.id.radio12:
						money1 = sofa_money2;
						index1 = "1";
						break;
					case R.id.radio13:
						money1 = sofa_money3;
						index1 = "2";
						break;
				}
			}
		});
		
		group2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup g, int checkId) {
				switch(checkId) {
					case R.id.radio21:
						money2 = coin_money1;
						index2 = "0";
						break;
					case R.id.radio22:
						money2 = coin_money2;
						index2 = "1";
						break;
					case R.id.radio23:
						money2 = coin_money3;
						index2 = "2";
						break;
					case R.id.radio24:
						money2 = coin_money4;
						index2 = "3";
						break;
				}
			}
		});
		
		group3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup g, int checkId) {
				switch(checkId) {
					case R.id.radio31:
						money3 = tuan_money1;
						index3 = "0";
						break;
					case R.id.radio32:
						money3 = tuan_money2;
						index3 = "1";
						break;
					case R.id.radio33:
						money3 = tuan_money3;
						index3 = "2";
						break;
				}
			}
		});
		
		// 提交
		submit.setOnClickListener(new View.OnClickListener() {
			// Compares the chosen price with amount as doubles. For example, with type "1", money2
			// "30" and amount "20", 30 > 20 shows the low-balance toast; with amount "50" the
			// confirmation dialog opens. A value that is not numeric makes parseDouble throw.
			public void onClick(View v) {
				if (type.equals("0")) {
					if (Double.parseDouble(money1)>Double.parseDouble(amount)) {
						Toast.makeText(AccountActivity.this, "您的余额不足，请充值", Toast.LENGTH_SHORT).show();
					} else {
						sure("注意：此次操作需支付"+money1+"元，确认无误请点击确定");
					}
				} else if (type.equals("1")) {
					if (Double.parseDouble(money2)>Double.parseDouble(amount)) {
						Toast.makeText(AccountActivity.this, "您的余额不足，请充值", Toast.LENGTH_SHORT).show();
					} else {
						sure("注意：此次操作需支付"+money2+"元，确认无误请点击确定");
					}
				} else if (type.equals("2")) {
					if (Double.parseDouble(money3)>Double.parseDouble(amount)) {
						Toast.makeText(AccountActivity.this, "您的余额不足，请充值", Toast.LENGTH_SHORT).show();
					} else {
						sure("注意：此次操作需支付"+money3+"元，确认无误请点击确定");
					}
				}
			}
		});
		
		// 更多
		moreTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this, RecordListActivity.class);
				startActivity(intent);
			}
		});
		
		// 支付宝充值
		btn1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this, Alix.class);
				startActivity(intent);
			}
		});
		
		// 充值
		btn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this, RechargeActivity.class);
				startActivity(intent);
			}
		});
		
		// Registers this activity in allActivity so the service can deliver results to it; refresh
		// removes it again.
		Myfun7Service.newTask(new Task(73, null, this));
	    Myfun7Service.allActivity.add(this);
	    progressDialog = new MyProgressDialog(this, true, progressDialog).setProgressDialog("请稍等...", "获取数据中...");
	    
	    ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	// 确认支付
	public void sure(String message) {
		// The request is built only when the positive button is pressed, so it uses type and the
		// index fields as they are at that moment, not as they were when submit ran.
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
	        	// The action name and index come from the same type branch, so the index always
	        	// belongs to the group of the chosen tab; if type matches no branch the map is
	        	// sent empty.
	        	Map<String,Object> map = new HashMap<String,Object>();
		    	if (type.equals("0")) {
		    		map.put("action", "pay4open");
		    		map.put("index", index1);
		    	} else if (type.equals("1")) {
		    		map.put("action", "coin2cash");
		    		map.put("index", index2);
		    	} else if (type.equals("2")) {
		    		map.put("action", "tuansrv2open");
		    		map.put("index", index3);
		    	}
		    	// The activity is registered again because the earlier refresh removed it, so the
		    	// purchase result can reach it.
		    	Myfun7Service.newTask(new Task(74, map, AccountActivity.this));
		    	Myfun7Service.allActivity.add(AccountActivity.this);
			    progressDialog = new MyProgressDialog(AccountActivity.this, true, progressDialog).setProgressDialog("请稍等...", "数据提交中...");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancelling sends nothing and leaves the selection as it was.
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	// 购买成功
	public void succ() {
		// Confirming starts a new AccountActivity and finishes this one, so the new screen queues
		// its own fetch and shows the updated balances.
		Dialog dialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("购买成功");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				Intent intent = new Intent(AccountActivity.this, AccountActivity.class);
				startActivity(intent);
				finish();
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        init();
	}

	public void init() {
		// With a connection the service is started; startService on a service that is already
		// running does not create a second instance.
		if(NetUtil.checkNet(this)) {
    		Intent it = new Intent(AccountActivity.this, Myfun7Service.class);
            startService(it);
		} else {
			// Without a connection the isrun flag is cleared and an error alert is shown before
			// the service is stopped.
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			
    		// Any exception from stopService is swallowed, so a failed stop does not reach the
    		// user.
    		try {
    			stopService(new Intent(AccountActivity.this, Myfun7Service.class));
    		} catch (Exception e) { }
		}
	}
	
	/**
	 * Callback from the service; obj[0] is a tag string and obj[1] the payload string, and any
	 * other tag is ignored apart from deregistration.
	 */
	public void refresh(Object... obj) {
		try {
			// Deregistration runs first, whatever the tag, so a failure while parsing still leaves
			// the activity out of allActivity.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String ret = (String) obj[0];
			if (ret.equals("getAccount")) {
				progressDialog.dismiss();
				
				String json = (String) obj[1];
				// The payload "-100" is treated as a timeout: a toast is shown and the screen
				// closes without parsing.
				if(json.equals("-100")) {
			        Toast.makeText(this, this.getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
			        finish();
			    } else {
					// A payload that is not valid JSON throws here and falls through to the outer
					// catch, so scrollView stays hidden.
					JSONObject jsonObject = new JSONObject(json);
					JsonHelper jsonHelper = new JsonHelper(jsonObject);
					
					amount = jsonHelper.getString("AMOUNT"); // 可用金额
					amountTxt.setText(amount);
					
					rechargedTxt.setText(jsonHelper.getString("RECHARGED"));
					pay4srvTxt.setText(jsonHelper.getString("PAY4SRV"));
					pay4smsTxt.setText(jsonHelper.getString("PAY4SMS"));
					incomeTxt.setText(jsonHelper.getString("INCOME"));
					vireout.setText(jsonHelper.getString("VIREOUT"));
					hfcoin.setText(jsonHelper.getString("HFCOIN"));
					srvDescTxt.setText(jsonHelper.getString("SRVDESC"));
					
					// When SRVDESC equals "已到期", the txt1 and txt2 views are hidden.
					if (jsonHelper.getString("SRVDESC").equals("已到期")) {
						TextView txt1 = (TextView) findViewById(R.id.txt1);
						TextView txt2 = (TextView) findViewById(R.id.txt2);
						txt1.setVisibility(View.GONE);
						txt2.setVisibility(View.GONE);
					}
					
					// After a reload each money field is reset to its first option, but the radio
					// groups keep whatever button the layout has checked.
					sofa_money1 = jsonHelper.getString("sofa_money1");
					sofa_money2 = jsonHelper.getString("sofa_money2");
					sofa_money3 = jsonHelper.getString("sofa_money3");
					money1 = sofa_money1;
					
					coin_money1 = jsonHelper.getString("coin_money1");
					coin_money2 = jsonHelper.getString("coin_money2");
					coin_money3 = jsonHelper.getString("coin_money3");
					coin_money4 = jsonHelper.getString("coin_money4");
					money2 = coin_money1;
					
					tuan_money1 = jsonHelper.getString("tuan_money1");
					tuan_money2 = jsonHelper.getString("tuan_money2");
					tuan_money3 = jsonHelper.getString("tuan_money3");
					money3 = tuan_money1;
					
					radio11.setText(jsonHelper.getString("sofa_desc1"));
					radio12.setText(jsonHelper.getString("sofa_desc2"));
					radio13.setText(jsonHelper.getString("sofa_desc3"));
					
					radio21.setText(jsonHelper.getString("coin_desc1"));
					radio22.setText(jsonHelper.getString("coin_desc2"));
					radio23.setText(jsonHelper.getString("coin_desc3"));
					radio24.setText(jsonHelper.getString("coin_desc4"));
					
					radio31.setText(jsonHelper.getString("tuan_desc1"));
					radio32.setText(jsonHelper.getString("tuan_desc2"));
					radio33.setText(jsonHelper.getString("tuan_desc3"));
					
					// COMP_NAME equal to "网络经纪人" hides the third tab. Otherwise the tab is shown
					// and compNameTxt names the company.
					String compName = jsonHelper.getString("COMP_NAME");
					if (compName.equals("网络经纪人")) {
						textView3.setVisibility(View.GONE);
					} else {
						compNameTxt.setText("您可为 " + compName + " 团购");
						textView3.setVisibility(View.VISIBLE);
					}
					
					// Stored in a static field, so any other screen that reads
					// Constants.RECHARGE_URL sees the value from this response.
					Constants.RECHARGE_URL = jsonHelper.getString("RECHARGE_URL");
					
					// The content is shown only after every field above has been set without an
					// exception.
					scrollView.setVisibility(View.VISIBLE);

			    }
			} else if (ret.equals("account")) {
				// The progress dialog is dismissed before the result is read. The payload "succ"
				// opens the success dialog; any other text is shown to the user as is.
				progressDialog.dismiss();
				String result = (String) obj[1];
				if (result.equals("succ")) {
					succ();
				} else {
					Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				}
			} 
		} catch (Exception e) {
			// A wrong cast, a missing array element or bad JSON is only logged, and the screen
			// stays as it was.
			e.printStackTrace();
		}
	}
	
	public final class ViewHolder {
		public TextView line1Txt;
		public TextView line2Txt;
	}
}
