/*
 * Shows new developments on the map around a set position, reached from home cell 5 by toggling
 * the screen until its map layer is visible. The Google test waits for two markers, drags so that
 * one remains, opens that development through its pop-up and checks the name on the info screen.
 * The Baidu twin is started with the same kind of intent and opens its centre development. The
 * teardown clears the position.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myfun7.android.AppRunner;
import myfun7.android.R;

/** New developments on the map around the fix, from the home screen's 新房 cell; its Baidu twin with the same intent. */
@RunWith(RobolectricTestRunner.class)
public class NewBuildMapTest {
	@After
	public void stop() {
		MapTests.locate(null);
		AppRunner.stop();
	}

	/** Toggles the screen from its gallery or list to the map. */
	private static void toMap(Activity list) {
		// Each gotoList click is settled before the test checks again whether layout2 is shown.
		while (list.findViewById(R.id.layout2).getVisibility() != View.VISIBLE) {
			list.findViewById(R.id.gotoList).performClick();
			AppRunner.settle();
		}
	}

	@Test
	public void markersFollowThePanAndOpenTheDevelopment() throws Exception {
		MapTests.locate("31.2269,121.4697");
		Activity list = AppRunner.cell(AppRunner.home("上海"), 5);
		toMap(list);
		MapView map = (MapView) list.findViewById(R.id.mapView);
		AppRunner.waitFor(() -> MapTests.markers(map.getOverlays()) == 2);
		// 0.01° east and 0.03° south at zoom 18: the centre lands on 田林名苑
		MapTests.drag(map, -1864.135f, -5592.405f);
		// After the drag only the development at the new centre keeps a marker.
		AppRunner.waitFor(() -> MapTests.markers(map.getOverlays()) == 1);
		Intent build = MapTests.openPopup(list, map, "田林名苑");
		assertEquals(NewBuildInfoActivity.class.getName(), build.getComponent().getClassName());
		assertEquals("2104", build.getStringExtra("buildId"));
		assertEquals("田林名苑", AppRunner.text(AppRunner.open(build), R.id.buildNameTxt));
	}

	@Test
	public void baiduTwinStartedWithTheSameIntent() throws Exception {
		MapTests.locate("31.2264,121.4702");
		Activity list = AppRunner.open(new Intent(AppRunner.home("上海"), NewBuildBaiduListActivity.class));
		toMap(list);
		com.baidu.mapapi.MapView map = (com.baidu.mapapi.MapView) list.findViewById(R.id.mapView);
		// The markers are counted right after toMap's settle, with no wait.
		assertEquals(2, MapTests.markers(map.getOverlays()));
		Intent build = MapTests.openPopup(list, map, "陆家嘴天地 5期");
		assertEquals(NewBuildInfoActivity.class.getName(), build.getComponent().getClassName());
		assertEquals("2121", build.getStringExtra("buildId"));
	}
}
