/*
 * Holds helpers shared by the posting tests. type sets EditTexts from pairs of id and text. code
 * runs the SMS check against the backend's record of sent codes. photo answers the gallery pick
 * with a generated PNG, and submit presses submit and lets the app settle.
 */
package myfun7.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

import backend.RegActions;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** Fills the posting screens as a user does: typed fields, the SMS code, photos from the gallery. */
class RegTests {
	/** Types {@code text} into each field, in pairs of id and text. */
	static void type(Activity screen, Object... fields) {
		// Arguments alternate Integer id and String text; an odd count or a wrong type fails with
		// an exception.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
	}

	/** Types the mobile, asks for the code and types the code the SMS brought. */
	static void code(Activity screen, String mobile) throws Exception {
		type(screen, R.id.userMobile, mobile);
		screen.findViewById(R.id.getMobileKey).performClick();
		AppRunner.settle();
		// RegActions.sentCode reads back the code the request above produced, which is why settle
		// must run first.
		type(screen, R.id.mobileKey, RegActions.sentCode(mobile));
	}

	/** Picks the n-th picture of the gallery. */
	static void photo(Activity screen, int n) {
		screen.findViewById(R.id.pic).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Each n gets its own content URI, so several photos stay distinct.
		Uri uri = Uri.parse("content://media/external/images/media/" + n);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 640x480 bitmap, compressed to PNG, supplies the picture's bytes. They are
		// registered on the shadow resolver so the screen can open the URI.
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Submits and waits for the reply (and the photos' upload) to be handled. */
	static void submit(Activity screen) {
		screen.findViewById(R.id.submit).performClick();
		AppRunner.settle();
	}
}
