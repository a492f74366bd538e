/*
 * Walks the my-posts search. A ten-digit number is refused by toast. For an unused number, the
 * result screen is run and its result fed back, so the search screen shows its no-posts layout. A
 * number with one post lists it, and the post's detail is opened. Deleting it, after confirming,
 * sends a withdrawal SMS with a fixed body to a service number.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;

/** What was posted with a mobile number, a posting's detail and its withdrawal by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void listsAndWithdrawsMyPosts() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.searchLinearLayout1).performClick();
		Activity mine = AppRunner.next(home);
		RegTests.type(mine, R.id.mobile, "1390002050");
		mine.findViewById(R.id.searchBtn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		RegTests.type(mine, R.id.mobile, "13800000099");
		mine.findViewById(R.id.searchBtn).performClick();
		// For this number the screen is started for a result, so the test opens it itself and
		// hands its result code and intent back to the search screen by hand.
		Intent started = shadowOf(mine).getNextStartedActivityForResult().intent;
		Activity none = AppRunner.open(started);
		shadowOf(mine).receiveResult(started, shadowOf(none).getResultCode(), shadowOf(none).getResultIntent());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout2).getVisibility());

		RegTests.type(mine, R.id.mobile, "13900020501");
		mine.findViewById(R.id.searchBtn).performClick();
		Activity list = AppRunner.next(mine);
		assertEquals("使用该号码发布的信息共1条", ShadowToast.getTextOfLatestToast());
		shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
		Activity detail = AppRunner.next(list);
		// Only the first six texts of the detail window are compared: the title, the heading, then
		// the community and total-price label pairs.
		assertEquals("[发布详情, 业主直接出售 七宝古镇苑, 楼盘：, 七宝古镇苑, 总价：, 270万]",
				AppRunner.texts(detail.getWindow().getDecorView()).subList(0, 6).toString());
		detail.findViewById(R.id.deleteBtn).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		// The withdrawal is sent as an SMS intent rather than a backend call, so its target and
		// body are read from the next started activity.
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals("smsto:10690000 ST1002118", sms.getData() + " " + sms.getStringExtra("sms_body"));
	}
}
