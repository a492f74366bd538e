/*
 * Drives the app from the Shanghai home screen into the second tab's list, switches it to owner
 * listings and opens one. It checks the owner tag, a 139 mobile, the monthly price and the loaded
 * photo. It then checks that the SMS, call and photo buttons start the right intents, with the
 * canned SMS built from the fields the screen shows. Last, it opens a shared-rental detail from
 * the third tab and checks the tenant-sex line and the hidden left view.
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

/** An owner's listing (personal rent) and a shared rental, each texted with the canned message. */
@RunWith(RobolectricTestRunner.class)
public class PersonHouseDetailActivityTest {
	/**
	 * AppRunner.stop runs after every test so the next one starts from a fresh app.
	 */
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void ownerAndSharedRentalDetailsTextTheOwner() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		Activity list = AppRunner.cell(home, 1);
		list.findViewById(R.id.personBtn).performClick();
		AppRunner.settle();
		Activity detail = HouseDetailActivityTest.open(list, true);
		assertTrue(text(detail, R.id.agent_name).endsWith("(个人)"));
		String tel = text(detail, R.id.agent_tel);
		// The phone is kept once so the SMS and call intents below can be compared against the
		// number the screen showed.
		assertTrue(tel, tel.matches("139\\d{8}"));
		assertTrue(text(detail, R.id.total_price).endsWith("元/月"));
		HouseDetailActivityTest.loaded(detail, R.id.photo);
		Intent sms = click(detail, R.id.sendsms);
		assertEquals("smsto:" + tel, sms.getDataString());
		// The expected body is rebuilt from the screen's own texts: community, area, price, then
		// the quoted title, so any listing chosen by open must produce a matching message.
		assertEquals("您好，我对您发布的" + text(detail, R.id.build_name) + "、" + text(detail, R.id.area) + "、"
				+ text(detail, R.id.total_price) + "“" + text(detail, R.id.house_title) + "”很感兴趣，方便时请回复短信或电话",
				sms.getStringExtra("sms_body"));
		assertEquals("tel:" + tel, click(detail, R.id.calltel).getDataString());
		assertEquals(HousePhotoActivity.class.getName(), click(detail, R.id.photo).getComponent().getClassName());

		Activity shared = HouseDetailActivityTest.open(AppRunner.cell(home, 2), false);
		assertEquals(View.VISIBLE, shared.findViewById(R.id.sex).getVisibility());
		assertTrue(text(shared, R.id.sex).matches("男女不限|限男生|限女生|限夫妻"));
		assertTrue(text(shared, R.id.agent_tel).matches("139\\d{8}"));
		assertEquals(View.GONE, shared.findViewById(R.id.left).getVisibility());
	}
}
