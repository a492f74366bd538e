/*
 * Opens the first listing of 上海's first home cell and taps its agent photo. It then checks that
 * the agent card shows the listing's agent phone, dials and texts that phone, and that the call
 * then appears in the home screen's call list. click, open and loaded come from
 * HouseDetailActivityTest.
 */
package myfun7.android.activity;

import static myfun7.android.activity.HouseDetailActivityTest.click;
import static myfun7.android.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import myfun7.android.AppRunner;
import myfun7.android.R;

/** The agent card opened from a listing's agent photo; the call is logged in the call list. */
@RunWith(RobolectricTestRunner.class)
public class AgentActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void agentCardCallsAndTextsTheAgent() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		Activity detail = HouseDetailActivityTest.open(AppRunner.cell(home, 0), true);
		// The listing's agent phone, which the card and both intents must repeat.
		String tel = text(detail, R.id.agent_tel);
		Activity card = AppRunner.open(click(detail, R.id.detail_agent_image));
		assertEquals(View.VISIBLE, card.findViewById(R.id.box).getVisibility());
		assertEquals("手机：" + tel, text(card, R.id.user_mobile));
		// Either of two agency names is accepted.
		assertTrue(text(card, R.id.comp_name).matches("安居置业|好家地产"));
		assertTrue(text(card, R.id.service_zone).startsWith("服务："));
		// Waits for the agent photo to load.
		HouseDetailActivityTest.loaded(card, R.id.userPhoto);
		Intent call = click(card, R.id.calltel);
		// A dial intent opens the dialler without placing the call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
		assertEquals("smsto:" + tel, click(card, R.id.sendsms).getDataString());

		home.findViewById(R.id.tabLayout2).performClick();
		home.findViewById(R.id.btn3).performClick();
		// tabLayout2 and btn3 lead to the call list, where the call just made must appear.
		assertTrue(String.join(" ", AppRunner.texts(home.findViewById(R.id.callListView))).contains(tel));
	}
}
