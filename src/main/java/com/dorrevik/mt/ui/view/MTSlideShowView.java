/*
 * Stacks a ViewPager of images with a CardIndicatorView pinned at the bottom. setImageUrls copies
 * the list and replaces the adapter, which builds each page as an ImageView reporting its index
 * when tapped. A self-reposting task advances one page per interval while the view is attached,
 * and page changes, whether swiped or automatic, move the indicator.
 */
package com.dorrevik.mt.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrevik.mt.application.MTApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：左右滑动的图片，底部圆点指示当前页，显示期间每 4 秒自动翻到下一张；
 * 点击图片回调 OnSlideItemClickListener。
 */
public class MTSlideShowView extends FrameLayout {

    public interface OnSlideItemClickListener {
        void onItemClick(int position);
    }

    /**
     * In milliseconds, as used by postDelayed.
     */
    private static final long SLIDE_INTERVAL = 4000;

    private ViewPager viewPager;
    private CardIndicatorView indicatorView;
    /**
     * SlideAdapter reads this field live, so it must change only together with a new adapter, as
     * setImageUrls does.
     */
    private List<String> imageUrls = new ArrayList<String>();
    private OnSlideItemClickListener onSlideItemClickListener;

    private Runnable slideTask = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                // Wraps from the last page to the first: with 3 images, 2 becomes 0. With 0 or 1
                // images, the page stays put.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size());
            }
            // Reposts every time, so the loop runs until removeCallbacks is called in
            // onDetachedFromWindow.
            postDelayed(this, SLIDE_INTERVAL);
        }
    };

    public MTSlideShowView(Context context) {
        this(context, null);
    }

    public MTSlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorView = new CardIndicatorView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // A bottom margin of 8 dp converted to pixels.
        params.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(indicatorView, params);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Called for both swipes and automatic advances, so the indicator always follows
                // the pager.
                indicatorView.setSelected(position);
            }
        });
        // The list starts empty, so there are no pages until setImageUrls is called.
        viewPager.setAdapter(new SlideAdapter());
    }

    public void setImageUrls(List<String> urls) {
        // The copy keeps later changes to the caller's list from reaching the pager; passing null
        // throws NullPointerException.
        imageUrls = new ArrayList<String>(urls);
        // A new adapter makes the pager build its pages again from the new list; the indicator is
        // reset to match.
        viewPager.setAdapter(new SlideAdapter());
        indicatorView.setIndicatorSize(imageUrls.size());
        indicatorView.setSelected(0);
    }

    public void setOnItemClickListner(OnSlideItemClickListener listener) {
        onSlideItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first prevents a second attach from starting two loops that advance twice per
        // interval.
        removeCallbacks(slideTask);
        postDelayed(slideTask, SLIDE_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so a detached view stops posting.
        removeCallbacks(slideTask);
        super.onDetachedFromWindow();
    }

    private class SlideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            MTApplication.imageLoader.displayImage(imageUrls.get(position), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSlideItemClickListener != null) {
                        // The captured position is an index into imageUrls as it was when the page
                        // was built.
                        onSlideItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem.
            container.removeView((View) object);
        }
    }
}
