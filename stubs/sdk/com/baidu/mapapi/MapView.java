// Stand-in for the Baidu map SDK class com.baidu.mapapi.MapView: a plain view that keeps centre, zoom and overlays (see MapSupport.Base).
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends MapSupport.Base<Overlay, MapView> {
	private final MapController controller = new MapController(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public static class LayoutParams extends MapSupport.Params<GeoPoint> {
		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height, point, alignment);
		}
	}
}
