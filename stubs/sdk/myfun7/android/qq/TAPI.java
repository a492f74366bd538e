// Stand-in for the Tencent weibo SDK class TAPI (copied into myfun7.android.qq): posting a weibo, answered by the request object (see OAuthV1Request).
package myfun7.android.qq;

import org.apache.http.message.BasicNameValuePair;

public class TAPI extends BasicAPI {
	public TAPI(String OAuthVersion) {
		super(OAuthVersion);
	}

	// 发表一条微博
	public String add(OAuth oAuth, String format, String content, String clientip) throws Exception {
		return add(oAuth, format, content, clientip, "", "", "");
	}

	public String add(OAuth oAuth, String format, String content, String clientip, String jing, String wei,
			String syncflag) throws Exception {
		return requestAPI.postContent(apiBaseUrl + "/t/add", params(format, content, clientip, jing, wei, syncflag), oAuth);
	}

	// 发表一条带图片的微博，picpath 为图片的网址
	public String addPic(OAuth oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		return addPic(oAuth, format, content, clientip, "", "", picpath, "");
	}

	public String addPic(OAuth oAuth, String format, String content, String clientip, String jing, String wei,
			String picpath, String syncflag) throws Exception {
		QArrayList params = params(format, content, clientip, jing, wei, syncflag);
		params.add(new BasicNameValuePair("pic_url", picpath));
		// Here the picture goes as a pic_url field to /t/add_pic_url; the SDK's addPic uploads the
		// file at picpath through postFile to /t/add_pic instead.
		return requestAPI.postContent(apiBaseUrl + "/t/add_pic_url", params, oAuth);
	}

	private static QArrayList params(String format, String content, String clientip, String jing, String wei,
			String syncflag) {
		QArrayList params = new QArrayList();
		params.add(new BasicNameValuePair("format", format));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("clientip", clientip));
		params.add(new BasicNameValuePair("jing", jing));
		params.add(new BasicNameValuePair("wei", wei));
		params.add(new BasicNameValuePair("syncflag", syncflag));
		return params;
	}

	@Override
	public void setAPIBaseUrl(String apiBaseUrl) {
		this.apiBaseUrl = apiBaseUrl;
	}
}
