package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** E8–E11: the agent's buy and rent customers: lists, a customer, its edit and a new registration. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** The customers' names in the list, in order, and the rows that show them. */
	static List<String> names(Activity screen) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(screen)) {
			names.add(((TextView) row.findViewById(R.id.customerName)).getText().toString());
		}
		return names;
	}

	private static List<View> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.customerName) != null) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** Taps the row of the customer and opens the screen it starts. */
	static Activity open(Activity screen, String name) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView n = (TextView) row.findViewById(R.id.customerName);
			if (n != null && n.getText().toString().equals(name)) {
				list.performItemClick(row, i, 0);
				Intent next = shadowOf(screen).getNextStartedActivity();
				return next == null ? null : AppRunner.open(next);
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/** Picks entry {@code which} of the list's department dialog. */
	static void department(Activity screen, int which) {
		screen.findViewById(R.id.spinner_comp).performClick();
		AlertDialog depts = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(depts).clickOnItem(which);
		AppRunner.settle();
	}

	@Test
	public void customersByDepartmentFilterAndTab() throws Exception {
		BuyListActivity buy = (BuyListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 1);
		assertEquals("系统找到了:3条客源", ShadowToast.getTextOfLatestToast());
		assertEquals("[孙立, 钱芳, 周杰]", names(buy).toString());
		View row = rows(buy).get(0);
		assertEquals("[孙立,  (荐) , 浦东, 浦江花苑, 200-300万, 90-120平米, 2-3室, 王磊]", AppRunner.texts(row).toString());

		department(buy, 2);
		assertEquals("徐家汇店", ((TextView) buy.findViewById(R.id.compTxt)).getText().toString());
		assertEquals("[周杰]", names(buy).toString());
		department(buy, 1);
		assertEquals("[孙立, 钱芳]", names(buy).toString());

		// the filter: 2 rooms and a price of 120-150万 meet 钱芳 (120-180万, 1-2 rooms) only
		buy.findViewById(R.id.conditionLayout).performClick();
		BuyConditionActivity cond = (BuyConditionActivity) AppRunner.next(buy);
		((Spinner) cond.findViewById(R.id.condPrice)).setSelection(6);
		((Spinner) cond.findViewById(R.id.condRoom)).setSelection(2);
		AppRunner.idle();
		cond.findViewById(R.id.submitCond).performClick();
		shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, 1, shadowOf(cond).getResultIntent());
		AppRunner.settle();
		assertEquals("120-150万  2室  ", ((TextView) buy.findViewById(R.id.conditionTxt)).getText().toString());
		assertEquals("[钱芳]", names(buy).toString());
		department(buy, 2);
		assertEquals("没有搜索到客源", ShadowToast.getTextOfLatestToast());

		buy.findViewById(R.id.btn2).performClick();
		RentListActivity rent = (RentListActivity) AppRunner.next(buy);
		assertEquals("系统找到了:2条客源", ShadowToast.getTextOfLatestToast());
		assertEquals("[吴敏, 郑浩]", names(rent).toString());
		assertEquals("[租金：, 5000-8000元, 60-90平米, 1-2室, 王磊]", AppRunner.texts(rows(rent).get(0)).subList(3, 8).toString());
	}
}
