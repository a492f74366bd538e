/*
 * Drives a RefreshListView through its own scroll listener and touch handling, and reads its rows
 * through the adapter inside the HeaderViewListAdapter, so counts never include the header or the
 * footer. scroll feeds the listener a window that ends on the last item and then an idle state.
 * pull and release send one down, move and up gesture that shares its timing, and filter runs the
 * start-for-result round trip to the filter screen by hand. Each step that leaves work pending
 * ends with AppRunner.settle.
 */
package myfun7.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.model.House;
import myfun7.android.view.RefreshListView;

/** Reads and scrolls the listing screens' RefreshListView as a user does. */
class ListTests {
	/** The listings shown, without the pull-to-refresh header and the load-more footer. */
	static List<House> rows(RefreshListView list) {
		return rows(list, House.class);
	}

	/** The rows shown, of the given type, without the pull-to-refresh header and the load-more footer. */
	static <T> List<T> rows(RefreshListView list, Class<T> type) {
		// Throws ClassCastException if the list's adapter is not wrapped for header and footer
		// views.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<T> rows = new ArrayList<T>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// type.cast throws ClassCastException on a row of another type and lets a null row
			// through.
			rows.add(type.cast(adapter.getItem(i)));
		}
		return rows;
	}

	/** Scrolls until the last listing shows and stops there: the screen appends its next page. */
	static void scrollToEnd(RefreshListView list) {
		scroll(list, rows(list).size());
	}

	/** Scrolls a list showing {@code shown} rows until the last shows and stops there. */
	static void scroll(RefreshListView list, int shown) {
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		// For shown = 20 this reports first = 12, 10 visible and 22 in all (the rows plus header
		// and footer), so 12 + 10 reaches the last item.
		listener.onScroll(list, shown - 8, 10, shown + 2);
		// The idle state is sent after the position, as a real scroll ends, and settle then lets
		// the appended page load.
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppRunner.settle();
	}

	/** Scrolls a list to its top and pulls it down past the refresh threshold; {@link #release} lets go. */
	static void pull(RefreshListView list, long t) {
		// A first visible position of 0 puts the list at its top before the drag; 42 is the total
		// it reports.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, 10, 42);
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The move comes 50 ms after the down and 590 px below it, from y = 10 to y = 600.
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
	}

	/** Lets go of a pulled list: it reloads its first page. */
	static void release(RefreshListView list, long t) {
		// The up keeps the move's position and comes 100 ms after the down, so callers must pass
		// the same t they gave to pull.
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		AppRunner.settle();
	}

	/** Opens the exact filter from a list, lets {@code choose} set it, submits it and returns to the list. */
	static void filter(Activity list, Consumer<Activity> choose) throws Exception {
		list.findViewById(R.id.linear2).performClick();
		// Takes the pending start-for-result off the shadow's queue; if the click started nothing,
		// this is null and reading .intent throws NullPointerException.
		Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity filter = AppRunner.open(started);
		choose.accept(filter);
		filter.findViewById(R.id.submitCond).performClick();
		// The result is read only after submit, once the filter screen has set it, and
		// receiveResult hands it to the list's onActivityResult with the request code of the
		// started intent.
		shadowOf(list).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		AppRunner.settle();
	}
}
