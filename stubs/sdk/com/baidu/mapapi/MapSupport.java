// Not an SDK class: shared code behind the Baidu and Google map stand-ins (map view, overlay base, layout params, markers, location fix).
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;
import java.util.function.IntPredicate;

public final class MapSupport {
	static final double LAT = 31.2304, LON = 121.4737;

	private MapSupport() {}

	public static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static int e6(double degrees) {
		return (int) Math.round(degrees * 1e6);
	}

	/** Posts one fix to l on the main thread: last known gps/network location, else -Dstub.location, else the chosen city's centre, else Shanghai. */
	public static void requestFix(Context c, LocationListener l) {
		onMain(() -> l.onLocationChanged(fix(c)));
	}

	private static Location fix(Context c) {
		for (String provider : new String[] {"gps", "network"}) {
			try {
				Location l = ((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(provider);
				if (l != null) return l;
			} catch (Exception e) {
			}
		}
		double lat = LAT, lon = LON;
		android.content.SharedPreferences city = c.getSharedPreferences("Sys-Param", Context.MODE_PRIVATE);
		try {
			String[] s = System.getProperty("stub.location", city.getString("CITY_POSX", "") + "," + city.getString("CITY_POSY", "")).split(",");
			double a = Double.parseDouble(s[0].trim()), b = Double.parseDouble(s[1].trim());
			lat = a;
			lon = b;
		} catch (Exception e) {
		}
		Location l = new Location("stub");
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	public static Drawable boundCenterBottom(Drawable d) {
		if (d != null) {
			int w = Math.max(0, d.getIntrinsicWidth()), h = Math.max(0, d.getIntrinsicHeight());
			d.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return d;
	}

	public static void drawDot(Canvas c, Base<?, ?> m, GeoPoint p) {
		if (p == null) return;
		Point at = m.toPixels(p);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF3D7DF5);
		c.drawCircle(at.x, at.y, 6 * m.getResources().getDisplayMetrics().density, paint);
	}

	/** Base of both MapViews: centre, zoom, overlays, equirectangular projection, child layout, drawing, touch. */
	public abstract static class Base<O extends Layer<M>, M extends Base<O, M>> extends ViewGroup {
		private final List<O> overlays = new ArrayList<>();
		private volatile GeoPoint center = new GeoPoint(e6(LAT), e6(LON));
		private volatile int zoom = 12;
		private boolean satellite;
		private float lastX, lastY;

		protected Base(Context context, AttributeSet attrs) {
			super(context, attrs);
			setWillNotDraw(false);
		}

		public List<O> getOverlays() {
			return overlays;
		}

		public GeoPoint getMapCenter() {
			return center;
		}

		public void setSatellite(boolean on) {
			satellite = on;
			invalidate();
		}

		/**
		 * This stub shows no zoom controls, unlike the Google MapView, which adds them when this
		 * is set to true.
		 */
		public void setBuiltInZoomControls(boolean on) {
		}

		public void preLoad() {
		}

		void moveTo(GeoPoint p) {
			if (p == null) return;
			center = p;
			requestLayout();
			invalidate();
		}

		int zoomTo(int z) {
			zoom = Math.max(1, Math.min(19, z));
			requestLayout();
			invalidate();
			return zoom;
		}

		/** Pixels per microdegree at the current zoom: 256 * 2^zoom / 360 per degree. */
		private double scale() {
			return 256.0 * (1 << zoom) / 360 / 1e6;
		}

		/**
		 * This stub projects equirectangularly; the Google MapView uses Mercator, so pixel
		 * positions differ away from the centre.
		 */
		Point toPixels(GeoPoint p) {
			GeoPoint c = center;
			double s = scale();
			return new Point((int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - c.getLongitudeE6()) * s),
					(int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - c.getLatitudeE6()) * s));
		}

		@SuppressWarnings("unchecked")
		private M self() {
			return (M) this;
		}

		@Override
		protected void onMeasure(int widthSpec, int heightSpec) {
			super.onMeasure(widthSpec, heightSpec);
			measureChildren(widthSpec, heightSpec);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				Params<?> p = (Params<?>) v.getLayoutParams();
				Point at = p.point == null ? new Point(getWidth() / 2, getHeight() / 2) : toPixels(p.point);
				int w = v.getMeasuredWidth(), h = v.getMeasuredHeight();
				int hg = p.alignment & Gravity.HORIZONTAL_GRAVITY_MASK, vg = p.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				int left = at.x + p.x - (hg == Gravity.CENTER_HORIZONTAL ? w / 2 : hg == Gravity.RIGHT ? w : 0);
				int top = at.y + p.y - (vg == Gravity.CENTER_VERTICAL ? h / 2 : vg == Gravity.BOTTOM ? h : 0);
				v.layout(left, top, left + w, top + h);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(satellite ? 0xFF35502F : 0xFFEDEAE2);
			// Each overlay is drawn once, with shadow false; the Google MapView also makes a
			// shadow pass first.
			for (O o : new ArrayList<>(overlays)) o.draw(canvas, self(), false);
		}

		/** Overlays see the event last first until one takes it; otherwise a move pans the map. */
		@Override
		public boolean onTouchEvent(MotionEvent e) {
			List<O> list = new ArrayList<>(overlays);
			boolean used = false;
			for (int i = list.size() - 1; i >= 0 && !used; i--) used = list.get(i).onTouchEvent(e, self());
			if (!used && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
				GeoPoint c = center;
				double s = scale(), lat = c.getLatitudeE6() + (e.getY() - lastY) / s;
				moveTo(new GeoPoint((int) Math.max(-90e6, Math.min(90e6, lat)), (int) (c.getLongitudeE6() - (e.getX() - lastX) / s)));
			}
			lastX = e.getX();
			lastY = e.getY();
			invalidate();
			return true;
		}

		@Override
		protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
			return p instanceof Params;
		}

		@Override
		protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
			return new Params<GeoPoint>(p.width, p.height, null, Params.BOTTOM_CENTER);
		}

		@Override
		protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
			return new Params<GeoPoint>(Params.WRAP_CONTENT, Params.WRAP_CONTENT, null, Params.BOTTOM_CENTER);
		}
	}

	/** Base of both Overlay classes: draws nothing and takes no touch. */
	public abstract static class Layer<M extends Base<?, M>> {
		public void draw(Canvas c, M m, boolean shadow) {
		}

		public boolean onTouchEvent(MotionEvent e, M m) {
			return false;
		}
	}

	/** Base of both MapView.LayoutParams: a child placed at point by alignment, moved by x/y. */
	public static class Params<P extends GeoPoint> extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public P point;
		public int x, y, alignment;

		public Params(int width, int height, P point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}

	/** The items of an ItemizedOverlay: drawn at their points, a tap on a marker is reported by index. */
	public static final class Markers {
		private final Drawable fallback;
		private final List<OverlayItem> items = new ArrayList<>();
		private float downX, downY;

		public Markers(Drawable defaultMarker) {
			fallback = defaultMarker;
		}

		public void fill(int size, IntFunction<? extends OverlayItem> item) {
			items.clear();
			for (int i = 0; i < size; i++) items.add(item.apply(i));
		}

		private Drawable marker(OverlayItem item) {
			return item.marker != null ? item.marker : fallback;
		}

		public void draw(Canvas c, Base<?, ?> m) {
			for (OverlayItem item : items) {
				Drawable d = marker(item);
				if (d == null || item.getPoint() == null) continue;
				Point at = m.toPixels(item.getPoint());
				c.save();
				c.translate(at.x, at.y);
				d.draw(c);
				c.restore();
			}
		}

		public boolean touch(MotionEvent e, Base<?, ?> m, IntPredicate onTap) {
			if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downX = e.getX();
				downY = e.getY();
			}
			int slop = ViewConfiguration.get(m.getContext()).getScaledTouchSlop();
			if (e.getActionMasked() != MotionEvent.ACTION_UP || Math.abs(e.getX() - downX) > slop || Math.abs(e.getY() - downY) > slop) return false;
			for (int i = items.size() - 1; i >= 0; i--) {
				Drawable d = marker(items.get(i));
				if (d == null || items.get(i).getPoint() == null) continue;
				Rect r = new Rect(d.getBounds());
				r.inset(-slop, -slop);
				Point at = m.toPixels(items.get(i).getPoint());
				if (r.contains((int) e.getX() - at.x, (int) e.getY() - at.y)) return onTap.test(i);
			}
			return false;
		}
	}

	/** The fix of a MyLocationOverlay: asked for like MKLocationManager's, then the map is redrawn. */
	public static final class Fix {
		private final Context context;
		private final View map;
		private volatile Location last;

		public Fix(Context context, View map) {
			this.context = context;
			this.map = map;
		}

		public boolean enable() {
			requestFix(context, l -> {
				last = l;
				if (map != null) map.invalidate();
			});
			return true;
		}

		public Location last() {
			return last;
		}
	}
}
