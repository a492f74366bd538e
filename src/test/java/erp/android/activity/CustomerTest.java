/*
 * Covers the agent's buy and rent customers reached from ERP menu cell 1. That includes lists by
 * department and by filter conditions, and a customer's detail with its hidden contact. It also
 * covers edits with their checks and duplicate prompt, follow-ups and write-off, and new
 * registrations. Helpers find list rows by the text of their customerName view and open the screen
 * a row starts. Other helpers walk the registration path: building search, region dialog and
 * section lookup. Form filling, department switching and follow-up writing are borrowed from the
 * sale-list, sale-registration and track-list tests. Some tests change the back-end database
 * partway through, so the next request from the screen sees the change.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** The agent's buy and rent customers: lists, a customer, its edit and a new registration. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
	/**
	 * Runs after every test so each one starts from a stopped app.
	 */
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** The customers' names in the list, in order, and the rows that show them. */
	static List<String> names(Activity screen) {
		// Names come from rows, in adapter order, so rows without a customerName view never appear
		// here.
		List<String> names = new ArrayList<String>();
		for (View row : rows(screen)) {
			names.add(((TextView) row.findViewById(R.id.customerName)).getText().toString());
		}
		return names;
	}

	/**
	 * Each row is built with getView(i, null, list) instead of read from on-screen children, so
	 * rows outside the visible area count too.
	 */
	private static List<View> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows lacking a customerName view are skipped, so only customer rows are kept.
			if (row.findViewById(R.id.customerName) != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Taps the row of the customer and opens the screen it starts. */
	static Activity open(Activity screen, String name) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Uses the first row whose name matches exactly. A name listed twice always opens the
		// upper one.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView n = (TextView) row.findViewById(R.id.customerName);
			if (n != null && n.getText().toString().equals(name)) {
				list.performItemClick(row, i, 0);
				// The started intent is read right after the tap. null means the tap started
				// nothing, as when viewing customers has been withdrawn.
				Intent next = shadowOf(screen).getNextStartedActivity();
				return next == null ? null : AppRunner.open(next);
			}
		}
		// Reached only when no row carries the name.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void customersByDepartmentFilterAndTab() throws Exception {
		// Menu cell 1 opens the buy customer list.
		BuyListActivity buy = (BuyListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 1);
		assertEquals("系统找到了:3条客源", ShadowToast.getTextOfLatestToast());
		assertEquals("[孙立, 钱芳, 周杰]", names(buy).toString());
		View row = rows(buy).get(0);
		assertEquals("[孙立,  (荐) , 浦东, 浦江花苑, 200-300万, 90-120平米, 2-3室, 王磊]", AppRunner.texts(row).toString());

		// Department 2 narrows the list to one shop's customers, and department 1 brings back the
		// other two.
		SaleListActivityTest.dept(buy, 2);
		assertEquals("徐家汇店", ((TextView) buy.findViewById(R.id.compTxt)).getText().toString());
		assertEquals("[周杰]", names(buy).toString());
		SaleListActivityTest.dept(buy, 1);
		assertEquals("[孙立, 钱芳]", names(buy).toString());

		// the filter: 2 rooms and a price of 120-150万 meet 钱芳 (120-180万, 1-2 rooms) only
		buy.findViewById(R.id.conditionLayout).performClick();
		BuyConditionActivity cond = (BuyConditionActivity) AppRunner.next(buy);
		((Spinner) cond.findViewById(R.id.condPrice)).setSelection(6);
		((Spinner) cond.findViewById(R.id.condRoom)).setSelection(2);
		// Lets the spinners' selection listeners run before the form is submitted.
		AppRunner.idle();
		cond.findViewById(R.id.submitCond).performClick();
		// The condition screen's result is handed to the list by hand, with result code 1 and the
		// intent it set.
		shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, 1, shadowOf(cond).getResultIntent());
		// Lets the list reload under the new conditions.
		AppRunner.settle();
		assertEquals("120-150万  2室  ", ((TextView) buy.findViewById(R.id.conditionTxt)).getText().toString());
		assertEquals("[钱芳]", names(buy).toString());
		SaleListActivityTest.dept(buy, 2);
		// The filter stays on across the department switch, and department 2 has no customer that
		// meets it.
		assertEquals("没有搜索到客源", ShadowToast.getTextOfLatestToast());

		// btn2 switches to the rent tab, which opens its own list screen.
		buy.findViewById(R.id.btn2).performClick();
		RentListActivity rent = (RentListActivity) AppRunner.next(buy);
		assertEquals("系统找到了:2条客源", ShadowToast.getTextOfLatestToast());
		assertEquals("[吴敏, 郑浩]", names(rent).toString());
		assertEquals("[租金：, 5000-8000元, 60-90平米, 1-2室, 王磊]", AppRunner.texts(rows(rent).get(0)).subList(3, 8).toString());
	}

	@Test
	public void customerRevealCallAndText() throws Exception {
		BuyListActivity buy = (BuyListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 1);
		BuyDetailActivity detail = (BuyDetailActivity) open(buy, "孙立");
		assertEquals("[求购客源详情, 楼盘：, 浦江花苑, 区域：, 浦东, 版块：, 陆家嘴, 用途：, 住宅, 类型：, 电梯, 价格：, 200-300万, 面积：, 90-120平米,"
				+ " 楼层：, 5-20层, 户型：, 2-3室, 状态：, 有效, 性别：, 先生, 需求：, 近地铁，南北通透, 客户：, 孙**, 电话：, 点击查看, 备注：, 点击查看,"
				+ " 王磊, 陆家嘴店, 13916000201, 短信, 拨打, 跟进, 修改]", AppRunner.texts(detail.getWindow().getDecorView()).toString());
		detail.findViewById(R.id.calltel).performClick();
		// The first call button dials the listing agent's mobile, not the customer's.
		assertEquals("tel:13916000201", shadowOf(detail).getNextStartedActivity().getData().toString());

		detail.findViewById(R.id.showInfo).performClick();
		// The reveal is a request. Once it settles, the name, phone and memo are filled in and the
		// reveal button is hidden.
		AppRunner.settle();
		assertEquals("孙立", text(detail, R.id.custNameTxt));
		assertEquals("手机:13818000001", text(detail, R.id.phoneTxt));
		assertEquals("周末看房", text(detail, R.id.memoTxt));
		assertEquals(View.GONE, detail.findViewById(R.id.showInfo).getVisibility());
		detail.findViewById(R.id.custCall).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the customer's number rather than placing the call.
		assertEquals(Intent.ACTION_DIAL + " tel:13818000001", call.getAction() + " " + call.getData());
		detail.findViewById(R.id.custMsg).performClick();
		assertEquals("smsto:13818000001", shadowOf(detail).getNextStartedActivity().getData().toString());
	}

	/** The checks of the customer screens: rights per customer, the company's phone setting, no phone, and the server's customerShow text. */
	@Test
	public void customerChecks() throws Exception {
		// A fourth seeded agent, who sees two customers. The first belongs to someone else.
		BuyListActivity buy = (BuyListActivity) ErpRunner.cell(ErpRunner.login("13916000204", ErpRunner.PASSWORD), 1);
		// Blanks the phone of this agent's own customer before its detail asks for it.
		ErpRunner.sql("UPDATE ERP_CUST SET CELL_PHONE = '' WHERE CUST_ID = 2002");
		assertEquals("[孙立, 钱芳]", names(buy).toString());
		BuyDetailActivity other = (BuyDetailActivity) open(buy, "孙立");
		other.findViewById(R.id.showInfo).performClick();
		// Both the reveal and the edit of another agent's customer are refused without a request
		// (no settle).
		assertEquals("您没有权限查看他人核心信息", ShadowToast.getTextOfLatestToast());
		other.findViewById(R.id.btn2).performClick();
		assertEquals("您没有权限修改他人信息", ShadowToast.getTextOfLatestToast());

		BuyDetailActivity own = (BuyDetailActivity) open(buy, "钱芳");
		own.findViewById(R.id.showInfo).performClick();
		AppRunner.settle();
		// An empty phone shows as unregistered. The call and SMS buttons then refuse with their
		// own toasts.
		assertEquals("未登记", text(own, R.id.phoneTxt));
		own.findViewById(R.id.custCall).performClick();
		assertEquals("没有合适的拨打电话", ShadowToast.getTextOfLatestToast());
		own.findViewById(R.id.custMsg).performClick();
		assertEquals("没有合适的号码发送短信", ShadowToast.getTextOfLatestToast());

		// No WHERE clause: the phone setting is turned off for every company. A freshly opened
		// detail then refuses the reveal.
		ErpRunner.sql("UPDATE ERP_COMP SET ALLOW_PER_VIEWPHONE = '0'");
		own = (BuyDetailActivity) open(buy, "钱芳");
		own.findViewById(R.id.showInfo).performClick();
		assertEquals("您公司系统设置为不允许使用手机版看电话", ShadowToast.getTextOfLatestToast());

		// The login screen is reached before the customer-show text is written, so the login that
		// follows picks it up.
		Login1Activity login = ErpRunner.loginScreen();
		ErpRunner.sql("UPDATE ERP_AGENT SET CUSTOMER_SHOW = '您的客源查看权限已被公司关闭' WHERE USER_ID = 204");
		ErpRunner.submit(login, "13916000204", ErpRunner.PASSWORD);
		buy = (BuyListActivity) ErpRunner.cell((ErpMenuActivity) AppRunner.next(login), 1);
		// The row tap starts no detail, so open returns null. The toast shows the text the server
		// sent.
		assertEquals(null, open(buy, "钱芳"));
		assertEquals("您的客源查看权限已被公司关闭", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the customer's edit screen from its detail, after revealing the contact. */
	static BuyEditActivity edit(BuyDetailActivity detail) throws Exception {
		// The contact is revealed and settled before the edit button is tapped.
		detail.findViewById(R.id.showInfo).performClick();
		AppRunner.settle();
		detail.findViewById(R.id.btn2).performClick();
		return (BuyEditActivity) AppRunner.next(detail);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void editCustomer() throws Exception {
		BuyListActivity buy = (BuyListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 1);
		BuyDetailActivity detail = (BuyDetailActivity) open(buy, "孙立");
		BuyEditActivity edit = edit(detail);
		assertEquals("13818000001", text(edit, R.id.mobileTxt));
		type(edit, R.id.priceHighTxt, "320");
		type(edit, R.id.custNameTxt, "孙立新");
		edit.findViewById(R.id.submitBtn).performClick();
		AppRunner.settle();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		// The edit screen's result is handed to the detail by hand, with result code 0. The detail
		// then shows the new price band and name.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 0, shadowOf(edit).getResultIntent());
		assertEquals("200-320万", text(detail, R.id.totalPriceTxt));
		assertEquals("孙立新", text(detail, R.id.custNameTxt));
		// Reopening from the list shows the new price came back from the back end, not only from
		// the result intent.
		detail = (BuyDetailActivity) open(buy, "孙立");
		assertEquals("200-320万", text(detail, R.id.totalPriceTxt));

		// another customer's mobile: the duplicate check asks first, then it is saved
		edit = edit(detail);
		type(edit, R.id.mobileTxt, "13818000002");
		edit.findViewById(R.id.submitBtn).performClick();
		AppRunner.settle();
		AlertDialog dup = ShadowAlertDialog.getLatestAlertDialog();
		// Another customer's mobile makes the back end ask first. The positive button sends the
		// edit on.
		assertEquals("与已登记的客源QG2002重复，是否继续提交？", shadowOf(dup).getMessage().toString());
		dup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.settle();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		// The stored phone keeps the label prefix the detail shows, and the repeat flag is set to
		// 1.
		assertEquals("手机:13818000002 1", ErpRunner.value("SELECT CELL_PHONE || ' ' || REPEAT_FLAG FROM ERP_CUST WHERE CUST_ID = 2001"));

		edit = edit(detail);
		// Each row either types a value into the field named by its id name or, when the name is
		// null, taps submit and expects the toast. The order matters. Each step leaves only the
		// next check failing: both prices emptied give the price toast, then the low price is
		// restored so the 101-character memo is what fails.
		String[][] checks = { { "priceLowTxt", "" }, { "priceHighTxt", "" }, { null, "价格不能为空" }, { "priceLowTxt", "100" },
				{ "memoTxt", "长".repeat(101) }, { null, "备注必须在100个汉字之内" }, { "memoTxt", "" }, { "custNameTxt", "" },
				{ null, "客户姓名不能为空" }, { "custNameTxt", "孙立" }, { "mobileTxt", "" }, { null, "客户手机号码不能为空" } };
		for (String[] c : checks) {
			if (c[0] != null) {
				// Ids are looked up by their resource name, so a wrong name gives 0 and
				// findViewById finds nothing.
				type(edit, edit.getResources().getIdentifier(c[0], "id", edit.getPackageName()), c[1]);
			} else {
				edit.findViewById(R.id.submitBtn).performClick();
				assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			}
		}
		// written off meanwhile: the stand-in refuses
		type(edit, R.id.mobileTxt, "13818000009");
		// Written off after the form is filled, so only the request fails.
		ErpRunner.sql("UPDATE ERP_CUST SET STATUS = '注销' WHERE CUST_ID = 2001");
		edit.findViewById(R.id.submitBtn).performClick();
		AppRunner.settle();
		assertEquals("编辑失败", ShadowToast.getTextOfLatestToast());
	}

	/** Follow-ups for customers: the manager's look at a colleague's customer is logged; a follow-up; the customer written off. */
	@Test
	public void customerFollowUpsAndWriteOff() throws Exception {
		BuyListActivity buy = (BuyListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 1);
		BuyDetailActivity detail = (BuyDetailActivity) open(buy, "钱芳");
		detail.findViewById(R.id.showInfo).performClick();
		AppRunner.settle();
		// btn1 opens the follow-ups. The manager's reveal of a colleague's customer has already
		// been logged as one of them.
		detail.findViewById(R.id.btn1).performClick();
		TrackListActivity tracks = (TrackListActivity) AppRunner.next(detail);
		assertEquals("共有:2条跟进", ShadowToast.getTextOfLatestToast());
		assertEquals("查看 查看了业主（客户）核心信息", TrackListActivityTest.row(tracks, 1));
		assertEquals("面谈 带客户看了张江春晓苑两套，客户偏好高楼层", TrackListActivityTest.row(tracks, 2));

		TrackListActivityTest.write(tracks, 0, "电话回访，客户本周六再来看房");
		// Follow-up type 0 is shown first in the list, as row 1.
		assertEquals("电话 电话回访，客户本周六再来看房", TrackListActivityTest.row(tracks, 1));
		// Follow-up type 3 writes the customer off.
		TrackListActivityTest.write(tracks, 3, "客户已在别处买房，客源注销");
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		// The refresh is called directly. After it settles, the written-off customer is gone.
		buy.OnRefresh();
		AppRunner.settle();
		assertEquals("[孙立, 周杰]", names(buy).toString());
	}

	/** Touches a form field that opens a dialog or a search (region, use, section…). */
	static void touch(Activity screen, int id) {
		// A synthetic ACTION_DOWN, then idle so the dialog or search it opens is showing.
		screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AppRunner.idle();
	}

	/** 登记 on a list and {@code typed} in the building search: the search screen, its suggestions come. */
	static SelectErpBuildActivity search(Activity list, String typed) throws Exception {
		list.findViewById(R.id.regBtn).performClick();
		SelectErpBuildActivity select = (SelectErpBuildActivity) AppRunner.next(list);
		// searchBtn shows the autoText box, and settle lets the typed text's lookup return.
		select.findViewById(R.id.searchBtn).performClick();
		((AutoCompleteTextView) select.findViewById(R.id.autoText)).setText(typed);
		AppRunner.settle();
		return select;
	}

	/** 登记 on a customer list, the building found by {@code typed} and picked: the registration form. */
	static Activity register(Activity list, String typed) throws Exception {
		SelectErpBuildActivity select = search(list, typed);
		((AutoCompleteTextView) select.findViewById(R.id.autoText)).getOnItemClickListener().onItemClick(null, null, 0, 0);
		return AppRunner.next(select);
	}

	/** Ticks region {@code n} in the registration's region dialog. */
	static void region(Activity reg, int n) {
		touch(reg, R.id.regName);
		AlertDialog regions = ShadowAlertDialog.getLatestAlertDialog();
		// Ticks item n, confirms with the positive button, then idles so the region text updates.
		// Region 1 shows its name with a trailing space.
		shadowOf(regions).clickOnItem(n);
		regions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
	}

	/** Picks the first section found for {@code typed} (task 48) and returns it. */
	static String section(Activity reg, String typed) {
		touch(reg, R.id.sectionNameTxt);
		AutoCompleteTextView sections = (AutoCompleteTextView) reg.findViewById(R.id.autoText);
		sections.setText(typed);
		AppRunner.settle();
		// Item 0 is read before the pick, so the method can return the name it chose.
		String section = (String) sections.getAdapter().getItem(0);
		sections.getOnItemClickListener().onItemClick(null, null, 0, 0);
		return section;
	}

	@Test
	public void registerCustomer() throws Exception {
		BuyListActivity buy = (BuyListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 1);
		// Department 3 is refused: an account bound to a shop must register from the shop's data.
		SaleListActivityTest.dept(buy, 3);
		buy.findViewById(R.id.regBtn).performClick();
		assertEquals("您的精英版账号已经与门店绑定,请切换到门店版数据库登记！", ShadowToast.getTextOfLatestToast());
		SaleListActivityTest.dept(buy, 0);
		BuyRegActivity reg = (BuyRegActivity) register(buy, "田林");
		assertEquals("田林新苑", text(reg, R.id.buildName));

		// submit hands back the message the form showed, so each missing field is checked in the
		// order the form tests them.
		assertEquals("区域不能为空", SaleRegActivityTest.submit(reg));
		region(reg, 1);
		assertEquals("徐汇 ", text(reg, R.id.regName));
		assertEquals("版块不能为空", SaleRegActivityTest.submit(reg));
		assertEquals("田林", section(reg, "田"));
		assertEquals("价格不能为空", SaleRegActivityTest.submit(reg));
		// fill takes id/value pairs. The registration stops at the missing mobile until it is
		// added.
		SaleRegActivityTest.fill(reg, R.id.priceLowTxt, "300", R.id.priceHighTxt, "400", R.id.areaLowTxt, "80", R.id.areaHighTxt, "100",
				R.id.roomTxt, "2", R.id.room1Txt, "3", R.id.floorLowTxt, "1", R.id.floorHighTxt, "6", R.id.houseUseage, "住宅 ",
				R.id.houseType, "多层 ", R.id.custNameTxt, "林峰");
		assertEquals("客户手机号码不能为空", SaleRegActivityTest.submit(reg));
		SaleRegActivityTest.fill(reg, R.id.mobileTxt, "13818000003");
		reg.findViewById(R.id.submitBtn).performClick();
		AppRunner.settle();
		AlertDialog dup = ShadowAlertDialog.getLatestAlertDialog();
		// This mobile belongs to a registered customer, so the duplicate prompt comes first.
		assertEquals("与已登记的客源QG2003重复，是否继续提交？", shadowOf(dup).getMessage().toString());
		dup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.settle();
		assertTrue(ShadowToast.showedToast("登记成功"));
		// The form closes on success.
		assertEquals(true, reg.isFinishing());
		// the list has reloaded itself, with no pull
		assertEquals("[林峰, 孙立, 钱芳, 周杰]", names(buy).toString());
		assertEquals("[林峰, 徐汇, 田林新苑, 300-400万, 80-100平米, 2-3室, 王磊]", AppRunner.texts(rows(buy).get(0)).toString());
	}

	/** The elite agent's own rent customers (per_srv.jsp): one edited, one registered. */
	@Test
	public void eliteAgentsRentCustomers() throws Exception {
		// The elite agent sees only his own single buy customer.
		BuyListActivity buy = (BuyListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.ELITE, ErpRunner.PASSWORD), 1);
		assertEquals("[冯雪]", names(buy).toString());
		buy.findViewById(R.id.btn2).performClick();
		RentListActivity rent = (RentListActivity) AppRunner.next(buy);
		RentDetailActivity detail = (RentDetailActivity) open(rent, "陈晨");
		assertEquals("8000-12000元", text(detail, R.id.totalPriceTxt));
		detail.findViewById(R.id.showInfo).performClick();
		AppRunner.settle();
		detail.findViewById(R.id.btn2).performClick();
		RentEditActivity edit = (RentEditActivity) AppRunner.next(detail);
		type(edit, R.id.priceLowTxt, "9000");
		edit.findViewById(R.id.submitBtn).performClick();
		AppRunner.settle();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		// The rent price is stored with two decimals.
		assertEquals("9000.00", ErpRunner.value("SELECT PRICE_LOW FROM ERP_CUST WHERE CUST_ID = 2007"));

		RentRegActivity reg = (RentRegActivity) register(rent, "七宝");
		// Region 2 on the rent form. The rest of the path matches the buy registration.
		region(reg, 2);
		assertEquals("七宝", section(reg, "七"));
		assertEquals("租金不能为空", SaleRegActivityTest.submit(reg));
		SaleRegActivityTest.fill(reg, R.id.priceLowTxt, "3000", R.id.priceHighTxt, "4000", R.id.areaLowTxt, "50", R.id.roomTxt, "1",
				R.id.floorLowTxt, "2", R.id.houseUseage, "住宅 ", R.id.houseType, "多层 ", R.id.custNameTxt, "沈阳", R.id.mobileTxt, "13818000008");
		SaleRegActivityTest.submit(reg);
		assertTrue(ShadowToast.showedToast("登记成功"));
		assertEquals("[沈阳, 陈晨]", names(rent).toString());
	}

	@Test
	public void picksTheSectionShownWhileTheNextLookupRuns() throws Exception {
		BuyListActivity buy = (BuyListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.ELITE, ErpRunner.PASSWORD), 1);
		BuyRegActivity reg = (BuyRegActivity) register(buy, "田林");
		touch(reg, R.id.sectionNameTxt);
		AutoCompleteTextView sections = (AutoCompleteTextView) reg.findViewById(R.id.autoText);
		// by code: all the city's sections, 陆家嘴 first; then a name
		sections.setText("0");
		AppRunner.settle();
		ErpRunner.pickWhileTheLookupWaits(sections, "田");
		assertEquals("田林", text(reg, R.id.sectionNameTxt));
	}
}
