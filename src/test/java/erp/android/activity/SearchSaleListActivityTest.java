/*
 * Drives the agent app's owner-listing search end to end under Robolectric: an agent logs in,
 * opens grid cell 3, and taps rows whose detail screens reveal owner phones against view points
 * held by the back end. row and reveal are the two steps every case repeats. row keeps the one
 * open detail in the shown field and destroys it before opening the next, so at most one detail
 * lives at a time. search lets a case change the agent's paid state between showing the login
 * screen and submitting it. The tests check toasts, shown texts and database values read back
 * through ErpRunner.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.function.ThrowingRunnable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.ErpActions;
import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.view.MyGallery;

/** The owners' sale, lease and shared-rent listings, and their phones behind the view points. */
@RunWith(RobolectricTestRunner.class)
public class SearchSaleListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/**
	 * The controller of the detail screen that row opened last, kept so the next call can take it
	 * down; it is null until the first row is opened, and JUnit builds a fresh test instance per
	 * test, so it never carries over between tests.
	 */
	private ActivityController<?> shown;

	/** Taps row {@code n} (from 0) of a list screen and opens the detail it starts, after closing the detail shown before. */
	Activity row(Activity list, int n) throws Exception {
		if (shown != null) {
			shown.pause().stop().destroy();
		}
		ListView view = (ListView) list.findViewById(R.id.listView);
		// The adapter's position 0 is not a listing, so row n sits at position n + 1; the trial
		// test reading the first listing from getChildAt(1) bears this out.
		view.performItemClick(view.getAdapter().getView(n + 1, null, view), n + 1, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// Built with its own controller rather than through AppRunner.open, so the next call can
		// pause, stop and destroy this detail; setup takes it through create, start and resume.
		shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// Lets the detail's load tasks finish, so the caller reads filled fields.
		AppRunner.settle();
		return (Activity) shown.get();
	}

	/** Taps 查看联系方式 on a detail screen; the phone shown then. */
	static String reveal(Activity detail) {
		detail.findViewById(R.id.showInfo).performClick();
		// The reveal is answered through the service, so settling first is what lets the phone, or
		// the refusal toast, appear before it is read.
		AppRunner.settle();
		return ((TextView) detail.findViewById(R.id.phoneTxt)).getText().toString();
	}

	/** Logs the agent in after the setup (paid state, rights) and opens the owner-listing search. */
	private static Activity search(String mobile, ThrowingRunnable setup) throws Throwable {
		Login1Activity login = ErpRunner.loginScreen();
		// Runs after the login screen is shown but before it is submitted, so the paid state and
		// rights set here are in place when the back end answers the login.
		setup.run();
		ErpRunner.submit(login, mobile, ErpRunner.PASSWORD);
		// Cell 3 of the agent menu is the owner-listing search.
		return ErpRunner.cell((ErpMenuActivity) AppRunner.next(login), 3);
	}

	@Test
	public void trialAgentSeesThreeOwnerPhones() throws Throwable {
		Activity list = ErpRunner.cell(ErpRunner.login(ErpRunner.ELITE, ErpRunner.PASSWORD), 3);
		assertEquals("系统找到了:25条房源", ShadowToast.getTextOfLatestToast());
		ListView view = (ListView) list.findViewById(R.id.listView);
		assertEquals("[七宝古镇苑, [3图],  闵行 七宝, 未查看, 售价：, 270万, 57.5平米, 1室2厅1卫, 6/18F]",
				AppRunner.texts(view.getChildAt(1)).subList(0, 9).toString());
		Activity detail = row(list, 0);
		assertEquals("[个人出售房源, 业主直接出售 七宝古镇苑, 270万, 共3张图片, 区域：, 闵行, 楼盘：, 七宝古镇苑, 面积：, 57.5平米, 户型：, 1室2厅1卫,"
				+ " 单价：, 46957元/平米, 楼层：, 6/18, 装修：, 普通, 用途：, 住宅, 类型：, 朝向：, 南]",
				AppRunner.texts(detail.getWindow().getDecorView()).subList(0, 23).toString());
		detail.findViewById(R.id.photo).performClick();
		MyGallery gallery = (MyGallery) AppRunner.next(detail).findViewById(R.id.Gallery);
		// Photos load in the background, so this polls until the gallery holds the 3 the detail
		// announced.
		AppRunner.waitFor(() -> gallery.getCount() == 3);
		// a trial agent has 3 views: each first view of a phone takes one
		for (int i = 0; i < 3; i++) {
			detail = i == 0 ? detail : row(list, i);
			// The counter drops by one per new phone: it shows 3 before the first reveal, 2 before
			// the second and 1 before the third.
			assertEquals(String.valueOf(3 - i), text(detail, R.id.guanchaTxt));
			assertEquals("1390002050" + (i + 1), reveal(detail));
		}
		detail.findViewById(R.id.ownerCall).performClick();
		// The call button dials the phone revealed last, the third one.
		assertEquals("tel:13900020503", shadowOf(detail).getNextStartedActivity().getData().toString());
		reveal(row(list, 3));
		assertEquals("抱歉！您是体验用户，只能查看3条信息，如需使用请进入“充值中心”开通VIP服务", ShadowToast.getTextOfLatestToast());
		// The refused reveal leaves the detail's phone field empty.
		assertEquals("", text(shown.get(), R.id.phoneTxt));
		// refreshed, the list marks what he has seen; seeing it again costs nothing
		((SearchSaleListActivity) list).OnRefresh();
		AppRunner.settle();
		// Position 4 is the fourth listing, whose phone was refused, so it stays unread, while
		// position 1, the first listing, is marked as read.
		assertEquals("未查看", ((TextView) view.getAdapter().getView(4, null, view).findViewById(R.id.readTxt)).getText().toString());
		assertEquals("已查看", ((TextView) view.getAdapter().getView(1, null, view).findViewById(R.id.readTxt)).getText().toString());
		assertEquals("13900020501", reveal(row(list, 0)));

		// the filter: a region and the rooms
		list.findViewById(R.id.searchLayout).performClick();
		// Peeked rather than taken, so the request intent is still at hand to carry the filter's
		// result back below, while next consumes it to open the filter screen.
		Intent asked = shadowOf(list).peekNextStartedActivity();
		Activity cond = AppRunner.next(list);
		((Spinner) cond.findViewById(R.id.condReg)).setSelection(1);
		((Spinner) cond.findViewById(R.id.condRoom)).setSelection(2);
		// Lets the spinners' selection callbacks run before submit reads them.
		AppRunner.idle();
		cond.findViewById(R.id.submitCond).performClick();
		// Robolectric does not hand a finished activity's result back by itself; this delivers the
		// filter's result code and intent to the list as Android would.
		shadowOf(list).receiveResult(asked, shadowOf(cond).getResultCode(), shadowOf(cond).getResultIntent());
		AppRunner.settle();
		assertEquals("浦东  2室  ", text(list, R.id.conditionTxt));
		assertEquals("系统找到了:3条房源", ShadowToast.getTextOfLatestToast());
		assertEquals("[金桥新城, [3图],  浦东 金桥, 未查看, 售价：, 316万, 77平米, 2室1厅2卫, 1/6F]",
				AppRunner.texts(view.getAdapter().getView(1, null, view)).subList(0, 9).toString());

		// with view points bought, the shared-rent tab
		list = search(ErpRunner.ELITE, () -> {
			ErpActions.setPaid(ErpRunner.ELITE, "VIP", "1");
			ErpActions.setPaid(ErpRunner.ELITE, "GUANCHA", "20");
		});
		list.findViewById(R.id.btn3).performClick();
		list = AppRunner.next(list);
		// The shared-rent tab opens as a new screen with its own count of 25.
		assertEquals("系统找到了:25条房源", ShadowToast.getTextOfLatestToast());
		detail = row(list, 0);
		assertEquals("[性别：, 限男生]", AppRunner.texts(detail.getWindow().getDecorView()).subList(21, 23).toString());
		assertEquals("13900020901", reveal(detail));
		// One new phone cost one point: the 20 set above is 19 afterwards.
		assertEquals("19", ErpRunner.value("SELECT GUANCHA FROM ERP_AGENT WHERE USER_ID = 203"));
	}

	@Test
	public void refusesWithoutViewPointsOrRight() throws Throwable {
		// a group-buy agent without points; a manager whose points for today are used up (lease tab)
		reveal(row(search(ErpRunner.STAFF, () -> {
			ErpActions.setPaid(ErpRunner.STAFF, "TUAN", "1");
			ErpActions.setPaid(ErpRunner.STAFF, "GUANCHA", "0");
		}), 0));
		// A group-buy paid state without points is refused outright, with its own message.
		assertEquals("抱歉！您是团购用户，如需使用请进入“充值中心”开通VIP服务", ShadowToast.getTextOfLatestToast());
		Activity list = search(ErpRunner.MANAGER, () -> ErpActions.setPaid(ErpRunner.MANAGER, "GUANCHA", "0"));
		list.findViewById(R.id.btn2).performClick();
		list = AppRunner.next(list);
		Activity detail = row(list, 0);
		// The lease tab's rows open the lease detail, not the sale one.
		assertEquals(SearchLeaseDetailActivity.class, detail.getClass());
		reveal(detail);
		assertEquals("抱歉，您今天的查看信息条数已满。", ShadowToast.getTextOfLatestToast());
		// Neither refused reveal was recorded as a read.
		assertEquals("0", ErpRunner.value("SELECT COUNT(*) FROM ERP_SOSO_READ"));

		// the search not open to the agent: its text instead of the detail
		list = search(ErpRunner.MANAGER, () -> ErpRunner.sql("UPDATE ERP_AGENT SET SOSO_SHOW = '您没有开通个人房源搜索' WHERE USER_ID = 201"));
		ListView view = (ListView) list.findViewById(R.id.listView);
		// Taps the first listing directly instead of through row, because no detail is started
		// here.
		view.performItemClick(view.getAdapter().getView(1, null, view), 1, 0);
		assertEquals("您没有开通个人房源搜索", ShadowToast.getTextOfLatestToast());
		// Null proves the tap started no activity and showed only the toast.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}
}
