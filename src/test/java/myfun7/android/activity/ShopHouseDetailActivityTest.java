/*
 * Opens an agent shop from the fourth home tab. It checks the agent tag, the monthly rent, the
 * shop's text fields and both images. Favouriting should toast success, the agent image should
 * open the agent card with the shown phone, and the SMS button should text that phone. A second
 * shop, picked by its community name, checks that the community button's page greets with that
 * name.
 */
package myfun7.android.activity;

import static myfun7.android.activity.HouseDetailActivityTest.click;
import static myfun7.android.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;

/** An agent's shop, its trades and transfer fee, favourite and agent card. */
@RunWith(RobolectricTestRunner.class)
public class ShopHouseDetailActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void agentShopDetailOpensTheAgentCard() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 3);
		Activity detail = HouseDetailActivityTest.open(list, true);
		assertTrue(text(detail, R.id.agent_name).endsWith("(经纪人)"));
		assertTrue(text(detail, R.id.total_price).endsWith("元/月"));
		assertFalse(text(detail, R.id.transfer_fee).isEmpty());
		assertFalse(text(detail, R.id.doing_now).isEmpty());
		assertFalse(text(detail, R.id.suitable).isEmpty());
		HouseDetailActivityTest.loaded(detail, R.id.photo);
		HouseDetailActivityTest.loaded(detail, R.id.detail_agent_image);
		detail.findViewById(R.id.btfavorite).performClick();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		Intent card = click(detail, R.id.detail_agent_image);
		assertEquals(AgentActivity.class.getName(), card.getComponent().getClassName());
		// The card is keyed by the mobile the detail shows, passed in the USER_MOBILE extra.
		assertEquals(text(detail, R.id.agent_tel), card.getStringExtra("USER_MOBILE"));
		assertEquals("smsto:" + text(detail, R.id.agent_tel), click(detail, R.id.sendsms).getDataString());

		// the community button hands its page the name of the shop's community
		Activity shop = HouseDetailActivityTest.open(list, h -> "浦江花苑".equals(h.getBUILD_NAME()));
		shop.findViewById(R.id.goXQ_btn).performClick();
		// The greeting is compared whole, so it must carry the community name of the shop picked
		// above.
		assertEquals("您好：我叫王磊，是浦江花苑的专盘顾问！请点击与我联系。", text(AppRunner.next(shop), R.id.bidding_name));
	}
}
