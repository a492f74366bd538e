// Stand-in for the Baidu map SDK class com.baidu.mapapi.MKSearch: reverse geocoding asked of the Baidu geocoder
// (api.map.baidu.com, answered by the back-end stand-in from the city table) on a worker thread, answered on the main thread.
package com.baidu.mapapi;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

public class MKSearch {
	private volatile MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** The address of p, or null (with error 1) when the geocoder cannot be reached. */
	public int reverseGeocode(GeoPoint p) {
		String at = String.format(Locale.US, "%.6f,%.6f", p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
		new Thread(() -> {
			MKAddrInfo info = null;
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://api.map.baidu.com/geocoder?output=json&location=" + at).openConnection();
				try (InputStream in = c.getInputStream()) {
					JSONObject result = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("result");
					info = new MKAddrInfo();
					info.strAddr = result.getString("formatted_address");
					info.addressComponents = new MKGeocoderAddressComponent();
					info.addressComponents.city = result.getJSONObject("addressComponent").getString("city");
				}
			} catch (Exception e) {
				info = null;
			}
			MKAddrInfo answer = info;
			MKSearchListener l = listener;
			if (l != null) MapSupport.onMain(() -> l.onGetAddrResult(answer, answer == null ? 1 : 0));
		}, "MKSearch").start();
		return 0;
	}
}
