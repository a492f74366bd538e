package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;

/** C21 on the Baidu map, started with the intent the home screen gives its Google twin. */
@RunWith(RobolectricTestRunner.class)
public class NearBaiduActivityTest {
	@After
	public void stop() {
		MapTests.locate(null);
		AppRunner.stop();
	}

	@Test
	public void markersPopupAndListAroundTheFix() throws Exception {
		MapTests.locate("31.2410,121.5115");
		Activity near = AppRunner.open(new Intent(AppRunner.home("上海"), NearBaiduActivity.class));
		TextView where = (TextView) near.findViewById(R.id.myLocation);
		AppRunner.waitFor(() -> where.getText().toString().startsWith("上海市"));
		AppRunner.settle();
		MapView map = (MapView) near.findViewById(R.id.mapView);
		assertEquals(2, MapTests.markers(map.getOverlays()));
		MapTests.tapCentre(map);
		assertEquals("浦江花苑", MapTests.popup(map).get(0));
		map.getChildAt(0).performClick();
		Intent rows = shadowOf(near).getNextStartedActivity();
		assertEquals(HouseListSLActivity.class.getName(), rows.getComponent().getClassName());
		assertEquals("2001", rows.getStringExtra("BUILD_ID"));

		near.findViewById(R.id.gotoList).performClick();
		AppRunner.settle();
		assertEquals("系统找到了:2个小区", ShadowToast.getTextOfLatestToast());
	}
}
