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
import myfun7.android.qq.OAuthV2AuthorizeWebView;
import myfun7.android.qq.QQSendActicity;
import myfun7.android.sinasdk.SinaSendActicity;

/** Sharing a listing on Sina and QQ weibo (C13) from an agent listing's weibo button. */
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
		Activity detail = HouseDetailActivityTest.open(AppRunner.cell(AppRunner.home("上海"), 0), 1);
		Intent share = choose(detail, 0);
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
		String content = share.getStringExtra("content");
		assertTrue(content, content.startsWith(HouseDetailActivityTest.text(detail, R.id.house_title) + "。 "));
		String url = " http://" + SysParam.getParam(detail, "WEB_DOMAIN") + "/sale/";
		assertTrue(share.getStringExtra("url"), share.getStringExtra("url").startsWith(url));
		url = share.getStringExtra("url");
		Activity sina = AppRunner.open(share);
		assertEquals(content, ((TextView) sina.findViewById(R.id.charact)).getText().toString());
		assertEquals(String.valueOf(90 - content.length()), ((TextView) sina.findViewById(R.id.word)).getText().toString());
		((EditText) sina.findViewById(R.id.charact)).setText(content + content);
		sina.findViewById(R.id.submit).performClick();
		assertEquals("字数过多，请精简后再发布", ShadowToast.getTextOfLatestToast());
		assertFalse(sina.isFinishing());
		WeiboShareTest.post(sina, "阳光花园三房");
		AppRunner.waitFor(() -> WeiboAPI.POSTED.size() == 2);
		JSONObject post = new JSONObject(WeiboAPI.POSTED.get(0).contains("阳光花园三房") ? WeiboAPI.POSTED.get(0) : WeiboAPI.POSTED.get(1));
		assertEquals("#好房在线# 阳光花园三房" + url + " " + share.getStringExtra("topPic") + " " + share.getStringExtra("x") + " "
				+ share.getStringExtra("y"), post.getString("text") + " " + post.getString("original_pic") + " "
				+ post.getString("lat") + " " + post.getString("long"));

		// signed in a moment ago: the share screen opens at once
		assertEquals(SinaSendActicity.class.getName(), choose(detail, 0).getComponent().getClassName());
		assertEquals(2, WeiboAPI.POSTED.size());

		Intent authorize = choose(detail, 1);
		assertEquals(OAuthV2AuthorizeWebView.class.getName(), authorize.getComponent().getClassName());
		Activity web = AppRunner.open(authorize);
		shadowOf(detail).receiveResult(authorize, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		Activity qq = AppRunner.next(detail);
		assertTrue(qq instanceof QQSendActicity);
		WeiboShareTest.post(qq, null);
		assertEquals(List.of("#好房在线# " + content + url), WeiboShareTest.posted(OAuthV1Request.POSTED, "content"));
		assertEquals(List.of(share.getStringExtra("topPic")), WeiboShareTest.posted(OAuthV1Request.POSTED, "pic_url"));
		assertEquals(QQSendActicity.class.getName(), choose(detail, 1).getComponent().getClassName());
	}

	/** Taps the weibo button, picks Sina (0) or QQ (1) and answers the screen started. */
	private static Intent choose(Activity detail, int which) {
		detail.findViewById(R.id.weibo_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
		AppRunner.idle();
		return shadowOf(detail).getNextStartedActivity();
	}
}
