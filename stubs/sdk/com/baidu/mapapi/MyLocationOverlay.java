// Stand-in for the Baidu map SDK class com.baidu.mapapi.MyLocationOverlay: once enabled and fixed, draws the position as a dot.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;

public class MyLocationOverlay extends Overlay {
	private final MapSupport.Fix fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		fix = new MapSupport.Fix(context, mapView);
	}

	public boolean enableMyLocation() {
		return fix.enable();
	}

	@Override
	public void draw(Canvas c, MapView m, boolean shadow) {
		Location l = fix.last();
		if (l != null) drawMyLocation(c, m, l, new GeoPoint(MapSupport.e6(l.getLatitude()), MapSupport.e6(l.getLongitude())), l.getTime());
	}

	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		MapSupport.drawDot(canvas, mapView, myLocation);
	}
}
