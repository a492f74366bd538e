package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.ErpActions;
import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** E18: the agent's account, services bought with the balance. */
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
		account.findViewById(R.id.submit).performClick();
		assertEquals("您的余额不足，请充值", ShadowToast.getTextOfLatestToast());

		ErpActions.setPaid(ErpRunner.MANAGER, "BALANCE", 100);
		account.finish();
		account = (AccountActivity) ErpRunner.cell(menu, 6);
		account.findViewById(R.id.radio12).performClick();
		account.findViewById(R.id.submit).performClick();
		assertEquals("注意：此次操作需支付80元，确认无误请点击确定", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ok();
		assertEquals("购买成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ok();
		account = (AccountActivity) AppRunner.next(account);
		assertEquals("20 80 " + LocalDate.now().plusMonths(3) + "到期", text(account, R.id.amountTxt) + " "
				+ text(account, R.id.pay4srvTxt) + " " + text(account, R.id.srvDescTxt));
		assertEquals(View.VISIBLE, account.findViewById(R.id.txt1).getVisibility());
	}

	@Test
	public void accountTabsAndTheEliteAgent() throws Exception {
		AccountActivity account = (AccountActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.ELITE, ErpRunner.PASSWORD), 6);
		assertEquals(View.GONE, account.findViewById(R.id.textView3).getVisibility());
		account.findViewById(R.id.textView2).performClick();
		assertEquals(View.GONE, account.findViewById(R.id.group1).getVisibility());
		assertEquals("[10元兑换10好房币, 50元兑换50好房币, 100元兑换105好房币, 500元兑换550好房币]",
				AppRunner.texts(account.findViewById(R.id.group2)).toString());
		account.findViewById(R.id.submit).performClick();
		assertEquals("您的余额不足，请充值", ShadowToast.getTextOfLatestToast());
	}

	private static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.settle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
