/*
 * Shrinks and fades each ViewPager page by its distance from the centre, capped at one page: the
 * centred page stays full size and opaque, a neighbour drops to 85% scale and 60% alpha.
 */
package com.dorrevik.mt.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/** 两侧的页面缩小并变淡，当前页正常大小 */
public class PageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        // At position 0.5, the scale is 0.925 and the alpha 0.8.
        float scale = 1f - distance * (1f - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - distance * (1f - MIN_ALPHA));
    }
}
