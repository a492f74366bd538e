/*
 * Runs an account top-up through the Alipay payment library. The submit button validates the
 * amount, formats it to two decimals into totalFee and queues task 72 on Myfun7Service. The
 * service then calls refresh with a JSON string holding partner, seller and notify_url. refresh
 * builds the order string from those fields and totalFee, passes it to Payment.pay and reports the
 * outcome. refresh therefore relies on a submit having set totalFee first.
 */
package myfun7.android.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import com.alipay.android.app.Payment;

import myfun7.android.R;
import myfun7.android.logic.IMyfun7Activity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.logic.Task;
import myfun7.android.util.Constants;
import myfun7.android.util.JsonHelper;
import myfun7.android.util.NetUtil;
import myfun7.android.view.MyProgressDialog;

/**
 * 支付宝充值
 * 	输入金额 -> 任务72取支付宝参数(partner/seller/notify_url) -> 组订单串 -> 调起支付 -> 显示结果
 */
public class Alix extends Activity implements IMyfun7Activity {
	private EditText total_fee;// 充值金额（元）
	private ProgressDialog progressDialog;
	private String totalFee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.remote_service_binding);
		total_fee = (EditText) findViewById(R.id.total_fee);

		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String fee = total_fee.getText().toString().trim();
				// money is parsed before the empty check, so "" and "abc" both leave it at 0. ""
				// gets the enter-amount toast, while "abc" or "0.001" get the invalid-amount
				// toast.
				double money = 0;
				try {
					money = Double.parseDouble(fee);
				} catch (NumberFormatException e) {
				}
				if (fee.equals("")) {
					Toast.makeText(Alix.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				} else if (money < 0.01) {
					Toast.makeText(Alix.this, "请输入正确的充值金额", Toast.LENGTH_SHORT).show();
				} else {
					// Locale.US forces a dot as the decimal separator whatever the device locale,
					// so 5 becomes "5.00" and 0.5 becomes "0.50".
					totalFee = String.format(Locale.US, "%.2f", money);
					// 返回键可取消等待（服务异常时不会回调）
					progressDialog = new MyProgressDialog(Alix.this, false, progressDialog)
							.setProgressDialog("请稍等...", "获取支付信息中...");
					Myfun7Service.allActivity.add(Alix.this);
					Myfun7Service.newTask(new Task(72, null, Alix.this));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	public void init() {
		if (NetUtil.checkNet(this)) {
			startService(new Intent(this, Myfun7Service.class));
		} else {
			Myfun7Service.isrun = false;
			Myfun7Service.AlertNetError(this);
			try {
				stopService(new Intent(this, Myfun7Service.class));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 任务72回调
	 * 
	 * @param param
	 *            param[0] getAlipay 返回的JSON串 {"partner":..,"seller":..,"notify_url":..}，网络错误时为""
	 */
	public void refresh(Object... param) {
		try {
			Myfun7Service.allActivity.remove(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String partner = "", seller = "", notifyUrl = "";
		try {
			// Any failure here, whether a null, non-string or missing param or bad JSON, is logged
			// and leaves partner and seller as "", and the check below turns that into the failure
			// toast.
			JsonHelper jsonHelper = new JsonHelper(new JSONObject((String) param[0]));
			partner = jsonHelper.getString("partner");
			seller = jsonHelper.getString("seller");
			notifyUrl = jsonHelper.getString("notify_url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (partner.equals("") || seller.equals("")) {
			Toast.makeText(this, "获取支付宝信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		Constants.ALIPAY_URL = notifyUrl;

		String result = Payment.pay(getOrderInfo(partner, seller, notifyUrl));
		// Only a result equal to Payment.PAID counts as success and closes the page; any other
		// result keeps the screen open for another try.
		if (Payment.PAID.equals(result)) {
			Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "支付未完成，充值失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 组订单串 partner=..&seller=..&out_trade_no=..&subject=..&body=..&total_fee=..&notify_url=..
	 */
	private String getOrderInfo(String partner, String seller, String notifyUrl) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=").append(partner);
		sb.append("&seller=").append(seller);
		sb.append("&out_trade_no=").append(getOutTradeNo());
		sb.append("&subject=").append("账户充值");
		sb.append("&body=").append("支付宝充值" + totalFee + "元");
		sb.append("&total_fee=").append(totalFee);
		sb.append("&notify_url=").append(notifyUrl);
		return sb.toString();
	}

	/**
	 * 商户订单号：时间 + 随机数
	 */
	private String getOutTradeNo() {
		String key = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		// nextInt(9000) + 1000 always gives four digits from 1000 to 9999, so an order number is
		// twelve time digits followed by four random ones, sixteen characters in all.
		return key + (new Random().nextInt(9000) + 1000);
	}
}
