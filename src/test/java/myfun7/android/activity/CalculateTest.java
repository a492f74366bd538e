/*
 * Drives the mortgage calculator opened from home cell 7 through commercial, provident-fund and
 * combined loans, and checks each figure the result screen prints. Each scenario types amounts
 * with type and picks spinner rows with select. Then calculate clicks 计算 and returns the result
 * activity that AppRunner.next hands back, while tap covers clicks that must stop at a toast. The
 * calculator activity is reused across modes, so later scenarios inherit whatever fields and
 * spinners earlier ones left set.
 */
package myfun7.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static myfun7.android.AppRunner.text;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import myfun7.android.AppRunner;
import myfun7.android.R;

/** Mortgage calculator: home cell 7, Calculate, CalculateResult. */
@RunWith(RobolectricTestRunner.class)
public class CalculateTest {
	@After
	public void stop() {
		AppRunner.stop();
	}

	@Test
	public void computesCommercialFundAndCombinedLoans() throws Exception {
		Activity calc = AppRunner.cell(AppRunner.home("上海"), 7);
		assertEquals("商业贷款利率6.55%", text(calc, R.id.descTxt));
		type(calc, R.id.money1, "100");
		select(calc, R.id.lilvSpinner, 1);
		Activity result = calculate(calc);
		assertEquals("100.0（万元）", text(result, R.id.totalPriceTxt));
		assertEquals("240月", text(result, R.id.monthTxt));
		// Total and interest follow from the monthly figure: 7876.52 × 240 = 1890364.8 元, shown as
		// 189.0364 万元, and 189.0364 − 100 = 89.0364 万元 of interest.
		assertEquals("7876.52（元）", text(result, R.id.huankuanPriceTxt));
		assertEquals("189.0364（万元）", text(result, R.id.totalTxt));
		assertEquals("89.0364（万元）", text(result, R.id.lixiTxt));

		calc.findViewById(R.id.gjjBtn).performClick();
		assertEquals("公积金贷款利率4.5%", text(calc, R.id.descTxt));
		type(calc, R.id.money1, "50");
		result = calculate(calc);
		assertEquals("3163.25（元）", text(result, R.id.huankuanPriceTxt));
		assertEquals("25.9179（万元）", text(result, R.id.lixiTxt));

		calc.findViewById(R.id.zhBtn).performClick();
		type(calc, R.id.money2, "30");
		type(calc, R.id.money3, "70");
		select(calc, R.id.lilvSpinner, 0);
		select(calc, R.id.typeSpinner, 1);
		select(calc, R.id.yearSpinner, 4);
		assertEquals("公积金贷款利率4.0%　商业贷款利率6.4%", text(calc, R.id.descTxt));
		// With 30万 of fund loan at 4.0% and 70万 commercial at 6.4%, the figures fit 60 months of
		// equal principal. 1000000/60 = 16666.67, plus first-month interest of 1000 + 3733.33,
		// gives 21400.0; the last month adds only 78.89 of interest, giving 16745.56.
		result = calculate(calc);
		assertEquals("首月还款：", text(result, R.id.huankuanTxt));
		assertEquals("21400.0（元）", text(result, R.id.huankuanPriceTxt));
		assertEquals("16745.56（元）", text(result, R.id.huankuanPriceTxt1));
		assertEquals("114.4367（万元）", text(result, R.id.totalTxt));
		// Total interest is 4733.33 × 61 / 2 ≈ 144366.7 元, shown as 14.4367 万元.
		assertEquals("14.4367（万元）", text(result, R.id.lixiTxt));
	}

	@Test
	public void computesWhereTheDecimalSeparatorIsAComma() throws Exception {
		MenuActivity home = AppRunner.home("上海");
		Locale old = Locale.getDefault();
		// The home activity is built before the locale switches, so only the calculator and result
		// screens run under a German locale. The expected strings keep the dot, so neither input
		// parsing nor output formatting may follow the locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			Activity calc = AppRunner.cell(home, 7);
			assertEquals("商业贷款利率6.55%", text(calc, R.id.descTxt));
			type(calc, R.id.money1, "100");
			select(calc, R.id.lilvSpinner, 1);
			Activity result = calculate(calc);
			assertEquals("7876.52（元）", text(result, R.id.huankuanPriceTxt));
			assertEquals("89.0364（万元）", text(result, R.id.lixiTxt));
		} finally {
			// Restoring in finally keeps the German default out of later tests even when an
			// assertion fails.
			Locale.setDefault(old);
		}
	}

	@Test
	public void asksForTheAmounts() throws Exception {
		Activity calc = AppRunner.cell(AppRunner.home("上海"), 7);
		// A null from tap means no result screen was started, so each missing amount stops the
		// calculation at its toast.
		assertNull(tap(calc, "请输入贷款金额"));
		calc.findViewById(R.id.zhBtn).performClick();
		type(calc, R.id.money1, "100");
		// In combined mode a filled money1 is not enough: the fund amount in money2 is asked for
		// first, then the commercial amount in money3.
		assertNull(tap(calc, "请输入公积金贷款金额"));
		type(calc, R.id.money2, "30");
		assertNull(tap(calc, "请输入商业贷款金额"));
	}

	/** Taps 计算, checks the toast, and answers the screen it started (none expected). */
	private static Object tap(Activity calc, String toast) {
		calc.findViewById(R.id.jisuanBtn).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// Null when the click started nothing.
		return org.robolectric.Shadows.shadowOf(calc).getNextStartedActivity();
	}

	private static Activity calculate(Activity calc) throws Exception {
		calc.findViewById(R.id.jisuanBtn).performClick();
		return AppRunner.next(calc);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
		// Android delivers a spinner's selection callback through the main looper, so idling lets
		// the calculator update its rates and text before the next step reads them.
		AppRunner.idle();
	}

}
