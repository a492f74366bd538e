/*
 * On each broadcast carrying a cardNo, starts a background thread that polls the recharge server
 * for that card's status every five seconds, for up to ten rounds. Each round posts
 * checkCardStatus with the uaid, the card number and a random value. A msg of NOTBACK means no
 * answer yet; any other reply is turned into a message and handed to Myservice, which ends the
 * polling.
 */
package myfun7.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import myfun7.android.Myfun7App;
import myfun7.android.util.Constants;
import myfun7.android.util.HttpHelper;
import myfun7.android.util.JsonHelper;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

	private Context myContext;

	private String cardNo;

	/**
	 * Round counter shared with the polling thread. It is reset to 0 on every broadcast and set to
	 * 100 after a result is sent, so the loop stops.
	 */
	private int i = 0;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.cardNo = intent.getStringExtra("cardNo");
		this.myContext = context;
		this.i = 0;

		new Thread(new Runnable() {
			@Override
			public void run() {
				while (i < 10) {
					try {
						// Sleeps before each request, so the first check comes five seconds after
						// the broadcast and the tenth about fifty seconds after.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					HttpHelper httpHelper = new HttpHelper();
					HashMap<String, String> nameValuePairs = new HashMap<String, String>();
					nameValuePairs.put("action", "checkCardStatus");
					nameValuePairs.put("uaid", Myfun7App.getUaId());
					nameValuePairs.put("cardNo", cardNo);
					nameValuePairs.put("ran", String.valueOf(Math.random()));

					try {
						String ret = httpHelper.post(Constants.RECHARGE_URL, nameValuePairs);
						JSONObject jso = new JSONObject(ret);
						JsonHelper jh = new JsonHelper(jso);
						String res = jh.getString("result");
						String msg = jh.getString("msg");

						if (!msg.equals("NOTBACK")) {
							Intent notifyIntent = new Intent();
							notifyIntent.setClass(myContext, Myservice.class);
							// A done result shows the amount from msg with a unit suffix.
							// Otherwise msg is a code: for example, 2010 falls in 2008 to 2012 and
							// reads as maintenance. A non-numeric code that misses the earlier
							// checks makes parseInt throw, so no notice is sent that round.
							if (res.equals("done")) {
								notifyIntent.putExtra("result", msg + "元");
							} else {
								if (msg.equals("1004") || msg.equals("1006") || msg.equals("7")) {
									notifyIntent.putExtra("result", "充值卡无效或密码错误");
								} else if (msg.equals("2005")) {
									notifyIntent.putExtra("result", "此卡已使用");
								} else if (Integer.parseInt(msg) > 2007 && Integer.parseInt(msg) < 2013) {
									notifyIntent.putExtra("result", "该卡种正在维护");
								} else if (msg.equals("1002")) {
									notifyIntent.putExtra("result", "本张卡密您提交过于频繁");
								} else if (msg.equals("1003")) {
									notifyIntent.putExtra("result", "不支持的卡类型");
								} else if (msg.equals("1008")) {
									notifyIntent.putExtra("result", "余额卡过期");
								} else {
									notifyIntent.putExtra("result", "未知错误");
								}
							}
							myContext.startService(notifyIntent);
							i = 100;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// A round that failed (no reply, or one that can't be read) counts too.
						i++;
					}
				}
			}
		}).start();
	}
}
