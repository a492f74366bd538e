/*
 * Checks the new-development screen from home cell 5: a promoted gallery of three developments,
 * then the list it turns into, paged 20 at a time. toList selects the gallery's last item and
 * builds that item's view, after which the screen shows the list and hides the gallery. The tests
 * then check paging, the total in the toast, a region dialog, an empty filter result and the reset
 * back to the first page. list and rows are shared with the info tests.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.model.NewBuild;
import myfun7.android.view.MyGallery;
import myfun7.android.view.RefreshListView;

/** New developments in list mode: the promoted gallery, then the paged list with region dialog, filter and reset. */
@RunWith(RobolectricTestRunner.class)
public class NewBuildListActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/**
	 * The shown rows typed as NewBuild, without the header and the footer.
	 */
	static List<NewBuild> rows(RefreshListView list) {
		return ListTests.rows(list, NewBuild.class);
	}

	/** Opens 新房 and swipes the promoted gallery to its end, which opens the list (and hides the gallery). */
	static Activity list(MenuActivity home) throws Exception {
		Activity screen = AppRunner.cell(home, 5);
		MyGallery gallery = (MyGallery) screen.findViewById(R.id.Gallery);
		// The gallery turns visible only after its data has loaded.
		AppRunner.waitFor(() -> gallery.getVisibility() == View.VISIBLE);
		toList(screen);
		return screen;
	}

	private static void toList(Activity screen) {
		MyGallery gallery = (MyGallery) screen.findViewById(R.id.Gallery);
		// The last item is selected and then its view is built; the returned view is thrown away,
		// and the call is made only for its effect on the screen.
		gallery.setSelection(gallery.getCount() - 1);
		gallery.getAdapter().getView(gallery.getCount() - 1, null, gallery);
		AppRunner.settle();
	}

	@Test
	public void galleryThenPagedList() throws Exception {
		Activity screen = AppRunner.cell(AppRunner.home("上海"), 5);
		MyGallery gallery = (MyGallery) screen.findViewById(R.id.Gallery);
		AppRunner.waitFor(() -> gallery.getVisibility() == View.VISIBLE);
		assertEquals(3, gallery.getCount());
		assertEquals("张江天地", ((TextView) screen.findViewById(R.id.buildTxt)).getText().toString());
		assertEquals("[住宅]  地铁沿线 精装交付", ((TextView) screen.findViewById(R.id.desc)).getText().toString());
		// Calls the click listener directly with a null view; item 0 opens its development.
		gallery.getOnItemClickListener().onItemClick(gallery, null, 0, 0);
		assertEquals(NewBuildInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		toList(screen);
		assertEquals(View.GONE, screen.findViewById(R.id.layout3).getVisibility());
		RefreshListView view = (RefreshListView) screen.findViewById(R.id.listView);
		// The total toast is read before scrolling, so that a later toast cannot replace it.
		String found = ShadowToast.getTextOfLatestToast();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout1).getVisibility());
		assertEquals(20, rows(view).size());
		// With 20 rows shown, one scroll asks for more; the asserts expect every row after it,
		// matching the toast's total.
		ListTests.scroll(view, 20);
		int all = rows(view).size();
		assertTrue(all > 20);
		assertEquals("系统找到了:" + all + "个新盘", found);
		// The number of distinct build ids equals the row count, so no page was appended twice.
		assertEquals(all, rows(view).stream().map(NewBuild::getBUILD_ID).distinct().count());
		// The first row's price text is among the texts shown in the list.
		assertTrue(AppRunner.texts(view).contains(rows(view).get(0).getPRICE_TXT()));
	}

	@Test
	public void regionFilterAndReset() throws Exception {
		Activity screen = list(AppRunner.home("上海"));
		RefreshListView view = (RefreshListView) screen.findViewById(R.id.listView);
		String all = ShadowToast.getTextOfLatestToast();
		screen.findViewById(R.id.linear1).performClick();
		// Item 2 of the region dialog is 徐汇, and every row after it must belong to that region.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		AppRunner.settle();
		assertEquals("徐汇", ((TextView) screen.findViewById(R.id.regTxt)).getText().toString());
		assertTrue(rows(view).size() > 0);
		assertTrue(rows(view).stream().allMatch(b -> b.getREGION_NAME().equals("徐汇")));

		// A name that no development has gives the empty-result toast and hides the list.
		ListTests.filter(screen, filter -> ((EditText) filter.findViewById(R.id.build_et1)).setText("没有这个楼盘"));
		assertEquals("没有搜索到新盘", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view.getVisibility());

		// Reset brings back the unfiltered first page and the same total toast as before.
		screen.findViewById(R.id.resetBtn).performClick();
		AppRunner.settle();
		assertEquals(all, ShadowToast.getTextOfLatestToast());
		assertEquals(20, rows(view).size());
	}
}
