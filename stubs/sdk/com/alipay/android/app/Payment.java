// Stand-in for the Alipay payment SDK: it takes the order string that myfun7.android.alipay.Alix builds and
// always answers UNPAID, without any network or money involved, unless a test has called setResultForTest(PAID).
package com.alipay.android.app;

public class Payment {
	/** The order was paid. */
	public static final String PAID = "PAID";
	/** The order was not paid (cancelled, failed or no payment service). */
	public static final String UNPAID = "UNPAID";

	private static String result = UNPAID;

	/** Pays an order string of the form partner=...&seller=...&...; answers PAID or UNPAID. */
	public static synchronized String pay(String orderInfo) {
		return result;
	}

	/** For tests only: sets what pay() answers (PAID or UNPAID); null resets it to UNPAID. */
	public static synchronized void setResultForTest(String r) {
		result = PAID.equals(r) ? PAID : UNPAID;
	}
}
