package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;
import myfun7.android.model.House;
import myfun7.android.view.RefreshListView;

/** C24-C27: post a house for sale or rent, a shared-rental room or a shop; the new item shows in its list. */
@RunWith(RobolectricTestRunner.class)
public class RegSaleActivityTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void sellsAHouseWithPhotos() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		home.findViewById(R.id.sendLinearLayout1).performClick();
		Activity select = AppRunner.next(home);
		select.findViewById(R.id.searchContent).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		((EditText) select.findViewById(R.id.build_et2)).setText("浦江");
		AppRunner.settle();
		AutoCompleteTextView auto = (AutoCompleteTextView) select.findViewById(R.id.autoText);
		View first = auto.getAdapter().getView(0, null, null);
		assertEquals("浦江花苑  (浦东南路1000弄)", ((TextView) first).getText().toString());
		auto.getOnItemClickListener().onItemClick(null, first, 0, 0);
		Activity sale = AppRunner.next(select);
		assertEquals("浦江花苑", ((TextView) sale.findViewById(R.id.buildName)).getText().toString());

		RegTests.type(sale, R.id.totlePrice, "150", R.id.room, "3", R.id.hall, "2", R.id.wei, "1", R.id.floor, "5",
				R.id.floors, "18", R.id.area, "89", R.id.charact, "南北通透，业主自住", R.id.userName, "张");
		RegTests.code(sale, "13800000001");
		assertEquals("验证码发送成功，请注意查收", ShadowToast.getTextOfLatestToast());
		RegTests.photo(sale, 1);
		RegTests.photo(sale, 2);
		RegTests.submit(sale);
		AppRunner.waitFor(() -> "信息已发布成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(sale.isFinishing());

		Activity list = AppRunner.cell(home, 0);
		list.findViewById(R.id.personBtn).performClick();
		AppRunner.settle();
		House posted = ListTests.rows((RefreshListView) list.findViewById(R.id.listView)).get(0);
		assertEquals("浦江花苑 150 2", posted.getBUILD_NAME() + " " + posted.getTOTAL_PRICE() + " " + posted.getMAP());
	}
}
