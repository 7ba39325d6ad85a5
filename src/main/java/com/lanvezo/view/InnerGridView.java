/*
 * Adds nothing to MyGridView, whose measuring makes it as tall as all its rows.
 */
package com.lanvezo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid inside a scroll view that shows all its rows (see MyGridView).
 */
public class InnerGridView extends MyGridView {

	public InnerGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
