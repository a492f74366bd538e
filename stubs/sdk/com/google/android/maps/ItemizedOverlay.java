// Stand-in for the Google Maps add-on class com.google.android.maps.ItemizedOverlay: draws its items' markers and reports taps on them (see com.baidu.mapapi.MapSupport.Markers).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.baidu.mapapi.MapSupport;

/**
 * Markers are drawn and hit-tested by a shared MapSupport.Markers, which populate() fills; draw
 * ignores the shadow flag.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final MapSupport.Markers markers;

	public ItemizedOverlay(Drawable defaultMarker) {
		markers = new MapSupport.Markers(defaultMarker);
	}

	protected static Drawable boundCenterBottom(Drawable d) {
		return MapSupport.boundCenterBottom(d);
	}

	protected final void populate() {
		markers.fill(size(), this::createItem);
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas c, MapView m, boolean shadow) {
		markers.draw(c, m);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView m) {
		return markers.touch(e, m, this::onTap);
	}
}
