// Stand-in for the Baidu map SDK class com.baidu.mapapi.BMapManager: accepts any key and hands out one location manager.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
