package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.WeiboAPI;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.qq.OAuthV1Request;
import myfun7.android.qq.OAuthV2;
import myfun7.android.qq.OAuthV2AuthorizeWebView;
import myfun7.android.qq.QQSendActicity;
import myfun7.android.sinasdk.SinaSendActicity;
import myfun7.sinasdk.AccessTokenKeeper;
import myfun7.android.db.SysParam;

/** Sharing a listing on Sina and QQ weibo (C13), from the share screens the detail screens start. */
@RunWith(RobolectricTestRunner.class)
public class ShareListingTest {
	static final String HOUSE = "浦东精装三房。 320万，89平米，3室2厅1卫，5/18层，楼盘：阳光花园，地址：浦东大道1号";

	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void sharesAListingOnSinaAndQq() throws Exception {
		WeiboAPI.POSTED.clear();
		OAuthV1Request.POSTED.clear();
		Activity home = AppRunner.home("上海");
		AccessTokenKeeper.keepAccessToken(home, new Oauth2AccessToken("token", "3600"));
		Activity sina = AppRunner.open(share(home, SinaSendActicity.class));
		assertEquals(HOUSE, ((TextView) sina.findViewById(R.id.charact)).getText().toString());
		assertEquals(String.valueOf(90 - HOUSE.length()), ((TextView) sina.findViewById(R.id.word)).getText().toString());
		((EditText) sina.findViewById(R.id.charact)).setText(HOUSE + HOUSE);
		assertEquals("-" + (2 * HOUSE.length() - 90), ((TextView) sina.findViewById(R.id.word)).getText().toString());
		sina.findViewById(R.id.submit).performClick();
		assertEquals("字数过多，请精简后再发布", ShadowToast.getTextOfLatestToast());
		assertFalse(sina.isFinishing());
		WeiboShareTest.post(sina, "阳光花园三房");
		JSONObject post = new JSONObject(WeiboAPI.POSTED.get(0));
		assertEquals("#好房在线# 阳光花园三房 http://sh.homesite.example/sale/1001.html http://pic.homesite.example/top/1001.jpg 31.2 121.5",
				post.getString("text") + " " + post.getString("original_pic") + " " + post.getString("lat") + " " + post.getString("long"));

		OAuthV2 oAuth = new OAuthV2(SysParam.getParam(home, "QQ_REDIRECT_URL"));
		Activity authorize = AppRunner.open(new Intent(home, OAuthV2AuthorizeWebView.class).putExtra("oauth", oAuth));
		SysParam.saveObject(home, "QQ_OAUTH", shadowOf(authorize).getResultIntent().getSerializableExtra("oauth"));
		WeiboShareTest.post(AppRunner.open(share(home, QQSendActicity.class)), null);
		assertEquals(List.of("#好房在线# " + HOUSE + " http://sh.homesite.example/sale/1001.html"),
				WeiboShareTest.posted(OAuthV1Request.POSTED, "content"));
		assertEquals(List.of("http://pic.homesite.example/top/1001.jpg 121.5 31.2"), List.of(
				new JSONObject(OAuthV1Request.POSTED.get(0)).getString("pic_url") + " "
						+ new JSONObject(OAuthV1Request.POSTED.get(0)).getString("jing") + " "
						+ new JSONObject(OAuthV1Request.POSTED.get(0)).getString("wei")));
	}

	/** The intent HouseDetailActivity builds for its weibo button. */
	private static Intent share(Activity from, Class<?> screen) {
		return new Intent(from, screen).putExtra("content", HOUSE)
				.putExtra("url", " http://sh.homesite.example/sale/1001.html")
				.putExtra("topPic", "http://pic.homesite.example/top/1001.jpg").putExtra("x", "31.2").putExtra("y", "121.5");
	}
}
