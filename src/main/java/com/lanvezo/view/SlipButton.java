/*
 * A two-state switch drawn entirely in onDraw. onTouchEvent treats horizontal movement beyond the
 * system touch slop as a drag and stores the finger's x in mKnobX. While mKnobX is not -1, onDraw
 * draws from that value instead of from mChecked. On release, a drag takes the side it ended on
 * and a tap takes the inverse state, and only a real change reaches the listener.
 */
package com.lanvezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * An on/off switch: a rounded track, green when on and grey when off, with a white knob that
 * slides to the right when on. A tap flips it; a drag leaves it on the side the knob is let go.
 * A change made by the user is reported to the OnChangedListener; setChecked is not.
 */
public class SlipButton extends View {

	private boolean mChecked;
	/** 拖动中滑块中心的横坐标，不拖动时为 -1 */
	private float mKnobX = -1;
	private float mDownX;
	/**
	 * Becomes true once the finger has moved more than mTouchSlop sideways from mDownX, and stays
	 * true until the next press, so small jitter still counts as a tap.
	 */
	private boolean mDragged;
	private final int mTouchSlop;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private String mName;
	private OnChangedListener mListener;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 by 30 dp; resolveSize keeps an exact size from the parent and caps the
		// request at an at-most limit.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		float radius = h / 2;
		// While dragging, the knob centre is clamped to [radius, w - radius]; for a 52 by 30 px
		// view that is 15 to 37, so the knob never leaves the track.
		float knobX = mKnobX >= 0 ? Math.max(radius, Math.min(w - radius, mKnobX)) : (mChecked ? w - radius : radius);
		// During a drag the colour follows the half the knob is in, so the track previews the
		// state a release there would give.
		boolean onSide = mKnobX >= 0 ? knobX > w / 2 : mChecked;
		mPaint.setColor(onSide ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, radius, radius - 2, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDragged = false;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mDragged = true;
			}
			if (mDragged) {
				mKnobX = event.getX();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Example: on a 52 px wide view, a drag released at x = 30 gives on (30 > 26) whatever
			// the old state was.
			boolean checked = mDragged ? event.getX() > getWidth() / 2 : !mChecked;
			// Resetting to -1 makes onDraw draw from mChecked again.
			mKnobX = -1;
			if (checked != mChecked) {
				mChecked = checked;
				if (mListener != null) {
					mListener.OnChanged(mName, mChecked);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			mKnobX = -1;
			invalidate();
			break;
		}
		return true;
	}

	public boolean isChecked() {
		return mChecked;
	}

	/** 设置开关状态（不通知监听器） */
	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	/**
	 * @param name handed back to the listener with each change, to tell several switches apart
	 */
	public void SetOnChangedListener(String name, OnChangedListener listener) {
		mName = name;
		mListener = listener;
	}

	/**
	 * 开关状态改变监听
	 */
	public interface OnChangedListener {
		void OnChanged(String strName, boolean CheckState);
	}
}
