// Stand-in for the Domob ad SDK class cn.domob.android.ads.DomobAdManager: only its error code type is used.
package cn.domob.android.ads;

public class DomobAdManager {
	// No ad is ever requested, so no failure is reported and no code is needed.
	public enum ErrorCode {
	}
}
