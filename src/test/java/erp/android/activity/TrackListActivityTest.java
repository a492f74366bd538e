/*
 * Checks the follow-up screen of a sale listing. A manager reads the existing follow-ups, adds one
 * and writes the listing off. A staff agent is refused a text that is too short, and then a
 * follow-up on a listing that was written off in the database in the meantime. Both tests reach
 * the screen the same way, through the sale list cell, SaleDetailActivityTest.open and the
 * detail's btn1, and use row and write to read and submit.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** A listing's follow-ups, writing one, and writing the listing off. */
@RunWith(RobolectricTestRunner.class)
public class TrackListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** The type and text of the follow-up on row {@code n} (1 = the newest). */
	static String row(Activity tracks, int n) {
		ListView rows = (ListView) tracks.findViewById(R.id.listView);
		// Adapter position 0 is not a follow-up, so n = 1 reads the newest and the adapter count
		// is one more than the number of follow-ups.
		android.view.View row = rows.getAdapter().getView(n, null, rows);
		return ((TextView) row.findViewById(R.id.TRACK_CLASSIC)).getText() + " " + ((TextView) row.findViewById(R.id.TRACK_CONTENT)).getText();
	}

	/** Chooses the type, types the text and submits it. */
	static void write(Activity tracks, int type, String text) {
		((Spinner) tracks.findViewById(R.id.trackType)).setSelection(type);
		// Lets the spinner's selection callback run, so the chosen type is in effect before
		// submitting.
		AppRunner.idle();
		((EditText) tracks.findViewById(R.id.trackContent)).setText(text);
		tracks.findViewById(R.id.submitTrack).performClick();
		// Waits for the submit task and its reply, whose toast the caller then checks.
		AppRunner.settle();
	}

	@Test
	public void followUpsAndWriteOff() throws Exception {
		SaleListActivity sale = (SaleListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 0);
		Activity detail = SaleDetailActivityTest.open(sale, 1);
		detail.findViewById(R.id.btn1).performClick();
		TrackListActivity tracks = (TrackListActivity) AppRunner.next(detail);
		// This listing starts with 2 follow-ups.
		assertEquals("共有:2条跟进", ShadowToast.getTextOfLatestToast());
		assertEquals("面谈 带客户看房，客户对户型满意，考虑中", row(tracks, 1));

		write(tracks, 1, "业主同意价格降到二百六十万");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The new follow-up is shown first, with type 1's label.
		assertEquals("面谈 业主同意价格降到二百六十万", row(tracks, 1));
		// The 2 follow-ups plus the new one make 3, once the extra adapter position is subtracted.
		assertEquals(3, ((ListView) tracks.findViewById(R.id.listView)).getAdapter().getCount() - 1);

		// 注销 (offered: the manager may write it off) closes the screen; the listing leaves the list
		write(tracks, 3, "业主已自行出售，房源注销");
		assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
		assertTrue(tracks.isFinishing());
		// The list reloads from the back end: 25 listings less the one written off leave 24.
		sale.OnRefresh();
		AppRunner.settle();
		assertEquals("系统找到了:24条房源", ShadowToast.getTextOfLatestToast());
		// The write-off reached the listing's row, 7001 here.
		assertEquals("注销", ErpRunner.value("SELECT STATUS FROM ERP_HOUSE WHERE HOUSE_ID = 7001"));
	}

	@Test
	public void tooShortOrRefused() throws Exception {
		Activity sale = ErpRunner.cell(ErpRunner.login(ErpRunner.STAFF, ErpRunner.PASSWORD), 0);
		Activity detail = SaleDetailActivityTest.open(sale, 1);
		detail.findViewById(R.id.btn1).performClick();
		TrackListActivity tracks = (TrackListActivity) AppRunner.next(detail);
		assertEquals("没有搜索到跟进信息", ShadowToast.getTextOfLatestToast());
		write(tracks, 0, "业主不在家");
		// Five characters fall short of the length rule, so nothing is sent.
		assertEquals("跟进内容长度必须大于10个汉字", ShadowToast.getTextOfLatestToast());
		// written off meanwhile (by a colleague): the stand-in takes no follow-up for it
		ErpRunner.sql("UPDATE ERP_HOUSE SET STATUS = '注销' WHERE HOUSE_ID = 7003");
		// This text is long enough to pass the length rule, so the refusal comes from the back
		// end.
		write(tracks, 0, "电话联系业主，业主暂时不在上海");
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		// After the failure the latest dialog is no longer shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
