package com.synoria.mapnavi.navi.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The route book's list, scrolling inside its sliding panel: while a finger is down on it, the
 * panel (parentView) does not take the touch for itself.
 */
public class InnerScrollView extends ScrollView {
    public View parentView;

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentView != null && parentView.getParent() != null) {
            parentView.getParent().requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
