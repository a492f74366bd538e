/*
 * Posts want-to-buy and want-to-rent ads from the home screen's posting rows. Each test picks
 * region, ring-road band and house type in choice dialogs, fills the ranges and passes the SMS
 * code check through RegTests. The buy ad is then found by searching posts made with the same
 * mobile, and the first four row texts show how the ranges are joined. A third test checks that
 * submit stops first on a missing region, then on missing prices.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;

/** Post a want-to-buy or want-to-rent ad; it then shows among the number's posts. */
@RunWith(RobolectricTestRunner.class)
public class RegBuyActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void wantsToBuy() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.sendLinearLayout3).performClick();
		Activity buy = AppRunner.next(home);
		// Ticking rows 0 and 1 in one dialog selects two regions, which the list row later shows
		// space-joined ahead of the ring band picked next.
		choose(buy, R.id.regName, 0, 1);
		choose(buy, R.id.round, 0);
		choose(buy, R.id.houseType, 1);
		RegTests.type(buy, R.id.min_totle_price, "200", R.id.max_totle_price, "300", R.id.min_area, "80", R.id.max_area, "100",
				R.id.min_room, "2", R.id.max_room, "3", R.id.min_floor, "3", R.id.max_floor, "20", R.id.charact, "近地铁",
				R.id.userName, "赵");
		RegTests.code(buy, "13800000005");
		RegTests.submit(buy);
		assertEquals("信息已发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(buy.isFinishing());

		home.findViewById(R.id.searchLinearLayout1).performClick();
		Activity mine = AppRunner.next(home);
		RegTests.type(mine, R.id.mobile, "13800000005");
		mine.findViewById(R.id.searchBtn).performClick();
		Activity list = AppRunner.next(mine);
		assertEquals("使用该号码发布的信息共1条", ShadowToast.getTextOfLatestToast());
		// Expected row: price 200-300 in 万, area 80-100, rooms 2-3 and floors 3-20, each range
		// separated by four spaces; only the first four texts are compared, so the rest of the row
		// may vary.
		assertEquals("[求购, 徐汇 浦东内环以内, 200-300万    80-100平米    2-3室    3-20层, 近地铁]",
				AppRunner.texts(list.findViewById(R.id.listView)).subList(0, 4).toString());
	}

	@Test
	public void wantsToRentASharedRoom() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.sendLinearLayout4).performClick();
		Activity rent = AppRunner.next(home);
		choose(rent, R.id.regName, 2);
		choose(rent, R.id.round, 1);
		choose(rent, R.id.houseType, 0);
		((Spinner) rent.findViewById(R.id.lease_type)).setSelection(2, false);
		AppRunner.idle();
		assertEquals(View.VISIBLE, rent.findViewById(R.id.leaseSexLinearLayout).getVisibility());
		RegTests.type(rent, R.id.max_totle_price, "2000", R.id.min_area, "10", R.id.min_room, "1", R.id.min_floor, "1",
				R.id.charact, "合租一间", R.id.userName, "孙");
		RegTests.code(rent, "13800000006");
		RegTests.submit(rent);
		assertEquals("信息已发布成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksTheForm() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.sendLinearLayout3).performClick();
		Activity buy = AppRunner.next(home);
		// RegSaleActivityTest.toast clears earlier toasts first, so the region message is known to
		// come from this submit.
		assertEquals("请选择区域", RegSaleActivityTest.toast(buy, R.id.submit));
		choose(buy, R.id.regName, 0);
		choose(buy, R.id.round, 0);
		choose(buy, R.id.houseType, 0);
		assertEquals("请填写最小或最大价格", RegSaleActivityTest.toast(buy, R.id.submit));
	}

	/** Touches a choice field and ticks the given rows of its dialog, then confirms. */
	static void choose(Activity screen, int field, int... rows) {
		// The choice field is opened with a synthetic ACTION_DOWN touch rather than a click, and
		// the latest AlertDialog is then taken as the one it opened.
		screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		for (int row : rows) {
			shadowOf(dialog).clickOnItem(row);
		}
		// The positive button commits the ticked rows; idle runs whatever the confirmation queued
		// before the caller goes on.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
	}
}
