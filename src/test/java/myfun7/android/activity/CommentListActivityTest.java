/*
 * Walks the review screens of a new development: the impressions page behind the development's 点评
 * button, the paged list of all reviews behind 更多, a single review, its photo gallery, and the
 * form that adds a review. Every test starts from impressions, and rows counts the list's loaded
 * reviews without its header and footer. The add form is started for a result, and the test hands
 * that result back to the list by hand, which makes the list reload.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.view.ErpRefreshListView;
import myfun7.android.view.MyGallery;
import myfun7.android.view.RefreshListView;

/** The reviews of a new development: impressions, the paged list, one review with its photos, adding one. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The refresh list wraps its adapter with header and footer views, so only the wrapped
	 * adapter's count equals the number of loaded reviews.
	 */
	private static int rows(ErpRefreshListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The reviews' impressions of the first promoted development of 上海 (点评). */
	private static Activity impressions() throws Exception {
		Activity info = NewBuildInfoActivityTest.development(AppRunner.home("上海"));
		info.findViewById(R.id.dianping).performClick();
		return AppRunner.next(info);
	}

	@Test
	public void readsImpressionsOneReviewAndItsPhotos() throws Exception {
		Activity top = impressions();
		ListView cloud = (ListView) top.findViewById(R.id.listView);
		assertEquals(10, cloud.getAdapter().getCount());
		assertEquals(View.VISIBLE, top.findViewById(R.id.more).getVisibility());
		View row = cloud.getAdapter().getView(0, null, cloud);
		// Clicking the first impression opens that single review, which must show the same
		// impression text.
		cloud.performItemClick(row, 0, 0);
		Activity one = AppRunner.next(top);
		View shown = one.getWindow().getDecorView();
		assertEquals(text(row, R.id.impression), text(shown, R.id.impression));
		assertTrue(text(shown, R.id.simserial).startsWith("ID：8986"));

		top.findViewById(R.id.more).performClick();
		Activity all = AppRunner.next(top);
		assertEquals("系统找到了:23条记录", ShadowToast.getTextOfLatestToast());
		ErpRefreshListView list = (ErpRefreshListView) all.findViewById(R.id.listView);
		// The server reports 23 reviews, but the first page holds 20.
		assertEquals(20, rows(list));
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Reports positions 12 to 21 of 22 as visible (20 rows plus header and footer), so the
		// last item is on screen. Going idle then asks for the next page, and settle waits for it
		// to arrive.
		scroll.onScroll(list, 12, 10, 22);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRunner.settle();
		assertEquals(23, rows(list));

		View withPhotos = null;
		// Starts at 1 because position 0 is the pull-to-refresh header, and stops at the first row
		// whose photo strip is visible.
		for (int i = 1; withPhotos == null; i++) {
			View r = list.getAdapter().getView(i, null, list);
			withPhotos = r.findViewById(R.id.relativeLayoutImg).getVisibility() == View.VISIBLE ? r : null;
		}
		String count = text(withPhotos, R.id.photo);
		withPhotos.findViewById(R.id.photo).performClick();
		MyGallery gallery = (MyGallery) AppRunner.next(all).findViewById(R.id.Gallery);
		AppRunner.waitFor(() -> gallery.getCount() > 0);
		// The row's photo label, such as "[3图]", must agree with the number of pictures the
		// gallery ends up loading.
		assertEquals("[" + gallery.getCount() + "图]", count);
	}

	@Test
	public void addsAReviewThatTheListThenShows() throws Exception {
		Activity top = impressions();
		top.findViewById(R.id.more).performClick();
		Activity all = AppRunner.next(top);
		all.findViewById(R.id.dianping).performClick();
		// The add form is started for a result, so its intent is taken from the for-result record
		// and opened by hand.
		Intent started = shadowOf(all).getNextStartedActivityForResult().intent;
		Activity add = AppRunner.open(started);
		// Validation runs in this order: impression, then comment, then an average price, where 0
		// is refused. The nickname is filled before the last submit.
		add.findViewById(R.id.submit).performClick();
		assertEquals("请输入您对楼盘的印象", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.impression)).setText("采光很好");
		add.findViewById(R.id.submit).performClick();
		assertEquals("请输入点评内容", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.comment)).setText("南北通透，楼间距大。");
		((EditText) add.findViewById(R.id.avg)).setText("0");
		add.findViewById(R.id.submit).performClick();
		assertEquals("请输入正确的均价", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.avg)).setText("31000");
		((EditText) add.findViewById(R.id.nickName)).setText("老张");
		add.findViewById(R.id.submit).performClick();
		AppRunner.settle();
		assertEquals("点评成功，感谢您的参与", ShadowToast.getTextOfLatestToast());
		// On success the form finishes itself once the submission has settled.
		assertTrue(add.isFinishing());

		// Feeding the form's result code and data back to the list is what triggers its reload,
		// which now reports 24 reviews.
		shadowOf(all).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		AppRunner.settle();
		assertEquals("系统找到了:24条记录", ShadowToast.getTextOfLatestToast());
		ErpRefreshListView list = (ErpRefreshListView) all.findViewById(R.id.listView);
		// Position 1 is the first review after the header, so the new review appears at the top.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("老张：", text(first, R.id.nickName));
		assertEquals("采光很好", text(first, R.id.impression));
		assertEquals("我了解到的均价：31000元/平米", text(first, R.id.avg));
	}

	@Test
	public void aDevelopmentWithoutReviewsAsksForTheFirst() throws Exception {
		Activity list = NewBuildListActivityTest.list(AppRunner.home("上海"));
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		// Row index 1 of the data is position 2 in the list view because of the header.
		assertEquals("2102", NewBuildListActivityTest.rows(view).get(1).getBUILD_ID());
		view.performItemClick(view.getAdapter().getView(2, null, view), 2, 0);
		Activity info = AppRunner.next(list);
		info.findViewById(R.id.dianping).performClick();
		Activity top = AppRunner.next(info);
		// With no reviews, the impressions list is empty, the placeholder image shows and 更多 is
		// hidden.
		assertEquals(0, ((ListView) top.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals(View.VISIBLE, top.findViewById(R.id.imageView).getVisibility());
		assertEquals(View.GONE, top.findViewById(R.id.more).getVisibility());
	}
}
