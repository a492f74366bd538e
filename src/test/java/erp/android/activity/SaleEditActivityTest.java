/*
 * Edits listings through SaleEditActivity and LeaseEditActivity. submit types one field and
 * presses submit, then returns the toast. Each check is met by fixing the field it names before
 * the next one is tried, in the form's order: price, title, floor, owner, mobile. After a save,
 * the edit screen's result is handed to the detail by hand, and both the refreshed detail and the
 * ERP_HOUSE row are checked. Clearing the mobile and reopening shows that it stays empty; the
 * lease case shows the owner rows hidden and not required.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** Editing a listing, with the form's checks, back to its detail. */
@RunWith(RobolectricTestRunner.class)
public class SaleEditActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** Types into the form's field and submits; the toast it gives. */
	static String submit(Activity form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
		form.findViewById(R.id.submitBtn).performClick();
		AppRunner.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void editAListing() throws Exception {
		Activity sale = ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 0);
		SaleDetailActivity detail = (SaleDetailActivity) SaleDetailActivityTest.open(sale, 1);
		// showInfo is opened first so that the edit form gets the owner and mobile.
		detail.findViewById(R.id.showInfo).performClick();
		AppRunner.settle();
		detail.findViewById(R.id.btn2).performClick();
		// peek leaves the intent queued for AppRunner.next, while the same intent is reused later
		// as the request for receiveResult.
		Intent asked = shadowOf(detail).peekNextStartedActivity();
		SaleEditActivity edit = (SaleEditActivity) AppRunner.next(detail);
		assertEquals("李女士", ((EditText) edit.findViewById(R.id.ownerTxt)).getText().toString());
		assertEquals("13921007001", ((EditText) edit.findViewById(R.id.mobileTxt)).getText().toString());

		assertEquals("价格不能为空", submit(edit, R.id.totlePriceTxt, ""));
		((EditText) edit.findViewById(R.id.totlePriceTxt)).setText("300");
		// Four characters fail the 10-to-20 rule, and the fix below has 16.
		assertEquals("标题必须填写10-20个汉字", submit(edit, R.id.subjectTxt, "急售好房"));
		((EditText) edit.findViewById(R.id.subjectTxt)).setText("张江春晓苑 两房 业主急售 价格可谈");
		// 19 is over the 18 total floors shown on the detail, and 6 passes.
		assertEquals("楼层数不能大于楼层总数", submit(edit, R.id.floorTxt, "19"));
		((EditText) edit.findViewById(R.id.floorTxt)).setText("6");
		// company data with phones allowed: the owner is required, the mobile must be one
		assertEquals("业主姓名不能为空", submit(edit, R.id.ownerTxt, ""));
		((EditText) edit.findViewById(R.id.ownerTxt)).setText("李红");
		assertEquals("请填写正确的手机号码", submit(edit, R.id.mobileTxt, "1392100"));
		assertEquals("编辑成功", submit(edit, R.id.mobileTxt, "13921009999"));

		// The result is not delivered by itself: the edit's result code and intent are passed to
		// the detail against the first request.
		shadowOf(detail).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The unit price follows from the new total over the area: 3,000,000 / 120 = 25000.0, with
		// 120 from the earlier 270万 at 22500元/平米.
		assertEquals("300万 25000.0元/平米 李红 手机:13921009999 电话:02150007001", AppRunner.text(detail, R.id.totalPriceTxt) + " "
				+ AppRunner.text(detail, R.id.unitPriceTxt) + " " + AppRunner.text(detail, R.id.ownerTxt)
				+ " " + AppRunner.text(detail, R.id.phoneTxt));
		// TOTAL_PRICE comes back as 300.0, and CELL_PHONE holds the combined 手机/电话 text.
		assertEquals("300.0 张江春晓苑 两房 业主急售 价格可谈 李红 手机:13921009999 电话:02150007001", ErpRunner.value(
				"SELECT TOTAL_PRICE || ' ' || SUBJECT || ' ' || OWNER || ' ' || CELL_PHONE FROM ERP_HOUSE WHERE HOUSE_ID = 7001"));

		// the mobile cleared: its 手机 entry is left empty, and the edit screen opens again on it
		detail.findViewById(R.id.btn2).performClick();
		edit = (SaleEditActivity) AppRunner.next(detail);
		// An empty mobile is accepted and saved as is.
		assertEquals("编辑成功", submit(edit, R.id.mobileTxt, ""));
		shadowOf(detail).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		detail.findViewById(R.id.btn2).performClick();
		edit = (SaleEditActivity) AppRunner.next(detail);
		assertEquals("", ((EditText) edit.findViewById(R.id.mobileTxt)).getText().toString());
	}

	@Test
	public void ownerRowsHiddenWithoutTheOwner() throws Exception {
		// a lease listing whose owner was not looked at: no owner rows, none required
		Activity sale = ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 0);
		sale.findViewById(R.id.btn2).performClick();
		Activity detail = SaleDetailActivityTest.open(AppRunner.next(sale), 1);
		detail.findViewById(R.id.btn2).performClick();
		LeaseEditActivity edit = (LeaseEditActivity) AppRunner.next(detail);
		// layout2, which holds the owner rows, is gone, so the save below needs no owner.
		assertEquals(View.GONE, edit.findViewById(R.id.layout2).getVisibility());
		assertEquals("编辑成功", submit(edit, R.id.totlePriceTxt, "5500"));
		// The row for HOUSE_ID 7026 holds the new price as 5500.0.
		assertEquals("5500.0", ErpRunner.value("SELECT TOTAL_PRICE FROM ERP_HOUSE WHERE HOUSE_ID = 7026"));
	}
}
