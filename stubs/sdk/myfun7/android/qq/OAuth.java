// Stand-in for the Tencent weibo SDK class OAuth (copied into myfun7.android.qq): the sign-in state, saved by Java serialization.
package myfun7.android.qq;

import java.io.Serializable;

public class OAuth implements Serializable {
	private static final long serialVersionUID = 1L;

	int status = 1; // 0 已授权, 1 未授权

	public int getStatus() {
		return status;
	}
}
