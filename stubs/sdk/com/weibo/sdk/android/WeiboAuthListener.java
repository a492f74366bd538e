// Stand-in for the Sina weibo SDK interface com.weibo.sdk.android.WeiboAuthListener: the outcome of authorising.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
