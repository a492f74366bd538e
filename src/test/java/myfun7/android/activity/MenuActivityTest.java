/*
 * Runs the home screen for 上海 and checks one of its jobs per test: the grid cells and the city
 * button, the update check, the banner, cache clearing, the settings toggles and the about page.
 * The update test stops the app, raises the version in the backend H2 database and reopens the
 * home screen with its old intent, which brings up the upgrade dialog. Every test starts from
 * AppRunner.home, and the teardown stops the app.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.Myfun7App;
import myfun7.android.R;
import myfun7.android.db.SysParam;
import myfun7.android.view.MyGallery;

/** Home screen jobs. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void gridCellsAndCityButtonOpenTheirScreens() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		assertEquals("上海", ((TextView) home.findViewById(R.id.cityBtn)).getText().toString());
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// The order must match the grid: entry i is the screen that cell i starts, which is what
		// the other tests rely on when they open cells 0, 2, 5 and 6.
		Class<?>[] screens = { HouseListActivity.class, HouseListActivity.class, JointLeaseListActivity.class,
				ShopHouseListActivity.class, BuildListActivity.class, NewBuildListActivity.class, NearActivity.class,
				Calculate.class, erp.android.activity.LoginActivity.class };
		assertEquals(screens.length, grid.getCount());
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, 0);
			// getNextStartedActivity removes the intent it returns, so each pass reads the intent
			// started by its own click.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		home.findViewById(R.id.cityBtn).performClick();
		Activity main = AppRunner.next(home);
		// Reached from the home screen, the launcher shows its back button.
		assertEquals(View.VISIBLE, main.findViewById(R.id.select_back).getVisibility());
	}

	@Test
	public void checksForUpdates() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.checkNewVersionLinearLayout).performClick();
		// With the backend at the app's own version, the check reports that the app is up to date.
		AppRunner.settle();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		AppRunner.stop();
		// Sets versionName to 1.1, above the 1.0 that the about screen shows, so the reopened home
		// screen finds a newer version.
		new org.h2.Driver().connect("jdbc:h2:mem:backend", new Properties()).createStatement()
				.execute("UPDATE CONFIG SET VAL = '1.1' WHERE NAME = 'versionName'");
		// Reopening with the first home screen's intent runs the check again on start, with no tap
		// needed.
		MenuActivity newer = (MenuActivity) AppRunner.open(home.getIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void opensAdvertFromBanner() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		MyGallery gallery = (MyGallery) home.findViewById(R.id.myGallery);
		// The banner holds three adverts; item 1 is the second.
		assertEquals(3, gallery.getCount());
		gallery.performItemClick(null, 1, 0);
		Activity show = AppRunner.next(home);
		assertTrue(show instanceof ShowActivity);
		// The expected title is read from ShowActivity's static advList at the same index.
		String title = ShowActivity.advList.get(1).getADV_TITLE();
		assertEquals(title, ((TextView) show.findViewById(R.id.titleTxt)).getText().toString());
	}

	@Test
	public void clearsImageCache() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		File cached = new File(home.getCacheDir(), "picture");
		// createNewFile returns false if the file already exists, which fails the test before the
		// clear is tried.
		assertTrue(cached.createNewFile());
		home.findViewById(R.id.clearCacheLinearLayout).performClick();
		assertEquals("正在清除缓存", ShadowToast.getTextOfLatestToast());
		// Clearing finishes later, so the test waits for the success toast before checking the
		// file.
		AppRunner.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
	}

	@Test
	public void savesPhotoAndPasswordSettings() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.softSetLinearLayout).performClick();
		Activity set = AppRunner.next(home);
		// Photo display starts at 1; the first two rows set it to 0 and to 2, and the third sets
		// password recording to 1.
		assertEquals("1", Myfun7App.getShowPhoto());
		set.findViewById(R.id.linearLayout1).performClick();
		assertEquals("0", Myfun7App.getShowPhoto());
		set.findViewById(R.id.linearLayout2).performClick();
		assertEquals("2", Myfun7App.getShowPhoto());
		set.findViewById(R.id.linearLayout3).performClick();
		assertEquals("1", SysParam.getParam(set, SysParam.IS_RECORED_PASSWORD));
	}

	@Test
	public void showsVersionInAbout() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.aboutLinearLayout).performClick();
		Activity about = AppRunner.next(home);
		List<String> shown = AppRunner.texts(about.findViewById(R.id.version));
		assertEquals(List.of("版本：1.0"), shown);
	}
}
