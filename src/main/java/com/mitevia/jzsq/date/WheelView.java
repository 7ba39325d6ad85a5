/*
 * Holds two pieces of state, currentItem and scrollOffset. onTouchEvent updates both, and onDraw
 * paints the column from them. Changes to currentItem go through setCurrentItem, which notifies
 * the change listeners. onMeasure sizes the view from the text metrics and the adapter's maximum
 * item length. The adapter's item count is read fresh on every draw and touch, so it may change
 * between calls.
 */
package com.mitevia.jzsq.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel (for example for the year, month or day of a date): it shows the adapter's items
 * in a column with the current one in the middle between two lines. Dragging it up or down turns
 * the wheel item by item; on release it settles on the item in the middle. Changes of the current
 * item go to the OnWheelChangedListeners, the start and end of a drag to the
 * OnWheelScrollListeners.
 */
public class WheelView extends View {

	/** 可见的条目数（奇数，当前条目在中间） */
	private static final int VISIBLE_ITEMS = 5;

	/**
	 * Its font metrics also define the row height (see itemHeight), so changing the text size
	 * changes the row spacing and the measured height.
	 */
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * This class has no remove methods, so added listeners stay until the view is gone. Adding the
	 * same listener twice notifies it twice.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private WheelAdapter adapter;
	private int currentItem;
	/** 拖动中未满一个条目高度的偏移 */
	private float scrollOffset;
	/**
	 * Y of the previous touch event, so each ACTION_MOVE adds only the distance since the last
	 * event.
	 */
	private float lastY;
	/**
	 * Makes onScrollingStarted fire once per drag, on the first MOVE, and onScrollingFinished fire
	 * only if a drag actually started. A tap with no MOVE fires neither.
	 */
	private boolean isScrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The size is in pixels: 18 times the screen density.
		itemPaint.setTextSize(18 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Sets the field directly rather than through setCurrentItem, so listeners are not told
		// about the reset to item 0.
		currentItem = 0;
		scrollOffset = 0;
		// A new layout pass is needed because the measured width depends on the adapter's maximum
		// length.
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item (out-of-range indexes are ignored) and tells the listeners.
	 */
	public void setCurrentItem(int index) {
		// Returns early for no adapter, an out-of-range index or the same index, so listeners only
		// ever see real changes.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private float itemHeight() {
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// The row is 1.8 text line heights. With ascent -14 and descent 4 it is 18 × 1.8 = 32.4
		// px.
		return (fm.descent - fm.ascent) * 1.8f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
		// The width is room for maxLength digits plus two. For example, maxLength 4 gives 6 digit
		// widths. With no adapter or a non-positive length it falls back to 6 digits.
		int width = (int) (itemPaint.measureText("0") * (maxLength > 0 ? maxLength + 2 : 6));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = itemHeight();
		float center = getHeight() / 2f;
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// With 5 visible rows, i runs from -3 to 3. This draws one extra row past each edge, so a
		// row sliding in during a drag is already painted.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			// Indexes before the first or after the last item, and null items, are skipped, which
			// leaves blank rows at the ends of the list.
			String item = index >= 0 && index < adapter.getItemsCount() ? adapter.getItem(index) : null;
			if (item == null) {
				continue;
			}
			itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Ascent is negative, so subtracting half of ascent plus descent moves the baseline
			// down until the glyphs are centred on the row's middle line, shifted by the drag
			// offset.
			float y = center + i * itemHeight + scrollOffset - (fm.ascent + fm.descent) / 2;
			canvas.drawText(item, getWidth() / 2f, y, itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled or empty wheel pass the gesture on instead of consuming
		// it.
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag once it has started
			// here.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Each item height dragged moves the current item by one, stopping at either end.
			float itemHeight = itemHeight();
			int steps = Math.round(scrollOffset / itemHeight);
			// The target is clamped to the item range. At either end the target stays put, so
			// scrollOffset keeps growing and the column is drawn pulled past the end until
			// release.
			int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem - steps));
			if (target != currentItem) {
				// Removes the distance that was turned into item changes. For example, with a row
				// height of 60 and an offset of 35, steps = round(0.58) = 1 and the target is
				// current - 1. The offset becomes 35 - 60 = -25, so the text stays under the
				// finger.
				scrollOffset -= (currentItem - target) * itemHeight;
				setCurrentItem(target);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The item already changed during the drag, so release only drops the leftover offset,
			// and the wheel snaps to the current row.
			scrollOffset = 0;
			invalidate();
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Consuming ACTION_DOWN is what makes the MOVE and UP events of the same gesture arrive
		// here.
		return true;
	}
}
