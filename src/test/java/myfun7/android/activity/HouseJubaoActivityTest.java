/*
 * Opens the report screen from a sale detail's report button and submits it twice. With no reason
 * ticked the submit only toasts; with two reasons ticked it starts an SMS intent. The SMS body is
 * built from a fixed prefix, the house id passed to the report screen and the ticked reasons.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;

/** Reporting a false listing by SMS to the number the version reply stored. */
@RunWith(RobolectricTestRunner.class)
public class HouseJubaoActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void reportNeedsAReasonAndTextsTheServerNumber() throws Exception {
		Activity detail = HouseDetailActivityTest.open(AppRunner.cell(AppRunner.home("上海"), 0), true);
		Intent started = HouseDetailActivityTest.click(detail, R.id.jubao_btn);
		String houseId = started.getStringExtra("houseId");
		Activity report = AppRunner.open(started);
		report.findViewById(R.id.submit).performClick();
		assertEquals("请选择投诉内容", ShadowToast.getTextOfLatestToast());
		// Null, because without a reason no SMS is started.
		assertNull(shadowOf(report).getNextStartedActivity());
		report.findViewById(R.id.checkBoxA).performClick();
		report.findViewById(R.id.checkBoxC).performClick();
		Intent sms = HouseDetailActivityTest.click(report, R.id.submit);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10690000", sms.getDataString());
		assertEquals("JB1002" + houseId + "A13", sms.getStringExtra("sms_body"));
	}
}
