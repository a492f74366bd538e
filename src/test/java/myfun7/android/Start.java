/*
 * Launches the app against a reset back end and prints the first screen's class name, then each
 * text it shows, one per line.
 */
package myfun7.android;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the back-end stand-in and the app, and prints what the
 * app's first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Activity activity = AppRunner.launch();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		for (String text : AppRunner.texts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
	}
}
