/*
 * Builds its own pager and dot row in onCreateView, so setData, setWheel and setIndicatorCenter
 * work only after the view exists. setCycle must come before setData, which reads it for the dot
 * count and the start page. currentPosition tracks the real page: onPageSelected maps either end
 * copy to its real page and recolours the dots, and once scrolling stops onPageScrollStateChanged
 * moves the pager there without animation. The wheel is a runnable that reposts itself on the
 * handler until the wheel is turned off or the view is destroyed.
 */
package com.lanvezo.view;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitevia.jzsq.bean.ADInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner carousel: a pager of images with one dot per picture. In cycle mode the caller hands
 * over n+2 views (the last picture, the n pictures, the first picture) for n pictures, and the
 * pager jumps from either copy back to the real page, so paging runs round. With the wheel on it
 * moves on by itself every few seconds. A tap on a picture is reported with its ADInfo.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	/**
	 * Refilled by setData rather than replaced, so the adapter always reads the current views.
	 */
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageView[] indicators = new ImageView[0];
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageCycleViewListener mImageCycleViewListener;
	private CycleViewPagerHandler handler;
	/** 轮播间隔（毫秒） */
	private int time = 5000;
	/** 当前页在 imageViews 中的位置 */
	private int currentPosition = 0;
	private boolean isCycle = false;
	private boolean isWheel = false;
	/**
	 * True only while a finger drags; settling and idle both clear it.
	 */
	private boolean isScrolling = false;

	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// Ends the chain once the fragment is detached or the wheel is off, since a post
			// already queued can still run.
			if (getActivity() == null || !isWheel) {
				return;
			}
			// A page the user is dragging is not moved on under the finger.
			if (!isScrolling && imageViews.size() > 1) {
				// Steps one page on, wrapping by modulo: in cycle mode with 3 pictures (5 views),
				// page 3 goes to page 4, the copy of the first picture, which the idle jump turns
				// into page 1; without cycle mode the last page goes straight back to 0.
				viewPager.setCurrentItem((currentPosition + 1) % imageViews.size(), true);
			}
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		handler = new CycleViewPagerHandler(getActivity());
		FrameLayout root = new FrameLayout(inflater.getContext());
		viewPager = new ViewPager(inflater.getContext());
		root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(inflater.getContext());
		int pad = dp(8);
		indicatorLayout.setPadding(pad, pad, pad, pad);
		root.addView(indicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		return root;
	}

	@Override
	public void onDestroyView() {
		// Drops the pending run so the wheel does not touch a pager that is gone.
		handler.removeCallbacks(wheelRunnable);
		super.onDestroyView();
	}

	/**
	 * @param views the images to page through (n+2 of them in cycle mode, see above)
	 * @param list one ADInfo per picture
	 * @param listener told of a tap on a picture
	 */
	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		mImageCycleViewListener = listener;
		infos = list;
		imageViews.clear();
		imageViews.addAll(views);
		for (ImageView view : imageViews) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In cycle mode page 1 shows the first picture, so pages 1..n map to infos
					// 0..n-1; the range check ignores taps that map outside infos.
					int index = isCycle ? currentPosition - 1 : currentPosition;
					if (mImageCycleViewListener != null && index >= 0 && index < infos.size()) {
						mImageCycleViewListener.onImageClick(infos.get(index), currentPosition, v);
					}
				}
			});
		}

		// Cycle mode has no dots for the two end copies, and fewer than two views gives zero dots
		// rather than a negative count.
		int count = isCycle ? Math.max(imageViews.size() - 2, 0) : imageViews.size();
		indicators = new ImageView[count];
		indicatorLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			indicators[i] = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.setMargins(dp(3), 0, dp(3), 0);
			indicatorLayout.addView(indicators[i], lp);
		}

		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(new ViewPagerAdapter());
		// In cycle mode the pager opens on page 1, the first real picture; dot 0 is lit either
		// way.
		currentPosition = isCycle && imageViews.size() > 2 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		setIndicator(0);
	}

	/** 是否循环（传入的图片首尾各多一张） */
	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	/** 是否自动轮播 */
	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	/** 轮播间隔（毫秒），下一次翻页起生效 */
	public void setTime(int time) {
		this.time = time;
	}

	/** 指示点居中显示（默认在右下角） */
	public void setIndicatorCenter() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(lp);
	}

	@Override
	public void onPageSelected(int position) {
		int max = imageViews.size() - 1;
		currentPosition = position;
		// max above 1 means at least three views; with fewer there are no copies to map.
		if (isCycle && max > 1) {
			// The copies at both ends stand for the real pages at the other end.
			if (position == 0) {
				currentPosition = max - 1;
			} else if (position == max) {
				currentPosition = 1;
			}
			setIndicator(currentPosition - 1);
		} else {
			setIndicator(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		isScrolling = state == ViewPager.SCROLL_STATE_DRAGGING;
		// Once the pager rests on a copy, it moves to the real page without a visible jump.
		if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() != currentPosition) {
			viewPager.setCurrentItem(currentPosition, false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	private void setIndicator(int selected) {
		for (int i = 0; i < indicators.length; i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// Only the dot at selected is white; an out-of-range index leaves every dot grey.
			dot.setColor(i == selected ? Color.WHITE : 0x80808080);
			indicators[i].setImageDrawable(dot);
		}
	}

	private int dp(int value) {
		// Rounds to the nearest pixel: 7dp at density 1.5 is 10.5, plus 0.5 gives 11.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView view = imageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * 轮播图点击监听
	 */
	public interface ImageCycleViewListener {

		/**
		 * @param info the picture's ADInfo
		 * @param position the page's place in the pager
		 * @param imageView the tapped view
		 */
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
