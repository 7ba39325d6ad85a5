/*
 * ListView that swallows move events so that dragging does not scroll it, while down, up and other
 * events still go to the normal ListView handling, which keeps taps and item clicks working.
 */
package com.lanvezo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class CannotScrollListView extends ListView {

    public CannotScrollListView(Context context) {
        super(context);
    }

    public CannotScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CannotScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {  
        case MotionEvent.ACTION_MOVE:  
            return true;//禁止滑动  
        default:  
    return super.onTouchEvent(ev);  
}  

    }
    
    
}
