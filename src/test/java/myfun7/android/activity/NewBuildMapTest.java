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

/** C18 map mode: new developments on the map around the fix, from the home screen's 新房 cell; its Baidu twin with the same intent. */
@RunWith(RobolectricTestRunner.class)
public class NewBuildMapTest {
	@After
	public void stop() {
		MapTests.locate(null);
		AppRunner.stop();
	}

	/** Toggles the screen from its gallery or list to the map. */
	private static void toMap(Activity list) {
		while (list.findViewById(R.id.layout2).getVisibility() != View.VISIBLE) {
			list.findViewById(R.id.gotoList).performClick();
			AppRunner.settle();
		}
	}

	@Test
	public void markersFollowThePanAndOpenTheDevelopment() throws Exception {
		MapTests.locate("31.2435,121.5090");
		Activity list = AppRunner.cell(AppRunner.home("上海"), 5);
		toMap(list);
		MapView map = (MapView) list.findViewById(R.id.mapView);
		AppRunner.waitFor(() -> MapTests.markers(map.getOverlays()) == 2);
		// 0.116° west and 0.125° south at zoom 18: the centre lands on 莘庄新天地
		MapTests.drag(map, 21623.967f, -23301.689f);
		AppRunner.waitFor(() -> MapTests.markers(map.getOverlays()) == 1);
		Intent build = MapTests.openPopup(list, map, "莘庄新天地");
		assertEquals(NewBuildInfoActivity.class.getName(), build.getComponent().getClassName());
		assertEquals("8003", build.getStringExtra("buildId"));
	}

	@Test
	public void baiduTwinStartedWithTheSameIntent() throws Exception {
		MapTests.locate("31.2430,121.5095");
		Activity list = AppRunner.open(new Intent(AppRunner.home("上海"), NewBuildBaiduListActivity.class));
		toMap(list);
		com.baidu.mapapi.MapView map = (com.baidu.mapapi.MapView) list.findViewById(R.id.mapView);
		assertEquals(2, MapTests.markers(map.getOverlays()));
		Intent build = MapTests.openPopup(list, map, "滨江壹号");
		assertEquals(NewBuildInfoActivity.class.getName(), build.getComponent().getClassName());
		assertEquals("8001", build.getStringExtra("buildId"));
	}
}
