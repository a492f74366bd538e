// Stand-in for the Google Maps add-on class com.google.android.maps.OverlayItem: the Baidu stand-in's item, holding a Google GeoPoint.
package com.google.android.maps;

public class OverlayItem extends com.baidu.mapapi.OverlayItem {
	public OverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	@Override
	public GeoPoint getPoint() {
		return (GeoPoint) super.getPoint();
	}
}
