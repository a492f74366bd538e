/*
 * Drives the launcher's city picker: the hot list, the located city, search by pinyin and by area
 * code, and the province screen, whose result is handed back by hand. The first test ends with a
 * chosen city stored, MenuActivity started and the launcher finishing. The second presses back on
 * a fresh launch, before any city is chosen, and expects the quit dialog.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;

/** Choose a city from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void choosesCityByHotListSearchAndProvince() throws Exception {
		Activity main = AppRunner.launch();
		assertTrue(main instanceof MainActivity);
		List<String> shown = AppRunner.texts(main.findViewById(R.id.select_city_lv_main));
		assertEquals("北京", shown.get(0));
		assertTrue(shown.contains("杭州"));
		// 百度定位后反查到的城市显示在定位栏
		AppRunner.waitFor(() -> "上海市".equals(SysParam.getParam(main, "LOCAL_CITY_NAME")));
		assertEquals("上海", ((TextView) main.findViewById(R.id.locationCity)).getText().toString());
		assertEquals("上海市", SysParam.getParam(main, "LOCAL_CITY_NAME"));

		// With the search box still empty, the button only shows the prompt toast.
		main.findViewById(R.id.searchBtn).performClick();
		assertEquals("请输入城市名、拼音或电话区号", ShadowToast.getTextOfLatestToast());
		// A pinyin name and then an area code each narrow the list to a single city.
		search(main, "hangzhou");
		assertEquals(List.of("杭州"), AppRunner.texts(main.findViewById(R.id.select_city_lv_main)));
		search(main, "0755");
		assertEquals(List.of("深圳"), AppRunner.texts(main.findViewById(R.id.select_city_lv_main)));

		main.findViewById(R.id.selectProinceBtn).performClick();
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		// The province screen is built straight from the started intent; setup runs create, start
		// and resume, so its list is ready to read.
		Activity province = Robolectric.buildActivity(ProvinceActivity.class, started).setup().get();
		ListView provinces = (ListView) province.findViewById(R.id.select_province_lv_main);
		// Row 2 of the province adapter is 江苏, the same row that is clicked next.
		assertEquals("江苏", AppRunner.texts(provinces.getAdapter().getView(2, null, provinces)).get(0));
		shadowOf(provinces).performItemClick(2);
		// The province screen's result is delivered to the launcher by hand, which fills the city
		// list with 江苏's two cities.
		shadowOf(main).receiveResult(started, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
		ListView cities = (ListView) main.findViewById(R.id.select_city_lv_main);
		assertEquals(List.of("南京", "苏州"), AppRunner.texts(cities));

		AppRunner.idle();
		// Position 1 picks 苏州; the launcher then stores its city id and name, starts MenuActivity
		// and finishes.
		shadowOf(cities).performItemClick(1);
		assertEquals("4", Myfun7App.getCityId());
		assertEquals("苏州", SysParam.getParam(main, "CITY_NAME"));
		assertEquals(MenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backWithoutCityAsksToQuit() throws Exception {
		Activity main = AppRunner.launch();
		// Calls onKeyDown directly rather than dispatching the key, while no city has been chosen
		// yet.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("退出应用", shadowOf(dialog).getTitle().toString());
	}

	/**
	 * Replaces any earlier text in the search box, then presses search.
	 */
	private void search(Activity main, String text) {
		((EditText) main.findViewById(R.id.searchTxt)).setText(text);
		main.findViewById(R.id.searchBtn).performClick();
	}
}
