/*
 * Robolectric tests that log seeded agents in, open the account screen from ERP menu cell 6 and
 * follow its branches. They check both what the screens show and the balances stored in the
 * back-end database. Paid states and data are set directly through the backend actions or SQL
 * before the screen that reads them is opened. The helpers at the end press dialog buttons, run
 * the recharge service by hand and read balances, and AppRunner.stop ends each test's run.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AccountActions;
import backend.ErpActions;
import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.alipay.Alix;
import myfun7.android.view.ErpRefreshListView;
import myfun7.android.view.Myservice;

/** The agent's account, services bought with the balance, card recharge, Alipay recharge, spending records. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void buysAServiceWithTheBalance() throws Exception {
		ErpMenuActivity menu = ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD);
		AccountActivity account = (AccountActivity) ErpRunner.cell(menu, 6);
		assertEquals("0 已到期", text(account, R.id.amountTxt) + " " + text(account, R.id.srvDescTxt));
		assertEquals(View.GONE, account.findViewById(R.id.txt1).getVisibility());
		assertEquals("3个月服务　80元 您可为 安居置业 团购", text(account, R.id.radio12) + " " + text(account, R.id.compNameTxt));
		// With a balance of 0, the default option fails the balance check before any dialog
		// appears.
		account.findViewById(R.id.submit).performClick();
		assertEquals("您的余额不足，请充值", ShadowToast.getTextOfLatestToast());

		// The balance is set straight in the database, so the screen is closed and reopened to
		// load it.
		ErpActions.setPaid(ErpRunner.MANAGER, "BALANCE", 100);
		account.finish();
		account = (AccountActivity) ErpRunner.cell(menu, 6);
		account.findViewById(R.id.radio12).performClick();
		account.findViewById(R.id.submit).performClick();
		assertEquals("注意：此次操作需支付80元，确认无误请点击确定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Confirming the 80-yuan charge sends the purchase, and the reply shows the success
		// dialog.
		ok();
		assertEquals("购买成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// the reply closes the 数据提交中... dialog
		ProgressDialog sending = (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
		assertEquals("数据提交中... false", shadowOf(sending).getMessage() + " " + sending.isShowing());
		ok();
		// Confirming the success dialog restarts the account screen.
		account = (AccountActivity) AppRunner.next(account);
		// 100 less 80 leaves 20, and the service runs until three months from today.
		assertEquals("20 80 " + LocalDate.now().plusMonths(3) + "到期", text(account, R.id.amountTxt) + " "
				+ text(account, R.id.pay4srvTxt) + " " + text(account, R.id.srvDescTxt));
		assertEquals(View.VISIBLE, account.findViewById(R.id.txt1).getVisibility());

		// the purchase is the first spending record
		account.findViewById(R.id.moreTxt).performClick();
		RecordListActivity records = (RecordListActivity) AppRunner.next(account);
		assertEquals("系统找到了:1条消费记录", ShadowToast.getTextOfLatestToast());
		// Items 1 to 3 of the list's texts are the row's name, amount and service.
		assertEquals("[王磊, 80, 3个月服务　80元]", AppRunner.texts(records.findViewById(R.id.listView)).subList(1, 4).toString());
	}

	@Test
	public void accountTabsAndTheEliteAgent() throws Exception {
		AccountActivity account = (AccountActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.ELITE, ErpRunner.PASSWORD), 6);
		assertEquals(View.GONE, account.findViewById(R.id.textView3).getVisibility());
		// For the elite agent textView3 is hidden, and the textView2 tab swaps the service options
		// for the coin exchange options in group2.
		account.findViewById(R.id.textView2).performClick();
		assertEquals(View.GONE, account.findViewById(R.id.group1).getVisibility());
		assertEquals("[10元兑换10好房币, 50元兑换50好房币, 100元兑换105好房币, 500元兑换550好房币]",
				AppRunner.texts(account.findViewById(R.id.group2)).toString());
		// With no balance, buying coins fails the same balance check.
		account.findViewById(R.id.submit).performClick();
		assertEquals("您的余额不足，请充值", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargesWithAPrepaidCard() throws Exception {
		RechargeActivity recharge = (RechargeActivity) fromAccount(ErpRunner.ELITE, R.id.btn2);
		// The card worth 100 is registered in the gateway data before it is submitted.
		AccountActions.addCard("SZX", "31000001", "8800", 100);
		Notification notice = recharge(recharge, R.id.radio13, "31000001", "8800");
		assertEquals("提交成功，稍候为您返回结果", ShadowToast.getTextOfLatestToast());
		assertEquals("充值通知 100元", notice.tickerText + " " + notice.extras.getCharSequence(Notification.EXTRA_TEXT));
		// The service's check credits the card's 100 to the balance.
		assertEquals("100", balance(ErpRunner.ELITE));

		// tapping the notice clears it and stops the notifying service
		AppRunner.open(shadowOf(notice.contentIntent).getSavedIntent());
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		assertEquals(Myservice.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void rechargeChecksAndAnUnknownCard() throws Exception {
		RechargeActivity recharge = (RechargeActivity) fromAccount(ErpRunner.STAFF, R.id.btn2);
		// Checks run in order (amount, then card number, then password), each stopping at its own
		// toast.
		recharge.findViewById(R.id.rechargeBtn).performClick();
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		recharge.findViewById(R.id.radio4).performClick();
		// Choosing radio4 hides the linear group.
		assertEquals(View.GONE, recharge.findViewById(R.id.linear).getVisibility());
		recharge.findViewById(R.id.rechargeBtn).performClick();
		assertEquals("请输入充卡序列化", ShadowToast.getTextOfLatestToast());
		((EditText) recharge.findViewById(R.id.cardNo)).setText("90000001");
		recharge.findViewById(R.id.rechargeBtn).performClick();
		assertEquals("请输入充值密码", ShadowToast.getTextOfLatestToast());

		// a point card the gateway does not know: accepted for checking, then refused with its code's message
		Notification notice = recharge(recharge, 0, "90000001", "1234");
		assertEquals("充值卡无效或密码错误", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Submitting the same card again is refused after the confirmation.
		recharge.findViewById(R.id.rechargeBtn).performClick();
		ok();
		assertEquals("请勿重复提交同一张卡", ShadowToast.getTextOfLatestToast());
		// The refused card leaves the balance at 0.
		assertEquals("0", balance(ErpRunner.STAFF));
	}

	@Test
	public void alipayRechargeStaysUnpaid() throws Exception {
		Alix alix = (Alix) fromAccount(ErpRunner.MANAGER, R.id.btn1);
		alix.findViewById(R.id.submit).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		((EditText) alix.findViewById(R.id.total_fee)).setText("50");
		alix.findViewById(R.id.submit).performClick();
		// settle lets the payment attempt finish; it ends unpaid, so nothing is credited.
		AppRunner.settle();
		assertEquals("支付未完成，充值失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", balance(ErpRunner.MANAGER));
	}

	@Test
	public void recordsByDateAndByPage() throws Exception {
		ErpMenuActivity menu = ErpRunner.login(ErpRunner.STAFF, ErpRunner.PASSWORD);
		// Twenty-five records are inserted one hour apart from 09:00: records 1 to 14 fall on the
		// first day (10:00 to 23:00) and records 15 to 25 on the next day.
		ErpRunner.sql("INSERT INTO ERP_RECORD (USER_ID, KIND, TO_USERS, DESCR, AMOUNT, O_TIME) SELECT 202, 'SMS', '刘芳', '短信' || X, 1,"
				+ " TIMESTAMP '2026-03-01 09:00:00' + X HOUR FROM SYSTEM_RANGE(1, 25)");
		Activity account = ErpRunner.cell(menu, 6);
		account.findViewById(R.id.moreTxt).performClick();
		RecordListActivity records = (RecordListActivity) AppRunner.next(account);
		assertEquals("系统找到了:25条消费记录", ShadowToast.getTextOfLatestToast());
		ErpRefreshListView list = (ErpRefreshListView) records.findViewById(R.id.listView);
		// Newest first: record 25 is at 10:00 on the next day.
		assertEquals("[刘芳, 1, 短信25, 2026-03-02 10:00]", AppRunner.texts(list).subList(1, 5).toString());
		// The first page holds 20 rows.
		assertEquals(20, rows(list));
		// First visible 12 plus 10 visible reaches the 22 items (the 20 rows with header and
		// footer), so the list is at its end; going idle there loads the next page.
		shadowOf(list).getOnScrollListener().onScroll(list, 12, 10, 22);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRunner.settle();
		assertEquals(25, rows(list));

		// from the first of March to the first of March (the start from the picker); then from a day with none
		records.findViewById(R.id.startTime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2026, 2, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) records.findViewById(R.id.endTime)).setText("2026-03-01");
		records.findViewById(R.id.submit).performClick();
		AppRunner.settle();
		// Fourteen records fall within that one day, as worked out above.
		assertEquals("2026-03-01 系统找到了:14条消费记录", text(records, R.id.startTime) + " " + ShadowToast.getTextOfLatestToast());
		((EditText) records.findViewById(R.id.startTime)).setText("2026-03-03");
		((EditText) records.findViewById(R.id.endTime)).setText("");
		records.findViewById(R.id.submit).performClick();
		AppRunner.settle();
		assertEquals("没有搜索到消费记录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(list));
	}

	private static int rows(ErpRefreshListView list) {
		// The wrapped adapter counts data rows only, not the header or footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Logs in, opens the account and the screen that its button {@code button} starts. */
	private static Activity fromAccount(String mobile, int button) throws Exception {
		Activity account = ErpRunner.cell(ErpRunner.login(mobile, ErpRunner.PASSWORD), 6);
		account.findViewById(button).performClick();
		return AppRunner.next(account);
	}

	/** Fills in the card (amount option {@code amount}, 0 for none), confirms, and returns the notice MyReceiver's check posts. */
	private static Notification recharge(RechargeActivity recharge, int amount, String no, String pwd) throws Exception {
		if (amount != 0) {
			recharge.findViewById(amount).performClick();
		}
		((EditText) recharge.findViewById(R.id.cardNo)).setText(no);
		((EditText) recharge.findViewById(R.id.cardPwd)).setText(pwd);
		recharge.findViewById(R.id.rechargeBtn).performClick();
		// Confirms the charge dialog; the submit then starts Myservice.
		ok();
		Intent[] started = new Intent[1];
		AppRunner.waitFor(() -> {
			// Drains the started-service queue, skipping other services, until the Myservice
			// intent appears.
			for (Intent i; started[0] == null && (i = shadowOf(app()).getNextStartedService()) != null;) {
				started[0] = Myservice.class.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return started[0] != null;
		});
		// Robolectric only records started services, so the service is built and run with that
		// intent here.
		Robolectric.buildService(Myservice.class, started[0]).create().startCommand(0, 1);
		// The notice is read under id 0.
		return shadowOf(notifications()).getNotification(0);
	}

	private static String balance(String mobile) throws Exception {
		// Casting to INT makes the balance read as a whole number such as 100.
		return ErpRunner.value("SELECT CAST(BALANCE AS INT) FROM ERP_AGENT WHERE LOGIN_MOBILE = '" + mobile + "'");
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// settle runs the work the button posted before the test goes on.
		AppRunner.settle();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
