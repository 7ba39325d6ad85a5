/*
 * Only a constructor: the full-height measuring, and with it no scrolling of its own, comes from
 * MyGridView.
 */
package com.lanvezo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that does not scroll itself but shows all its rows (see MyGridView).
 */
public class NoScrollGridView extends MyGridView {

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
