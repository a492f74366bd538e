/*
 * Drives the bidding screen the way an agent would. Each test logs the manager in through
 * ErpRunner, first marking him paid in the back end if asked, and opens menu cell 4. It then fills
 * a slot's community and price and taps that slot's action layouts. Views are reached through the
 * SLOTS table. click hands back the fresh screen whenever a tap makes the activity restart.
 * Results come from toasts, view texts and queries on the back end's H2 database, so the expected
 * numbers follow from the seeded bids and agent columns.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static myfun7.android.AppRunner.text;

import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.ErpActions;
import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** Bidding for building-expert placement behind the real-name, coin, budget and shop gates. */
@RunWith(RobolectricTestRunner.class)
public class BiddingActivityTest {
	/**
	 * One row per bid slot, holding view ids in a fixed order: community box, price box, rank box,
	 * submit layout, confirm/stop layout, status text. pick reads only the first two columns. Any
	 * slot index other than 0 or 1 throws.
	 */
	private static final int[][] SLOTS = { { R.id.edit11, R.id.edit12, R.id.edit13, R.id.layout12, R.id.layout13, R.id.text1 },
			{ R.id.edit21, R.id.edit22, R.id.edit23, R.id.layout22, R.id.layout23, R.id.text2 } };

	/**
	 * Runs after every test so the next one starts from a stopped app.
	 */
	@After
	public void stop() {
		AppRunner.stop();
	}

	/**
	 * Set by open and kept, so a test can reopen the bidding screen from the same menu after
	 * changing the database, with no second login.
	 */
	private ErpMenuActivity menu;

	/** Logs the manager in after setting his paid state (column, value pairs) and opens the bidding screen. */
	private BiddingActivity open(String... paid) throws Exception {
		// The login screen is reached before the paid columns are written. The login that follows
		// then reads the new values.
		Login1Activity login = ErpRunner.loginScreen();
		// paid holds column/value pairs, so an odd count makes paid[i + 1] throw. With no
		// arguments the loop is skipped and the manager keeps his seeded unpaid state.
		for (int i = 0; i < paid.length; i += 2) {
			ErpActions.setPaid(ErpRunner.MANAGER, paid[i], paid[i + 1]);
		}
		ErpRunner.submit(login, ErpRunner.MANAGER, ErpRunner.PASSWORD);
		menu = (ErpMenuActivity) AppRunner.next(login);
		return (BiddingActivity) ErpRunner.cell(menu, 4);
	}

	/** Touches the slot's community box, types the text and picks the first suggestion; then types the price. */
	private static void pick(BiddingActivity screen, int slot, String typed, String price) {
		// A synthetic ACTION_DOWN at (0, 0) on the slot's community box brings up the screen's
		// single autoText search, which then serves this slot.
		screen.findViewById(SLOTS[slot][0]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AutoCompleteTextView auto = (AutoCompleteTextView) screen.findViewById(R.id.autoText);
		auto.setText(typed);
		// Lets the lookup task finish so the adapter holds suggestions. Without it, position 0
		// below would not exist yet.
		AppRunner.settle();
		// Calls the listener directly with position 0, so it takes whatever the adapter lists
		// first.
		auto.getOnItemClickListener().onItemClick(null, null, 0, 0);
		((EditText) screen.findViewById(SLOTS[slot][1])).setText(price);
	}

	/** Clicks a view, lets the task run and returns the screen shown then (the screen restarts after a change). */
	private static BiddingActivity click(BiddingActivity screen, int id) throws Exception {
		screen.findViewById(id).performClick();
		AppRunner.settle();
		// A saved change finishes the activity and starts a new one. The new instance is returned,
		// otherwise the same screen. Callers that drop the result keep working only when no
		// restart happened.
		return screen.isFinishing() ? (BiddingActivity) AppRunner.next(screen) : screen;
	}

	@Test
	public void bidsOnACommunityOncePaid() throws Exception {
		BiddingActivity screen = open();
		// An unpaid manager shows zero coins, zero balance and a zero budget.
		assertEquals("0 0 0", text(screen, R.id.haofangAmountTxt) + " " + text(screen, R.id.balanceTxt) + " " + text(screen, R.id.highAmountTxt));
		pick(screen, 0, "浦江", "3");
		assertEquals("浦江花苑", text(screen, R.id.edit11));
		click(screen, R.id.layout12);
		// Without real-name status the submit tap is refused with a toast, and nothing is stored.
		assertEquals("您未通过实名认证，不能参与竞价", ShadowToast.getTextOfLatestToast());

		// Logs in again with real-name, VIP and 50 coins. The earlier screen is left behind.
		screen = open("REAL_NAME", "1", "VIP", "1", "COINS", "50");
		assertEquals("50", text(screen, R.id.haofangAmountTxt));
		pick(screen, 0, "pjhy", "3");
		click(screen, R.id.layout12);
		// The budget is still 0, so a bid of 3 exceeds it.
		assertEquals("您的竞价金额大于预算，请修改预算后再竞价", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.highAmountTxt)).setText("20");
		// layout0 saves the budget of 20. The screen restarts, so the returned instance is the one
		// to use.
		screen = click(screen, R.id.layout0);
		assertEquals("20", text(screen, R.id.highAmountTxt));

		// 浦江花苑 has bids of 2.50 and 1.20: 3 comes first; submitted, the slot shows the bid and its rank
		pick(screen, 0, "浦江", "3");
		click(screen, R.id.layout12);
		assertEquals("1 提交", text(screen, R.id.edit13) + " " + text(screen, R.id.text1));
		// The stop/confirm layout stores the submitted bid. The status text then changes from
		// submit to stop.
		screen = click(screen, R.id.layout13);
		assertEquals("浦江花苑 3 1 停止", text(screen, R.id.edit11) + " " + text(screen, R.id.edit12) + " " + text(screen, R.id.edit13)
				+ " " + text(screen, R.id.text1));
		// The price is kept with two decimals, so 3 is saved as 3.00 for user 201 on building
		// 2001.
		assertEquals("3.00", ErpRunner.value("SELECT CLICK_PRICE FROM ERP_BID WHERE USER_ID = 201 AND BUILD_ID = 2001"));

		// the same community again; then stop the bid
		pick(screen, 1, "浦江", "1");
		// The refusal comes as soon as slot 2 picks the community slot 1 already holds, before any
		// price is sent.
		assertEquals("您已参与该小区竞拍，请勿重复操作", ShadowToast.getTextOfLatestToast());
		screen = click(screen, R.id.layout13);
		// Slot 1 is emptied: its community text is blank, so the joined string starts with a
		// space.
		assertEquals(" 提交", text(screen, R.id.edit11) + " " + text(screen, R.id.text1));
	}

	@Test
	public void repricesABidFromItsOwnSlot() throws Exception {
		// The returned screen is not needed. The test reopens it after the SQL so it loads the new
		// budget and both bids.
		open("REAL_NAME", "1", "VIP", "1", "COINS", "50");
		ErpRunner.sql("UPDATE ERP_AGENT SET HIGH_AMOUNT = 20 WHERE USER_ID = 201");
		ErpRunner.sql("INSERT INTO ERP_BID (USER_ID, BUILD_ID, BUILD_NAME, CLICK_PRICE) VALUES (201, 2001, '浦江花苑', 3), (201, 2005, '徐汇华庭', 0.5)");
		BiddingActivity screen = (BiddingActivity) ErpRunner.cell(menu, 4);
		assertEquals("徐汇华庭 0.5 2 停止", text(screen, R.id.edit21) + " " + text(screen, R.id.edit22) + " " + text(screen, R.id.edit23)
				+ " " + text(screen, R.id.text2));
		// 徐汇华庭 (202 bids 1.00): 2.9 comes first; the rank goes to slot 2, and slot 1 keeps its bid
		((EditText) screen.findViewById(R.id.edit22)).setText("2.9");
		click(screen, R.id.layout22);
		// Slot 2's submit gives rank 1 with status submit, while slot 1 still shows stop.
		assertEquals("1 提交 停止", text(screen, R.id.edit23) + " " + text(screen, R.id.text2) + " " + text(screen, R.id.text1));
		screen = click(screen, R.id.layout23);
		assertEquals("徐汇华庭 2.9 1 停止", text(screen, R.id.edit21) + " " + text(screen, R.id.edit22) + " " + text(screen, R.id.edit23)
				+ " " + text(screen, R.id.text2));
		// Repricing updates the existing row instead of adding one, so the manager still has
		// exactly two bids.
		assertEquals("2", ErpRunner.value("SELECT COUNT(*) FROM ERP_BID WHERE USER_ID = 201"));
	}

	@Test
	public void refusesBadAmountsBudgetsAndClosedShops() throws Exception {
		// real-name checked with coins, but neither VIP nor enterprise edition: the server does not let him bid
		BiddingActivity screen = open("REAL_NAME", "1", "COINS", "50");
		// With no community picked, slot 2's action is refused at once.
		screen.findViewById(R.id.layout23).performClick();
		assertEquals("请选择楼盘", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.highAmountTxt)).setText("5");
		screen.findViewById(R.id.layout0).performClick();
		// The toast is read without settle, so the budget minimum of 10 is checked on the screen
		// itself.
		assertEquals("预算不小于10.0元", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.highAmountTxt)).setText("30");
		// 30 passes and is saved, and the screen restarts.
		screen = click(screen, R.id.layout0);
		pick(screen, 0, "徐汇", "1.005");
		click(screen, R.id.layout12);
		// 1.005 has three decimals, finer than the 0.01 step.
		assertEquals("每次输入最小单位为0.01好房币", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.edit12)).setText("60");
		click(screen, R.id.layout12);
		// 60 exceeds the 50 coins.
		assertEquals("您的竞价金额大于好房币余额，不能竞价该金额", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.edit12)).setText("2");
		click(screen, R.id.layout12);
		// 2 passes every check on the screen and is refused only after the request runs.
		assertEquals("您不能参与竞价", ShadowToast.getTextOfLatestToast());

		// today's clicks over the budget; a closed web shop
		ErpRunner.sql("UPDATE ERP_AGENT SET SPENT_TODAY = 30 WHERE USER_ID = 201");
		// Reopening from the shared menu reloads the agent's figures from the back end.
		screen = (BiddingActivity) ErpRunner.cell(menu, 4);
		pick(screen, 0, "徐汇", "2");
		click(screen, R.id.layout12);
		assertEquals("您今天消费已超出预算，不能竞价小区专家", ShadowToast.getTextOfLatestToast());
		ErpRunner.sql("UPDATE ERP_AGENT SET STORE_STATUS = '0' WHERE USER_ID = 201");
		screen = (BiddingActivity) ErpRunner.cell(menu, 4);
		pick(screen, 0, "徐汇", "2");
		click(screen, R.id.layout13);
		// The closed shop is reported on the confirm tap, without a submit first.
		assertEquals("您的网店已关闭不能参与小区专家竞价", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts stored a bid.
		assertEquals("0", ErpRunner.value("SELECT COUNT(*) FROM ERP_BID WHERE USER_ID = 201"));
	}

	@Test
	public void picksTheCommunityShownWhileTheNextLookupRuns() throws Exception {
		BiddingActivity screen = open();
		screen.findViewById(R.id.edit11).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AutoCompleteTextView auto = (AutoCompleteTextView) screen.findViewById(R.id.autoText);
		auto.setText("江");
		AppRunner.settle();
		// The first lookup for one character has settled. The second text is typed while the
		// service's task list is locked, so its lookup cannot deliver. The pick must take the
		// single entry the shown list narrows to.
		ErpRunner.pickWhileTheLookupWaits(auto, "张江");
		assertEquals("张江春晓苑", text(screen, R.id.edit11));
	}
}
