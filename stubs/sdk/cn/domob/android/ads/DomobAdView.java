// Stand-in for the Domob ad SDK class cn.domob.android.ads.DomobAdView: a plain grey strip that loads nothing; a click on it is reported as an ad click.
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class DomobAdView extends View {
	private DomobAdEventListener listener;

	public DomobAdView(Context context, String publisherId, String adSize) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (50 * context.getResources().getDisplayMetrics().density)));
		setOnClickListener(v -> {
			if (listener != null) {
				listener.onDomobAdClicked(this);
			}
		});
	}

	public void setAdEventListener(DomobAdEventListener listener) {
		this.listener = listener;
	}
}
