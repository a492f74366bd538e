/*
 * Drives the weibo share flow from listing details. Posts are caught in the static POSTED lists of
 * WeiboAPI and OAuthV1Request, which are cleared at the start of each test. On an agent listing,
 * Sina signs in at once and opens a share screen with title-led content, a link and a location,
 * then the counter, the length refusal and the posted JSON are checked. QQ first passes an
 * authorize web screen. On owner and shop listings, after backend config is changed in H2, a
 * sign-in prompt posts the configured default word and picture instead.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.sdk.android.api.WeiboAPI;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.qq.OAuthV1Request;
import myfun7.android.qq.OAuthV2AuthorizeWebView;
import myfun7.android.qq.QQSendActicity;
import myfun7.android.sinasdk.SinaSendActicity;

/** Sharing a listing on Sina and QQ weibo from an agent listing's weibo button. */
@RunWith(RobolectricTestRunner.class)
public class ShareListingTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void sharesAListingOnSinaAndQq() throws Exception {
		WeiboAPI.POSTED.clear();
		OAuthV1Request.POSTED.clear();
		Activity detail = HouseDetailActivityTest.open(AppRunner.cell(AppRunner.home("上海"), 0), 2);
		Intent share = choose(detail, 0);
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		String content = share.getStringExtra("content");
		// The content must begin with the house title followed by a full stop and a space.
		assertTrue(content, content.startsWith(AppRunner.text(detail, R.id.house_title) + "。 "));
		// the link's host is the city's site under the site domain
		String url = " http://sh.homefinder.example/sale/";
		// The url extra starts with a space, so it appends straight onto the text in the checks
		// below; its full value is kept for them.
		assertTrue(share.getStringExtra("url"), share.getStringExtra("url").startsWith(url));
		url = share.getStringExtra("url");
		Activity sina = AppRunner.open(share);
		assertEquals(content, ((TextView) sina.findViewById(R.id.charact)).getText().toString());
		// The counter shows 90 minus the content length, so 60 characters would leave 30.
		assertEquals(String.valueOf(90 - content.length()), ((TextView) sina.findViewById(R.id.word)).getText().toString());
		((EditText) sina.findViewById(R.id.charact)).setText(content + content);
		sina.findViewById(R.id.submit).performClick();
		assertEquals("字数过多，请精简后再发布", ShadowToast.getTextOfLatestToast());
		assertFalse(sina.isFinishing());
		WeiboShareTest.post(sina, "阳光花园三房");
		AppRunner.waitFor(() -> WeiboAPI.POSTED.size() == 2);
		// Two posts are awaited and the one holding the typed text is picked, so the test does not
		// rely on their order.
		JSONObject post = new JSONObject(WeiboAPI.POSTED.get(0).contains("阳光花园三房") ? WeiboAPI.POSTED.get(0) : WeiboAPI.POSTED.get(1));
		// The expected text joins a tag, the typed text and the link, and the picture, latitude
		// and longitude must equal the topPic, x and y extras of the share intent.
		assertEquals("#好房在线# 阳光花园三房" + url + " " + share.getStringExtra("topPic") + " " + share.getStringExtra("x") + " "
				+ share.getStringExtra("y"), post.getString("text") + " " + post.getString("original_pic") + " "
				+ post.getString("lat") + " " + post.getString("long"));

		// signed in a moment ago: the share screen opens at once
		assertEquals(SinaSendActicity.class.getName(), choose(detail, 0).getComponent().getClassName());
		assertEquals(2, WeiboAPI.POSTED.size());

		Intent authorize = choose(detail, 1);
		assertEquals(OAuthV2AuthorizeWebView.class.getName(), authorize.getComponent().getClassName());
		Activity web = AppRunner.open(authorize);
		// The authorize screen's result is fed back to the detail by hand, after which the detail
		// starts the QQ share screen.
		shadowOf(detail).receiveResult(authorize, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		Activity qq = AppRunner.next(detail);
		assertTrue(qq instanceof QQSendActicity);
		WeiboShareTest.post(qq, null);
		// With no new text given, the QQ post carries the tag, the unchanged content and the link.
		assertEquals(List.of("#好房在线# " + content + url), WeiboShareTest.posted(OAuthV1Request.POSTED, "content"));
		assertEquals(List.of(share.getStringExtra("topPic")), WeiboShareTest.posted(OAuthV1Request.POSTED, "pic_url"));
		assertEquals(QQSendActicity.class.getName(), choose(detail, 1).getComponent().getClassName());
	}

	@Test
	public void ownerAndShopListingsAskToSignInToWeibo() throws Exception {
		WeiboAPI.POSTED.clear();
		OAuthV1Request.POSTED.clear();
		MenuActivity home = AppRunner.home("上海");
		// The CASE writes '1' to adv and the other value to weiboTime, the only two rows the WHERE
		// clause touches, before the version-check click that follows.
		new org.h2.Driver().connect("jdbc:h2:mem:backend", new Properties()).createStatement()
				.execute("UPDATE CONFIG SET VAL = CASE NAME WHEN 'adv' THEN '1' ELSE '86400000' END WHERE NAME IN ('adv', 'weiboTime')");
		home.findViewById(R.id.checkNewVersionLinearLayout).performClick();
		AppRunner.settle();
		Activity list = AppRunner.cell(home, 0);
		list.findViewById(R.id.personBtn).performClick();
		AppRunner.settle();
		Activity person = first(list);
		assertTrue(person instanceof PersonHouseDetailActivity);
		signIn(person, 0);
		AppRunner.waitFor(() -> WeiboAPI.POSTED.size() == 1);
		// The expected text and picture are read through SysParam, so the test holds whatever the
		// config serves.
		String word = SysParam.getParam(home, "WEIBO_WORD");
		String pic = SysParam.getParam(home, "DEFAULT_PIC");
		assertEquals(List.of(word), WeiboShareTest.posted(WeiboAPI.POSTED, "text"));
		assertEquals(List.of(pic), WeiboShareTest.posted(WeiboAPI.POSTED, "original_pic"));

		// signed out of Sina at the more tab: the prompt shows again while neither login is recent
		WeiboShareTest.choose(home, R.id.weiboLinearLayout, 0);
		Activity shops = AppRunner.cell(home, 3);
		shops.findViewById(R.id.personBtn).performClick();
		AppRunner.settle();
		Activity shop = first(shops);
		assertTrue(shop instanceof ShopHouseDetailActivity);
		Intent authorize = signIn(shop, 1);
		Activity web = AppRunner.open(authorize);
		shadowOf(shop).receiveResult(authorize, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, shop.findViewById(R.id.weiboImg).getVisibility());
		AppRunner.waitFor(() -> OAuthV1Request.POSTED.size() == 2);
		JSONObject post = new JSONObject(OAuthV1Request.POSTED.get(0));
		assertEquals(word + " " + pic, post.getString("content") + " " + post.getString("pic_url"));
		// Two QQ posts are awaited: the share itself and a second request carrying an account
		// name.
		assertEquals("sample_account", new JSONObject(OAuthV1Request.POSTED.get(1)).getString("name"));
	}

	/** Opens the first listing of a list. */
	private static Activity first(Activity list) throws Exception {
		// Position 1 is clicked as the first listing, the same index ShopHouseListActivityTest
		// uses.
		shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(1);
		return AppRunner.next(list);
	}

	/** Taps the weibo prompt of an owner or shop listing and picks Sina (0, signed in at once) or QQ (1). */
	private static Intent signIn(Activity detail, int which) {
		assertEquals(View.VISIBLE, detail.findViewById(R.id.weiboImg).getVisibility());
		Intent authorize = choose(detail, R.id.weiboImg, which);
		// Only Sina signs in without a further screen, so only then are the toast and the hidden
		// prompt checked here; for QQ the caller drives the authorize screen.
		if (which == 0) {
			assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, detail.findViewById(R.id.weiboImg).getVisibility());
		}
		return authorize;
	}

	/** Taps the weibo button, picks Sina (0) or QQ (1) and answers the screen started. */
	private static Intent choose(Activity detail, int which) {
		return choose(detail, R.id.weibo_btn, which);
	}

	private static Intent choose(Activity detail, int button, int which) {
		detail.findViewById(button).performClick();
		// The latest dialog is taken as the one the button opened, and idle runs the choice's work
		// before the next started activity is read.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
		AppRunner.idle();
		return shadowOf(detail).getNextStartedActivity();
	}
}
