/*
 * Opens the shared-rental list from home cell 2 for 上海 and checks the toast that reports 25
 * listings. It scrolls until all 25 rows are loaded, then picks the third sex option in the filter
 * screen and expects a smaller, non-empty list in which every listing carries 限女生.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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

/** Browse shared rentals, filtered by the tenants' sex. */
@RunWith(RobolectricTestRunner.class)
public class JointLeaseListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void browsesAndFiltersSharedRentals() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 2);
		assertEquals("搜索近:3个月的房源，共25条", ShadowToast.getTextOfLatestToast());
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		// Scrolling to the end makes the screen append its next page, so the row count can reach
		// the toast's 25.
		ListTests.scrollToEnd(view);
		assertEquals(25, ListTests.rows(view).size());

		ListTests.filter(list, filter -> {
			filter.findViewById(R.id.spinner_sex).performClick();
			// Item 2 is the third entry of the dialog that the spinner opens; the asserts below
			// expect it to mean 限女生.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		});
		List<House> rows = ListTests.rows(view);
		assertTrue(rows.size() > 0 && rows.size() < 25);
		assertTrue(rows.stream().allMatch(h -> h.getLEASE_SEX().equals("限女生")));
	}
}
