/*
 * Drives the ERP login through Robolectric. One test logs a manager in with password remembering
 * on, checks the endpoint, the department list and the menu grid, and follows each grid cell to
 * the screen it starts. It then cancels and confirms the exit prompt and finds the login fields
 * filled on the next visit. The other test submits blank, wrong, disabled and outdated-client
 * logins and reads each refusal toast, then lets an elite agent in and checks the global Constants
 * that login leaves.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import erp.android.model.Contact;
import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.util.Constants;

/** The agent logs in to the ERP, its menu opens each screen, and the agent leaves. */
@RunWith(RobolectricTestRunner.class)
public class ErpLoginTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void logsInOpensEachCellAndLeaves() throws Exception {
		// The flag is saved before login so the login screen stores the credentials, and the last
		// two assertions of this test depend on it.
		SysParam.saveParam(RuntimeEnvironment.getApplication(), SysParam.IS_RECORED_PASSWORD, "1");
		ErpMenuActivity menu = ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD);
		assertTrue(Constants.ERP_URL.endsWith("/ent_srv.jsp"));
		assertEquals("[全公司, 陆家嘴店, 徐家汇店, 精英版数据]", names(ErpMenuActivity.list));
		assertEquals("[我的房源, 我的客源, 全城联网, 个人房源, 竞价, 通讯录, 我的账户, 退出]", AppRunner.texts(menu.findViewById(R.id.gridview)).toString());
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		// Indexed by grid position: cells 0 and 2 both open SaleListActivity. Cell 7 (退出) is left
		// out because it shows a dialog instead of starting a screen.
		Class<?>[] screens = { SaleListActivity.class, BuyListActivity.class, SaleListActivity.class, SearchSaleListActivity.class,
				BiddingActivity.class, ContactActivity.class, AccountActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// getNextStartedActivity takes the intent off the shadow's queue, so each pass reads
			// only the screen its own click started.
			grid.performItemClick(null, i, 0);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		grid.performItemClick(null, 7, 0);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出好房通ERP吗?", shadowOf(exit).getMessage().toString());
		// Cancelling comes first and must leave the menu running; idle lets the click's posted
		// work run before isFinishing is read.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.idle();
		assertFalse(menu.isFinishing());
		// The back key brings up the same exit prompt, and its positive button finishes the menu.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertTrue(menu.isFinishing());

		// remember-password: the next visit finds both fields filled
		Login1Activity again = ErpRunner.loginScreen();
		assertEquals(ErpRunner.MANAGER, ((EditText) again.findViewById(R.id.userMobile)).getText().toString());
		assertEquals(ErpRunner.PASSWORD, ((EditText) again.findViewById(R.id.password)).getText().toString());
	}

	@Test
	public void loginChecksAndRefusals() throws Exception {
		Login1Activity screen = ErpRunner.loginScreen();
		ErpRunner.submit(screen, "", "");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		ErpRunner.submit(screen, ErpRunner.ELITE, "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		ErpRunner.submit(screen, ErpRunner.ELITE, "654321");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// With STATUS set to '0' for STAFF, the right password still gives only the generic 登录失败.
		ErpRunner.sql("UPDATE ERP_AGENT SET STATUS = '0' WHERE LOGIN_MOBILE = '" + ErpRunner.STAFF + "'");
		ErpRunner.submit(screen, ErpRunner.STAFF, ErpRunner.PASSWORD);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		// With erpMinVersion at 9.0, even valid ELITE credentials are refused as an old client,
		// and no screen is started.
		ErpRunner.sql("UPDATE CONFIG SET VAL = '9.0' WHERE NAME = 'erpMinVersion'");
		ErpRunner.submit(screen, ErpRunner.ELITE, ErpRunner.PASSWORD);
		assertEquals("您的客户端版本过低，请升级到最新版本后再登录", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		// an elite agent: own data only, no departments; and unpaid flags
		ErpRunner.sql("UPDATE CONFIG SET VAL = '1.0' WHERE NAME = 'erpMinVersion'");
		ErpRunner.submit(screen, ErpRunner.ELITE, ErpRunner.PASSWORD);
		assertTrue(AppRunner.next(screen) instanceof ErpMenuActivity);
		assertTrue(Constants.ERP_URL.endsWith("/per_srv.jsp"));
		assertEquals("[精英版数据]", names(ErpMenuActivity.list));
		// The four globals are joined with | so one comparison checks them all: superUser 0, not
		// enterprise, userRight 0, saleViewCoop 0.
		assertEquals("0|false|0|0", Constants.superUser + "|" + Constants.isEnterPrise + "|" + Constants.userRight + "|" + Constants.saleViewCoop);
	}

	/**
	 * Keeps the list's order, so the assertions also check the order of the departments.
	 */
	private static String names(List<Contact> depts) {
		List<String> names = new ArrayList<String>();
		for (Contact c : depts) {
			names.add(c.getDEPT_NAME());
		}
		return names.toString();
	}
}
