/*
 * All motion comes from one number, the header's top margin. At -H (the header height) the header
 * hides above the top; raising the margin pushes the content and footer down, and lowering it
 * below -H pulls them up until the footer shows at the bottom. The touch handlers turn finger
 * moves into margin changes at half the finger's distance, the prepare methods update hint texts
 * and states as thresholds are crossed, and release either keeps the header or footer out and
 * calls its listener or puts the margin back to -H.
 */
package com.lanvezo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical box around one scrolling view (a list, a grid, a scroll view or a web view). Pulling
 * that view down past its top shows a header and, once the header is fully out, asks the header
 * listener to reload; pulling it up past its end shows a footer and asks the footer listener for
 * the next page. The screen calls onHeaderRefreshComplete / onFooterRefreshComplete when the load
 * is done, which hides the header or footer again. lockPullDownRefresh / lockPullUpRefresh turn
 * either pull off for good.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Header and footer each hold one of these three states; REFRESHING lasts until the matching
	 * complete method resets it, and blocks any new pull meanwhile.
	 */
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/**
	 * Which side the current pull moves, set by isRefreshViewScroll.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	/** 手指移动距离与头部移动距离之比 */
	private static final float PULL_RATIO = 0.5f;

	private final View mHeaderView;
	private final View mFooterView;
	private final TextView mHeaderTextView;
	private final TextView mFooterTextView;
	private final ProgressBar mHeaderProgressBar;
	private final ProgressBar mFooterProgressBar;
	private final int mHeaderViewHeight;
	private final int mFooterViewHeight;
	private final int mTouchSlop;
	private boolean mAddingOwnViews;

	private int mLastMotionY;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState;
	/** 本次手势是否在拉出头部或底部 */
	private boolean mPulling;
	private boolean mPullDownLocked;
	private boolean mPullUpLocked;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		// At density 2 both bars are 120px tall, so a pull down needs 240px of finger travel to
		// bring the margin to 0.
		mHeaderViewHeight = (int) (60 * density);
		mFooterViewHeight = (int) (60 * density);

		mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderTextView = new TextView(context);
		mHeaderView = bar(context, mHeaderProgressBar, mHeaderTextView);
		mFooterProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterTextView = new TextView(context);
		mFooterView = bar(context, mFooterProgressBar, mFooterTextView);

		// While set, addView leaves the header and footer at the index asked instead of placing
		// them before the footer.
		mAddingOwnViews = true;
		LayoutParams header = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// The header sits just above the top edge until the content is pulled down.
		header.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, header);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		mAddingOwnViews = false;
		resetHeader();
		resetFooter();
	}

	private static LinearLayout bar(Context context, ProgressBar progressBar, TextView textView) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		progressBar.setVisibility(GONE);
		bar.addView(progressBar);
		textView.setTextColor(Color.GRAY);
		// 20px left padding keeps the hint text apart from the spinner when both show.
		textView.setPadding(20, 0, 0, 0);
		bar.addView(textView);
		return bar;
	}

	/**
	 * Views from the layout (or added later) go between the header and the footer.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!mAddingOwnViews) {
			int footerIndex = indexOfChild(mFooterView);
			// Inflated children arrive with index -1 and land just before the footer: with the
			// header at 0 and the footer at 1, a layout child goes to 1 and pushes the footer to
			// 2.
			if (index < 0 || index > footerIndex) {
				index = footerIndex;
			}
		}
		super.addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN is never taken here, so the content keeps the touch until a move turns into a
			// pull.
			mLastMotionY = y;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true the rest of the gesture goes to onTouchEvent; mLastMotionY is
			// still the DOWN position there, so the first pull step covers the whole move since
			// DOWN.
			mPulling = isRefreshViewScroll(y - mLastMotionY);
			return mPulling;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (!mPulling) {
				// A touch the content did not take: it pulls only where the content could.
				mPulling = isRefreshViewScroll(deltaY);
				if (!mPulling) {
					break;
				}
			}
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else {
				footerPrepareToRefresh(deltaY);
			}
			// A move that did not start a pull leaves it unchanged, so small moves add up until
			// they pass the touch slop.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mPulling) {
				break;
			}
			mPulling = false;
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// A margin of 0 or more means the header was fully out; anything less springs back
				// to -H with no refresh.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else {
				// The footer is fully out once the margin is at or below -(H+F), that is, once the
				// content has moved up by the footer's height.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		// Returning true keeps the gesture here even when the content did not take the DOWN, such
		// as a touch on empty space.
		return true;
	}

	/**
	 * Whether a move of deltaY pixels pulls the header or the footer out, rather than scrolling the
	 * content: the content must already be at its top (or end) and that pull not locked.
	 */
	private boolean isRefreshViewScroll(int deltaY) {
		// Moves under the touch slop never start a pull, and neither does anything while a refresh
		// runs.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || Math.abs(deltaY) < mTouchSlop) {
			return false;
		}
		View content = getContentView();
		if (content == null) {
			return false;
		}
		// canScrollVertically(-1) false means the content is at its top; the chosen side is
		// recorded in mPullState as a side effect.
		if (deltaY > 0 && !mPullDownLocked && !content.canScrollVertically(-1)) {
			mPullState = PULL_DOWN_STATE;
			return true;
		}
		if (deltaY < 0 && !mPullUpLocked && !content.canScrollVertically(1)) {
			mPullState = PULL_UP_STATE;
			return true;
		}
		return false;
	}

	/** The first shown view between the header and the footer. */
	private View getContentView() {
		for (int i = indexOfChild(mHeaderView) + 1; i < indexOfChild(mFooterView); i++) {
			if (getChildAt(i).getVisibility() == VISIBLE) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private void headerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The hint changes only on crossing a threshold; at or below -H it is left as it is.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText("松开后刷新");
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight) {
			mHeaderTextView.setText("下拉刷新");
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText("松开后加载");
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight) {
			mFooterTextView.setText("上拉加载更多");
			mFooterState = PULL_TO_REFRESH;
		}
	}

	/**
	 * Moves the header (and with it the content) by part of the finger's move; the content is
	 * never pushed back past its rest place by a pull the other way.
	 */
	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// With H = 120, margin -120 and a 60px move down gives -90; during a pull-down, a later
		// 100px move up from -90 would give -140, which is clamped to -120.
		float newTopMargin = params.topMargin + deltaY * PULL_RATIO;
		if (deltaY > 0 && mPullState == PULL_UP_STATE && newTopMargin > -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		} else if (deltaY < 0 && mPullState == PULL_DOWN_STATE && newTopMargin < -mHeaderViewHeight) {
			newTopMargin = -mHeaderViewHeight;
		}
		setHeaderTopMargin((int) newTopMargin);
		// Returns the margin as just set, after clamping and the cast to int.
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Snaps an over-pulled header back to exactly fully shown.
		setHeaderTopMargin(0);
		mHeaderProgressBar.setVisibility(VISIBLE);
		mHeaderTextView.setText("正在刷新...");
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		// Holds the content up by exactly the footer's height so the footer stays in view.
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterProgressBar.setVisibility(VISIBLE);
		mFooterTextView.setText("正在加载...");
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void resetHeader() {
		mHeaderState = PULL_TO_REFRESH;
		mHeaderProgressBar.setVisibility(GONE);
		mHeaderTextView.setText("下拉刷新");
	}

	private void resetFooter() {
		mFooterState = PULL_TO_REFRESH;
		mFooterProgressBar.setVisibility(GONE);
		mFooterTextView.setText("上拉加载更多");
	}

	/** 下拉刷新完成：收起头部 */
	public void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		resetHeader();
	}

	/** 上拉加载完成：收起底部 */
	public void onFooterRefreshComplete() {
		// The margin goes back to -H whichever side ran, which brings the content back down to
		// rest.
		setHeaderTopMargin(-mHeaderViewHeight);
		resetFooter();
	}

	/** 关闭下拉刷新 */
	public void lockPullDownRefresh() {
		mPullDownLocked = true;
	}

	/** 关闭上拉加载更多 */
	public void lockPullUpRefresh() {
		mPullUpLocked = true;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	/**
	 * 下拉刷新监听
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * 上拉加载更多监听
	 */
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
