/*
 * Checks the community map in two ways. One is the Google map opened from a sale detail's map
 * thumbnail; the other is the Baidu map opened from a hand-built intent carrying the extras that
 * thumbnail would. Both expect a single marker, a name-and-address popup, and a directions link
 * from the fix in Constants to the place. Only on the Google map does a tap open the community
 * page.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.maps.MapView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myfun7.android.AppRunner;
import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.util.Constants;

/** A listing's community on the map, from the map thumbnail of a listing's details; its Baidu twin with that intent. */
@RunWith(RobolectricTestRunner.class)
public class HouseMapTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** What the map thumbnail of a 浦江花苑 listing starts in a build without the Google maps add-on (HouseDetailActivity). */
	private static Intent baiduThumbnail(Activity detail) {
		// The map screen takes the community id from the app, so it is set here alongside the
		// extras.
		Myfun7App.setBuildId("2001");
		Intent intent = new Intent(detail, HouseMapActivity.class);
		intent.putExtra("BUILD_NAME", "浦江花苑");
		intent.putExtra("BUILD_ADDR", "浦东南路1000弄");
		intent.putExtra("POS_X", "31.235");
		intent.putExtra("POS_Y", "121.505");
		intent.putExtra("BAIDU_X", "31.241");
		intent.putExtra("BAIDU_Y", "121.5115");
		return intent;
	}

	/** Navigation asks for directions from the fix to the place. */
	private static void navigates(Activity map, String host, String place) {
		map.findViewById(R.id.daohangBtn).performClick();
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("http://" + host + "/maps?f=d&source=s_d&saddr=" + Constants.googleLat + "," + Constants.googleLng
				+ "&daddr=" + place + "&hl=zh", route.getDataString());
	}

	@Test
	public void listingsCommunityOnTheMapNavigatesAndOpensTheCommunity() throws Exception {
		Activity detail = HouseDetailActivityTest.open(AppRunner.cell(AppRunner.home("上海"), 0), 2);
		Intent thumbnail = HouseDetailActivityTest.click(detail, R.id.map);
		Activity map = AppRunner.open(thumbnail);
		MapView view = (MapView) map.findViewById(R.id.mapView);
		assertEquals(1, MapTests.markers(view.getOverlays()));
		// The centre is POS_X in microdegrees, truncated to int; for example, 31.235 gives
		// 31235000.
		assertEquals((int) (Double.parseDouble(thumbnail.getStringExtra("POS_X")) * 1e6), view.getMapCenter().getLatitudeE6());
		assertEquals(Arrays.asList(thumbnail.getStringExtra("BUILD_NAME"), thumbnail.getStringExtra("BUILD_ADDR")), MapTests.popup(view));
		map.findViewById(R.id.change2).performClick();
		// The destination is POS_X,POS_Y as Double renders them, on the .cn host.
		navigates(map, "ditu.google.cn", Double.valueOf(thumbnail.getStringExtra("POS_X")) + "," + Double.valueOf(thumbnail.getStringExtra("POS_Y")));
		// Tapping the map's first child view opens the community, carrying the app's build id and
		// the thumbnail's name.
		view.getChildAt(0).performClick();
		Intent community = shadowOf(map).getNextStartedActivity();
		assertEquals(BuildInfoActivity.class.getName(), community.getComponent().getClassName());
		assertEquals(Myfun7App.getBuildId(), community.getStringExtra("BUILD_ID"));
		assertEquals(thumbnail.getStringExtra("BUILD_NAME"), community.getStringExtra("BUILD_NAME"));
		assertEquals(thumbnail.getStringExtra("BUILD_NAME"), AppRunner.text(AppRunner.open(community), R.id.buildName));
	}

	@Test
	public void baiduTwinShowsThePlaceAtItsBaiduCoordinates() throws Exception {
		Activity map = AppRunner.open(baiduThumbnail(AppRunner.home("上海")));
		com.baidu.mapapi.MapView view = (com.baidu.mapapi.MapView) map.findViewById(R.id.mapView);
		// The test waits for the view to turn visible before reading its overlays.
		AppRunner.waitFor(() -> view.getVisibility() == View.VISIBLE);
		assertEquals(1, MapTests.markers(view.getOverlays()));
		// The map is centred on BAIDU_X (31.241 gives 31241000), not POS_X, while directions still
		// go to POS_X,POS_Y on the .com host.
		assertEquals(31241000, view.getMapCenter().getLatitudeE6());
		assertEquals(Arrays.asList("浦江花苑", "浦东南路1000弄"), MapTests.popup(view));
		navigates(map, "ditu.google.com", "31.235,121.505");
	}
}
