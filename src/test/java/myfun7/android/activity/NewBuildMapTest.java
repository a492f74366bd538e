package myfun7.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
