/*
 * Opens an agent's listing from the sale or rent list and checks what the detail page shows and
 * what each button starts. The open overloads all come down to a predicate over the list's loaded
 * House rows. The boolean form picks two pictures or none, and the int form compares with the
 * picture count a row holds in MAP as text. Other tests import click and loaded, to read the
 * intent a click started and to wait for pictures.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.model.House;
import myfun7.android.view.RefreshListView;

/** An agent listing's details, opened from the sale and rent lists, with what its buttons start. */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** Opens the first row of {@code list} with two pictures, or with none. */
	static Activity open(Activity list, boolean photos) throws Exception {
		return open(list, photos ? 2 : 0);
	}

	/** Opens the first row of {@code list} that has {@code photos} pictures. */
	static Activity open(Activity list, int photos) throws Exception {
		// MAP holds the count as a string, so 2 matches "2".
		String map = String.valueOf(photos);
		return open(list, h -> h.getMAP().equals(map));
	}

	/** Opens the first row of {@code list} that {@code which} accepts. */
	static Activity open(Activity list, Predicate<House> which) throws Exception {
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		// Rows load asynchronously, so this waits until a matching row is present before searching
		// for its index.
		AppRunner.waitFor(() -> ListTests.rows(view).stream().anyMatch(which));
		int i = 0;
		while (!which.test(ListTests.rows(view).get(i))) {
			i++;
		}
		// the row as the list shows it, laid out or not (position 0 is the pull-to-refresh header)
		view.performItemClick(view.getAdapter().getView(i + 1, null, view), i + 1, 0);
		return AppRunner.next(list);
	}

	/** The activity {@code a} started on a click of view {@code id}. */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Null when the click started no activity.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Waits until the loader has put a picture into the image view. */
	static void loaded(Activity a, int id) {
		AppRunner.waitFor(() -> ((ImageView) a.findViewById(id)).getDrawable() != null);
	}

	@Test
	public void saleDetailShowsTheListingAndStartsItsActions() throws Exception {
		Activity list = AppRunner.cell(AppRunner.home("上海"), 0);
		// This is the row that open(list, true) will pick: the first whose MAP is "2".
		House row = ListTests.rows((RefreshListView) list.findViewById(R.id.listView)).stream()
				.filter(h -> h.getMAP().equals("2")).findFirst().get();
		Activity detail = open(list, true);
		assertEquals(row.getSUBJECT(), text(detail, R.id.house_title));
		assertEquals(row.getTOTAL_PRICE() + "万", text(detail, R.id.total_price));
		assertTrue(text(detail, R.id.avg_price).endsWith("元/平米"));
		assertEquals(row.getBUILD_NAME(), text(detail, R.id.build_name));
		assertEquals("共" + row.getMAP() + "张图片", text(detail, R.id.photo_num));
		assertTrue(text(detail, R.id.agent_name).endsWith("(经纪人)"));
		String tel = text(detail, R.id.agent_tel);
		assertTrue(tel.startsWith("1391600020"));
		loaded(detail, R.id.photo);
		loaded(detail, R.id.map);

		TextView desc = (TextView) detail.findViewById(R.id.desc);
		detail.findViewById(R.id.xxms).performClick();
		// The description toggle switches between 50 and 5 lines.
		assertEquals(50, desc.getMaxLines());
		detail.findViewById(R.id.xxms).performClick();
		assertEquals(5, desc.getMaxLines());
		detail.findViewById(R.id.btfavorite).performClick();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		// A second click on favourite removes it again, so this test leaves no favourite behind.
		detail.findViewById(R.id.btfavorite).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());

		// Dial and SMS both use the number shown as agent_tel, and the SMS body names the
		// community.
		Intent call = click(detail, R.id.calltel);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
		Intent sms = click(detail, R.id.sendsms);
		assertEquals("smsto:" + tel, sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(row.getBUILD_NAME()));
		assertEquals(AgentActivity.class.getName(), click(detail, R.id.detail_agent_image).getComponent().getClassName());
		assertEquals(HousePhotoActivity.class.getName(), click(detail, R.id.photo).getComponent().getClassName());
		assertEquals(HouseJubaoActivity.class.getName(), click(detail, R.id.jubao_btn).getComponent().getClassName());
		Intent build = click(detail, R.id.goXQ_btn);
		assertEquals(BuildInfoActivity.class.getName(), build.getComponent().getClassName());
		assertEquals(row.getBUILD_ID(), build.getStringExtra("BUILD_ID"));
		assertEquals(HouseGoogleMapActivity.class.getName(), click(detail, R.id.map).getComponent().getClassName());
		detail.findViewById(R.id.weibo_btn).performClick();
		// The weibo button opens a dialog instead of starting an activity.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void leaseWithoutCommunityHasNoCommunityPage() throws Exception {
		// Opens a 杭州 rental without pictures. It has no community page, so the community button
		// only toasts and starts nothing.
		Activity detail = open(AppRunner.cell(AppRunner.home("杭州"), 1), false);
		assertEquals("租金:", text(detail, R.id.total_price_label));
		assertEquals(View.GONE, detail.findViewById(R.id.avg_price).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.left).getVisibility());
		detail.findViewById(R.id.goXQ_btn).performClick();
		assertEquals("对不起，暂无该小区资料", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
