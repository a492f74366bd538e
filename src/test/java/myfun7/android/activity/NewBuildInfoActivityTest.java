/*
 * Opens a new development from the new-development list and walks through its detail screen:
 * texts, an expander, the album tabs with one album opened, favouriting and calling. It then
 * checks that the home screen's call and favourite lists show the development and reopen it, and
 * finally removes the favourite. All steps share one detail screen and one home screen, so order
 * matters: the home lists are read only after the favourite and the call. development and newest
 * are also used by other tests.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.view.MyGallery;
import myfun7.android.view.RefreshListView;

/** A new development's details from the new-development list, its albums, expanders, favourite and sales call. */
@RunWith(RobolectricTestRunner.class)
public class NewBuildInfoActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** Opens the first development of 上海 (the first promoted one) from the 新房 list. */
	static Activity development(MenuActivity home) throws Exception {
		Activity list = NewBuildListActivityTest.list(home);
		RefreshListView view = (RefreshListView) list.findViewById(R.id.listView);
		// Position 1 of the list's adapter is the first development; position 0 is the list's
		// header.
		view.performItemClick(view.getAdapter().getView(1, null, view), 1, 0);
		return AppRunner.next(list);
	}

	/** The name on the newest row of a home T2 list (the lists keep what earlier runs stored). */
	static String newest(ListView list) {
		// getView(0) builds the first row fresh from the adapter, so it works even if the list has
		// never been laid out.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.subject)).getText().toString();
	}

	@Test
	public void showsAlbumsAndTextsAndKeepsFavouriteAndCall() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		Activity info = development(home);
		assertEquals(View.VISIBLE, info.findViewById(R.id.scrollView).getVisibility());
		assertEquals("张江天地", text(info, R.id.buildNameTxt));
		assertEquals("住宅", text(info, R.id.useageTxt));
		assertEquals("售楼热线：4008002001", text(info, R.id.saleTelTxt));

		View descript = info.findViewById(R.id.buildDescriptTxt);
		// One click shows the description and a second click hides it again.
		info.findViewById(R.id.buildDescriptRelavive).performClick();
		assertEquals(View.VISIBLE, descript.getVisibility());
		info.findViewById(R.id.buildDescriptRelavive).performClick();
		assertEquals(View.GONE, descript.getVisibility());

		// btn2 switches to the second album, hiding img1 and showing img2.
		info.findViewById(R.id.btn2).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.img1).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.img2).getVisibility());
		info.findViewById(R.id.img2).performClick();
		Intent album = shadowOf(info).getNextStartedActivity();
		assertEquals("2", album.getStringExtra("PHOTO_TYPE"));
		// The album intent is opened on its own; its gallery fills later, so the test waits for
		// both photos.
		MyGallery photos = (MyGallery) AppRunner.open(album).findViewById(R.id.Gallery);
		AppRunner.waitFor(() -> photos.getCount() == 2);

		info.findViewById(R.id.btfavorite).performClick();
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());
		// The hotline from the sales text goes into an ACTION_DIAL intent, which only opens the
		// dialer.
		info.findViewById(R.id.calltel).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008002001", dial.getDataString());

		// tabLayout2 opens the home screen's second tab, where btn3 and btn2 pick the call list
		// and the favourite list.
		home.findViewById(R.id.tabLayout2).performClick();
		home.findViewById(R.id.btn3).performClick();
		assertEquals("张江天地", newest((ListView) home.findViewById(R.id.callListView)));
		home.findViewById(R.id.btn2).performClick();
		ListView favourites = (ListView) home.findViewById(R.id.favoriteListView);
		assertEquals("张江天地", newest(favourites));
		// Opening the development from favourites shows it with its footer visible.
		favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
		Activity local = AppRunner.next(home);
		assertEquals("张江天地", text(local, R.id.buildNameTxt));
		assertEquals(View.VISIBLE, local.findViewById(R.id.footer).getVisibility());

		// A second tap on the same button removes the favourite added above.
		info.findViewById(R.id.btfavorite).performClick();
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
	}
}
