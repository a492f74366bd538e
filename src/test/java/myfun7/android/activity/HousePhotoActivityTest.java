/*
 * Opens a listing's detail screen from the first home cell, reads the photo count its label shows,
 * opens the photo gallery and checks that its adapter holds that many photos. It then waits until
 * every laid-out photo has its picture, flings once and steps the main looper and the clock by
 * hand. It expects both the gallery selection and the indicator's private current page to reach 1,
 * the second photo.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.view.MyGallery;
import myfun7.android.view.PageIndicatorView;

/** A listing's photo gallery; a swipe moves to the next photo and the page dots follow. */
@RunWith(RobolectricTestRunner.class)
public class HousePhotoActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void swipingMovesThePageIndicator() throws Exception {
		Activity detail = HouseDetailActivityTest.open(AppRunner.cell(AppRunner.home("上海"), 0), 3);
		// Keeps only the digits of the label, so a label holding 12 among other characters yields
		// "12"; two separate numbers in it would run together into one.
		String count = AppRunner.text(detail, R.id.photo_num).replaceAll("\\D", "");
		Activity photos = AppRunner.open(HouseDetailActivityTest.click(detail, R.id.photo));
		MyGallery gallery = (MyGallery) photos.findViewById(R.id.Gallery);
		AppRunner.waitFor(() -> gallery.getVisibility() == View.VISIBLE);
		assertEquals(Integer.parseInt(count), gallery.getAdapter().getCount());
		// laid out once the first pictures are in: the next photo is a child the swipe can scroll to; a picture
		// that comes in later lays the gallery out again, back on its selected photo, so wait until each is shown
		AppRunner.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			for (int i = 0; i < gallery.getChildCount(); i++) {
				if (((ImageView) gallery.getChildAt(i).findViewById(R.id.item_photo)).getDrawable() == null) {
					return false;
				}
			}
			return gallery.getChildCount() > 1;
		});
		// Read by reflection because the field is private; if the field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		Field page = PageIndicatorView.class.getDeclaredField("mCurrentPage");
		page.setAccessible(true);
		View indicator = photos.findViewById(R.id.pageView);
		// A negative horizontal velocity flings leftward, toward the photo after the first; both
		// motion events are passed as null.
		gallery.onFling(null, null, -2000, 0);
		// the gallery's scroll re-posts itself at once until its clock time is up: step the clock by hand
		// until the scroll has settled (nothing left to run)
		for (int i = 0; i < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			// Each step runs one task and then moves the clock 10 ms, so the cap of 1000 steps
			// allows at most 10 seconds of scroll time.
			shadowOf(Looper.getMainLooper()).runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
		}
		assertEquals(1, gallery.getSelectedItemPosition());
		assertEquals(1, page.getInt(indicator));
	}
}
