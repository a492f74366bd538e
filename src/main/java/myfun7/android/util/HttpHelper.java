/*
 * Wraps one process-wide Apache DefaultHttpClient, built by the static initializer, for GET and
 * form-encoded POST calls that return the response body as a string. All instances share the
 * static client, the static cookie list and the static retStr, which holds the last POST body
 * read. post carries cookies across calls: it copies the saved list into the client's store before
 * sending and reads the store back after a 200 reply, while postNoCookie skips both steps. Most
 * failures are printed or logged and reach callers only as a null result.
 */
package myfun7.android.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpHelper {
	
	public static String PAGE_ENCODE = "UTF-8";
	/**
	 * The constructor reads CHARSET during static initialization, so it must stay declared above
	 * the static block, because static fields initialize in source order.
	 */
	public static String CHARSET = "UTF-8";//输出文字的编码
	public static DefaultHttpClient _httpClient;
	/**
	 * Holds the cookies read from the client after the last successful post; it is static and
	 * unsynchronized, so every instance and thread shares it.
	 */
	public static List<Cookie> cookies;
  
    private static String LogTag = HttpHelper.class.getName();
    
    public static Proxy proxy = null;
    public static boolean is_proxy = false;
    public static String myCookie = null;
    
    static {
    	// Constructing once here builds the shared client before any method can run; the null
    	// check in the constructor keeps later instances from replacing it.
    	new HttpHelper();
    	proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
    }
    
    public boolean recordCookie = true;
   
    public HttpHelper() {
        if (_httpClient == null) {
            try {
            	HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, CHARSET);
                // Expect: 100-continue makes a POST send its headers first and wait for the
                // server's go-ahead before sending the body.
                HttpProtocolParams.setUseExpectContinue(params, true);
                // With stale checking off, a pooled connection that the server has closed is only
                // discovered when a request on it fails.
                HttpConnectionParams.setStaleCheckingEnabled(params, false);
                //转向控制
                HttpClientParams.setRedirecting(params,true);
                HttpProtocolParams.setUserAgent(params, HttpHelper.class.getName());
                //设置兼容cookie
                params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
                //超时设置
                ConnManagerParams.setTimeout(params, 6000L);
                // Waits 6000 ms for a free pooled connection (set above) and 6000 ms to connect,
                // then allows up to 20000 ms without data while reading.
                HttpConnectionParams.setConnectionTimeout(params, 6000);
                HttpConnectionParams.setSoTimeout(params, 20000);
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                // Only the http scheme on port 80 is registered, so every request goes over plain
                // sockets.
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                // A thread-safe connection pool lets the one static client serve several threads
                // at once.
                ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
                _httpClient = new DefaultHttpClient(cm, params);
            } catch (Exception e) {
				// If setup throws, _httpClient stays null and the next HttpHelper construction
				// tries the setup again.
				e.printStackTrace();
			}
        }
    }
    
    /**
     * Returns the raw body stream without checking the status; the caller must read or close it so
     * the pooled connection is released.
     */
    public InputStream execute(HttpGet request) throws IllegalStateException, ClientProtocolException, IOException{
    	HttpResponse response = _httpClient.execute(request);
    	return response.getEntity().getContent();
    }
    
    //get请求
    public String get(String url) throws IOException {
    	// BasicResponseHandler throws for status 300 and above; that error and any IO error are
    	// printed, so callers get null rather than an exception.
    	String retStr = null;
    	try {
    		HttpGet request = new HttpGet(url);
    		ResponseHandler<String> reponseHandler = new BasicResponseHandler(); 
    		retStr = _httpClient.execute(request, reponseHandler);
    		Log.v(LogTag + ".get", retStr);
    	} catch (ClientProtocolException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
        return retStr;
    }
    //post请求
    public String post(String url, HashMap<String, String> params) throws IOException {
    	// Field order follows HashMap iteration order, which is unspecified; a null map throws
    	// NullPointerException at keySet().
    	List<NameValuePair> formparams = new ArrayList<NameValuePair>();
    	Set<String> set = params.keySet();    	
    	for (Iterator<String> iter = set.iterator(); iter.hasNext(); ) {    		
    		String key = iter.next();    		
    		String val = params.get(key);  		
    		formparams.add(new BasicNameValuePair(key, val));    		
    	}
    	
    	// Every map-based post also sends the app version as the iVersionName field; postNoCookie
    	// does not add it.
    	formparams.add(new BasicNameValuePair("iVersionName", Constants.versionName));
    	return post(url, formparams);
    }
    
    /**
     * Returns the trimmed body, or null when the request fails, the status is not 200 or the
     * response has no entity.
     */
    public String post(String url, List <NameValuePair> params) {
	    UrlEncodedFormEntity entity = null;
	    HttpPost httpRequest = null;
	    String retStr = null;
	    try {
	    	entity = new UrlEncodedFormEntity(params, CHARSET);
	    	httpRequest = new HttpPost(url);
	    	// These headers ask caches not to serve stored copies. The explicit User-Agent is sent
	    	// instead of the client-wide one, because the client adds its own only when a request
	    	// has none.
	    	httpRequest.addHeader("Pragma", "no-cache");
	    	httpRequest.addHeader("Cache-Control", "no-cache");
	    	httpRequest.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
	    	
	    	// Loads the saved cookies into the client's store before sending, so a session set by
	    	// an earlier post goes out with this one.
	    	if(cookies!=null && cookies.size() > 0){
	    		setCookie(_httpClient,cookies);
	    	}
	    	
	    	httpRequest.setEntity(entity);
	    	HttpResponse httpResponse = _httpClient.execute(httpRequest);
    		// The general catch below catches this RuntimeException, so callers see null and the
    		// saved cookies stay as they were.
    		if (httpResponse.getStatusLine().getStatusCode() !=  HttpStatus.SC_OK) {
    			throw new RuntimeException("请求失败");
    		}else{
    			//获取头部header头Set-Cookie字段，处理cookie
    			try{
		    		// Takes a snapshot of every cookie now in the client's store, including ones
		    		// from earlier replies, for use by the next post.
		    		cookies=_httpClient.getCookieStore().getCookies();
	    		}catch(Exception e){
	    			e.printStackTrace();
	    		}
			}
    		HttpEntity resEntity = httpResponse.getEntity();
    		if (resEntity != null) {
    			// CHARSET is used only when the response names no charset of its own; the trimmed
    			// text is also stored in the static retStr.
    			retStr = EntityUtils.toString(resEntity, CHARSET).trim();
    			HttpHelper.retStr = retStr;
    		}
		} catch (UnsupportedEncodingException e) {
			Log.w(LogTag + ".post", e.getMessage());
		} catch (ClientProtocolException e) {
			Log.w(LogTag + ".post", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			try {
				// Aborting releases the pooled connection even when the body was never read, as
				// after a non-200 reply; once the body has been consumed there is nothing left to
				// free.
				if (!httpRequest.isAborted()) {
					httpRequest.abort();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return retStr;
    }
    
    public String postNoCookie(String url, HashMap<String, String> params) throws IOException {
    	List<NameValuePair> formparams = new ArrayList<NameValuePair>();
    	Set<String> set = params.keySet();    	
    	for (Iterator<String> iter = set.iterator(); iter.hasNext(); ) {    		
    		String key = iter.next();    		
    		String val = params.get(key);    		
    		formparams.add(new BasicNameValuePair(key, val));    		
    	}
    	
    	return postNoCookie(url, formparams);
    }
    
    /**
     * Follows the same steps as post but never reads or writes the cookie list; the client's own
     * store still keeps cookies from replies and sends them on later requests.
     */
    public String postNoCookie(String url, List <NameValuePair> params) {
	    UrlEncodedFormEntity entity = null;
	    HttpPost httpRequest = null;
	    String retStr = null;
	    try {
	    	entity = new UrlEncodedFormEntity(params, CHARSET);
	    	httpRequest = new HttpPost(url);
	    	httpRequest.addHeader("Pragma", "no-cache");
	    	httpRequest.addHeader("Cache-Control", "no-cache");
	    	httpRequest.addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
	    	
	    	httpRequest.setEntity(entity);
	    	System.out.println("---"+_httpClient);
	    	HttpResponse httpResponse = _httpClient.execute(httpRequest);
    		if (httpResponse.getStatusLine().getStatusCode() !=  HttpStatus.SC_OK) {
    			throw new RuntimeException("请求失败");
    		}
    		HttpEntity resEntity = httpResponse.getEntity();
    		if (resEntity != null) {
    			retStr = EntityUtils.toString(resEntity, CHARSET).trim();
    			HttpHelper.retStr = retStr;
    		}
		} catch (UnsupportedEncodingException e) {
			Log.w(LogTag + ".post", e.getMessage());
		} catch (ClientProtocolException e) {
			Log.w(LogTag + ".post", e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			try {
				if (!httpRequest.isAborted()) {
					httpRequest.abort();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    return retStr;
    }
    
    
    /**
     * Last body read by post or postNoCookie; a failed call leaves the previous value in place.
     */
    public static String retStr = "";
    
    /**
	 * 在HttpClient请求中增加Cookie处理
	 * @param httpclient
	 * @param cookies
	 */
	public void setCookie(DefaultHttpClient httpclient,List<Cookie> cookies){
		// An empty list does nothing; otherwise each cookie is added, and the store replaces any
		// cookie it holds with the same name, domain and path, so repeated calls do not pile up
		// copies.
		if(cookies.isEmpty()){
   	      
	   	 }else{
	   		 for (int i = 0; i<cookies.size();i++)  
	   	     {  
	   		   httpclient.getCookieStore().addCookie(cookies.get(i));  
	   	     }  
	   	  }
	}
}
