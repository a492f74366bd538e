/*
 * Checks the feedback screen reached from the home screen. Empty content and a malformed email are
 * refused at once, and a server failure keeps the screen and the text. After a successful send,
 * the one stored row is read straight from the in-memory H2 database.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import java.sql.ResultSet;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** Feedback: the more tab's feedback row, FeedbackActivity, task 44. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void checksAndSendsFeedback() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.feedbackLinearLayout).performClick();
		Activity feedback = AppRunner.next(home);
		feedback.findViewById(R.id.submit).performClick();
		// No settle is needed, so the empty-content check runs synchronously, before any request.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback)).setText("希望增加地铁找房");
		((EditText) feedback.findViewById(R.id.email)).setText("user@");
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
		// A bad email keeps the screen open, so the fields stay filled for the next tries.
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.email)).setText("user@example.com");
		((EditText) feedback.findViewById(R.id.mobile)).setText("13800000000");
		// the server fails to store it: the screen stays, with the text
		ErpRunner.sql("ALTER TABLE FEEDBACK RENAME TO FEEDBACK_DOWN");
		feedback.findViewById(R.id.submit).performClick();
		AppRunner.settle();
		assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		ErpRunner.sql("ALTER TABLE FEEDBACK_DOWN RENAME TO FEEDBACK");
		feedback.findViewById(R.id.submit).performClick();
		AppRunner.settle();
		assertEquals("提交成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// Connects by JDBC to the H2 in-memory database named backend in this JVM, the one the
		// test server writes to.
		ResultSet rs = new org.h2.Driver().connect("jdbc:h2:mem:backend", new Properties()).createStatement()
				.executeQuery("SELECT FEEDBACK, EMAIL, MOBILE FROM FEEDBACK");
		assertTrue(rs.next());
		assertEquals("希望增加地铁找房 user@example.com 13800000000",
				rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
		// Exactly one row proves the failed attempt stored nothing.
		assertFalse(rs.next());
	}
}
