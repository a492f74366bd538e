// Stand-in for the Tencent weibo SDK class OAuthV2 (copied into myfun7.android.qq): the OAuth 2 app settings and the token that OAuthV2AuthorizeWebView grants.
package myfun7.android.qq;

public class OAuthV2 extends OAuth {
	private static final long serialVersionUID = 1L;

	private final String redirectUri;
	private String clientId;
	private String clientSecret;
	String accessToken;

	public OAuthV2(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}
}
