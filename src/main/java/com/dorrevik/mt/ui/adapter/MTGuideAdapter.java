/*
 * Feeds a ViewPager four full-page guide images that are built once, in the constructor. Each
 * page's view also serves as its key object. instantiateItem adds the prebuilt view to the
 * container and returns it, and isViewFromObject matches the two by identity. destroyItem removes
 * the view, so the same view can be added again later; a view can have only one parent.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrevik.mt.R;

import java.util.ArrayList;

public class MTGuideAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<View> viewArrayList;
    private int size;

    public MTGuideAdapter(Context context) {
        this.context = context;
        viewArrayList = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        // 图1
        ImageView imageView1 = new ImageView(context);
        // FIT_XY stretches each image to fill the page and ignores its aspect ratio.
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView1.setImageResource(R.mipmap.guide_1);
        // 图2
        ImageView imageView2 = new ImageView(context);
        imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView2.setImageResource(R.mipmap.guide_2);
        // 图3
        ImageView imageView3 = new ImageView(context);
        imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView3.setImageResource(R.mipmap.guide_3);
        // 图4
        ImageView imageView4 = new ImageView(context);
        imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView4.setImageResource(R.mipmap.guide_4);

        // List order is page order, so page 0 shows guide_1.
        viewArrayList.add(imageView1);
        viewArrayList.add(imageView2);
        viewArrayList.add(imageView3);
        viewArrayList.add(imageView4);
    }

    @Override
    public int getCount() {
        // Always 4, since the list is filled only in initViews.
        return viewArrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewArrayList.get(position));
        return viewArrayList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the prebuilt view without discarding it, so instantiateItem can add it back when
        // the page returns.
        container.removeView(viewArrayList.get(position));
    }
}
