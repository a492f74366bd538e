/*
 * Holds the map gestures and readers shared by the map tests. locate sets a JVM-wide system
 * property, which the test teardowns reset by passing null. tap and drag build raw down, move and
 * up events at the map's centre or at given pixels and idle the app afterwards. markers and popup
 * read the overlay list and the pop-up view, and openPopup combines them: it taps the centre,
 * checks the title and returns the intent that the pop-up's click started.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import myfun7.android.AppRunner;

/** Touches a map as a user does and reads what it shows. */
class MapTests {
	/** The device position the location stand-in reports, as "lat,lng"; null for its default. */
	static void locate(String latLng) {
		if (latLng == null) {
			// The property lasts for the whole JVM, so a test that sets it must clear it
			// afterwards, as the teardowns do.
			System.clearProperty("stub.location");
		} else {
			System.setProperty("stub.location", latLng);
		}
	}

	/** Taps the map at (x, y) pixels of the map view. */
	static void tap(View map, float x, float y) {
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_UP, x, y);
		AppRunner.idle();
	}

	/** Taps just above the centre, where the marker of a place at the map's centre stands. */
	static void tapCentre(View map) {
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 4);
	}

	/** Drags the map by (dx, dy) pixels: a positive dx brings in what lay west, a positive dy what lay north. */
	static void drag(View map, float dx, float dy) {
		// For a 480 by 800 view the drag starts at (240, 400) and ends at (240 + dx, 400 + dy).
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		touch(map, MotionEvent.ACTION_DOWN, x, y);
		touch(map, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(map, MotionEvent.ACTION_UP, x + dx, y + dy);
		AppRunner.idle();
	}

	private static void touch(View map, int action, float x, float y) {
		// Every event takes the current uptime as both its down time and its event time.
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		map.dispatchTouchEvent(e);
		// The event goes back to the pool once it has been dispatched and must not be used
		// afterwards.
		e.recycle();
	}

	/** The number of markers of the map's marker layers. */
	static int markers(List<?> overlays) {
		// Adds up the items of both Google and Baidu ItemizedOverlay layers; any other overlay
		// adds nothing, and an empty list gives 0.
		int n = 0;
		for (Object o : overlays) {
			if (o instanceof com.google.android.maps.ItemizedOverlay) {
				n += ((com.google.android.maps.ItemizedOverlay<?>) o).size();
			} else if (o instanceof com.baidu.mapapi.ItemizedOverlay) {
				n += ((com.baidu.mapapi.ItemizedOverlay<?>) o).size();
			}
		}
		return n;
	}

	/** Taps the marker at the centre, checks the pop-up's title, taps the pop-up and returns the intent it started. */
	static Intent openPopup(Activity screen, ViewGroup map, String title) {
		tapCentre(map);
		// The pop-up is the map's child 0, and its first text is the title.
		assertEquals(title, popup(map).get(0));
		map.getChildAt(0).performClick();
		// Null if the pop-up's click started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The texts of the map's pop-up, empty while it is hidden. */
	static List<String> popup(ViewGroup map) {
		return AppRunner.texts(map.getChildAt(0));
	}
}
