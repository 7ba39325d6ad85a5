/*
 * A ScrollView that sums a gesture's horizontal and vertical travel from the press and leaves the
 * touch to its children while sideways travel leads. It also forwards every scroll change to an
 * optional listener.
 */
package com.lanvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that holds pagers (the banners): it takes a drag over only when it runs more up and
 * down than sideways, so a sideways swipe still pages the banner. It reports its scrolling to a
 * ScrollViewListener.
 */
public class ViewPagerScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener;
	private float xDistance, yDistance, xLast, yLast;

	public ViewPagerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press starts new totals, so one gesture's travel never carries into the next.
			xDistance = yDistance = 0f;
			xLast = ev.getX();
			yLast = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			xDistance += Math.abs(ev.getX() - xLast);
			yDistance += Math.abs(ev.getY() - yLast);
			xLast = ev.getX();
			yLast = ev.getY();
			// Returning false leaves this move to the child, e.g. 40 px sideways against 10 px
			// down; once vertical travel catches up, ScrollView's own rule decides.
			if (xDistance > yDistance) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 滚动监听
	 */
	public interface ScrollViewListener {
		void onScrollChanged(ViewPagerScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
