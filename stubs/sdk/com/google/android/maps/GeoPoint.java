// Stand-in for the Google Maps add-on class com.google.android.maps.GeoPoint: the Baidu stand-in's microdegree point under the Google name.
package com.google.android.maps;

public class GeoPoint extends com.baidu.mapapi.GeoPoint {
	public GeoPoint(int latitudeE6, int longitudeE6) {
		super(latitudeE6, longitudeE6);
	}
}
