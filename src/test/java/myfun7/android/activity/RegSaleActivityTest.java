/*
 * Tests the public posting flow. A home-screen row opens a community picker, and the picker opens
 * the matching form. RegTests fills the fields, requests an SMS code, attaches photos and submits.
 * The new post is then found as the first House in the matching list tab, after pressing personBtn
 * where the test does. Storage failures come from renaming the LISTING table and back. post and
 * toast shorten the picker step and the click-and-read step, and stop clears the static
 * LOCAL_MOBILE that checksTheForms sets.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.RegActions;
import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.model.House;
import myfun7.android.view.RefreshListView;

/** Post a house for sale or rent, a shared-rental room or a shop; the new item shows in its list. */
@RunWith(RobolectricTestRunner.class)
public class RegSaleActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
		// Without this reset, later tests would see the device number set in checksTheForms.
		Myfun7App.LOCAL_MOBILE = "";
	}

	@Test
	public void sellsAHouseWithPhotos() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.sendLinearLayout1).performClick();
		Activity select = AppRunner.next(home);
		// A raw ACTION_DOWN at 0,0 is sent to the search area before build_et2 is typed into. The
		// suggestions only appear after settling.
		select.findViewById(R.id.searchContent).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		((EditText) select.findViewById(R.id.build_et2)).setText("浦江");
		AppRunner.settle();
		AutoCompleteTextView auto = (AutoCompleteTextView) select.findViewById(R.id.autoText);
		// With null convertView and parent, the adapter builds a fresh row. It is then cast to
		// TextView and passed to the listener as the clicked view.
		View first = auto.getAdapter().getView(0, null, null);
		assertEquals("浦江花苑  (浦东南路1000弄)", ((TextView) first).getText().toString());
		auto.getOnItemClickListener().onItemClick(null, first, 0, 0);
		Activity sale = AppRunner.next(select);
		assertEquals("浦江花苑", ((TextView) sale.findViewById(R.id.buildName)).getText().toString());

		RegTests.type(sale, R.id.totlePrice, "150", R.id.room, "3", R.id.hall, "2", R.id.wei, "1", R.id.floor, "5",
				R.id.floors, "18", R.id.area, "89", R.id.charact, "南北通透，业主自住", R.id.userName, "张");
		RegTests.code(sale, "13800000001");
		assertEquals("验证码发送成功，请注意查收", ShadowToast.getTextOfLatestToast());
		RegTests.photo(sale, 1);
		RegTests.photo(sale, 2);
		RegTests.submit(sale);
		// This post carries photos, so the test polls for the success toast rather than reading it
		// right after submit.
		AppRunner.waitFor(() -> "信息已发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sale.isFinishing());

		// Cell 0 of the home screen is the sale list. After personBtn and settling, row 0 is the
		// post just made.
		Activity list = AppRunner.cell(home, 0);
		list.findViewById(R.id.personBtn).performClick();
		AppRunner.settle();
		House posted = ListTests.rows((RefreshListView) list.findViewById(R.id.listView)).get(0);
		// MAP reads 2 here and 1 in the one-photo shared-room test, so it follows the number of
		// photos attached.
		assertEquals("浦江花苑 150 2", posted.getBUILD_NAME() + " " + posted.getTOTAL_PRICE() + " " + posted.getMAP());
	}

	@Test
	public void letsAHouse() throws Exception {
		Location here = new Location("gps");
		here.setLatitude(31.2435);
		here.setLongitude(121.514);
		Application app = RuntimeEnvironment.getApplication();
		// The fake gps fix is set before the home screen opens, so the picker can list communities
		// near it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.sendLinearLayout2).performClick();
		Activity select = AppRunner.next(home);
		ViewGroup nearby = (ViewGroup) ((ViewGroup) select.findViewById(R.id.buildLayout)).getChildAt(0);
		assertEquals("[浦江花苑, 滨江明珠苑]", AppRunner.texts(nearby).toString());
		// Child 1 of the first row is the second community. The form then shows that community's
		// address.
		nearby.getChildAt(1).performClick();
		Activity lease = AppRunner.next(select);
		assertEquals("东园路18弄", ((TextView) lease.findViewById(R.id.buildAddr)).getText().toString());
		RegTests.type(lease, R.id.totlePrice, "6500", R.id.room, "2", R.id.hall, "1", R.id.wei, "1", R.id.floor, "12",
				R.id.floors, "30", R.id.area, "76", R.id.charact, "江景两房，家电齐全", R.id.userName, "李");
		((Spinner) lease.findViewById(R.id.sex)).setSelection(1, false);
		RegTests.code(lease, "13800000002");
		// the server fails to store it: the screen says so and keeps the form
		ErpRunner.sql("ALTER TABLE LISTING RENAME TO LISTING_DOWN");
		RegTests.submit(lease);
		assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
		assertFalse(lease.isFinishing());
		ErpRunner.sql("ALTER TABLE LISTING_DOWN RENAME TO LISTING");
		RegTests.submit(lease);
		assertEquals("信息已发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals("李女士", ErpRunner.value("SELECT USER_NAME FROM LISTING WHERE USER_MOBILE = '13800000002'"));
		Activity list = AppRunner.cell(home, 1);
		list.findViewById(R.id.personBtn).performClick();
		AppRunner.settle();
		House posted = ListTests.rows((RefreshListView) list.findViewById(R.id.listView)).get(0);
		// A lease row shows the per-month unit next to the price.
		assertEquals("滨江明珠苑 6500 元/月", posted.getBUILD_NAME() + " " + posted.getTOTAL_PRICE() + " " + posted.getPRICE_UNIT());
	}

	@Test
	public void letsASharedRoomInANewCommunity() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		// post submits the typed name from the search box, so a community outside the suggestions
		// still reaches the form.
		Activity joint = post(home, R.id.sendLinearLayout5, "新华小区");
		RegTests.type(joint, R.id.totlePrice, "1800", R.id.room, "3", R.id.hall, "1", R.id.wei, "1", R.id.floor, "3",
				R.id.floors, "6", R.id.area, "15", R.id.charact, "朝南主卧，限女生", R.id.userName, "王");
		((Spinner) joint.findViewById(R.id.lease_sex)).setSelection(2, false);
		RegTests.code(joint, "13800000003");
		RegTests.photo(joint, 1);
		RegTests.submit(joint);
		AppRunner.waitFor(() -> "信息已发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// Cell 2 is read without personBtn or settling, and its row 0 is already the new room.
		Activity list = AppRunner.cell(home, 2);
		House posted = ListTests.rows((RefreshListView) list.findViewById(R.id.listView)).get(0);
		assertEquals("新华小区 1800 限女生 1", posted.getBUILD_NAME() + " " + posted.getTOTAL_PRICE() + " "
				+ posted.getLEASE_SEX() + " " + posted.getMAP());
	}

	@Test
	public void transfersAShop() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		Activity shop = post(home, R.id.sendLinearLayout6, "徐汇华庭");
		// The shop form has a transfer fee and a door number instead of room counts.
		RegTests.type(shop, R.id.totlePrice, "12000", R.id.transferFee, "8", R.id.area, "45", R.id.floor, "1",
				R.id.sectors, "12号", R.id.charact, "临街餐饮铺", R.id.userName, "陈");
		RegTests.code(shop, "13800000004");
		RegTests.submit(shop);
		assertEquals("信息已发布成功", ShadowToast.getTextOfLatestToast());
		Activity list = AppRunner.cell(home, 3);
		list.findViewById(R.id.personBtn).performClick();
		AppRunner.settle();
		House posted = ListTests.rows((RefreshListView) list.findViewById(R.id.listView)).get(0);
		// The transfer fee is typed as 8 and listed with the ten-thousand unit appended.
		assertEquals("徐汇华庭 12000 8万", posted.getBUILD_NAME() + " " + posted.getTOTAL_PRICE() + " " + posted.getTRANSFER_FEE());
	}

	@Test
	public void refusesAgentsAFourthCodeAndAWrongCode() throws Exception {
		Activity sale = post(AppRunner.home("上海"), R.id.sendLinearLayout1, "浦江花苑");
		RegTests.type(sale, R.id.totlePrice, "150", R.id.room, "3", R.id.hall, "2", R.id.wei, "1", R.id.floor, "5",
				R.id.floors, "18", R.id.area, "89", R.id.charact, "满五唯一", R.id.userName, "张");
		// This number is on the agent list, so the code request and the submit are both refused
		// with the same toast.
		RegTests.type(sale, R.id.userMobile, "13916000201", R.id.mobileKey, "123456");
		sale.findViewById(R.id.getMobileKey).performClick();
		AppRunner.settle();
		assertEquals("系统检测到您的电话号码在经纪人列表中不能在此发布个人房源", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts proves the submit itself raised the second refusal.
		ShadowToast.reset();
		RegTests.submit(sale);
		assertEquals("系统检测到您的电话号码在经纪人列表中不能在此发布个人房源", ShadowToast.getTextOfLatestToast());

		// Three codes for one number use up the daily limit, so the fourth request is refused.
		for (int i = 0; i < 3; i++) {
			RegTests.code(sale, "13800000007");
		}
		sale.findViewById(R.id.getMobileKey).performClick();
		AppRunner.settle();
		assertEquals("每天最多发送3次验证码", ShadowToast.getTextOfLatestToast());
		// Appending a digit to the backend's last code gives a value that cannot match it.
		RegTests.type(sale, R.id.mobileKey, RegActions.sentCode("13800000007") + "1");
		RegTests.submit(sale);
		assertEquals("验证码错误，请从新填写", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksTheForms() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.sendLinearLayout1).performClick();
		Activity select = AppRunner.next(home);
		// An empty search is refused before any screen opens.
		assertEquals("请输入楼盘名称搜索", toast(select, R.id.searchBtn));
		RegTests.type(select, R.id.searchContent, "浦江花苑");
		select.findViewById(R.id.searchBtn).performClick();
		Activity sale = AppRunner.next(select);
		assertEquals("请填写价格", toast(sale, R.id.submit));
		RegTests.type(sale, R.id.totlePrice, "150", R.id.room, "3", R.id.hall, "2", R.id.wei, "1", R.id.floor, "20",
				R.id.floors, "18", R.id.area, "89", R.id.charact, "满五唯一", R.id.userName, "张", R.id.userMobile, "1380000");
		// Floor 20 above 18 floors is refused before the mobile number is looked at.
		assertEquals("楼层不能大于楼层总数", toast(sale, R.id.submit));
		RegTests.type(sale, R.id.floor, "5");
		// Seven digits are rejected when a code is requested. Submitting without a code is then
		// refused on its own.
		assertEquals("请填写正确的手机号码", toast(sale, R.id.getMobileKey));
		assertEquals("请填写验证码", toast(sale, R.id.submit));
		// Five photos are tried, and the fifth is refused at the limit of four.
		for (int i = 1; i <= 5; i++) {
			RegTests.photo(sale, i);
		}
		assertEquals("最多只能上传4张图片", ShadowToast.getTextOfLatestToast());

		Activity shop = post(home, R.id.sendLinearLayout6, "徐汇华庭");
		assertEquals("请填写租金", toast(shop, R.id.submit));
		RegTests.type(shop, R.id.totlePrice, "12000");
		assertEquals("请填写转让费", toast(shop, R.id.submit));
		RegTests.type(shop, R.id.transferFee, "8");
		assertEquals("请填写面积", toast(shop, R.id.submit));
		RegTests.type(shop, R.id.area, "45", R.id.floor, "1");
		// The shop form's checks run in order: rent, then transfer fee, then area, then door
		// number.
		assertEquals("请填写门牌号", toast(shop, R.id.submit));
		// the device's own number needs no code
		Myfun7App.LOCAL_MOBILE = "13800000008";
		// A mobile equal to LOCAL_MOBILE hides the code row, so this submit succeeds without any
		// code.
		RegTests.type(shop, R.id.sectors, "12号", R.id.charact, "临街餐饮铺", R.id.userName, "陈", R.id.userMobile, "13800000008");
		assertEquals(View.GONE, shop.findViewById(R.id.keyLinearLayout).getVisibility());
		RegTests.submit(shop);
		assertEquals("信息已发布成功", ShadowToast.getTextOfLatestToast());
	}

	/** Clicks the view and returns the toast it shows. */
	static String toast(Activity screen, int view) {
		// Clearing first means the returned text comes from this click, or is null if it showed
		// none.
		ShadowToast.reset();
		screen.findViewById(view).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens a posting row of the home screen's T3 tab and goes on with the community name typed in. */
	static Activity post(MenuActivity home, int row, String community) throws Exception {
		home.findViewById(row).performClick();
		Activity select = AppRunner.next(home);
		RegTests.type(select, R.id.searchContent, community);
		select.findViewById(R.id.searchBtn).performClick();
		// The form opened for the searched community, or the next activity after the picker.
		return AppRunner.next(select);
	}
}
