/*
 * Checks agent search from the home screen's agent row. The city is chosen on a separate screen
 * whose result comes back to the search; agents are then looked up by mobile or by name, and a
 * result row opens a detail. search fills the single text field and waits for the reply, and
 * assertDialsAndTexts checks the call and SMS intents a screen starts. The second test covers a
 * malformed mobile and a search that finds nobody.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.Myfun7App;
import myfun7.android.R;

/** Find an agent: the more tab's agent row, AgentSearchActivity (task 77), AgentSearchDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class AgentSearchActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void findsAgentsOfAnotherCityByMobileAndName() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.agentLinearLayout).performClick();
		Activity search = AppRunner.next(home);
		assertEquals("上海", text(search, R.id.cityBtn));
		search.findViewById(R.id.cityBtn).performClick();
		// Peeked so the request stays at hand for receiveResult below, while next takes it to open
		// the city screen.
		Intent request = shadowOf(search).peekNextStartedActivity();
		Activity cities = AppRunner.next(search);
		assertEquals("选择经纪人所在城市", text(cities, R.id.chooseCity));
		ListView hot = (ListView) cities.findViewById(R.id.select_city_lv_main);
		for (int i = 0; i < hot.getCount(); i++) {
			if ("杭州".equals(((Map<?, ?>) hot.getItemAtPosition(i)).get("CITY_NAME"))) {
				// Tapping the city finishes the city screen with a result, but that result is not
				// delivered by itself.
				shadowOf(hot).performItemClick(i);
			}
		}
		// Delivers the city screen's result to the search as Android would.
		shadowOf(search).receiveResult(request, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("杭州", text(search, R.id.cityBtn));
		// The chosen city applies to the search only; the app's own city stays 上海.
		assertEquals("上海", Myfun7App.getCityName());

		search(search, "13857000501");
		// A search by mobile shows its single match in layout1.
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout1).getVisibility());
		assertEquals(List.of("姓名：孙丽", "手机：13857000501", "服务：西湖 文教区 翠苑", "孙丽", "13857000501", "西子房产", "文三路店",
				"拨打电话", "发送短信"), AppRunner.texts(search.findViewById(R.id.layout1)));
		assertDialsAndTexts(search, "13857000501");

		// radio2 switches to search by name, which uses the same text field.
		search.findViewById(R.id.radio2).performClick();
		search(search, "西子");
		// A search by name moves the results to the list in layout2 and hides layout1.
		assertEquals(View.GONE, search.findViewById(R.id.layout1).getVisibility());
		assertEquals(List.of("姓名：孙丽  13857000501", "公司：西子房产　　文三路店", "服务：西湖 文教区 翠苑",
				"姓名：周杰  13857000502", "公司：西子房产　　江南店", "服务：滨江 江南 长河"),
				AppRunner.texts(search.findViewById(R.id.layout2)));
		// Position 1 opens the second agent in the list.
		shadowOf((ListView) search.findViewById(R.id.listView)).performItemClick(1);
		Activity detail = AppRunner.next(search);
		assertEquals("姓名：周杰", text(detail, R.id.user_name));
		assertEquals("江南店", text(detail, R.id.dept_name));
		assertDialsAndTexts(detail, "13857000502");
	}

	@Test
	public void checksTheMobileAndSaysWhenNoneIsFound() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.agentLinearLayout).performClick();
		Activity search = AppRunner.next(home);
		((EditText) search.findViewById(R.id.mobile)).setText("1391600020");
		search.findViewById(R.id.searchBtn).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// The mobile that the other test finds under 杭州 finds nobody here, because the city is
		// still 上海.
		search(search, "13857000501");
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout).getVisibility());
		assertEquals("没有您要搜索的经纪人的信息", text(search, R.id.textView));
	}

	private static void search(Activity search, String text) {
		((EditText) search.findViewById(R.id.mobile)).setText(text);
		search.findViewById(R.id.searchBtn).performClick();
		// The reply arrives through the service, so the result is read only after settling.
		AppRunner.settle();
	}

	private static void assertDialsAndTexts(Activity a, String mobile) {
		a.findViewById(R.id.calltel).performClick();
		assertEquals("tel:" + mobile, shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.sendsms).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		// Action and data are checked together, so a mismatch shows both.
		assertEquals(Intent.ACTION_SENDTO + " smsto:" + mobile, sms.getAction() + " " + sms.getDataString());
	}

}
