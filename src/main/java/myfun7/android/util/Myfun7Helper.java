/*
 * Stateless static helpers: dp-to-pixel conversion, regex form checks that all return false for
 * null, a byte-length count and a formatted current timestamp.
 */
package myfun7.android.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 通用工具：尺寸换算、表单校验、当前时间。
 */
public final class Myfun7Helper {

	// 大陆手机号：1开头的11位数字
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	// 栋、单元、楼层、号：只能是字母或数字
	private static final Pattern ENGLISH_AND_NUMBER = Pattern.compile("^[A-Za-z0-9]+$");

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	// 金额：最多两位小数（“每次输入最小单位为0.01”）
	private static final Pattern MONEY = Pattern.compile("^\\d+(\\.\\d{1,2})?$");

	private Myfun7Helper() {
	}

	/**
	 * dp转px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
		// giving 5, while 100dp gives 150.5, giving 150.
		return (int) (dpValue * scale + 0.5f);
	}

	public static boolean isMobile(String mobile) {
		// The pattern must match the whole string, so a leading +86 or embedded spaces make the
		// check fail.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 空串返回false：企业用户必填的单元、楼层、号（SaleRegActivity）不得为空，其余调用处先跳过空值
	 */
	public static boolean EnglishAndNumber(String str) {
		return str != null && ENGLISH_AND_NUMBER.matcher(str).matches();
	}

	/**
	 * 字节长度：非ASCII字符（汉字等）算2，其余算1。标题20-40即10-20个汉字，备注200即100个汉字
	 */
	public static int getByteLength(String str) {
		if (str == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			// Counts by UTF-16 char value, so "ab中" gives 1 + 1 + 2 = 4.
			len += str.charAt(i) > 127 ? 2 : 1;
		}
		return len;
	}

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 姓名、昵称：只要求已填写（提示“请填写真实姓名”“请填写昵称”），全是空白算未填
	 */
	public static boolean checkName(String name) {
		return name != null && name.trim().length() > 0;
	}

	/**
	 * 密码：6位以上，区分大小写，原样比较不去空格
	 */
	public static boolean checkPassword(String password) {
		return password != null && password.length() >= 6;
	}

	/**
	 * 金额：大于0、最多两位小数。通过后调用方直接Double.parseDouble，所以只接受数字和小数点
	 */
	public static boolean checkMoney(String money) {
		// The regex rejects signs, commas and exponents before parsing: "12.5" passes, "1.234" and
		// "1e3" fail, and "0.00" passes the regex but fails value > 0.
		if (money == null || !MONEY.matcher(money).matches()) {
			return false;
		}
		double value = Double.parseDouble(money);
		// A digit string long enough to overflow parses to Infinity and is rejected here.
		return value > 0 && !Double.isInfinite(value);
	}
}
