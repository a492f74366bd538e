/*
 * Browses the sale and rent lists from home cells 0 and 1. The tests cover paging by scrolling to
 * the end, switching rentals to personal listings, narrowing by region, section and community
 * name, and pull-to-refresh. ListTests does the list work: reading the loaded House rows,
 * scrolling to the end, running a filter dialog and simulating the pull gesture. Each page holds
 * 20 rows, and the count toast reports the total the search found.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import myfun7.android.model.House;
import myfun7.android.view.RefreshListView;

/** Browse houses for sale and for rent, with the filters and paging they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HouseListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void salePagesToTheEnd() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 0);
		assertEquals("二手房出售", ((TextView) list.findViewById(R.id.house_title)).getText().toString());
		assertEquals("搜索近:3个月的房源，共45条", ShadowToast.getTextOfLatestToast());
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		assertEquals(20, ListTests.rows(view).size());
		// Each scroll to the end loads one more page, so 45 rows arrive as 20, then 40, then 45.
		ListTests.scrollToEnd(view);
		assertEquals(40, ListTests.rows(view).size());
		ListTests.scrollToEnd(view);
		List<House> rows = ListTests.rows(view);
		assertEquals(45, rows.size());
		// Distinct ids show the pages neither overlap nor repeat a row.
		assertEquals(45, rows.stream().map(House::getHOUSE_ID).distinct().count());
	}

	@Test
	public void leaseTogglesToPersonalListings() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 1);
		assertEquals("二手房出租", ((TextView) list.findViewById(R.id.house_title)).getText().toString());
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		assertEquals("搜索近:3个月的房源，共25条", ShadowToast.getTextOfLatestToast());
		// Agent listings carry an ARCHIVE_ID and personal ones carry none, which is how the switch
		// is checked.
		assertTrue(ListTests.rows(view).stream().allMatch(h -> !h.getARCHIVE_ID().equals("")));
		list.findViewById(R.id.personBtn).performClick();
		AppRunner.settle();
		assertEquals("搜索近:3个月的房源，共25条", ShadowToast.getTextOfLatestToast());
		assertTrue(ListTests.rows(view).stream().allMatch(h -> h.getARCHIVE_ID().equals("")));
		// Position 1 is the first row after the header, and a personal listing opens
		// PersonHouseDetailActivity.
		shadowOf(view).performItemClick(1);
		assertEquals(PersonHouseDetailActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void regionAndSectionFiltersNarrowTheList() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 0);
		list.findViewById(R.id.linear1).performClick();
		AlertDialog regions = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the region dialog is 浦东, and every reloaded row must belong to it.
		shadowOf(regions).clickOnItem(1);
		AppRunner.settle();
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		assertEquals("浦东", ((TextView) list.findViewById(R.id.regTxt)).getText().toString());
		assertTrue(ListTests.rows(view).stream().allMatch(h -> h.getREGION_NAME().equals("浦东")));
		assertEquals("1", ListTests.rows(view).get(0).getBIDDING());

		ListTests.filter(list, filter -> {
			filter.findViewById(R.id.spinner_reg).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			filter.findViewById(R.id.spinner_section).performClick();
			// The section picker refuses to open until a region is chosen, and choosing item 0
			// leaves none chosen.
			assertEquals("请选择区域后再选择版块", ShadowToast.getTextOfLatestToast());
			filter.findViewById(R.id.spinner_reg).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			filter.findViewById(R.id.spinner_section).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		});
		List<House> rows = ListTests.rows(view);
		assertTrue(rows.size() > 0);
		assertTrue(rows.stream().allMatch(h -> h.getBUILD_NAME().equals("张江春晓苑")));

		// A community name that matches nothing empties the list and toasts instead.
		ListTests.filter(list, filter -> ((EditText) filter.findViewById(R.id.build_et1)).setText("没有这个小区"));
		assertEquals("没有搜索到房源", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ListTests.rows(view).size());
	}

	@Test
	public void pullToRefreshReloadsFirstPage() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 0);
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		ListTests.scrollToEnd(view);
		assertEquals(40, ListTests.rows(view).size());
		// Pull and release share one start time, so they form a single gesture.
		long t = SystemClock.uptimeMillis();
		ListTests.pull(view, t);
		TextView tips = (TextView) view.findViewById(R.id.head_tipsTextView);
		// Pulling far enough turns the header tip to release-to-refresh. Releasing reloads only
		// the first page, dropping the second, and resets the tip.
		assertEquals("松开刷新", tips.getText().toString());
		ListTests.release(view, t);
		assertEquals(20, ListTests.rows(view).size());
		assertEquals("下拉刷新", tips.getText().toString());
	}
}
