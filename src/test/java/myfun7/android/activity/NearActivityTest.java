/*
 * Checks the nearby screen, opened from home cell 6 with a set device position, on the Google map
 * and on its Baidu twin. The first test counts markers around the fix, opens a community's pop-up
 * and its listing screen, drags the map away, switches to new developments and opens one from the
 * list. The second drags into another city, expects the prompt to switch and relocates back to the
 * starting latitude. The teardown clears the position so that later tests get the default.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;

/** What is nearby, on the map and in the list, from the home screen's 附近 cell; its Baidu twin with the same intent. */
@RunWith(RobolectricTestRunner.class)
public class NearActivityTest {
	@After
	public void stop() {
		MapTests.locate(null);
		AppRunner.stop();
	}

	@Test
	public void markersPopupAndListAroundTheFix() throws Exception {
		// With this fix the map shows two markers and has 浦江花苑 at its centre.
		MapTests.locate("31.2415,121.5110");
		Activity near = AppRunner.cell(AppRunner.home("上海"), 6);
		TextView where = (TextView) near.findViewById(R.id.myLocation);
		// The city name arrives only after locating, so the test waits for it before reading the
		// map.
		AppRunner.waitFor(() -> "上海市".equals(where.getText().toString()));
		MapView map = (MapView) near.findViewById(R.id.mapView);
		assertEquals(2, MapTests.markers(map.getOverlays()));
		// The pop-up's click starts the community's listing screen, and the intent carries its
		// build id and type.
		Intent rows = MapTests.openPopup(near, map, "浦江花苑");
		assertEquals(Arrays.asList("浦江花苑", "浦东南路1000弄", "中介：5套　个人：3套", " [出售]"), MapTests.popup(map));
		assertEquals(HouseListSLActivity.class.getName(), rows.getComponent().getClassName());
		assertEquals("2001", rows.getStringExtra("BUILD_ID"));
		assertEquals("1", rows.getStringExtra("TYPE"));
		// The listing screen opened from that intent shows five listings for the community.
		Activity houses = AppRunner.open(rows);
		assertEquals("浦江花苑", AppRunner.text(houses, R.id.house_title));
		assertEquals("搜索近:3个月的房源，共5条", ShadowToast.getTextOfLatestToast());

		// 0.0413° west and 0.0146° south at zoom 18: no community with listings there, two new developments
		MapTests.drag(map, 7698.86f, -2721.63f);
		// The markers reload after the drag, so the test waits for them to drop to zero before it
		// switches layers.
		AppRunner.waitFor(() -> MapTests.markers(map.getOverlays()) == 0);
		// linear4 switches the layer to new developments, and two of them appear around the new
		// centre.
		near.findViewById(R.id.linear4).performClick();
		AppRunner.waitFor(() -> MapTests.markers(map.getOverlays()) == 2);
		near.findViewById(R.id.gotoList).performClick();
		AppRunner.settle();
		assertEquals("系统找到了:2个新盘", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) near.findViewById(R.id.listView);
		// Row 1 is the second new development, 张江天地, whose id 2101 is passed to the info screen.
		assertEquals("张江天地", AppRunner.texts(list).get(1));
		shadowOf(list).performItemClick(1);
		Intent build = shadowOf(near).getNextStartedActivity();
		assertEquals(NewBuildInfoActivity.class.getName(), build.getComponent().getClassName());
		assertEquals("2101", build.getStringExtra("buildId"));
	}

	@Test
	public void panningIntoAnotherCityAsksToSwitchAndRelocateComesBack() throws Exception {
		// No fix is set here, so the default position is used.
		Activity near = AppRunner.cell(AppRunner.home("上海"), 6);
		TextView where = (TextView) near.findViewById(R.id.myLocation);
		AppRunner.waitFor(() -> "上海市".equals(where.getText().toString()));
		MapView map = (MapView) near.findViewById(R.id.mapView);
		// The latitude, in microdegrees, is taken before the drag and compared after relocating.
		int lat = map.getMapCenter().getLatitudeE6();
		MapTests.drag(map, 251658, -177092);
		AppRunner.waitFor(() -> "您的地图所见区域为杭州市，请切换到该城市查看小区分布".equals(ShadowToast.getTextOfLatestToast()));
		// refresh locates the device again and re-centres the map on the fix.
		near.findViewById(R.id.refresh).performClick();
		AppRunner.waitFor(() -> "上海市".equals(where.getText().toString()));
		assertEquals(lat, map.getMapCenter().getLatitudeE6());
	}

	@Test
	public void baiduTwinStartedWithTheSameIntent() throws Exception {
		MapTests.locate("31.2410,121.5115");
		// The Baidu screen is started from the home screen with the same kind of intent as the
		// Google one.
		Activity near = AppRunner.open(new Intent(AppRunner.home("上海"), NearBaiduActivity.class));
		TextView where = (TextView) near.findViewById(R.id.myLocation);
		// startsWith allows for text after the city name on this screen.
		AppRunner.waitFor(() -> where.getText().toString().startsWith("上海市"));
		// This test does not wait for the markers, so settle lets pending work finish before they
		// are counted.
		AppRunner.settle();
		com.baidu.mapapi.MapView map = (com.baidu.mapapi.MapView) near.findViewById(R.id.mapView);
		assertEquals(2, MapTests.markers(map.getOverlays()));
		Intent rows = MapTests.openPopup(near, map, "浦江花苑");
		assertEquals(HouseListSLActivity.class.getName(), rows.getComponent().getClassName());
		assertEquals("2001", rows.getStringExtra("BUILD_ID"));

		near.findViewById(R.id.gotoList).performClick();
		AppRunner.settle();
		// Without a layer switch, the list toast counts communities (小区) rather than new
		// developments.
		assertEquals("系统找到了:2个小区", ShadowToast.getTextOfLatestToast());
	}
}
