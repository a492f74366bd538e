// Stand-in for the Tencent weibo SDK class QStrOperate (copied into myfun7.android.qq): string checks.
package myfun7.android.qq;

public class QStrOperate {
	public static boolean hasValue(String s) {
		return s != null && s.length() > 0;
	}
}
