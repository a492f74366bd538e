/*
 * Drives a pull-to-refresh header through a state machine from touch events, and shows a load-more
 * footer. The header stays in the list but is pushed out of sight by a negative top padding equal
 * to its measured height. A pull reduces that padding, and a release past the full height switches
 * to refreshing and calls the refresh listener. The header only hides again when onRefreshComplete
 * is called. The footer is inflated on the first initLoadMoreView call, and its look follows
 * mLoadMoreState, which onLoadMoreComplete sets.
 */
package myfun7.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import myfun7.android.R;

/**
 * A ListView with one pull-to-refresh header row and an optional load-more footer row.
 * The activities replace the scroll listener with their own and write mFirstItemIndex from it,
 * so a pull may only start while that field says the header row is at the top.
 */
public class RefreshListView extends ListView {

	public interface IOnRefreshListener {
		void OnRefresh();
	}

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	// header states
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// the finger moves RATIO pixels per pixel the header shows
	private static final int RATIO = 3;

	// footer states, kept in mLoadMoreState
	private static final int LOAD_MORE_IDLE = 0;
	private static final int LOAD_MORE_ALL = 1;

	/** First visible position, written by the activity's scroll listener; 0 means the header is at the top. */
	public int mFirstItemIndex;
	/**
	 * Footer state. 0 (initial): more rows remain, the footer shows loading_layout while the
	 * activity appends the next page from its scroll listener; 1: everything is loaded.
	 */
	public int mLoadMoreState = LOAD_MORE_IDLE;

	/**
	 * Kept because the footer is only inflated later, in initLoadMoreView.
	 */
	private final int mLoadMoreLayout;
	private IOnRefreshListener mRefreshListener;
	private IOnLoadMoreListener mLoadMoreListener;

	private View mHeadView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private int mHeadHeight;
	private int mHeadState = DONE;
	private boolean mRecording;
	private int mStartY;
	private RotateAnimation mUpAnimation, mDownAnimation;

	private View mFootView;
	private TextView mLoadMoreTextView;
	private View mLoadingLayout;

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.head, R.layout.loadmore);
	}

	/**
	 * Subclasses pass their own layouts, which must contain the head_ ids and the load_more_view
	 * and loading_layout ids looked up below.
	 */
	protected RefreshListView(Context context, AttributeSet attrs, int headLayout, int loadMoreLayout) {
		super(context, attrs);
		mLoadMoreLayout = loadMoreLayout;
		initHeadView(context, headLayout);
	}

	private void initHeadView(Context context, int headLayout) {
		mHeadView = LayoutInflater.from(context).inflate(headLayout, null);
		View content = mHeadView.findViewById(R.id.head_contentLayout);
		mArrowImageView = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
		mArrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
		mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
		mTipsTextView = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);

		// The header content is measured at its natural size before any layout, because
		// mHeadHeight is needed both to hide the header and to judge how far a pull has gone.
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		content.measure(unspecified, unspecified);
		mHeadHeight = content.getMeasuredHeight();

		mUpAnimation = rotation(0, -180);
		mDownAnimation = rotation(-180, 0);

		// Added in the constructor, before any adapter is set; the header row is not selectable.
		addHeaderView(mHeadView, null, false);
		// mHeadState already starts as DONE, but DONE always passes the guard in showHeadState, so
		// this call applies the hiding padding.
		showHeadState(DONE);
	}

	private static RotateAnimation rotation(float from, float to) {
		RotateAnimation a = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		a.setDuration(250);
		// Keeps the arrow turned after the flip ends, so it stays pointing up until the reverse
		// animation runs.
		a.setFillAfter(true);
		return a;
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mFirstItemIndex == 0) {
				mRecording = true;
				mStartY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mFirstItemIndex != 0 && mHeadState == DONE) {
				// the list has scrolled away from the top: a pull must start again from there
				mRecording = false;
			} else if (!mRecording) {
				// A pull that starts below the top, or whose DOWN was missed, counts from the
				// first move made at the top.
				mRecording = true;
				mStartY = y;
			}
			if (mRecording && mHeadState != REFRESHING) {
				// The header shows a third of the finger's travel. With mHeadHeight 80, a
				// 150-pixel drag shows 50 (pull state, padding -30), and a 300-pixel drag shows
				// 100 (release state, padding 20).
				int shown = (y - mStartY) / RATIO;
				if (shown <= 0) {
					showHeadState(DONE);
				} else {
					showHeadState(shown >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					mHeadView.setPadding(0, shown - mHeadHeight, 0, 0);
					// Keeps the list pinned to the header row while it is pulled.
					setSelection(0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			// Only a real lift starts a refresh; a cancelled gesture falls to the next branch and
			// hides the header.
			if (mHeadState == RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				showHeadState(REFRESHING);
				if (mRefreshListener != null) {
					mRefreshListener.OnRefresh();
				}
			} else if (mHeadState != REFRESHING) {
				showHeadState(DONE);
			}
			break;
		}
		// super always runs, so normal scrolling and item clicks still work alongside the pull.
		return super.onTouchEvent(ev);
	}

	private void showHeadState(int state) {
		// A repeated non-DONE state is ignored so that the arrow animation does not restart on
		// every move; DONE is always reapplied so that the padding is reset.
		if (state == mHeadState && state != DONE) {
			return;
		}
		int old = mHeadState;
		mHeadState = state;
		mArrowImageView.clearAnimation();
		switch (state) {
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			// The arrow flips back down only when the pull shrinks below the threshold again.
			if (old == RELEASE_TO_REFRESH) {
				mArrowImageView.startAnimation(mDownAnimation);
			}
			break;
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("松开刷新");
			mArrowImageView.startAnimation(mUpAnimation);
			break;
		case REFRESHING:
			// The whole header stays shown until onRefreshComplete, and touches leave this state
			// alone.
			mHeadView.setPadding(0, 0, 0, 0);
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText("正在刷新...");
			break;
		default:
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText("下拉刷新");
			break;
		}
	}

	/** The list data has arrived: hide the header again. */
	public void onRefreshComplete() {
		showHeadState(DONE);
	}

	/** Adds the load-more footer unless it is already there. */
	public void initLoadMoreView(Context context) {
		if (mFootView == null) {
			mFootView = LayoutInflater.from(context).inflate(mLoadMoreLayout, null);
			mLoadMoreTextView = (TextView) mFootView.findViewById(R.id.load_more_view);
			mLoadingLayout = mFootView.findViewById(R.id.loading_layout);
			mFootView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Taps do nothing once everything is loaded or when no listener is set.
					if (mLoadMoreState == LOAD_MORE_IDLE && mLoadMoreListener != null) {
						mLoadMoreListener.OnLoadMore();
					}
				}
			});
		}
		// Adds the footer only when the list has no footer at all, so a footer taken away by
		// removeFootView comes back here.
		if (getFooterViewsCount() == 0) {
			addFooterView(mFootView, null, false);
		}
		showLoadMoreState();
	}

	/** Removes the footer; does nothing when there is none. */
	public void removeFootView() {
		if (mFootView != null) {
			removeFooterView(mFootView);
		}
	}

	/** allLoaded true: the footer says everything is loaded; false: it shows loading again. */
	public void onLoadMoreComplete(boolean allLoaded) {
		mLoadMoreState = allLoaded ? LOAD_MORE_ALL : LOAD_MORE_IDLE;
		showLoadMoreState();
	}

	private void showLoadMoreState() {
		// Before the footer exists the state is only stored; initLoadMoreView applies it later.
		if (mFootView == null) {
			return;
		}
		boolean all = mLoadMoreState == LOAD_MORE_ALL;
		mLoadingLayout.setVisibility(all ? View.GONE : View.VISIBLE);
		mLoadMoreTextView.setVisibility(all ? View.VISIBLE : View.GONE);
		mLoadMoreTextView.setText("已全部加载");
	}
}
