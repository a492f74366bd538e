// Stand-in for the Tencent weibo SDK class OAuthV1Request (copied into myfun7.android.qq): every request is answered here, with no network;
// what is posted is kept in POSTED so that a run can read it back.
package myfun7.android.qq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OAuthV1Request implements RequestAPI {
	/** The accepted posts in order, each as the "data" of the answer. */
	public static final List<String> POSTED = Collections.synchronizedList(new ArrayList<String>());

	public OAuthV1Request() {
	}

	/**
	 * The client is ignored; the SDK's request sends through the QHttpClient it is given.
	 */
	public OAuthV1Request(QHttpClient qHttpClient) {
	}

	@Override
	public String getResource(String url, List<NameValuePair> params, OAuth oAuth) throws Exception {
		return reply(url, params, oAuth);
	}

	@Override
	public String postContent(String url, List<NameValuePair> params, OAuth oAuth) throws Exception {
		String reply = reply(url, params, oAuth);
		JSONObject data = new JSONObject(reply).optJSONObject("data");
		if (data != null) {
			POSTED.add(data.toString());
		}
		return reply;
	}

	@Override
	public String postFile(String url, List<NameValuePair> params, List<NameValuePair> file, OAuth oAuth)
			throws Exception {
		// File pairs are echoed as plain values and no file is read, where the SDK uploads them as
		// files.
		List<NameValuePair> all = new ArrayList<NameValuePair>(params);
		all.addAll(file);
		return reply(url, all, oAuth);
	}

	@Override
	public void shutdownConnection() {
	}

	// Accepted ({"ret":"0",...}, the request echoed in "data") only for an authorised OAuth; ret 3 otherwise.
	private static String reply(String url, List<NameValuePair> params, OAuth oAuth) throws JSONException {
		if (oAuth == null || oAuth.getStatus() != 0) {
			return new JSONObject().put("ret", "3").put("errcode", "1").put("msg", "not authorised").toString();
		}
		JSONObject data = new JSONObject().put("id", String.valueOf(System.currentTimeMillis())).put("url", url);
		for (NameValuePair p : params) {
			data.put(p.getName(), p.getValue());
		}
		return new JSONObject().put("ret", "0").put("errcode", "0").put("msg", "ok").put("data", data).toString();
	}
}
