/*
 * Checks whether the device has a connected network and, as a side effect, sets or clears the
 * proxy on the shared HttpHelper client. checkNet calls getNetType, which records in
 * Constants.isWifi whether the active network is Wi-Fi. getNetType returns true for Wi-Fi, or for
 * a mobile link whose extra info is cmnet. On that direct path the proxy parameter is removed;
 * otherwise the preferred APN decides which proxy host is set.
 */
package myfun7.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 操作网络
 * 
 */
public class NetUtil {

	/**
	 * 检测网络
	 */
	public static boolean checkNet(Context cont) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						// The direct path runs only when getNetType is true and
						// HttpHelper.is_proxy is already false. When is_proxy is true, the APN
						// lookup runs even on Wi-Fi.
						if (NetUtil.getNetType(cont) && !HttpHelper.is_proxy) {
							HttpHelper.is_proxy = false;
							HttpHelper._httpClient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
						} else {
							// 如果是节点方式
							try {
							Uri uri = Uri.parse("content://telephony/carriers/preferapn");
							Cursor cr = cont.getContentResolver().query(uri, null, null, null, null);
							// Each APN row is checked. A name outside the four listed leaves
							// whatever proxy was already set, and a failure in this block is
							// caught so the method still returns true.
							while (cr != null && cr.moveToNext()) {
								String apn = cr.getString(cr.getColumnIndex("apn")).toUpperCase();
								if (apn.equals("CMWAP") || apn.equals("UNIWAP") || apn.equals("3GWAP")) {
									HttpHost proxy = new HttpHost("10.0.0.172", 80);
									HttpHelper._httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
								}
								if (apn.equals("CTWAP")) {
									HttpHost proxy = new HttpHost("10.0.0.200", 80);
									HttpHelper._httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
								}
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取网络方式
	 */
	public static boolean getNetType(Context cont) {
		boolean rs = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo info = conn.getActiveNetworkInfo();
				if (info != null) {
					String name = info.getTypeName();
					Log.v("tag", "NetworkType=" + name);
					if (name.equalsIgnoreCase("wifi")) {
						// WIFI
						Constants.isWifi = true;
						rs = true;
					} else {
						// 传统网络
						Constants.isWifi = false;
						NetworkInfo mobInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						// A null extra info throws here; the catch then leaves rs false, so the
						// method returns false for that mobile link.
						rs = mobInfo.getExtraInfo().equalsIgnoreCase("cmnet");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

}
