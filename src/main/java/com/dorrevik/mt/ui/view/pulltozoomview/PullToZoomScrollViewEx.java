/*
 * A ScrollView whose single child is a vertical LinearLayout: a header FrameLayout, with the zoom
 * view at the back and the header view on top, followed by the content view. Once
 * setHeaderLayoutParams has given the header a positive height, dragging down while scrolled to
 * the top grows the header by half the finger travel. Releasing animates it back to that height
 * over 200 ms. When parallax is on, scrolling shifts the zoom view down by half the scroll offset,
 * so on screen it moves up at half speed.
 */
package com.dorrevik.mt.ui.view.pulltozoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 带可拉伸头部的滚动视图：头部由背景 zoomView 和前景 headerView 叠成，下面是 scrollContentView。
 * 滚到顶部后继续下拉，头部随手指变高（背景随之放大），松手后弹回原高度。
 * parallax 为 true 时，向上滚动时背景以一半速度移动。
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /** 下拉距离与头部增高的比例 */
    private static final float PULL_RATIO = 0.5f;

    private LinearLayout rootContainer;
    private FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private View contentView;
    private boolean parallax = true;
    /**
     * The resting header height. It is 0 until setHeaderLayoutParams runs, and while it stays
     * below 1 the stretch gesture is off.
     */
    private int headerHeight;

    /**
     * The Y of the previous touch event, used to turn each move into a delta.
     */
    private float lastY;
    /**
     * True while a drag is stretching the header, so that the matching up or cancel event springs
     * it back.
     */
    private boolean zooming;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        // Clips the children to the header's bounds, so the zoom view's parallax translation is
        // not drawn below the header.
        headerContainer.setClipChildren(true);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setVerticalScrollBarEnabled(false);
        // Turns off the edge glow; pulling past the top is handled by the header stretch instead.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setZoomView(View view) {
        if (zoomView != null) {
            headerContainer.removeView(zoomView);
        }
        zoomView = view;
        // Index 0 puts the zoom view behind the header view, whatever order the two setters are
        // called in.
        headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        headerContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View view) {
        if (contentView != null) {
            rootContainer.removeView(contentView);
        }
        contentView = view;
        // The content lands below the header, because the constructor added the header container
        // first.
        rootContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }

    /** 头部的大小（其高度即头部的正常高度） */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        // Needs a fixed pixel height: WRAP_CONTENT and MATCH_PARENT are negative, so they would
        // leave the stretch gesture off.
        headerHeight = params.height;
        headerContainer.setLayoutParams(params);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parallax && zoomView != null) {
            // Half the scroll offset: at t = 200 the zoom view sits 100 px lower, so it has moved
            // up only 100 px on screen.
            zoomView.setTranslationY(t / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerHeight > 0) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    int current = headerContainer.getLayoutParams().height;
                    // Stretches only at the very top, and only when moving down or when the header
                    // is already taller than rest, so pushing up shrinks the header back before
                    // the content scrolls.
                    if (getScrollY() == 0 && (dy > 0 || current > headerHeight)) {
                        zooming = true;
                        // The height follows half the delta and never goes below rest. With a 300
                        // px rest: from 300, a 40 px pull down gives 320; from 310, a 40 px push
                        // up gives max(300, 290) = 300.
                        setHeaderHeight(Math.max(headerHeight, (int) (current + dy * PULL_RATIO)));
                        // Consumes the event, so the ScrollView does not scroll during the
                        // stretch.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (zooming) {
                        zooming = false;
                        springBack();
                        // Consumes the release, so the ScrollView gets no up event for the stretch
                        // gesture.
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        params.height = height;
        headerContainer.setLayoutParams(params);
    }

    private void springBack() {
        // Animates from the current, stretched height back to rest, rewriting the layout height on
        // every frame.
        ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
