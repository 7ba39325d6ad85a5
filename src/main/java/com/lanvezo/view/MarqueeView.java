/*
 * Reads text, colour and size once in the constructor; the text has no setter. Each onDraw paints
 * the text at offsetX, moves offsetX left and schedules the next frame, so it animates as long as
 * it is drawn and wraps back to the right edge once the text has fully left.
 */
package com.lanvezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One line of text (the layout's android:text, textColor and textSize) running from right to left
 * without end, like a ticker.
 */
public class MarqueeView extends View {

	/** 每帧移动的像素（按屏幕密度） */
	private static final float SPEED_DP = 1.5f;
	private static final int FRAME_DELAY = 30;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String text;
	/**
	 * Starts out of range so the first draw puts the text at the right edge.
	 */
	private float offsetX = Float.MAX_VALUE;

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes are listed in ascending id order, as obtainStyledAttributes needs.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text });
		// Falls back to 14sp and dark grey when the layout sets no size or colour.
		paint.setTextSize(a.getDimension(0, 14 * getResources().getDisplayMetrics().scaledDensity));
		paint.setColor(a.getColor(1, Color.DKGRAY));
		CharSequence value = a.getText(2);
		text = value == null ? "" : value.toString();
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textWidth = paint.measureText(text);
		if (offsetX < -textWidth || offsetX > getWidth()) {
			offsetX = getWidth();
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Centres the text vertically: ascent is negative, so a 40px view with ascent -15 and
		// descent 4 gets baseline (40-4+15)/2 = 25.5.
		float baseline = (getHeight() - fm.descent - fm.ascent) / 2;
		canvas.drawText(text, offsetX, baseline, paint);
		// At density 2 that is 3px every 30ms frame, about 100px a second.
		offsetX -= SPEED_DP * getResources().getDisplayMetrics().density;
		postInvalidateDelayed(FRAME_DELAY);
	}
}
