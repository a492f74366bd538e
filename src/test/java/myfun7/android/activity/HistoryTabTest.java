/*
 * Builds history from one sale detail that is opened, favourited and dialled, then checks the
 * history tab's three lists: viewed (btn1), favourites (btn2) and calls (btn3). A call row reopens
 * the detail from local data, and a checked viewed row can be deleted. Clearing favourites goes
 * through a confirmation dialog. The home activity stays open throughout, so every tab switch and
 * list read goes through it.
 */
package myfun7.android.activity;

import static myfun7.android.activity.HouseDetailActivityTest.click;
import static myfun7.android.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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

/** The history tab lists the details opened, favourited and called; rows reopen, delete and clear. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTabTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void listsReopensDeletesAndClears() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		Activity detail = HouseDetailActivityTest.open(AppRunner.cell(home, 0), true);
		String title = text(detail, R.id.house_title);
		detail.findViewById(R.id.btfavorite).performClick();
		click(detail, R.id.calltel);
		// Finishing the detail returns to home, where tabLayout2 opens the history tab.
		detail.finish();

		home.findViewById(R.id.tabLayout2).performClick();
		ListView history = (ListView) home.findViewById(R.id.historyListView);
		assertEquals(1, history.getAdapter().getCount());
		assertTrue(AppRunner.texts(history).contains(title));
		home.findViewById(R.id.btn3).performClick();
		ListView calls = (ListView) home.findViewById(R.id.callListView);
		assertTrue(AppRunner.texts(calls).contains(title));
		calls.performItemClick(calls.getAdapter().getView(0, null, calls), 0, 0);
		Intent reopen = shadowOf(home).getNextStartedActivity();
		// The reopened detail carries the extra local and shows its footer.
		assertEquals("local", reopen.getStringExtra("local"));
		Activity local = AppRunner.open(reopen);
		assertEquals(title, text(local, R.id.house_title));
		assertEquals(View.VISIBLE, local.findViewById(R.id.footer).getVisibility());

		home.findViewById(R.id.btn1).performClick();
		// Checking a row's box reveals the delete bar.
		history.getAdapter().getView(0, null, history).findViewById(R.id.checkBox).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.deleteRelativeLayout).getVisibility());
		home.findViewById(R.id.deleteBtn).performClick();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting the only viewed row leaves the list empty, so its placeholder image shows.
		assertEquals(View.VISIBLE, home.findViewById(R.id.historyImg).getVisibility());

		home.findViewById(R.id.btn2).performClick();
		assertEquals(1, ((ListView) home.findViewById(R.id.favoriteListView)).getAdapter().getCount());
		home.findViewById(R.id.clearBtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清空收藏记录吗?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.favoriteImg).getVisibility());
		home.findViewById(R.id.btn1).performClick();
		home.findViewById(R.id.clearBtn).performClick();
		// The viewed list is already empty, so clearing it raises no new dialog and the latest
		// dialog is still the favourites one.
		assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
	}
}
