/*
 * Covers the sale and lease list screens for a manager and an elite agent. first renders the first
 * listing row into its texts, and dept opens the department picker, taps an entry and lets the
 * reload settle. The manager's test checks the count toast and a first page of 20 rows that grows
 * to 25 on scrolling. It then checks the counts per department, a room and community filter passed
 * back from SaleConditionActivity, and the lease tab. The other test shows that a HOUSE_SHOW
 * message blocks opening a listing.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** The agent's sale and lease listings, by department, filtered and paged. */
@RunWith(RobolectricTestRunner.class)
public class SaleListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** The first row's texts of a listing list. */
	static String first(Activity list) {
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// Position 1 is the first listing, because the adapter's positions include the header
		// views.
		return AppRunner.texts(rows.getAdapter().getView(1, null, rows)).toString();
	}

	/** Picks a department in the list screen's picker. */
	static void dept(Activity list, int which) {
		list.findViewById(R.id.spinner_comp).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		AppRunner.settle();
	}

	@Test
	public void companyListingsByDepartmentFilteredAndPaged() throws Exception {
		SaleListActivity sale = (SaleListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 0);
		assertEquals("系统找到了:25条房源", ShadowToast.getTextOfLatestToast());
		ListView rows = (ListView) sale.findViewById(R.id.listView);
		// Counts only listing rows, leaving out the header and footer views.
		assertEquals(20, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		assertEquals("[张江春晓苑, [2图],  (荐) ,  浦东 张江, 售价：, 270万, 120平米, 2室2厅1卫, 6/18F, 住宅, 业务员：, 王磊]", first(sale));
		// scrolled to the end: the page fetched ahead is shown
		AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
		// The first visible row is 2 and 20 rows are visible out of 22, so 2 + 20 reaches the end
		// and the idle state shows the next page.
		scroll.onScroll(rows, 2, 20, 22);
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRunner.settle();
		assertEquals(25, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

		// the departments: 全公司, 陆家嘴店, 徐家汇店, then the manager's own elite data
		dept(sale, 2);
		assertEquals("系统找到了:8条房源", ShadowToast.getTextOfLatestToast());
		assertEquals("徐家汇店", ((android.widget.TextView) sale.findViewById(R.id.compTxt)).getText().toString());
		// Index 3, the manager's elite data, holds one listing.
		dept(sale, 3);
		assertEquals("系统找到了:1条房源", ShadowToast.getTextOfLatestToast());

		// the filter screen, with the community picked from the suggestions
		dept(sale, 0);
		sale.findViewById(R.id.conditionLayout).performClick();
		Intent asked = shadowOf(sale).peekNextStartedActivity();
		SaleConditionActivity cond = (SaleConditionActivity) AppRunner.next(sale);
		((Spinner) cond.findViewById(R.id.condRoom)).setSelection(4);
		((EditText) cond.findViewById(R.id.build_et2)).setText("浦江");
		AppRunner.settle();
		AutoCompleteTextView suggest = (AutoCompleteTextView) cond.findViewById(R.id.autoText);
		assertEquals("浦江花苑  (浦东南路1000弄)", suggest.getAdapter().getItem(0));
		// The suggestion's own row view is built from its adapter for the listener; rows serves
		// only as the parent.
		suggest.getOnItemClickListener().onItemClick(null, ((android.widget.ListAdapter) suggest.getAdapter()).getView(0, null, rows), 0, 0);
		AppRunner.idle();
		cond.findViewById(R.id.submitCond).performClick();
		// The condition screen's result is delivered to the list by hand, against the request
		// peeked above.
		shadowOf(sale).receiveResult(asked, shadowOf(cond).getResultCode(), shadowOf(cond).getResultIntent());
		AppRunner.settle();
		assertEquals("4室  浦江花苑  ", ((android.widget.TextView) sale.findViewById(R.id.conditionTxt)).getText().toString());
		assertEquals("系统找到了:3条房源", ShadowToast.getTextOfLatestToast());

		// the lease tab
		sale.findViewById(R.id.btn2).performClick();
		LeaseListActivity lease = (LeaseListActivity) AppRunner.next(sale);
		assertEquals("系统找到了:6条房源", ShadowToast.getTextOfLatestToast());
		assertEquals("[金桥新城,  (荐) ,  浦东 金桥, 租金：, 5000元/月, 120平米, 2室2厅1卫, 6/18F, 住宅, 业务员：, 王磊]", first(lease));
	}

	@Test
	public void listingHiddenByTheRightsFlag() throws Exception {
		Login1Activity login = ErpRunner.loginScreen();
		// For user 203, HOUSE_SHOW holds the message shown instead of opening a listing.
		ErpRunner.sql("UPDATE ERP_AGENT SET HOUSE_SHOW = '您没有查看房源详情的权限' WHERE USER_ID = 203");
		ErpRunner.submit(login, ErpRunner.ELITE, ErpRunner.PASSWORD);
		SaleListActivity sale = (SaleListActivity) ErpRunner.cell((ErpMenuActivity) AppRunner.next(login), 0);
		assertEquals("系统找到了:3条房源", ShadowToast.getTextOfLatestToast());
		ListView rows = (ListView) sale.findViewById(R.id.listView);
		// A tap on row 1, the first listing, gives the toast and starts no detail.
		shadowOf(rows).performItemClick(1);
		assertEquals("您没有查看房源详情的权限", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(sale).getNextStartedActivity());
	}
}
