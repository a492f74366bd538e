/*
 * Draws page dots whose count and highlighted index the owner sets; the width measured from the
 * count and the centring in onDraw both use the same dot-plus-gap spacing.
 */
package myfun7.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, centred in the view; the current page's dot is drawn orange and
 * the others light grey. iconWidth and iconHeight are the size of one dot.
 */
public class PageIndicatorView extends View {

	public int iconWidth = 10;
	public int iconHeight = 10;

	private int mTotalPage;
	private int mCurrentPage;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
		// Keeps the highlight within range: page 4 falls back to 0 when the count drops to 3.
		if (mCurrentPage >= totalPage) {
			mCurrentPage = 0;
		}
		// The measured width depends on the count, so layout is redone as well as drawing.
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		mCurrentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// dots are one dot width apart
		int width = getPaddingLeft() + getPaddingRight() + Math.max(0, mTotalPage * 2 - 1) * iconWidth;
		int height = getPaddingTop() + getPaddingBottom() + iconHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mTotalPage <= 0) {
			return;
		}
		float radius = Math.min(iconWidth, iconHeight) / 2f;
		float step = iconWidth * 2;
		// Start at the first dot's centre: in a 100-wide view with 50 pixels of dots, x is 25 + 5
		// = 30, and the next dots are at 50 and 70.
		float x = (getWidth() - (mTotalPage * 2 - 1) * iconWidth) / 2f + iconWidth / 2f;
		float y = getHeight() / 2f;
		for (int i = 0; i < mTotalPage; i++) {
			mPaint.setColor(i == mCurrentPage ? 0xFFFF6600 : Color.LTGRAY);
			canvas.drawCircle(x + i * step, y, radius, mPaint);
		}
	}
}
