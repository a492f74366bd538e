/*
 * Drives the agent-side registration screens through Robolectric. Each test logs in with ErpRunner
 * and opens a list. Register leads to a community picker, where the community is typed into a
 * search or tapped in a nearby list built from a location fix the test sets. The form is then
 * filled with fill and sent with submit. The form checks are met one at a time, so each assertion
 * sees the next check that still fails. Stored rows are read back with ErpRunner.value, and stop
 * clears AppRunner and the static location constants after every test.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.util.Constants;

/** Registering a listing: its community (searched or nearby), the form and its checks, the duplicate prompt. */
@RunWith(RobolectricTestRunner.class)
public class SaleRegActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
		// The chained assignment zeroes all three static coordinates. registerALeaseListingNearby
		// sets them, and as statics they would otherwise carry into later tests in the same JVM.
		Constants.defaultLat = Constants.googleLat = Constants.googleLng = 0;
	}

	/** Fills the form's fields: ids and texts in pairs. */
	static void fill(Activity form, Object... fields) {
		// Steps by two: fields[i] is a view id boxed as Integer, and fields[i + 1] is its text. An
		// odd-length array throws ArrayIndexOutOfBoundsException on the last pair, and a view that
		// is not an EditText throws ClassCastException.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
	}

	/**
	 * Settling lets background work and its toast finish before the text is read. If the click
	 * shows no new toast, an earlier one is returned.
	 */
	static String submit(Activity form) {
		form.findViewById(R.id.submitBtn).performClick();
		AppRunner.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerASaleListing() throws Exception {
		// Cell 0 of the manager's home screen is the sale list. The cast fails if it is anything
		// else.
		SaleListActivity sale = (SaleListActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 0);
		// With department 3 chosen, register is refused by a toast and no picker opens. Department
		// 0 then lets it through.
		SaleListActivityTest.dept(sale, 3);
		sale.findViewById(R.id.regBtn).performClick();
		assertEquals("您的精英版账号已经与门店绑定,请切换到门店版数据库登记！", ShadowToast.getTextOfLatestToast());
		SaleListActivityTest.dept(sale, 0);

		sale.findViewById(R.id.regBtn).performClick();
		SelectErpBuildActivity select = (SelectErpBuildActivity) AppRunner.next(sale);
		select.findViewById(R.id.searchBtn).performClick();
		AutoCompleteTextView search = (AutoCompleteTextView) select.findViewById(R.id.autoText);
		search.setText("浦江");
		// The suggestions are loaded asynchronously, so the adapter is only read after settling.
		AppRunner.settle();
		assertEquals("浦江花苑  (浦东南路1000弄)", search.getAdapter().getItem(0));
		// The listener is called directly with null parent and view, so the pick depends on
		// position 0 alone.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		SaleRegActivity reg = (SaleRegActivity) AppRunner.next(select);
		assertEquals("浦江花苑 浦东南路1000弄", ((TextView) reg.findViewById(R.id.buildName)).getText() + " "
				+ ((TextView) reg.findViewById(R.id.buildAddr)).getText());

		assertEquals("价格不能为空", submit(reg));
		fill(reg, R.id.totlePriceTxt, "320", R.id.areaTxt, "98", R.id.roomTxt, "2", R.id.hallTxt, "1", R.id.weiTxt, "1",
				R.id.floorTxt, "20", R.id.floorsTxt, "18", R.id.subjectTxt, "江景两房");
		// A four-character subject is under the 10-20 range. The replacement has 12 Chinese
		// characters between its spaces, so it passes.
		assertEquals("标题必须填写10-20个汉字", submit(reg));
		fill(reg, R.id.subjectTxt, "浦江花苑 江景两房 满五唯一");
		// Floor 20 above 18 floors is refused before any owner or mobile check runs.
		assertEquals("楼层数不能大于楼层总数", submit(reg));
		fill(reg, R.id.floorTxt, "8", R.id.roofTxt, "3", R.id.unitTxt, "2", R.id.unitFloorTxt, "8", R.id.numTxt, "802",
				R.id.ownerTxt, "周先生", R.id.mobileTxt, "1392100700");
		// A 10-digit mobile is refused. The 11-digit one below passes.
		assertEquals("请填写正确的手机号码", submit(reg));

		// the owner's mobile is the one of listing 7001: the agent is asked, and goes on
		fill(reg, R.id.mobileTxt, "13921007001");
		// This number matches an existing listing, so a confirm dialog appears instead of a toast.
		// That is why submit's toast helper is not used here.
		reg.findViewById(R.id.submitBtn).performClick();
		AppRunner.settle();
		AlertDialog dup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("与已登记的房源CS7001重复，是否继续提交？", shadowOf(dup).getMessage().toString());
		// Only the positive button continues the registration. The success toast and the finishing
		// activity prove it.
		dup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.settle();
		assertTrue(ShadowToast.showedToast("登记成功"));
		assertTrue(reg.isFinishing());
		// the list has reloaded itself, with no pull
		assertEquals("系统找到了:26条房源", ShadowToast.getTextOfLatestToast());
		assertEquals("[浦江花苑,  浦东 陆家嘴, 售价：, 320万, 98平米, 2室1厅1卫, 8/18F, 住宅, 业务员：, 王磊]", SaleListActivityTest.first(sale));
		// The new row CS7038 carries REPEAT_FLAG 1 after the duplicate was accepted. Its
		// department name comes from the join on DEPT_ID.
		assertEquals("1 陆家嘴店 手机:13921007001", ErpRunner.value("SELECT H.REPEAT_FLAG || ' ' || D.DEPT_NAME || ' ' || H.CELL_PHONE"
				+ " FROM ERP_HOUSE H JOIN ERP_DEPT D ON D.DEPT_ID = H.DEPT_ID WHERE H.HOUSE_NO = 'CS7038'"));
	}

	@Test
	public void registerALeaseListingNearby() throws Exception {
		Activity sale = ErpRunner.cell(ErpRunner.login(ErpRunner.ELITE, ErpRunner.PASSWORD), 0);
		sale.findViewById(R.id.btn2).performClick();
		LeaseListActivity lease = (LeaseListActivity) AppRunner.next(sale);
		// where the phone is (the location fix the nearby screens keep)
		Constants.defaultLat = Constants.googleLat = 31.235;
		Constants.googleLng = 121.505;
		lease.findViewById(R.id.regBtn).performClick();
		SelectErpBuildActivity select = (SelectErpBuildActivity) AppRunner.next(lease);
		LinearLayout near = (LinearLayout) select.findViewById(R.id.buildLayout);
		assertEquals("[浦江花苑, 滨江明珠苑]", AppRunner.texts(near).toString());
		((LinearLayout) near.getChildAt(0)).getChildAt(1).performClick();
		LeaseRegActivity reg = (LeaseRegActivity) AppRunner.next(select);
		fill(reg, R.id.totlePriceTxt, "6500", R.id.areaTxt, "90", R.id.roomTxt, "2", R.id.hallTxt, "1", R.id.weiTxt, "1",
				R.id.floorTxt, "12", R.id.floorsTxt, "30", R.id.subjectTxt, "滨江明珠苑 江景两房 拎包入住");
		// elite data: the owner and the mobile are required
		assertEquals("业主姓名不能为空", submit(reg));
		fill(reg, R.id.ownerTxt, "孙女士", R.id.mobileTxt, "13921000001");
		// the list reloads itself after the registration
		assertEquals("系统找到了:3条房源", submit(reg));
		assertTrue(ShadowToast.showedToast("登记成功"));
		// HOUSE_ID DESC puts this user's newest personal row first. The lease price is stored as a
		// decimal with a per-month unit.
		assertEquals("滨江明珠苑 6500.0 PERMONTH 孙女士", ErpRunner.value("SELECT BUILD_NAME || ' ' || TOTAL_PRICE || ' ' || PRICE_UNIT"
				+ " || ' ' || OWNER FROM ERP_HOUSE WHERE USER_ID = 203 AND SCOPE = 'PER' ORDER BY HOUSE_ID DESC"));
	}

	@Test
	public void picksTheCommunityShownWhileTheNextLookupRuns() throws Exception {
		SelectErpBuildActivity select = CustomerTest.search(ErpRunner.cell(ErpRunner.login(ErpRunner.ELITE, ErpRunner.PASSWORD), 0), "江");
		// Per the test's name, the pick happens while the lookup for the longer text is still
		// pending. The next screen must show the community that was picked.
		ErpRunner.pickWhileTheLookupWaits((AutoCompleteTextView) select.findViewById(R.id.autoText), "张江");
		assertEquals("张江春晓苑", AppRunner.text(AppRunner.next(select), R.id.buildName));
	}
}
