/*
 * Picks a request object and API root from an OAuth version string: "1.0" gets OAuthV1Request with
 * an http root, and "2.a" gets OAuthV2Request with an https root. Subclasses use requestAPI and
 * apiBaseUrl to send calls, and each must say how the root is replaced.
 */
package myfun7.android.qq;

/**
 * API基类，按OAuth版本创建请求对象
 */
public abstract class BasicAPI {
	protected RequestAPI requestAPI; // API接口请求
	protected String apiBaseUrl = null; // API根

	// 获取REQUEST对象
	// OAuthVersion : 1.0|2.a
	public BasicAPI(String OAuthVersion) {
		// Any other string, null included, matches neither branch and leaves both fields null.
		if ("1.0".equals(OAuthVersion)) {
			this.requestAPI = new OAuthV1Request();
			this.apiBaseUrl = "http://open.t.qq.com/api"; // API根
		} else if ("2.a".equals(OAuthVersion)) {
			this.requestAPI = new OAuthV2Request();
			this.apiBaseUrl = "https://open.t.qq.com/api"; // API根
		}
	}

	// 获取REQUEST对象
	// OAuthVersion : 1.0|2.a
	public BasicAPI(String OAuthVersion, QHttpClient qHttpClient) {
		// Works like the one-argument constructor, but hands the given client to the request
		// object.
		if ("1.0".equals(OAuthVersion)) {
			this.requestAPI = new OAuthV1Request(qHttpClient);
			this.apiBaseUrl = "http://open.t.qq.com/api"; // API根
		} else if ("2.a".equals(OAuthVersion)) {
			this.requestAPI = new OAuthV2Request(qHttpClient);
			this.apiBaseUrl = "https://open.t.qq.com/api"; // API根
		}
	}

	// 断开连接
	public void shutdownConnection() {
		this.requestAPI.shutdownConnection();
	}

	// 返回API的根
	public String getAPIBaseUrl() {
		return this.apiBaseUrl;
	}

	// 设置API的根
	public abstract void setAPIBaseUrl(String apiBaseUrl);

}
