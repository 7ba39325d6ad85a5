/*
 * Holds two public TextView references that callers assign and read directly.
 */
package com.mitevia.jzsq.bean;

import android.widget.TextView;

public class ViewHolder {
	public TextView textView,tv_line;
	
}
