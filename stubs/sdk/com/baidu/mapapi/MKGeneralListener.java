// Stand-in for the Baidu map SDK interface com.baidu.mapapi.MKGeneralListener: network and key errors (never reported here).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
