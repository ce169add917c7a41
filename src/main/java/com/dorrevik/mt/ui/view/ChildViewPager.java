/*
 * On finger down, records the position and stops the parent from taking over the gesture. On
 * finger up, it treats the touch as a tap when the movement on both axes stayed under the system
 * touch slop. Every event still goes to ViewPager, so swiping pages works alongside the tap
 * callback.
 */
package com.dorrevik.mt.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在可滚动父视图里的 ViewPager：触摸期间不让父视图拦截，
 * 手指按下后几乎未移动就抬起时回调 SingleTouchListener。
 */
public class ChildViewPager extends ViewPager {

    public interface SingleTouchListener {
        void onSingleTouch();
    }

    private SingleTouchListener singleTouchListener;
    private float downX;
    private float downY;
    private int touchSlop;

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Distance in pixels below which movement does not count as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(SingleTouchListener listener) {
        singleTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // For the rest of this gesture, a scrolling parent cannot take over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // The test is strictly less than. With a slop of 16, moving 15 px is a tap and 16
                // px is not.
                if (Math.abs(event.getX() - downX) < touchSlop
                        && Math.abs(event.getY() - downY) < touchSlop
                        && singleTouchListener != null) {
                    singleTouchListener.onSingleTouch();
                }
                break;
        }
        // Always passed to ViewPager, so the pager also handles the touch when it counts as a tap.
        return super.onTouchEvent(event);
    }
}
