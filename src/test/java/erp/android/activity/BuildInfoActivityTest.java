/*
 * Drives the bidding screen into a community's detail screen and checks what it shows: the header
 * fields, the developer and description, the ranked bidding agents, the photo gallery and the map
 * button. The map intent is recorded once and then opened on two different map screens. A second
 * community is then opened, and its map button must answer with a toast instead of starting
 * anything.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.view.MyGallery;

/** A community in the ERP, opened from a bid: its data, the agents bidding on it, its photos and map. */
@RunWith(RobolectricTestRunner.class)
public class BuildInfoActivityTest {
	@After
	public void stop() {
		// Tears down the screens and runner state after each test, so the next test starts from a
		// fresh login.
		AppRunner.stop();
	}

	@Test
	public void showsTheCommunityItsBiddersPhotosAndMap() throws Exception {
		BiddingActivity bidding = (BiddingActivity) ErpRunner.cell(ErpRunner.login(ErpRunner.STAFF, ErpRunner.PASSWORD), 4);
		// This row is changed before any detail screen loads. The no-map toast at the end of the
		// test relies on this community having no position.
		ErpRunner.sql("UPDATE BUILD SET POSITION_X = NULL, POSITION_Y = NULL WHERE BUILD_ID = 2005");
		bidding.findViewById(R.id.img1).performClick();
		Activity info = AppRunner.next(bidding);
		assertEquals("[楼盘信息, 浦江花苑, 地图, 共3张图片, 区域：, 浦东, 环线：, 版块：, 陆家嘴, 地址：, 浦东南路1000弄, 类型：, 高层]",
				AppRunner.texts(info.getWindow().getDecorView()).subList(0, 13).toString());
		assertEquals("浦江置业 临江高层住宅，步行可达地铁站。", text(info, R.id.buildDevloperTxt) + " " + text(info, R.id.buildDescriptTxt));
		// the agents bidding on it, the highest bid first
		ListView agents = (ListView) info.findViewById(R.id.listView);
		assertEquals("[小区专家, 刘芳  13916000202, 徐汇 徐家汇 田林, 陈静  13916000204, 浦东 陆家嘴, 排名：2]", AppRunner.texts(agents).toString());

		info.findViewById(R.id.photo).performClick();
		MyGallery gallery = (MyGallery) AppRunner.next(info).findViewById(R.id.Gallery);
		// Photos load asynchronously, so the gallery count is polled until all three arrive
		// instead of being read once.
		AppRunner.waitFor(() -> gallery.getCount() == 3);

		// the map: the Google screen, and the Baidu one started with the same intent
		info.findViewById(R.id.btn1).performClick();
		// getNextStartedActivity hands back the intent the info screen built. The same object is
		// then opened on both map screens.
		Intent map = shadowOf(info).getNextStartedActivity();
		assertEquals(BuildGoogleMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("浦江花苑", text(AppRunner.open(map), R.id.buildNameTxt));
		// setClass changes the map intent in place. It has to come after the first open, which
		// used the original Google-map component.
		assertEquals("浦江花苑", text(AppRunner.open(map.setClass(info, BuildMapActivity.class)), R.id.buildNameTxt));

		// a community without coordinates
		bidding.findViewById(R.id.img2).performClick();
		info = AppRunner.next(bidding);
		assertEquals("徐汇华庭", text(info, R.id.buildNameTxt));
		info.findViewById(R.id.btn1).performClick();
		assertEquals("对不起，该楼盘暂无地图信息", ShadowToast.getTextOfLatestToast());
	}
}
