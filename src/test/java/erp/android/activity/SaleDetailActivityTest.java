/*
 * Checks what the sale detail screen shows and allows, depending on who is logged in. open taps a
 * list row and returns the screen it starts, started reads the data of an intent the screen
 * started, and logged turns a COUNT query into a condition for waitFor. The manager sees and calls
 * the owner of his own listing and of a colleague's, and the colleague's look is recorded in
 * ERP_TRACK. A staff agent is refused on a colleague's listing and, once ERP_COMP forbids phones,
 * on the agent's own; a lease row opens LeaseDetailActivity.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** A listing of the agent's list and its owner's contact, by the agent's rights on it. */
@RunWith(RobolectricTestRunner.class)
public class SaleDetailActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** Opens the listing on row {@code n} (1 = the first) of a listing list. */
	static Activity open(Activity list, int n) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The row view is built from the adapter and passed along with its position, so the click
		// listener gets a real row.
		rows.performItemClick(rows.getAdapter().getView(n, null, rows), n, 0);
		return AppRunner.next(list);
	}

	/** The data an intent the screen started last carries (tel:…, smsto:…). */
	static String started(Activity screen) {
		// Each call takes one intent off the shadow's queue, so each click's intent must be read
		// before the next click.
		return shadowOf(screen).getNextStartedActivity().getData().toString();
	}

	/** Whether the stand-in has one row of the count query (its write may still be on its way). */
	static boolean logged(String count) {
		try {
			return "1".equals(ErpRunner.value(count));
		} catch (Exception e) {
			// The checked exception from the query is wrapped so that the method can serve as a
			// lambda condition.
			throw new AssertionError(e);
		}
	}

	@Test
	public void listingAndItsOwner() throws Exception {
		Activity sale = ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 0);
		SaleDetailActivity detail = (SaleDetailActivity) open(sale, 1);
		assertEquals("张江春晓苑 2室 南北通透 采光好", text(detail, R.id.subjectTxt));
		assertEquals("270万 22500元/平米 2室2厅1卫 6/18 精装 要合作 要发布 陆家嘴店 共2张图片", text(detail, R.id.totalPriceTxt) + " "
				+ text(detail, R.id.unitPriceTxt) + " " + text(detail, R.id.roomTxt) + " " + text(detail, R.id.floorTxt) + " "
				+ text(detail, R.id.fitmentTxt) + " " + text(detail, R.id.cooperateTxt) + " " + text(detail, R.id.publishTxt) + " "
				+ text(detail, R.id.deptNameTxt) + " " + text(detail, R.id.photo_num));
		// Before showInfo the owner stays hidden behind 点击查看, though calltel already dials a
		// number.
		assertEquals("点击查看", text(detail, R.id.ownerTxt));
		detail.findViewById(R.id.calltel).performClick();
		assertEquals("tel:13916000201", started(detail));

		// the agent's own listing: the owner, the phones, the block and number
		detail.findViewById(R.id.showInfo).performClick();
		// settle lets the owner details load before the texts are read.
		AppRunner.settle();
		assertEquals("李女士 手机:13921007001 电话:02150007001 2栋1单元6楼601号", text(detail, R.id.ownerTxt) + " "
				+ text(detail, R.id.phoneTxt) + " " + text(detail, R.id.roofTxt));
		detail.findViewById(R.id.ownerCall).performClick();
		assertEquals("tel:13921007001", started(detail));
		detail.findViewById(R.id.ownerMsg).performClick();
		assertEquals("smsto:13921007001", started(detail));

		// a colleague's listing: the manager may look, and the look is logged; a landline takes no SMS
		detail.finish();
		detail = (SaleDetailActivity) open(sale, 11);
		detail.findViewById(R.id.showInfo).performClick();
		AppRunner.settle();
		assertEquals("电话:02150007011", text(detail, R.id.phoneTxt));
		// The track row may be written after the phone shows, so waitFor polls for it.
		AppRunner.waitFor(() -> logged("SELECT COUNT(*) FROM ERP_TRACK WHERE CASE_ID = 7011 AND TRACK_TYPE = 'SHOWINFO'"));
		// The owner has only a landline: SMS is refused, while a call still goes to that number.
		detail.findViewById(R.id.ownerMsg).performClick();
		assertEquals("没有合适的号码发送短信", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.ownerCall).performClick();
		assertEquals("tel:02150007011", started(detail));
	}

	@Test
	public void staffRightsAndTheCompanySetting() throws Exception {
		// Logs in as a staff agent by mobile number.
		Activity sale = ErpRunner.cell(ErpRunner.login("13916000204", ErpRunner.PASSWORD), 0);
		// a colleague's listing of the same department
		Activity detail = open(sale, 1);
		assertEquals("王磊", text(detail, R.id.agent_name));
		detail.findViewById(R.id.showInfo).performClick();
		assertEquals("您没有权限查看他人核心信息", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.btn2).performClick();
		assertEquals("您没有权限修改他人信息", ShadowToast.getTextOfLatestToast());
		// Both refusals only toast, and no edit screen has been started.
		assertNull(shadowOf(detail).getNextStartedActivity());

		// the agent's own listing, once the company forbids phones on the mobile
		detail.finish();
		// The update applies to every company row, and the next open reads it.
		ErpRunner.sql("UPDATE ERP_COMP SET ALLOW_PER_VIEWPHONE = '0'");
		detail = open(sale, 2);
		assertEquals("陈静", text(detail, R.id.agent_name));
		detail.findViewById(R.id.showInfo).performClick();
		assertEquals("您公司系统设置为不允许使用手机版看电话", ShadowToast.getTextOfLatestToast());

		// a lease listing of the agent's
		sale.findViewById(R.id.btn2).performClick();
		LeaseDetailActivity lease = (LeaseDetailActivity) open(AppRunner.next(sale), 1);
		assertEquals("5000元/月 120平米", text(lease, R.id.totalPriceTxt) + " " + text(lease, R.id.areaTxt));
	}
}
