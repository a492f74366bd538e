/*
 * Browses the shops tab in both modes. Agent rows all have an archive id and owner rows none, and
 * both modes show the same count toast. Scrolling to the end loads all 25 owner rows, and tapping
 * a row starts the shop detail.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.view.RefreshListView;

/** Browse shops for transfer or rent, from agents and from owners. */
@RunWith(RobolectricTestRunner.class)
public class ShopHouseListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void browsesAgentAndOwnerShops() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 3);
		assertEquals("搜索近:3个月的商铺转让信息，共25条", ShadowToast.getTextOfLatestToast());
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		// An empty ARCHIVE_ID is what tells owner rows from agent rows, so the two allMatch checks
		// prove the button switched the list.
		assertTrue(ListTests.rows(view).stream().allMatch(h -> !h.getARCHIVE_ID().equals("")));
		list.findViewById(R.id.personBtn).performClick();
		AppRunner.settle();
		assertEquals("搜索近:3个月的商铺转让信息，共25条", ShadowToast.getTextOfLatestToast());
		assertTrue(ListTests.rows(view).stream().allMatch(h -> h.getARCHIVE_ID().equals("")));
		ListTests.scrollToEnd(view);
		// After scrolling to the end, the row count must equal the 25 the toast announced.
		assertEquals(25, ListTests.rows(view).size());
		shadowOf(view).performItemClick(1);
		assertEquals(ShopHouseDetailActivity.class.getName(),
				shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
