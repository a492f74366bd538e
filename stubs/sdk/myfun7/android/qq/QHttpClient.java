// Stand-in for the Tencent weibo SDK class QHttpClient (copied into myfun7.android.qq): the HTTP client type; no request reaches the network.
package myfun7.android.qq;

public class QHttpClient {
}
