// Stand-in for the Google Maps add-on class com.google.android.maps.MapView: the shared plain map view (com.baidu.mapapi.MapSupport.Base) typed for Google overlays.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.MapSupport;

public class MapView extends MapSupport.Base<Overlay, MapView> {
	private final MapController controller = new MapController(this);
	private boolean streetView;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The flag is only stored here; the Google MapView shows its street view layer.
	 */
	public void setStreetView(boolean on) {
		streetView = on;
	}

	public MapController getController() {
		return controller;
	}

	@Override
	public GeoPoint getMapCenter() {
		com.baidu.mapapi.GeoPoint c = super.getMapCenter();
		return new GeoPoint(c.getLatitudeE6(), c.getLongitudeE6());
	}

	public static class LayoutParams extends MapSupport.Params<GeoPoint> {
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height, point, alignment);
		}
	}
}
