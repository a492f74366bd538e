/*
 * Tests the community page, opened from the 上海 community price list (home cell 4) and from a
 * listing. community taps a row and also hands back, through its one-element array, the Build that
 * row showed, so a test can check the page's average price and totals against the list. The tests
 * follow the page's buttons to the photo gallery, the building expert's card and its logged call,
 * the map, and the lists of agency, personal and joint houses in the community. One test checks a
 * community that has neither an expert nor houses.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.model.Build;
import myfun7.android.model.House;
import myfun7.android.view.MyGallery;
import myfun7.android.view.RefreshListView;

/** Community details from a community-price row, with its photos and the houses of the community. */
@RunWith(RobolectricTestRunner.class)
public class BuildInfoActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** Opens the community of row {@code row} of the 上海 community price list. */
	static Activity community(MenuActivity home, int row, Build[] shown) throws Exception {
		Activity list = AppRunner.cell(home, 4);
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		// Stored before the tap, as the list's own Build; the one-element array is how the caller
		// gets it back alongside the opened screen.
		shown[0] = BuildListActivityTest.rows(view).get(row);
		// Row r of the list is adapter position r + 1, because position 0 is not a community.
		view.performItemClick(view.getAdapter().getView(row + 1, null, view), row + 1, 0);
		return AppRunner.next(list);
	}

	@Test
	public void showsTheCommunityItsPhotosExpertAndMap() throws Exception {
		Build[] row = new Build[1];
		Activity info = community(AppRunner.home("上海"), 0, row);
		assertEquals(View.VISIBLE, info.findViewById(R.id.buildInfo).getVisibility());
		assertEquals("浦江花苑", text(info, R.id.buildName));
		assertEquals(row[0].getSALE_AVG() + "元/平米", text(info, R.id.avg));
		assertEquals(row[0].getSALE_TOTAL() + "套", text(info, R.id.tao));
		assertEquals("浦东南路1000弄", text(info, R.id.addr));
		assertEquals("共3张图片", text(info, R.id.photo_num));
		assertEquals("您好：我叫王磊，是浦江花苑的专盘顾问！请点击与我联系。", text(info, R.id.bidding_name));
		ImageView chart = (ImageView) info.findViewById(R.id.chart_pic);
		// The price chart loads in the background, so this polls until the image has a drawable.
		AppRunner.waitFor(() -> chart.getDrawable() != null);

		TextView descript = (TextView) info.findViewById(R.id.descript);
		assertEquals("临江高层住宅，步行可达地铁站。", descript.getText().toString());
		info.findViewById(R.id.lpjj).performClick();
		// A tap on lpjj expands the description to 50 lines, and a second tap folds it back to 5.
		assertEquals(50, descript.getMaxLines());
		info.findViewById(R.id.lpjj).performClick();
		assertEquals(5, descript.getMaxLines());

		info.findViewById(R.id.photo).performClick();
		MyGallery gallery = (MyGallery) AppRunner.next(info).findViewById(R.id.Gallery);
		AppRunner.waitFor(() -> gallery.getCount() == 3);

		info.findViewById(R.id.bidding_photo).performClick();
		Intent agent = shadowOf(info).getNextStartedActivity();
		assertEquals(AgentActivity.class.getName(), agent.getComponent().getClassName());
		// The expert card is opened with the expert's mobile as the USER_MOBILE extra.
		assertEquals("13916000201", agent.getStringExtra("USER_MOBILE"));

		info.findViewById(R.id.map).performClick();
		assertEquals(HouseGoogleMapActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// After the map is opened, the page also shows the navigation button.
		assertEquals(View.VISIBLE, info.findViewById(R.id.daohangBtn).getVisibility());
	}

	@Test
	public void listsTheHousesOfTheCommunity() throws Exception {
		Build[] row = new Build[1];
		Activity info = community(AppRunner.home("上海"), 0, row);
		info.findViewById(R.id.goSale).performClick();
		Activity houses = AppRunner.next(info);
		assertEquals("浦江花苑", text(houses, R.id.house_title));
		RefreshListView view = (RefreshListView) houses.findViewById(R.id.listView);
		// The agency tab's count equals the SALE_TOTAL the list row showed.
		assertEquals("搜索近:3个月的房源，共" + row[0].getSALE_TOTAL() + "条", ShadowToast.getTextOfLatestToast());
		assertTrue(ListTests.rows(view).size() > 0);
		// Agency houses all carry an ARCHIVE_ID.
		assertTrue(ListTests.rows(view).stream().allMatch(h -> h.getBUILD_NAME().equals("浦江花苑") && !h.getARCHIVE_ID().isEmpty()));
		houses.findViewById(R.id.personBtn).performClick();
		// Switching to personal listings loads a new page from the back end.
		AppRunner.settle();
		assertEquals("搜索近:3个月的房源，共" + row[0].getSOSO_SALE_TOTAL() + "条", ShadowToast.getTextOfLatestToast());
		// Personal listings are the ones with an empty ARCHIVE_ID, and their count matches
		// SOSO_SALE_TOTAL.
		assertTrue(ListTests.rows(view).stream().allMatch(h -> h.getBUILD_NAME().equals("浦江花苑") && h.getARCHIVE_ID().isEmpty()));
		houses.findViewById(R.id.relativeLayout).performClick();
		// The title bar leads back to the community page.
		assertEquals(BuildInfoActivity.class.getName(), shadowOf(houses).getNextStartedActivity().getComponent().getClassName());

		info.findViewById(R.id.goJoint).performClick();
		Activity joint = AppRunner.next(info);
		// The joint list opened from here hides its agent button.
		assertEquals(View.GONE, joint.findViewById(R.id.agentBtn).getVisibility());
		for (House h : ListTests.rows((RefreshListView) joint.findViewById(R.id.listView))) {
			assertEquals("浦江花苑", h.getBUILD_NAME());
		}
	}

	@Test
	public void aCallToTheBuildingExpertIsLoggedAndReopensTheCommunity() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		Activity info = community(home, 0, new Build[1]);
		info.findViewById(R.id.bidding_photo).performClick();
		Activity agent = AppRunner.next(info);
		agent.findViewById(R.id.calltel).performClick();
		// Dialling the expert is what adds the call to the call list.
		assertEquals("tel:13916000201", shadowOf(agent).getNextStartedActivity().getDataString());
		home.findViewById(R.id.tabLayout2).performClick();
		home.findViewById(R.id.btn3).performClick();
		ListView calls = (ListView) home.findViewById(R.id.callListView);
		// The newest call is logged under the community's name, not the expert's.
		assertEquals("浦江花苑", NewBuildInfoActivityTest.newest(calls));
		// Position 0 of the call list is the newest call, and tapping it reopens the community
		// page with its details loaded.
		calls.performItemClick(calls.getAdapter().getView(0, null, calls), 0, 0);
		Activity local = AppRunner.next(home);
		assertEquals(View.VISIBLE, local.findViewById(R.id.buildInfo).getVisibility());
		assertEquals("浦江花苑", text(local, R.id.buildName));
		assertEquals("共3张图片", text(local, R.id.photo_num));
	}

	@Test
	public void opensFromTheCommunityButtonOfAListing() throws Exception {
		Activity detail = HouseDetailActivityTest.open(AppRunner.cell(AppRunner.home("上海"), 0), true);
		// The listing's community name, which the opened page must repeat.
		String name = text(detail, R.id.build_name);
		detail.findViewById(R.id.goXQ_btn).performClick();
		Activity info = AppRunner.next(detail);
		assertEquals(View.VISIBLE, info.findViewById(R.id.buildInfo).getVisibility());
		assertEquals(name, text(info, R.id.buildName));
	}

	@Test
	public void aCommunityWithoutHousesSaysSo() throws Exception {
		Build[] row = new Build[1];
		// Row 9 is a community with neither an expert nor houses.
		Activity info = community(AppRunner.home("上海"), 9, row);
		assertEquals("金色家园", text(info, R.id.buildName));
		// With no expert, the expert strip is hidden.
		assertEquals(View.GONE, info.findViewById(R.id.bidding_back).getVisibility());
		info.findViewById(R.id.goLease).performClick();
		AppRunner.next(info);
		// The lease list still opens, and says it found nothing.
		assertEquals("没有搜索到房源", ShadowToast.getTextOfLatestToast());
	}
}
