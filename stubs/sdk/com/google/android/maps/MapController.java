// Stand-in for the Google Maps add-on class com.google.android.maps.MapController: the Baidu stand-in's controller for a Google MapView.
package com.google.android.maps;

public class MapController extends com.baidu.mapapi.MapController {
	MapController(MapView map) {
		super(map);
	}
}
