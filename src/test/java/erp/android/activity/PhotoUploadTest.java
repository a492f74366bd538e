/*
 * Attaches gallery pictures to a sale listing and uploads them. pick answers the screen's
 * ACTION_GET_CONTENT request with a content URI backed by a bundled PNG. upload taps the upload
 * button and returns the toast, and shown reads the bitmap that a PhotoActivity gallery item
 * displays. One test uploads two pictures and checks the counts, the ERP_PHOTO rows and the sizes
 * served back. The other fills HOUSE_ID 7001 close to its limit to bring out the duplicate and
 * quota refusals.
 */
package erp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import erp.android.ErpRunner;
import myfun7.android.AppRunner;
import myfun7.android.R;

/** Adding pictures to a listing from the phone's gallery, uploading them, and the listing's photos. */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	/** Taps the gallery button and picks the picture {@code name} (a small PNG) from the phone. */
	static void pick(Activity detail, String name) throws Exception {
		// No real picker runs: the intent the button starts is taken here and answered by hand.
		detail.findViewById(R.id.pic).performClick();
		Intent asked = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/" + name);
		// Every name gets the same PNG bytes, so two picks differ only by their URI.
		shadowOf(detail.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(Files.readAllBytes(Paths.get("src/main/res/drawable/erp_camera.png"))));
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picture));
	}

	static String upload(Activity detail) {
		detail.findViewById(R.id.uploadPhoto).performClick();
		AppRunner.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void uploadTwoPicturesAndSeeThem() throws Exception {
		Activity sale = ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 0);
		SaleDetailActivity detail = (SaleDetailActivity) SaleDetailActivityTest.open(sale, 4);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout1).getVisibility());
		assertEquals("暂无图片", AppRunner.text(detail, R.id.photo_num));
		// An upload with nothing picked is refused before any request.
		assertEquals("请选择图片", upload(detail));

		pick(detail, "1");
		pick(detail, "2");
		detail.findViewById(R.id.uploadPhoto).performClick();
		// The upload runs in the background. waitFor polls until the success toast appears, then
		// settle lets the detail refresh its count.
		AppRunner.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		AppRunner.settle();
		assertEquals("共2张图片", AppRunner.text(detail, R.id.photo_num));
		assertEquals(View.GONE, detail.findViewById(R.id.uploadPhoto).getVisibility());
		// COUNT(DATA) counts only the rows that hold stored picture data for that house.
		assertEquals("2", ErpRunner.value("SELECT COUNT(DATA) FROM ERP_PHOTO WHERE HOUSE_ID = 7004"));

		detail.findViewById(R.id.photo).performClick();
		PhotoActivity photos = (PhotoActivity) AppRunner.next(detail);
		Gallery gallery = (Gallery) photos.findViewById(R.id.Gallery);
		// The adapter is set only after the photo list loads, so the count is read after it
		// appears.
		AppRunner.waitFor(() -> gallery.getAdapter() != null);
		assertEquals(2, gallery.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			// The lambda needs an effectively final copy of i.
			int item = i;
			AppRunner.waitFor(() -> shown(gallery, item) != null);
			Bitmap picture = shown(gallery, i);
			// the picture as uploaded (scaled to 480x360), not the server's 80x60 placeholder for a missing one
			assertEquals(480, picture.getWidth());
			assertEquals(360, picture.getHeight());
		}
	}

	/** The picture the gallery's item shows, or null while it is loading. */
	static Bitmap shown(Gallery gallery, int item) {
		View view = gallery.getAdapter().getView(item, null, gallery);
		Drawable picture = ((ImageView) view.findViewById(R.id.item_photo)).getDrawable();
		// Any drawable that is not a bitmap counts as still loading, which keeps waitFor polling.
		return picture instanceof BitmapDrawable ? ((BitmapDrawable) picture).getBitmap() : null;
	}

	@Test
	public void tooManyOrTheSamePicture() throws Exception {
		Activity sale = ErpRunner.cell(ErpRunner.login(ErpRunner.MANAGER, ErpRunner.PASSWORD), 0);
		// SYSTEM_RANGE(1, 6) gives X = 1..6, so six rows are added with SEQ_NO 3 to 8. With the
		// listing's earlier pictures, the detail shows 8.
		ErpRunner.sql("INSERT INTO ERP_PHOTO (HOUSE_ID, SEQ_NO, PATH) SELECT 7001, X + 2, 'erp/7001_' || (X + 2) || '.jpg'"
				+ " FROM SYSTEM_RANGE(1, 6)");
		Activity detail = SaleDetailActivityTest.open(sale, 1);
		assertEquals("共8张图片", AppRunner.text(detail, R.id.photo_num));
		pick(detail, "1");
		// The same URI picked a second time is refused at once.
		pick(detail, "1");
		assertEquals("请不要上传重复图片", ShadowToast.getTextOfLatestToast());
		pick(detail, "2");
		pick(detail, "3");
		// Three distinct picks on top of 8 existing pictures: the toast allows only 2 more, a
		// limit of 10.
		assertEquals("您最多还能上传2张图片", upload(detail));

		detail.finish();
		// Rows 9 and 10 fill the listing, and the detail is reopened so it reloads its count.
		ErpRunner.sql("INSERT INTO ERP_PHOTO (HOUSE_ID, SEQ_NO, PATH) VALUES (7001, 9, 'erp/7001_9.jpg'), (7001, 10, 'erp/7001_10.jpg')");
		detail = SaleDetailActivityTest.open(sale, 1);
		pick(detail, "4");
		assertEquals("您的图片已上传满", upload(detail));
	}
}
