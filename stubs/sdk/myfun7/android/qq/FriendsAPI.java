// Stand-in for the Tencent weibo SDK class FriendsAPI (copied into myfun7.android.qq): following an account, answered by the request object (see OAuthV1Request).
package myfun7.android.qq;

import org.apache.http.message.BasicNameValuePair;

public class FriendsAPI extends BasicAPI {
	public FriendsAPI(String OAuthVersion) {
		super(OAuthVersion);
	}

	@Override
	public void setAPIBaseUrl(String apiBaseUrl) {
		this.apiBaseUrl = apiBaseUrl;
	}

	// 收听某个用户
	public String add(OAuth oAuth, String format, String name, String fopenids) throws Exception {
		QArrayList params = new QArrayList();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("fopenids", fopenids));
		return requestAPI.postContent(apiBaseUrl + "/friends/add", params, oAuth);
	}
}
