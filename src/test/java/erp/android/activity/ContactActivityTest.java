/*
 * Opens the contacts screen from menu cell 5 and checks the personal tab: its list, the search,
 * and the dial and SMS intents. It then checks the company tab, which starts on the agent's own
 * department and switches through a department picker dialog. Each contact row renders four texts:
 * name and number, detail, 短信 and 拨打. An elite login gets a toast on the company tab, and the
 * picker stays hidden.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** The agent's personal and company contacts, by department, searched, called and texted. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void personalAndCompanyContacts() throws Exception {
		ContactActivity contacts = (ContactActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 5);
		ListView list = (ListView) contacts.findViewById(R.id.listView);
		// The count in the toast matches the three four-text contacts asserted next.
		assertEquals("系统找到了3条记录", ShadowToast.getTextOfLatestToast());
		assertEquals("[张伟　13817000001, 浦江花苑业主　业主, 短信, 拨打, 李娜　13817000002, 明珠物业　物业经理, 短信, 拨打,"
				+ " 黄涛　13817000003, 建设银行陆家嘴支行　贷款专员, 短信, 拨打]", AppRunner.texts(list).toString());

		((EditText) contacts.findViewById(R.id.searchTxt)).setText("李");
		// The search runs when the surrounding layout is tapped, not while typing. The typed text
		// leaves a single row.
		contacts.findViewById(R.id.searchLayout).performClick();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.calltel).performClick();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		// Asserting the action together with the data confirms a dial intent, not only a tel URI.
		assertEquals(Intent.ACTION_DIAL + " tel:13817000002", call.getAction() + " " + call.getData());
		row.findViewById(R.id.sendsms).performClick();
		assertEquals("smsto:13817000002", shadowOf(contacts).getNextStartedActivity().getData().toString());

		// the company tab: the agent's own department first, then another one from the picker
		contacts.findViewById(R.id.btn2).performClick();
		// The company list loads asynchronously. settle() waits for it before the department name
		// and rows are read.
		AppRunner.settle();
		assertEquals(View.VISIBLE, contacts.findViewById(R.id.spinner_comp).getVisibility());
		assertEquals("陆家嘴店", ((android.widget.TextView) contacts.findViewById(R.id.compTxt)).getText().toString());
		assertEquals("[王磊　13916000201, 陆家嘴店　店长, 短信, 拨打, 陈静　13916000204, 陆家嘴店　置业顾问, 短信, 拨打]",
				AppRunner.texts(list).toString());
		contacts.findViewById(R.id.spinner_comp).performClick();
		AlertDialog depts = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the department dialog is another store, and its contacts replace the rows
		// shown.
		shadowOf(depts).clickOnItem(1);
		AppRunner.settle();
		assertEquals("[刘芳　13916000202, 徐家汇店　置业顾问, 短信, 拨打]", AppRunner.texts(list).toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.calltel).performClick();
		assertEquals("tel:13916000202", shadowOf(contacts).getNextStartedActivity().getData().toString());
	}

	@Test
	public void eliteLoginHasNoCompanyContacts() throws Exception {
		ContactActivity contacts = (ContactActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.ELITE, ErpRunner.PASSWORD), 5);
		assertEquals("系统找到了2条记录", ShadowToast.getTextOfLatestToast());
		contacts.findViewById(R.id.btn2).performClick();
		assertEquals("您使用的是精英版登录，没有公司通讯录", ShadowToast.getTextOfLatestToast());
		// The picker stays GONE, so the elite refusal comes before the company tab shows any of
		// its controls.
		assertEquals(View.GONE, contacts.findViewById(R.id.spinner_comp).getVisibility());
	}
}
