/*
 * Covers the citywide shared-listing list and its sale and lease detail screens, reached through
 * menu cell 2. A tapped row either starts a detail screen or starts nothing and shows a toast;
 * row() turns the second case into null. Each gate's state is set between showing the login screen
 * and submitting it, so that login already reflects it. The gates tested are the VIP or enterprise
 * flag, real-name, the city right, the agent's CENTER_SHOW text, the company's
 * ALLOW_CITY_COOPERATE switch, and the SALE_VIEW quota that each first view uses up.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ErpActions;
import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.view.MyGallery;

/** The listings every company of the city shares, behind the VIP, real-name and view-quota gates. */
@RunWith(RobolectricTestRunner.class)
public class CenterSaleDetailActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** Logs the agent in after the setup (his paid state, rights) and opens the ERP menu. */
	private static ErpMenuActivity menu(String mobile, ThrowingRunnable setup) throws Throwable {
		// The login screen exists before setup runs, and the submit comes after. Whatever the
		// submit reads therefore already includes setup's changes.
		Login1Activity login = ErpRunner.loginScreen();
		setup.run();
		ErpRunner.submit(login, mobile, ErpRunner.PASSWORD);
		return (ErpMenuActivity) AppRunner.next(login);
	}

	/** Taps row {@code n} (from 0) of the list; the detail it opens, or null. */
	private static Activity row(Activity list, int n) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The list's first listing is built by getView(1), as the test asserts below. So listing n
		// sits at adapter position n + 1, and n = 0 taps position 1.
		rows.performItemClick(rows.getAdapter().getView(n + 1, null, rows), n + 1, 0);
		// A refused tap starts no activity, so null comes back and the caller reads the reason
		// from the toast.
		Intent started = shadowOf(list).getNextStartedActivity();
		return started == null ? null : AppRunner.open(started);
	}

	@Test
	public void viewsSharedListingsOncePaid() throws Throwable {
		Activity list = ErpRunner.cell(ErpRunner.login(ErpRunner.ELITE, ErpRunner.PASSWORD), 2);
		// The unpaid agent can still load the list, with its found-count toast. Only opening a
		// detail is gated.
		assertEquals("系统找到了:16条房源", ShadowToast.getTextOfLatestToast());
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals("[张江春晓苑, [2图],  浦东 张江, 售价：, 270万, 120平米, 2室2厅1卫, 6/18F, 住宅, 单价：, 22500元]",
				AppRunner.texts(rows.getAdapter().getView(1, null, rows)).toString());
		assertNull(row(list, 0));
		assertEquals("抱歉，该功能只对企业版或VIP用户开放!\n请您进入个人中心开通VIP或升级到企业版。", ShadowToast.getTextOfLatestToast());

		// The agent logs in again because the paid flags take effect at login. SALE_VIEW = 2 gives
		// a quota of two detail views.
		list = ErpRunner.cell(menu(ErpRunner.ELITE, () -> {
			ErpActions.setPaid(ErpRunner.ELITE, "VIP", "1");
			ErpActions.setPaid(ErpRunner.ELITE, "REAL_NAME", "1");
			ErpActions.setPaid(ErpRunner.ELITE, "SALE_VIEW", "2");
		}), 2);
		Activity detail = row(list, 0);
		assertEquals("[合作出售房源, 楼盘信息, 张江春晓苑 2室 南北通透 采光好, 270万, 共2张图片, 区域：, 浦东, 楼盘：, 张江春晓苑, 面积：, 120平米,"
				+ " 户型：, 2室2厅1卫, 单价：, 22500元/平米, 楼层：, 6/18, 装修：, 精装, 用途：, 住宅, 类型：, 电梯, 朝向：, 南北]",
				AppRunner.texts(detail.getWindow().getDecorView()).subList(0, 25).toString());
		// the agent who shares it, and the views left: one of two taken
		assertEquals("陆家嘴店 1 王磊", text(detail, R.id.deptNameTxt) + " " + text(detail, R.id.viewCoopTxt) + " " + text(detail, R.id.agent_name));
		detail.findViewById(R.id.calltel).performClick();
		assertEquals("tel:13916000201", shadowOf(detail).getNextStartedActivity().getData().toString());
		detail.findViewById(R.id.sendsms).performClick();
		assertEquals("smsto:13916000201", shadowOf(detail).getNextStartedActivity().getData().toString());
		detail.findViewById(R.id.photo).performClick();
		MyGallery gallery = (MyGallery) AppRunner.next(detail).findViewById(R.id.Gallery);
		AppRunner.waitFor(() -> gallery.getCount() == 2);
		detail.findViewById(R.id.btn3).performClick();
		assertEquals("张江春晓苑", text(AppRunner.next(detail), R.id.buildNameTxt));

		// Quota trace: the first listing used one of the two views. This second listing uses the
		// last one and shows 0, so the third tap is refused.
		assertEquals("0", text(row(list, 1), R.id.viewCoopTxt));
		assertNull(row(list, 2));
		assertEquals("对不起，你查看合作信息的条数已满!", ShadowToast.getTextOfLatestToast());
		// The stored quota stays at 0 after the refused tap, so a refusal uses nothing.
		assertEquals("0", ErpRunner.value("SELECT SALE_VIEW FROM ERP_AGENT WHERE USER_ID = 203"));
	}

	@Test
	public void refusesWithoutRealNameOrRightAndOnTheLeaseTab() throws Throwable {
		// VIP without the real-name check
		assertNull(row(ErpRunner.cell(menu(ErpRunner.ELITE, () -> ErpActions.setPaid(ErpRunner.ELITE, "VIP", "1")), 2), 0));
		assertEquals("您尚未通过实名认证，暂不能使用该功能!", ShadowToast.getTextOfLatestToast());

		// a city that needs no check: the lease tab and its detail, no view taken
		Activity list = ErpRunner.cell(menu(ErpRunner.STAFF, () -> {
			ErpActions.setPaid(ErpRunner.STAFF, "ENTERPRISE", "1");
			ErpActions.setPaid(ErpRunner.STAFF, "CITY_USER_RIGHT", "1");
			ErpActions.setPaid(ErpRunner.STAFF, "LEASE_VIEW", "1");
		}), 2);
		// The lease tab is a separate activity, so the list is taken from the next started screen.
		list.findViewById(R.id.btn2).performClick();
		list = AppRunner.next(list);
		Activity detail = row(list, 0);
		assertEquals(CenterLeaseDetailActivity.class, detail.getClass());
		// The view count shows 1, the same as the LEASE_VIEW value set for this agent.
		assertEquals("金桥新城 5000元/月 1", text(detail, R.id.buildNameTxt) + " " + text(detail, R.id.totalPriceTxt) + " "
				+ text(detail, R.id.viewCoopTxt));

		// the platform not open to the agent, then closed by his company
		ErpMenuActivity menu = menu(ErpRunner.MANAGER, () -> {
			ErpActions.setPaid(ErpRunner.MANAGER, "VIP", "1");
			ErpActions.setPaid(ErpRunner.MANAGER, "CITY_USER_RIGHT", "1");
			// The CENTER_SHOW text set here is shown word for word as the refusal toast.
			ErpRunner.sql("UPDATE ERP_AGENT SET CENTER_SHOW = '您的全城联网权限已被停用' WHERE USER_ID = 201");
		});
		assertNull(row(ErpRunner.cell(menu, 2), 0));
		assertEquals("您的全城联网权限已被停用", ShadowToast.getTextOfLatestToast());
		// ALLOW_CITY_COOPERATE is cleared for every company. The menu cell itself then refuses, so
		// cell() is not used and the grid click is driven directly with a null view at position 2.
		menu = menu(ErpRunner.MANAGER, () -> ErpRunner.sql("UPDATE ERP_COMP SET ALLOW_CITY_COOPERATE = '0'"));
		((android.widget.AdapterView<?>) menu.findViewById(R.id.gridview)).performItemClick(null, 2, 0);
		assertEquals("抱歉，您公司管理员未开放“全城联网”平台", ShadowToast.getTextOfLatestToast());
		// The refusal starts nothing from the menu.
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
