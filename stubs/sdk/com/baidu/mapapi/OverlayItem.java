// Stand-in for the Baidu map SDK class com.baidu.mapapi.OverlayItem: a titled point with an optional own marker.
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

public class OverlayItem {
	private final GeoPoint point;
	private final String title, snippet;
	Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
