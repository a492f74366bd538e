/*
 * Posts the recharge text passed in the result extra as a notification whose tap opens
 * DisplayActivity; each start rebuilds it.
 */
package myfun7.android.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import myfun7.android.R;

public class Myservice extends Service {

	private NotificationManager mNM;
	private Notification nF; 
	private PendingIntent pi;
	private Intent i ;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String ns = Context.NOTIFICATION_SERVICE;
		mNM = (NotificationManager) getSystemService(ns);
		
		i = new Intent();
		i.setClass(this, DisplayActivity.class);
		pi = PendingIntent.getActivity(this, 0, i, 0);

		nF = new Notification();
		nF.icon = R.drawable.logo;
		nF.tickerText = "充值通知";
		
		String txt = intent.getStringExtra("result");
		nF.setLatestEventInfo(this, "充值通知", txt, pi);

		// Same id each time, so a newer result replaces the older one, and DisplayActivity cancels
		// it by that id.
		mNM.notify(0, nF);
		// 0 is the value of START_STICKY_COMPATIBILITY.
		return 0;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
