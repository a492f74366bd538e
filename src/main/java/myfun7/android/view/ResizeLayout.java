/*
 * Passes every size change of the layout to one optional listener, after LinearLayout has handled
 * it.
 */
package myfun7.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reports its size changes, e.g. a shrinking height when the soft keyboard
 * shows (with windowSoftInputMode adjustResize).
 */
public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			// The first call after the initial layout has oldw and oldh of 0, so listeners that
			// compare heights also see a change from 0.
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
