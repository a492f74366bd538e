// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKSearch: reverse geocoding to the nearest of a few cities, answered on the main thread.
package com.baidu.mapapi;

import java.util.Locale;

public class MKSearch {
	private static final String[] CITIES = {"上海市", "北京市", "南京市", "苏州市", "杭州市", "宁波市", "广州市", "深圳市"};
	private static final double[][] AT = {{31.2304, 121.4737}, {39.9042, 116.4074}, {32.0603, 118.7969}, {31.2989, 120.5853},
			{30.2741, 120.1551}, {29.8683, 121.5440}, {23.1291, 113.2644}, {22.5431, 114.0579}};
	private volatile MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint p) {
		double lat = p.getLatitudeE6() / 1e6, lon = p.getLongitudeE6() / 1e6;
		int best = 0;
		for (int i = 1; i < CITIES.length; i++) if (distance(i, lat, lon) < distance(best, lat, lon)) best = i;
		MKAddrInfo info = new MKAddrInfo();
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.city = CITIES[best];
		info.strAddr = String.format(Locale.US, "%s(%.4f,%.4f)", CITIES[best], lat, lon);
		MKSearchListener l = listener;
		if (l != null) MapSupport.onMain(() -> l.onGetAddrResult(info, 0));
		return 0;
	}

	private static double distance(int city, double lat, double lon) {
		double dLat = AT[city][0] - lat, dLon = (AT[city][1] - lon) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLon * dLon;
	}
}
