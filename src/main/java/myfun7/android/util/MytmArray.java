/*
 * Sends a form-encoded POST to a URL on a new background thread and returns at once, so the caller
 * never sees the response or any error; each call opens and closes its own connection.
 */
package myfun7.android.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微博接口的简单POST请求（如加关注friendships/create.json）。
 */
public class MytmArray {

	/**
	 * 在新线程里把params（已拼好的a=1&b=2形式）POST到url，立即返回空串，不等待结果。
	 * 调用方在主线程里调用且不处理结果，所以所有异常都在这里吞掉。
	 */
	public static String HttpQueryReturnClass(final String url, final String params) {
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = conn.getOutputStream();
					// A null params is sent as an empty body.
					os.write((params == null ? "" : params).getBytes("UTF-8"));
					os.close();
					// 发出请求并等待响应码，返回内容不用
					conn.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
		// Returns before the request has even been sent.
		return "";
	}
}
