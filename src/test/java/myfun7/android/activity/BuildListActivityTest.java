/*
 * Tests the community price list, home cell 4 in 上海. It covers a first page of 20 of the 34
 * communities, loading the rest by scrolling, and pull-to-refresh back to one page. It also covers
 * narrowing the list by the region dialog and by the filter screen, before reset restores the
 * whole list. rows reads the Build objects behind the list through ListTests, and ListTests.filter
 * is given the changes to make on the filter screen.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.model.Build;
import myfun7.android.view.RefreshListView;

/** Community prices, with the region dialog, exact filter, reset and paging. */
@RunWith(RobolectricTestRunner.class)
public class BuildListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	static List<Build> rows(RefreshListView list) {
		return ListTests.rows(list, Build.class);
	}

	@Test
	public void pagesThroughTheCitysCommunities() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 4);
		assertEquals("系统找到了:34个热点小区", ShadowToast.getTextOfLatestToast());
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		// The first page holds 20 of the 34 communities.
		assertEquals(20, rows(view).size());
		Build first = rows(view).get(0);
		assertEquals("浦江花苑", first.getBUILD_NAME());
		assertTrue(Integer.parseInt(first.getSALE_AVG()) > 20000);
		assertTrue(AppRunner.texts(view).contains("均价：" + first.getSALE_AVG() + "元/平米"));
		// Scrolling to the last row loads the next page, the remaining 14.
		ListTests.scroll(view, rows(view).size());
		assertEquals(34, rows(view).size());
		// 34 distinct ids among 34 rows means every community appears exactly once across the two
		// pages.
		assertEquals(34, rows(view).stream().map(Build::getBUILD_ID).distinct().count());
		long t = SystemClock.uptimeMillis();
		// Pulling and releasing at the same time t reloads from the first page, leaving 20 rows
		// again and repeating the count toast.
		ListTests.pull(view, t);
		ListTests.release(view, t);
		assertEquals(20, rows(view).size());
		assertEquals("系统找到了:34个热点小区", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void regionFilterAndResetNarrowAndWidenTheList() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 4);
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		list.findViewById(R.id.linear1).performClick();
		// Item 1 of the region dialog is 浦东.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppRunner.settle();
		assertEquals("浦东", ((TextView) list.findViewById(R.id.regTxt)).getText().toString());
		assertTrue(rows(view).size() < 20);
		assertTrue(rows(view).stream().allMatch(b -> b.getREGION_NAME().equals("浦东")));

		ListTests.filter(list, filter -> {
			filter.findViewById(R.id.spinner_reg).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			filter.findViewById(R.id.spinner_section).performClick();
			// Item 0 leaves no region chosen, so choosing a section is refused with this toast.
			assertEquals("请选择区域后再选择版块", ShadowToast.getTextOfLatestToast());
			((android.widget.SeekBar) filter.findViewById(R.id.priceSeekBar)).setProgress(7);
		});
		assertTrue(rows(view).size() > 0);
		// With the price bar at 7, every remaining average is at least 20000.
		assertTrue(rows(view).stream().allMatch(b -> Integer.parseInt(b.getSALE_AVG()) >= 20000));

		ListTests.filter(list, filter -> ((EditText) filter.findViewById(R.id.build_et1)).setText("没有这个小区"));
		assertEquals("没有搜索到小区", ShadowToast.getTextOfLatestToast());
		// A name with no match empties the list and says so.
		assertEquals(0, rows(view).size());

		list.findViewById(R.id.resetBtn).performClick();
		// Reset reloads the unfiltered first page.
		AppRunner.settle();
		assertEquals("系统找到了:34个热点小区", ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(view).size());
	}
}
