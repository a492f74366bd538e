/*
 * Recharge form in which the card-type radios (radio1 to radio4) set cardType and choose which
 * amount radios (radio11 to radio16) and the linear section are visible. The amount radios set
 * cardAmt. The recharge button checks the type, amount, card number and password, then asks for
 * confirmation. On confirm it builds either a "cash" request (number and password only) or a
 * "cashByCard" request (uaid, type, number, password, amount). It queues that request with
 * Myfun7Service and registers in allActivity. refresh closes the dialog and reads the reply:
 * "-100" shows a timeout and closes the screen, an empty reply asks for a retry, and JSON is
 * judged by its result code.
 */
package erp.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import java.util.HashMap;

import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.JsonHelper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

import org.json.JSONObject;

public class RechargeActivity extends Activity implements IMyfun7Activity{
	private Button rechargeBtn;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	
	private RadioButton radio11;
	private RadioButton radio12;
	private RadioButton radio13;
	private RadioButton radio14;
	private RadioButton radio15;
	private RadioButton radio16;
	
	private EditText cardNo;
	private EditText cardPwd;
	
	private LinearLayout linear;
	private ProgressDialog progressDialog ;
	
	/**
	 * Starts as "SZX", the value radio1 sets, so a type is always chosen; cardAmt stays null until
	 * an amount radio is tapped.
	 */
	private String cardType = "SZX";
	private String cardAmt;
	/**
	 * Set only in the confirm handler and sent as the "action" entry of the request.
	 */
	private String action;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recharge);
        
        rechargeBtn = (Button)findViewById(R.id.rechargeBtn);
        
        radio1 = (RadioButton)findViewById(R.id.radio1);
        radio2 = (RadioButton)findViewById(R.id.radio2);
        radio3 = (RadioButton)findViewById(R.id.radio3);
        radio4 = (RadioButton)findViewById(R.id.radio4);
        
        radio11 = (RadioButton)findViewById(R.id.radio11);
        radio12 = (RadioButton)findViewById(R.id.radio12);
        radio13 = (RadioButton)findViewById(R.id.radio13);
        radio14 = (RadioButton)findViewById(R.id.radio14);
        radio15 = (RadioButton)findViewById(R.id.radio15);
        radio16 = (RadioButton)findViewById(R.id.radio16);
        
        cardNo = (EditText)findViewById(R.id.cardNo);
        cardPwd = (EditText)findViewById(R.id.cardPwd);
        linear = (LinearLayout)findViewById(R.id.linear);
        
        ImageView select_back = (ImageView)findViewById(R.id.select_back);
        
        select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RechargeActivity.this.finish();
			}
		});
        
        radio1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cardType = "SZX";
				// Every type handler clears both groups first, so switching type always discards
				// an amount chosen for the previous type.
				clearRadioGroup();
				clearRadio();
				radio1.setChecked(true);
				radio11.setVisibility(View.VISIBLE);
				radio12.setVisibility(View.VISIBLE);
				radio13.setVisibility(View.VISIBLE);
				radio14.setVisibility(View.VISIBLE);
				radio15.setVisibility(View.VISIBLE);
				radio16.setVisibility(View.VISIBLE);
				linear.setVisibility(View.VISIBLE);
			}
		});
        
        radio2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cardType = "UNICOM";
				clearRadioGroup();
				clearRadio();
				radio2.setChecked(true);
				radio11.setVisibility(View.VISIBLE);
				radio12.setVisibility(View.VISIBLE);
				radio13.setVisibility(View.VISIBLE);
				radio14.setVisibility(View.VISIBLE);
				radio15.setVisibility(View.VISIBLE);
				// UNICOM offers every amount except the one radio16 sets.
				radio16.setVisibility(View.GONE);
				linear.setVisibility(View.VISIBLE);
			}
		});
        
        radio3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cardType = "TELECOM";
				clearRadioGroup();
				clearRadio();
				radio3.setChecked(true);
				// TELECOM leaves only the amounts of radio13 and radio14.
				radio11.setVisibility(View.GONE);
				radio12.setVisibility(View.GONE);
				radio13.setVisibility(View.VISIBLE);
				radio14.setVisibility(View.VISIBLE);
				radio15.setVisibility(View.GONE);
				radio16.setVisibility(View.GONE);
				linear.setVisibility(View.VISIBLE);
			}
		});
        
        radio4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cardType = "HFZXCARD";
				clearRadioGroup();
				clearRadio();
				radio4.setChecked(true);
				// HFZXCARD takes no amount, so all amount radios and the linear section are
				// hidden.
				radio11.setVisibility(View.GONE);
				radio12.setVisibility(View.GONE);
				radio13.setVisibility(View.GONE);
				radio14.setVisibility(View.GONE);
				radio15.setVisibility(View.GONE);
				radio16.setVisibility(View.GONE);
				linear.setVisibility(View.GONE);
			}
		});
        
        radio11.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// clearRadio nulls cardAmt, so it must run before the amount is assigned or the
				// choice would be wiped.
				clearRadio();
				radio11.setChecked(true);
				cardAmt = "500";
			}
		});
        
        radio12.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearRadio();
				radio12.setChecked(true);
				cardAmt = "300";
			}
		});
        
        radio13.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearRadio();
				radio13.setChecked(true);
				cardAmt = "100";
			}
		});
        
        radio14.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearRadio();
				radio14.setChecked(true);
				cardAmt = "50";
			}
		});
        
        radio15.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearRadio();
				radio15.setChecked(true);
				cardAmt = "30";
			}
		});
        
        radio16.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearRadio();
				radio16.setChecked(true);
				cardAmt = "10";
			}
		});
        
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Checks run in order and stop at the first failure with a toast; HFZXCARD alone
				// may proceed without an amount.
				if(cardType == null){
					Toast.makeText(RechargeActivity.this, "请选择充值类型", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!cardType.equals("HFZXCARD") && cardAmt == null){
					Toast.makeText(RechargeActivity.this, "请选择充值金额", Toast.LENGTH_SHORT).show();
					return;
				}
				if(cardNo.getText().toString().equals("")){
					Toast.makeText(RechargeActivity.this, "请输入充卡序列化", Toast.LENGTH_SHORT).show();
					return;
				}
				if(cardPwd.getText().toString().equals("")){
					Toast.makeText(RechargeActivity.this, "请输入充值密码", Toast.LENGTH_SHORT).show();
					return;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(RechargeActivity.this);
				
				// HFZXCARD gets a plain confirmation, while the other types are warned that the
				// chosen amount must match the card's face value, quoting cardAmt.
				if(cardType.equals("HFZXCARD"))
				builder.setMessage("确定使用好房通点卡充值吗?");
				else
				builder.setMessage("您选择的充值金额为：" + cardAmt + "元。 【注意】：请仔细核对您选择的面额是否与充值卡一致，否则将导致支付失败并丢失余额。");
				builder.setTitle("提示");
				
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String,String> map = new HashMap<String,String>();
						// HFZXCARD sends only the card number and password under lowercase keys;
						// the other types also send uaid, type and amount under camel-case keys.
						if(cardType.equals("HFZXCARD")){
							action = "cash";
							map.put("card_no", cardNo.getText().toString());
							map.put("card_pwd", cardPwd.getText().toString());
						}else{
							action = "cashByCard";
							map.put("uaid", Myfun7App.getUaId());
							map.put("cardType", cardType);
							map.put("cardNo", cardNo.getText().toString());
							map.put("cardPwd", cardPwd.getText().toString());
							map.put("cardAmt", cardAmt);
						}
						map.put("action", action);
						// The dialog is stored before the task is queued because refresh dismisses
						// progressDialog when the reply arrives.
						progressDialog   =  new MyProgressDialog(RechargeActivity.this,true,progressDialog).setProgressDialog("请稍等...", "数据提交中...");
						Myfun7Service.newTask(new Task(71,map,RechargeActivity.this));
				        Myfun7Service.allActivity.add(RechargeActivity.this);
						dialog.dismiss();
					}
				});
				
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
			}
		});
    }
    
    private void clearRadioGroup(){
    	// Unchecks every type radio and resets the amount; it does not change cardType, because
    	// the click handlers set it before calling this.
    	radio1.setChecked(false);
		radio2.setChecked(false);
		radio3.setChecked(false);
		radio4.setChecked(false);
		cardAmt = null;
    }
    
    private void clearRadio(){
		// Unchecks every amount radio and resets cardAmt to null, the state the recharge button
		// rejects for every type except HFZXCARD.
		radio11.setChecked(false);
		radio12.setChecked(false);
		radio13.setChecked(false);
		radio14.setChecked(false);
		radio15.setChecked(false);
		radio16.setChecked(false);
		cardAmt = null;
    }
    
    protected void onResume()
    {
    	super.onResume();
        init();
    }

	@Override
	public void init() {
		// With a network the service is started; without one it is marked not running, an alert is
		// shown and the service is stopped, and any failure from stopService is ignored.
		if(NetUtil.checkNet(this))
        {
        	Intent it = new Intent(RechargeActivity.this, Myfun7Service.class);
    			this.startService(it);
        }else
        {
            	Myfun7Service.isrun = false;
            	Myfun7Service.AlertNetError(this);
            	try
        		{
        			this.stopService(new Intent(RechargeActivity.this, Myfun7Service.class));
        		}catch (Exception e) {
        		}
        }
	}
    
	public void refresh(Object... obj) {
		try {
			// Unregisters in its own try so a failure here cannot stop the reply from being
			// handled.
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			progressDialog.dismiss();
			String ret = (String) obj[0];
			// "-100" is handled as a network error: a timeout message is shown and the screen
			// closes.
			if (ret.equals("-100")) //网络错误
			{
				Toast.makeText(this,getResources().getString(R.string.timerout), Toast.LENGTH_SHORT).show();
				this.finish();
			} else if(ret.equals("")){
				Toast.makeText(this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
			} else{
				// A result of "1" means the card was accepted, and msg is broadcast as the cardNo
				// extra of "action.MyReceiver"; "11" or "2" means the same card was already
				// submitted, and anything else is a general failure.
				JSONObject jsonObject = new JSONObject(ret);
				JsonHelper jsonHelper = new JsonHelper(jsonObject);
				String result =  jsonHelper.getString("result");
				String msg 	       =  jsonHelper.getString("msg");
				
				if(result.equals("1")){
					Toast.makeText(RechargeActivity.this, "提交成功，稍候为您返回结果", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setAction("action.MyReceiver");
					intent.putExtra("cardNo", msg);
					sendBroadcast(intent);
				}
				else if(result.equals("11") || result.equals("2"))
					Toast.makeText(RechargeActivity.this, "请勿重复提交同一张卡", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(RechargeActivity.this, "充值异常！请稍候再试", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception x) {
			// A reply that is not valid JSON is only logged, so the user sees no message once the
			// dialog closes.
			x.printStackTrace();
		}
	}
}
