// Stand-in for the Baidu map SDK class com.baidu.mapapi.MapController: moves and zooms its MapView.
package com.baidu.mapapi;

public class MapController {
	private final MapSupport.Base<?, ?> map;

	protected MapController(MapSupport.Base<?, ?> map) {
		this.map = map;
	}

	public void animateTo(GeoPoint p) {
		map.moveTo(p);
	}

	public void setCenter(GeoPoint p) {
		map.moveTo(p);
	}

	public int setZoom(int zoom) {
		return map.zoomTo(zoom);
	}
}
