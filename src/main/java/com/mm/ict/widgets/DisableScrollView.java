/*
 * ScrollView that never intercepts or consumes touches, so events reach its children and scrolling
 * happens only through code.
 */
package com.mm.ict.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 不能用手指滑动的 ScrollView，只能通过 scrollBy/scrollTo 移动；触摸交给子 View
 */
public class DisableScrollView extends ScrollView {

    public DisableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false hands every unconsumed touch back to the parent.
        return false;
    }
}
