// Stand-in for the Google Maps add-on class com.google.android.maps.MyLocationOverlay: once enabled and fixed, draws the position as a dot.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;

import com.baidu.mapapi.MapSupport;

public class MyLocationOverlay extends Overlay {
	private final MapSupport.Fix fix;

	public MyLocationOverlay(Context context, MapView mapView) {
		fix = new MapSupport.Fix(context, mapView);
	}

	public boolean enableMyLocation() {
		return fix.enable();
	}

	/** Nothing is left running to stop: enableMyLocation posts a single fix. */
	public void disableMyLocation() {
	}

	@Override
	public void draw(Canvas c, MapView m, boolean shadow) {
		Location l = fix.last();
		if (l != null) drawMyLocation(c, m, l, new GeoPoint(MapSupport.e6(l.getLatitude()), MapSupport.e6(l.getLongitude())), l.getTime());
	}

	/**
	 * This stub draws only a dot; the Google overlay also draws an accuracy circle.
	 */
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		MapSupport.drawDot(canvas, mapView, myLocation);
	}
}
