// Stand-in for the Tencent weibo SDK class OAuthV2Request (copied into myfun7.android.qq): answered like OAuthV1Request, with no network.
package myfun7.android.qq;

public class OAuthV2Request extends OAuthV1Request {
	public OAuthV2Request() {
	}

	public OAuthV2Request(QHttpClient qHttpClient) {
	}
}
