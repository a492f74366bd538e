/*
 * Walks a new agent's sign-up. From the login screen, the register button opens a mobile check
 * screen. The SMS way sends a code, which the test reads from the back end's SMS_CODE table, and a
 * correct code leads to the registration form. signsUpThenLogsIn completes the form and then logs
 * in with the new mobile on the same login screen. signUpChecks steps through the refusals of each
 * stage and ends with an expired code. Both tests register MOBILE and expect it unregistered when
 * they start.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** A new agent checks the mobile by SMS code, signs up and logs in. */
@RunWith(RobolectricTestRunner.class)
public class ErpSignUpTest {
	/**
	 * A number absent from the seeded agents, so the check screen lets it sign up.
	 */
	private static final String MOBILE = "13900000009";

	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void signsUpThenLogsIn() throws Exception {
		Login1Activity login = ErpRunner.loginScreen();
		login.findViewById(R.id.regImg).performClick();
		SoftCheck check = (SoftCheck) AppRunner.next(login);
		SoftReg reg = checkBySms(check, MOBILE);

		type(reg, R.id.userNameTxt, "马超");
		reg.findViewById(R.id.radio0).performClick();
		type(reg, R.id.nickNameTxt, "小马");
		((Spinner) reg.findViewById(R.id.provinceSpinner)).setSelection(2);
		AppRunner.idle();
		assertEquals("上海市", ((Spinner) reg.findViewById(R.id.citySpinner)).getSelectedItem());
		type(reg, R.id.serviceZoneTxt, "浦东 陆家嘴");
		// radio3 shows the company field (see signUpChecks). radio2 is used here and no company is
		// given.
		reg.findViewById(R.id.radio2).performClick();
		type(reg, R.id.emailTxt, "machao@mail.example");
		type(reg, R.id.passwordTxt, "abc12345");
		type(reg, R.id.surePasswrodTxt, "abc12345");
		((CheckBox) reg.findViewById(R.id.agree)).setChecked(true);
		reg.findViewById(R.id.regBtn).performClick();
		AppRunner.settle();
		assertEquals("注册成功，请用手机号和密码登录", ShadowToast.getTextOfLatestToast());
		// The form closes on success.
		assertTrue(reg.isFinishing());

		// The original login screen is reused, since sign-up was started from it.
		ErpRunner.submit(login, MOBILE, "abc12345");
		assertTrue(AppRunner.next(login) instanceof ErpMenuActivity);
	}

	@Test
	public void signUpChecks() throws Exception {
		// Opens the plain login screen without focusing the mobile, which is enough to reach its
		// register button.
		LoginActivity login = (LoginActivity) AppRunner.cell(AppRunner.home("上海"), 8);
		login.findViewById(R.id.regImg).performClick();
		SoftCheck check = (SoftCheck) AppRunner.next(login);
		// A seven-digit number is refused before any request.
		type(check, R.id.userMobileTxt, "1390000");
		check.findViewById(R.id.getKeyBtn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(check, R.id.userMobileTxt, ErpRunner.ELITE);
		check.findViewById(R.id.getKeyBtn).performClick();
		AppRunner.settle();
		// The elite agent's mobile is already registered, so no code is sent.
		assertEquals("该号码已被注册", ShadowToast.getTextOfLatestToast());
		check.findViewById(R.id.textView2).performClick();
		type(check, R.id.userMobileTxt, MOBILE);
		// With no code typed, nothing is sent.
		check.findViewById(R.id.nextBtn).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(check, R.id.codeTxt, "000000");
		check.findViewById(R.id.nextBtn).performClick();
		// A wrong code is refused by the back end.
		AppRunner.settle();
		assertEquals("系统无法通过验证，请拨打免费电话或接收短信验证码", ShadowToast.getTextOfLatestToast());

		SoftReg reg = checkBySms(check, MOBILE);
		reg.findViewById(R.id.regBtn).performClick();
		// An empty form fails first on the real name.
		assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.userNameTxt, "马超");
		reg.findViewById(R.id.radio1).performClick();
		type(reg, R.id.nickNameTxt, "小马");
		((Spinner) reg.findViewById(R.id.provinceSpinner)).setSelection(2);
		AppRunner.idle();
		type(reg, R.id.serviceZoneTxt, "浦东");
		reg.findViewById(R.id.radio3).performClick();
		// radio3 makes the company field visible.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.compNameLinear).getVisibility());
		type(reg, R.id.compNameTxt, "安居置业");
		type(reg, R.id.emailTxt, "machao@mail.example");
		type(reg, R.id.passwordTxt, "abc12345");
		type(reg, R.id.surePasswrodTxt, "abc1234");
		reg.findViewById(R.id.regBtn).performClick();
		// Mismatched passwords are caught before the agreement check.
		assertEquals("两次填写的密码不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.surePasswrodTxt, "abc12345");
		reg.findViewById(R.id.regBtn).performClick();
		assertEquals("请查阅读《好房通用户协议》", ShadowToast.getTextOfLatestToast());
		reg.findViewById(R.id.xieyiTxt).performClick();
		// The agreement link starts AgreeActivity.
		assertEquals(AgreeActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

		// the code has run out by the time the form is sent: the server refuses, and the form stays filled in
		((CheckBox) reg.findViewById(R.id.agree)).setChecked(true);
		// Moves every stored code's sent time back one day, so the code checked earlier is out of
		// date when the form is sent.
		ErpRunner.sql("UPDATE SMS_CODE SET SENT_TIME = DATEADD('DAY', -1, SENT_TIME)");
		reg.findViewById(R.id.regBtn).performClick();
		AppRunner.settle();
		assertEquals("验证码错误或已失效，请重新验证手机", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		// The typed name is still in place after the refusal.
		assertEquals("马超", ((EditText) reg.findViewById(R.id.userNameTxt)).getText().toString());
	}

	/** Picks the SMS way, gets a code, reads it as the SMS would show it, and goes on to the form. */
	private static SoftReg checkBySms(SoftCheck check, String mobile) throws Exception {
		// textView2 selects the SMS way, so the mobile typed next gets a code.
		check.findViewById(R.id.textView2).performClick();
		type(check, R.id.userMobileTxt, mobile);
		check.findViewById(R.id.getKeyBtn).performClick();
		AppRunner.settle();
		assertEquals("验证码发送成功，请注意查收", ShadowToast.getTextOfLatestToast());
		// The code is read from SMS_CODE by mobile and typed into the code box.
		type(check, R.id.codeTxt, ErpRunner.value("SELECT CODE FROM SMS_CODE WHERE MOBILE = '" + mobile + "'"));
		check.findViewById(R.id.nextBtn).performClick();
		AppRunner.settle();
		// A correct code leads to the registration form, which is returned.
		return (SoftReg) AppRunner.next(check);
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
