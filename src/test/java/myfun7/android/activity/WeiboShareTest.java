/*
 * Runs the app under Robolectric through AppRunner and checks the more tab's share and weibo rows.
 * Each test taps a row, reads and picks from the dialog it opens, then checks the started intents,
 * the latest toast and the posts kept in the static WeiboAPI.POSTED and OAuthV1Request.POSTED
 * lists. The helpers choose, post and posted carry these steps. A sign-in made by one pick changes
 * the labels that the next dialog shows.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.weibo.sdk.android.api.WeiboAPI;

import java.util.List;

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
import myfun7.android.qq.QQSendActicity;
import myfun7.android.sinasdk.SinaSendActicity;

/** Recommending the app and weibo sign-in, posting and sign-out from the more tab. */
@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
	static final String APP_TEXT = "推荐超好用的#好房在线App#给你，他对接中介软件，实时查询经纪人、业主发布各类信息，轻松找房省钱到家";

	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void recommendsTheAppBySmsOrAnyApp() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		assertEquals(List.of("短信分享", "其他方式"), choose(home, R.id.shareLinearLayout, 0));
		// getNextStartedActivity removes the intent it returns, so the call below gets the chooser
		// started by choice 1.
		Intent sms = shadowOf(home).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		String text = sms.getStringExtra("sms_body");
		assertTrue(text, text.startsWith("推荐一个超牛找房应用给你") && text.endsWith("m.homefinder.example"));
		choose(home, R.id.shareLinearLayout, 1);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Joining type and text checks both in one assertion; the shared text must equal the SMS
		// body.
		assertEquals("text/plain " + text, send.getType() + " " + send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void signsInPostsAndSignsOut() throws Exception {
		// These lists are static and outlive a test, so they are emptied before anything is
		// counted.
		WeiboAPI.POSTED.clear();
		OAuthV1Request.POSTED.clear();
		MenuActivity home = AppRunner.home("上海");
		assertEquals(List.of("新浪微博", "腾讯微博"), choose(home, R.id.weiboLinearLayout, 0));
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		Activity sina = AppRunner.next(home);
		assertEquals(APP_TEXT, ((TextView) sina.findViewById(R.id.charact)).getText().toString());
		post(sina, "好房在线真好用");
		// Two Sina posts are expected, the typed text and the WEIBO_WORD parameter; waiting on the
		// count keeps the checks below from running before both are recorded.
		AppRunner.waitFor(() -> WeiboAPI.POSTED.size() == 2);
		assertTrue(posted(WeiboAPI.POSTED, "text").contains("#好房在线# 好房在线真好用 http://m.homefinder.example/"));
		assertTrue(posted(WeiboAPI.POSTED, "text").contains(SysParam.getParam(home, "WEIBO_WORD")));

		assertEquals(List.of("退出新浪微博", "腾讯微博"), choose(home, R.id.weiboLinearLayout, 1));
		// The intent is peeked, not taken, so AppRunner.next still finds it queued and the same
		// intent can be paired with the result below.
		Intent request = shadowOf(home).peekNextStartedActivity();
		Activity authorize = AppRunner.next(home);
		// Delivers the authorize screen's result code and intent to home as its returned result;
		// the QQ send screen is then taken from home.
		shadowOf(home).receiveResult(request, shadowOf(authorize).getResultCode(), shadowOf(authorize).getResultIntent());
		// Null keeps the prefilled APP_TEXT, so the QQ content is the tag, then APP_TEXT, then the
		// link.
		post(AppRunner.next(home), null);
		assertEquals(List.of("#好房在线# " + APP_TEXT + " http://m.homefinder.example/"), posted(OAuthV1Request.POSTED, "content"));

		assertEquals(List.of("退出新浪微博", "退出腾讯微博"), choose(home, R.id.weiboLinearLayout, 0));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("新浪微博", "退出腾讯微博"), choose(home, R.id.weiboLinearLayout, 1));
		// -1 dismisses the dialog without a pick, only to read the labels: both accounts are
		// signed out again.
		assertEquals(List.of("新浪微博", "腾讯微博"), choose(home, R.id.weiboLinearLayout, -1));
	}

	@Test
	public void reportsARefusedPost() throws Exception {
		WeiboAPI.POSTED.clear();
		OAuthV1Request.POSTED.clear();
		Activity main = AppRunner.launch();
		// not signed in: Sina and QQ refuse the post
		for (Class<?> screen : List.of(SinaSendActicity.class, QQSendActicity.class)) {
			Activity send = AppRunner.open(new Intent(main, screen).putExtra("content", APP_TEXT));
			// Counting first lets the wait notice a new toast even when its text repeats an
			// earlier one.
			int shown = ShadowToast.shownToastCount();
			send.findViewById(R.id.submit).performClick();
			AppRunner.waitFor(() -> ShadowToast.shownToastCount() > shown);
			assertEquals(screen.getSimpleName(), "发布失败", ShadowToast.getTextOfLatestToast());
			// A refused post leaves the screen open, unlike post(), which waits for it to finish.
			assertFalse(send.isFinishing());
		}
		assertEquals(0, WeiboAPI.POSTED.size() + OAuthV1Request.POSTED.size());
	}

	/** Taps a row of the more tab, reads the dialog's choices and picks one (-1: none). */
	static List<String> choose(Activity home, int row, int which) {
		home.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<String> choices = AppRunner.texts(dialog.getListView());
		if (which >= 0) {
			shadowOf(dialog).clickOnItem(which);
		} else {
			dialog.dismiss();
		}
		AppRunner.idle();
		return choices;
	}

	/** Replaces the text when given, posts it and waits for the screen to close. */
	static void post(Activity send, String text) {
		if (text != null) {
			((EditText) send.findViewById(R.id.charact)).setText(text);
		}
		send.findViewById(R.id.submit).performClick();
		AppRunner.waitFor(send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	/** One field of each kept post. */
	static List<String> posted(List<String> posts, String field) throws Exception {
		List<String> values = new java.util.ArrayList<String>();
		// Looping over the array from toArray keeps any posts added meanwhile out of the loop.
		for (String post : posts.toArray(new String[0])) {
			// A post that lacks the field makes getString throw, which fails the test.
			values.add(new JSONObject(post).getString(field));
		}
		return values;
	}
}
