/*
 * Shows the result of a housing-loan calculation: it reads the fund type, repayment method, term
 * index, rate-factor index and principal amounts from the launching Intent, then fills the result
 * views. Rates come from static fields on Calculate. getMonthMoney1 gives the fixed monthly
 * payment for equal installments. getMonthMoney2 gives one month's payment for equal principal;
 * onCreate loops over every month with it to sum totals. Amounts are kept in ten-thousand-yuan
 * units and only monthly figures are scaled to yuan. getNum2 and getNum4 round every displayed
 * figure.
 */
package myfun7.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import myfun7.android.R;

public class CalculateResult extends Activity {
	/*
	 * 贷款计算
	 * 组合贷款：商业贷款在后面 
	 * 本金每次的减少量=（总借款额/总期数） 
	 * 每月应还贷款本息=剩余本金×月利率+本金每次的减少量 
	 * 每月应还利息=剩余本金×月利率
	 * 每月应还本金=本金每次的减少量
	 */
	private TextView totalTxt, monthTxt, huankuanTxt, huankuanPriceTxt,
			huankuanPriceTxt1, lilvTxt, gjjlilvTxt;
	private TextView totalPriceTxt, lixiTxt;
	private LinearLayout gjjLinear, syLinear, monthLinear;
	/**
	 * Annual rates as fractions; onCreate overwrites both from Calculate before any use, so these
	 * defaults only matter if that read is removed.
	 */
	private double gjjlv = 0.045, sylv = 0.0655;// 默认利率

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calculate_result);
		// Shown as percentages with four decimals, e.g. a rate of 0.0655 displays as 6.55% because
		// getNum4 returns a double and String.valueOf drops trailing zeros.
		gjjlv = Calculate.gjjlv;
		sylv = Calculate.sylv;
		System.out.println("---" + gjjlv + "---" + sylv);
		totalPriceTxt = (TextView) findViewById(R.id.totalPriceTxt);

		totalTxt = (TextView) findViewById(R.id.totalTxt);
		lixiTxt = (TextView) findViewById(R.id.lixiTxt);
		monthTxt = (TextView) findViewById(R.id.monthTxt);
		huankuanTxt = (TextView) findViewById(R.id.huankuanTxt);
		huankuanPriceTxt = (TextView) findViewById(R.id.huankuanPriceTxt);
		huankuanPriceTxt1 = (TextView) findViewById(R.id.huankuanPriceTxt1);
		lilvTxt = (TextView) findViewById(R.id.lilvTxt);
		lilvTxt.setText(String.valueOf(getNum4(sylv * 100)) + "%");
		gjjlilvTxt = (TextView) findViewById(R.id.gjjlilvTxt);
		gjjlilvTxt.setText(String.valueOf(getNum4(gjjlv * 100)) + "%");
		gjjLinear = (LinearLayout) findViewById(R.id.gjjLinear);
		syLinear = (LinearLayout) findViewById(R.id.syLinear);
		monthLinear = (LinearLayout) findViewById(R.id.monthLinear);

		Intent intent = getIntent();
		// year is an index, not a count: the term is (year + 1) * 12 months, so 0 means 12 months
		// and 19 means 240. It also picks the term label from Calculate.month.
		int index = intent.getIntExtra("index", 0);// 0:未选 1：公积金 2：商业 3：组合
		int type = intent.getIntExtra("type", 0);// 0：等额本息 1：等额本金
		int year = intent.getIntExtra("year", 0);
		int lilv = intent.getIntExtra("lilv", 0);
		String money1 = intent.getStringExtra("money1");
		String money2 = intent.getStringExtra("money2");
		String money3 = intent.getStringExtra("money3");
		// All sums are in units of 10,000 yuan, the unit of the parsed principals; monthly figures
		// are multiplied by 10000 only when displayed in yuan.
		double total_money1 = 0;// 月还本利和
		double all_total = 0;// 总共还的钱
		double lixi_total = 0;// 利息总额
		double m1 = 0, m2 = 0, m3 = 0;
		if (index == 1) {// 公积金
			// A missing or non-numeric money1 extra makes parseDouble throw here, and nothing in
			// onCreate catches it.
			m1 = Double.parseDouble(money1);
			totalPriceTxt.setText(String.valueOf(getNum2(m1)) + "（万元）");
			syLinear.setVisibility(View.GONE);
			monthLinear.setVisibility(View.GONE);
			monthTxt.setText(Calculate.month[year]);
			if (type == 0) {// 等额本息
				// Equal installments keep the payment constant, so the total is payment × months
				// and interest is total minus principal.
				total_money1 = getMonthMoney1(gjjlv, m1, (year + 1) * 12);
				all_total = total_money1 * (year + 1) * 12;
				lixi_total = all_total - m1;
				lixi_total = lixi_total * 100 / 100;
				lixiTxt.setText(String.valueOf(getNum4(lixi_total))
						+ "（万元）");
				totalTxt.setText(String.valueOf(getNum4(all_total))
						+ "（万元）");
				huankuanPriceTxt.setText(String.valueOf(getNum2(total_money1 * 10000))
						+ "（元）");
			} else if (type == 1) {// 等额本金
				huankuanTxt.setText("首月还款：");
				monthLinear.setVisibility(View.VISIBLE);
				// Equal principal lowers the payment each month, so every month is summed; i == 0
				// fills the first-month field and the last index fills the final-month field.
				for (int i = 0; i < (year + 1) * 12; i++) {
					total_money1 = getMonthMoney2(gjjlv, m1, (year + 1) * 12,
							i);
					all_total = all_total + total_money1;
					if (i == 0) {
						huankuanPriceTxt.setText(String.valueOf(getNum2(total_money1 * 10000))
								+ "（元）");
					}
					if (i == ((year + 1) * 12 - 1))
						huankuanPriceTxt1.setText(String.valueOf(getNum2(total_money1 * 10000))
								+ "（元）");
				}
				lixi_total = all_total - m1;
				lixiTxt.setText(String.valueOf(getNum4(lixi_total))
						+ "（万元）");
				totalTxt.setText(String.valueOf(getNum4(all_total))
						+ "（万元）");
			}
		} else if (index == 2) {// 商业
			m1 = Double.parseDouble(money1);
			// The commercial rate is scaled by the factor chosen with lilv; the provident-fund
			// rate is never scaled. Because sylv is a field, this multiplication happens once per
			// onCreate.
			sylv = sylv * Calculate.lilvs[lilv];
			totalPriceTxt.setText(String.valueOf(getNum2(m1)) + "（万元）");
			gjjLinear.setVisibility(View.GONE);
			monthLinear.setVisibility(View.GONE);
			monthTxt.setText(Calculate.month[year]);
			if (type == 0) {// 等额本息
				total_money1 = getMonthMoney1(sylv, m1, (year + 1) * 12);
				all_total = total_money1 * (year + 1) * 12;
				lixi_total = all_total - m1;
				lixi_total = lixi_total * 100 / 100;
				lixiTxt.setText(String.valueOf(getNum4(lixi_total))
						+ "（万元）");
				totalTxt.setText(String.valueOf(getNum4(all_total))
						+ "（万元）");
				huankuanPriceTxt.setText(String.valueOf(getNum2(total_money1 * 10000))
						+ "（元）");
			} else if (type == 1) {// 等额本金：商业
				huankuanTxt.setText("首月还款：");
				monthLinear.setVisibility(View.VISIBLE);
				for (int i = 0; i < (year + 1) * 12; i++) {
					total_money1 = getMonthMoney2(sylv, m1, (year + 1) * 12, i);
					all_total = all_total + total_money1;
					if (i == 0) {
						huankuanPriceTxt.setText(String.valueOf(getNum2(total_money1 * 10000))
								+ "（元）");
					}
					if (i == ((year + 1) * 12 - 1))
						huankuanPriceTxt1.setText(String.valueOf(getNum2(total_money1 * 10000))
								+ "（元）");
				}
				lixi_total = all_total - m1;
				lixiTxt.setText(String.valueOf(getNum4(lixi_total))
						+ "（万元）");
				totalTxt.setText(String.valueOf(getNum4(all_total))
						+ "（万元）");
			}
		} else if (index == 3) {// 组合
			m2 = Double.parseDouble(money2);// 公积金
			m3 = Double.parseDouble(money3);// 商业
			totalPriceTxt.setText(String.valueOf(getNum2(m2 + m3)) + "(万元)");
			sylv = sylv * Calculate.lilvs[lilv];
			monthLinear.setVisibility(View.GONE);
			monthTxt.setText(Calculate.month[year]);
			// m1 is set to the combined principal so interest subtracts both loans.
			m1 = m2 + m3;
			if (type == 0) {// 等额本息
				// Each part uses its own rate over the same term, and the two monthly payments are
				// added.
				total_money1 = getMonthMoney1(gjjlv, m2, (year + 1) * 12)
						+ getMonthMoney1(sylv, m3, (year + 1) * 12);
				all_total = total_money1 * (year + 1) * 12;
				lixi_total = all_total - m1;
				lixi_total = lixi_total * 100 / 100;
				lixiTxt.setText(String.valueOf(getNum4(lixi_total))
						+ "（万元）");

				totalTxt.setText(String.valueOf(getNum4(all_total))
						+ "（万元）");
				huankuanPriceTxt.setText(String.valueOf(getNum2(total_money1 * 10000))
						+ "（元）");
			} else if (type == 1) {// 等额本金：组合
				huankuanTxt.setText("首月还款：");
				monthLinear.setVisibility(View.VISIBLE);

				for (int i = 0; i < (year + 1) * 12; i++) {
					total_money1 = getMonthMoney2(gjjlv, m2, (year + 1) * 12, i)
							+ getMonthMoney2(sylv, m3, (year + 1) * 12, i);
					all_total = all_total + total_money1;
					if (i == 0) {
						huankuanPriceTxt.setText(String.valueOf(getNum2(total_money1 * 10000))
								+ "（元）");
					}
					if (i == ((year + 1) * 12 - 1))
						huankuanPriceTxt1.setText(String.valueOf(getNum2(total_money1 * 10000))
								+ "（元）");
				}
				lixi_total = all_total - m1;
				lixiTxt.setText(String.valueOf(getNum4(lixi_total))
						+ "（万元）");
				totalTxt.setText(String.valueOf(getNum4(all_total))
						+ "（万元）");
			}
		}
		ImageView select_back = (ImageView) findViewById(R.id.select_back);
		select_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/*
	 * 等额本息计算方式：等额本息贷款中，在贷款期内以相等的月供款（还款）额偿还贷款，每月的月供额是相等的。
	 * 月供额计算公式如下：b=a×i×（1＋i）^n÷（（1＋i）^n－1）
	 * i=月利率=年利率÷12; a=贷款本金；b=月供额；n=还款月数（总期数）。
	 */
	// 返回等额本息的月还款额
	private double getMonthMoney1(double lilv, double total, int month) {
		double lilv_month = lilv / 12;

		// Worked example: rate 0.06, total 1, month 12 gives a monthly rate of 0.005 and
		// (1.005)^12 ≈ 1.061678, so 1 × 0.005 × 1.061678 / 0.061678 ≈ 0.086066, displayed as
		// 860.66 yuan.
		return total * lilv_month * Math.pow(1 + lilv_month, month)
				/ (Math.pow(1 + lilv_month, month) - 1);
	}

	// 返回等额本金第cur_month期的还款额：剩余本金×月利率+本金每次的减少量
	private double getMonthMoney2(double lilv, double total, int month,
			int cur_month) {
		double lilv_month = lilv / 12;
		double benjin_money = total / month;
		// cur_month is 0-based. Example: total 12, month 12, rate 0.06 gives 1 of principal a
		// month; month 0 pays 12 × 0.005 + 1 = 1.06, month 11 pays 1 × 0.005 + 1 = 1.005.
		return (total - cur_month * benjin_money) * lilv_month + benjin_money;
	}

	// 保留四位小数
	private double getNum4(double f) {
		// US symbols force '.' as the separator so parseDouble can read the text back.
		// DecimalFormat rounds half-even by default, e.g. 1.23456 becomes "1.2346"; values below 1
		// format as ".5000", which parseDouble also accepts.
		DecimalFormat df = new DecimalFormat("#.0000", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(f));

	}

	// 保留2位小数
	private double getNum2(double f) {
		// Same round trip with two decimals, e.g. 860.6642 becomes 860.66.
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		return Double.parseDouble(df.format(f));

	}

}
