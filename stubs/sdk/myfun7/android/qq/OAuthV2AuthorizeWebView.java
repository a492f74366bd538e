// Stand-in for the Tencent weibo SDK activity OAuthV2AuthorizeWebView (copied into myfun7.android.qq): authorising always succeeds, with no page shown.
package myfun7.android.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class OAuthV2AuthorizeWebView extends Activity {
	private static final int RESULT_CODE = 2; // the result code that the callers check

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
		if (oAuth != null) {
			oAuth.status = 0;
			oAuth.accessToken = UUID.randomUUID().toString();
			setResult(RESULT_CODE, new Intent().putExtra("oauth", oAuth));
		}
		finish();
	}
}
