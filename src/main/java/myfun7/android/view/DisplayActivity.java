/*
 * Target of the recharge notification: when opened it cancels notification id 0, stops Myservice
 * and finishes at once without showing a layout.
 */
package myfun7.android.view;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 推送消息
 * 
 */
public class DisplayActivity extends Activity {
	
	private NotificationManager nm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			String ns = Context.NOTIFICATION_SERVICE;
			nm = (NotificationManager) getSystemService(ns);
			// Id 0 matches the id Myservice posts with.
			nm.cancel(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Intent service = new Intent(this, Myservice.class);
			stopService(service);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.finish();
	}
}
