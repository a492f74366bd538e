/*
 * Runs the consumer app under Robolectric the way a device would. launch resets BackendServer and
 * the local databases and opens the launcher activity; home and cell walk to screens; next and
 * open build each started activity and then settle. settle is the shared step: it creates
 * Myfun7Service once the app has asked for it and drains the service's static task list along with
 * the main looper, so every reading of a screen comes after its replies. stop undoes the static
 * state a test leaves behind: the service, Myfun7Service's task and activity lists, and the HTTP
 * client. texts flattens what a view tree shows, including adapter rows that are not on screen.
 */
package myfun7.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.BackendServer;
import myfun7.android.activity.MenuActivity;
import myfun7.android.logic.Myfun7Service;
import myfun7.android.util.DatabaseHelper;
import myfun7.android.util.HttpHelper;

/**
 * Starts the app under Robolectric as Android does, against the back-end stand-in, plays the
 * host's part for the service the app starts, and reads what a screen shows.
 */
public class AppRunner {
	/**
	 * Set by the first settle that finds a started service and cleared by stop; null means the
	 * service has not been created yet in this test.
	 */
	private static ServiceController<Myfun7Service> service;

	/**
	 * Starts the back-end stand-in with its seed data, then builds the manifest's launcher
	 * activity from its launch intent and brings it to the front.
	 */
	public static Activity launch() throws Exception {
		BackendServer.reset();
		// Must come after the back-end reset and before any activity is built, so the first screen
		// opens on empty local data.
		freshDatabases();
		Application app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Launches the app, taps the city in the hot-city list and opens the home screen. */
	public static MenuActivity home(String city) throws Exception {
		Activity main = launch();
		AdapterView<?> cities = (AdapterView<?>) main.findViewById(R.id.select_city_lv_main);
		idle();
		for (int i = 0; i < cities.getCount(); i++) {
			// Each hot-city item is a Map, and the city is matched on its CITY_NAME value.
			if (city.equals(((Map<?, ?>) cities.getItemAtPosition(i)).get("CITY_NAME"))) {
				shadowOf((android.widget.ListView) cities).performItemClick(i);
			}
		}
		return (MenuActivity) next(main);
	}

	/** Taps a cell of the home grid and opens the screen it starts. */
	public static Activity cell(MenuActivity home, int position) throws Exception {
		((AdapterView<?>) home.findViewById(R.id.gridview)).performItemClick(null, position, 0);
		return next(home);
	}

	/** Opens the activity that {@code from} started last, and lets its tasks finish. */
	public static Activity next(Activity from) throws Exception {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Builds the activity an intent names, as Android starts it, and lets its tasks finish. */
	public static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, as the system does before the
		// user sees it.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Creates Myfun7Service once the app has started it (Robolectric only records the start),
	 * then runs the main looper until the queued tasks are done and their replies handled.
	 */
	public static void settle() {
		// Robolectric only records startService, so the service is built here, once, on the first
		// settle after the app asked for it.
		if (service == null && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
			service = Robolectric.buildService(Myfun7Service.class).create();
		}
		do {
			// Background tasks finish on their own threads, so this polls until the list is empty;
			// their replies then wait on the main looper.
			waitFor(() -> Myfun7Service.allTask.isEmpty());
			idle();
		} while (!Myfun7Service.allTask.isEmpty());
	}

	/** Stops the service and forgets the screens and tasks of a test. */
	public static void stop() {
		if (service != null) {
			service.destroy();
			service = null;
		}
		// These lists are static, so without clearing them a test would see the previous test's
		// screens and unfinished tasks.
		Myfun7Service.allTask.clear();
		Myfun7Service.allActivity.clear();
		// the app's one HTTP client outlives a test: a fresh pool, without the connections its screens left unread
		org.apache.http.impl.client.DefaultHttpClient old = HttpHelper._httpClient;
		// The old manager is shut down first, which drops the connections left open; its params
		// and scheme registry still serve the new client below.
		old.getConnectionManager().shutdown();
		HttpHelper._httpClient = new org.apache.http.impl.client.DefaultHttpClient(new org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager(
				old.getParams(), old.getConnectionManager().getSchemeRegistry()), old.getParams());
	}

	/** Runs the main looper until the condition holds; fails after 20 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// 20000 ms is the 20-second limit.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling before each check lets callbacks posted by background threads run, and those
			// are often what make the condition true.
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// A short pause gives background threads time to post before the next idle.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs what is queued on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text a screen's TextView shows. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts of the shown views in layout order, list rows included. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so the list holds only words that are actually shown.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// Rows come from the adapter, with a fresh view for each, not from the children on
				// screen, so every row is read.
				collect(list.getAdapter().getView(i, null, list), texts);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Opens the app's databases in this test's app, as a fresh install has them: DatabaseHelper is a
	 * process-wide singleton, so it would keep the files, and the history, favourites and calls, of the
	 * first test's app.
	 */
	private static void freshDatabases() throws Exception {
		DatabaseHelper.closeDb();
		Field instance = DatabaseHelper.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		// Clearing the private static field by reflection makes initialize create a new helper
		// instead of reusing the closed one.
		instance.set(null, null);
		DatabaseHelper.initialize();
	}
}
