package myfun7.android.qq;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * API接口请求
 */
public interface RequestAPI {

	// 将访问接口的url、访问参数params及OAuth认证信息集中处理的接口
	// Method为GET
	public abstract String getResource(String url, List<NameValuePair> params, OAuth oAuth)
			throws Exception;

	// 将访问接口的url、访问参数params及OAuth认证信息集中处理的接口
	// Method为POST
	public abstract String postContent(String url, List<NameValuePair> params, OAuth oAuth)
			throws Exception;

	// 将访问接口的url、访问参数params、要上传的file及OAuth认证信息集中处理的接口
	// Method为POST
	public abstract String postFile(String url, List<NameValuePair> params, List<NameValuePair> file,
			OAuth oAuth) throws Exception;

	// 关闭链接
	public abstract void shutdownConnection();

}
