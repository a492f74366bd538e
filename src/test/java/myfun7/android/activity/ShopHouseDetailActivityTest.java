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

/** C8: an agent's shop, its trades and transfer fee, favourite and agent card. */
@RunWith(RobolectricTestRunner.class)
public class ShopHouseDetailActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void agentShopDetailOpensTheAgentCard() throws Exception {
		Activity detail = HouseDetailActivityTest.open(AppRunner.cell(AppRunner.home("上海"), 3), true);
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
		assertEquals(text(detail, R.id.agent_tel), card.getStringExtra("USER_MOBILE"));
		assertEquals("smsto:" + text(detail, R.id.agent_tel), click(detail, R.id.sendsms).getDataString());
	}
}
