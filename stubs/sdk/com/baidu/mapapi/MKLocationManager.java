// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKLocationManager: each request posts one fix to the listener unless it was removed first.
package com.baidu.mapapi;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MKLocationManager {
	private final Context context;
	private final Set<LocationListener> listeners = Collections.synchronizedSet(new HashSet<LocationListener>());

	MKLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * The Baidu manager reports until removeUpdates; here each call gives one location.
	 */
	public void requestLocationUpdates(LocationListener l) {
		listeners.add(l);
		MapSupport.requestFix(context, fix -> {
			if (listeners.contains(l)) l.onLocationChanged(fix);
		});
	}

	public void removeUpdates(LocationListener l) {
		listeners.remove(l);
	}
}
