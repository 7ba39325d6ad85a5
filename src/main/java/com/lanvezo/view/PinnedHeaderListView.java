/*
 * The header view is never added as a child: the list measures it in onMeasure, lays it out at the
 * top after each layout, and draws it over the rows in dispatchDraw whenever configureHeaderView
 * last marked it visible. The adapter must implement PinnedHeaderAdapter or nothing is pinned; it
 * reports the state for a position and fills the header in, getting the alpha to use.
 */
package com.lanvezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that keeps the header of the section on screen pinned at its top. When the next section
 * comes up, its first row pushes the pinned header out upwards. The adapter says which of these
 * applies to a position (PinnedHeaderAdapter) and fills the header in; the list calls
 * configureHeaderView as it scrolls.
 */
public class PinnedHeaderListView extends ListView {

	/** 不显示固定头部 */
	public static final int PINNED_HEADER_GONE = 0;
	/** 固定头部显示在顶部 */
	public static final int PINNED_HEADER_VISIBLE = 1;
	/** 固定头部被下一节的头部向上推 */
	public static final int PINNED_HEADER_PUSHED_UP = 2;
	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		// The header is drawn over the rows, so the list's own top fade would show through it.
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		// Asks for a new measure pass so the header gets its size before it is laid out.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves mAdapter null, which makes configureHeaderView do nothing.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// Re-run for the first visible row, so the header matches the list after every layout
			// even when no scroll has happened.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/**
	 * Shows, hides or pushes up the pinned header for the first visible position.
	 */
	public void configureHeaderView(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// Laid out again only when a push had moved it.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			// With no rows on screen the header keeps its previous visibility and place.
			if (firstView == null) {
				break;
			}
			int bottom = firstView.getBottom();
			int y;
			int alpha;
			// The header's bottom follows the first row's bottom: with a 40px header and that row
			// ending at 30px, y is -10 and the adapter gets alpha 255*30/40 = 191.
			if (bottom < mHeaderViewHeight) {
				y = bottom - mHeaderViewHeight;
				alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the rows so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * 固定头部的适配器
	 */
	public interface PinnedHeaderAdapter {

		/**
		 * @return PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE or PINNED_HEADER_PUSHED_UP for the
		 *         position
		 */
		int getPinnedHeaderState(int position);

		/**
		 * Fills the header in for the section of the position.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}
}
