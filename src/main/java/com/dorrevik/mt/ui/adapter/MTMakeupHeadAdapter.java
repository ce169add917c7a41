/*
 * Shows banner images from a list of GeneralInfo entries as ViewPager pages. The constructor
 * inflates one page per entry and keeps its ImageView. instantiateItem adds the stored page to the
 * container and loads the entry's image into it through the shared image loader, resolving the
 * address with ImageUrlHelper. destroyItem removes that same page. The page count is fixed at
 * construction.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlHelper;
import com.dorrevik.mt.presenter.model.config.GeneralInfo;

import java.util.ArrayList;
import java.util.List;

public class MTMakeupHeadAdapter extends PagerAdapter {

    private Context context;
    private List<GeneralInfo> bannerArticlesfoList;
    private LayoutInflater inflater;
    private ArrayList<View> viewArrayList;
    /**
     * Entry count, read once in the constructor; getCount returns it unchanged.
     */
    private int size = 0;
    /**
     * Kept in the same order as viewArrayList, so both are indexed by page position.
     */
    private ArrayList<ImageView> imageViews;

    public MTMakeupHeadAdapter(Context context, List<GeneralInfo> bannerArticlesfoList) {
        this.context = context;
        this.bannerArticlesfoList = bannerArticlesfoList;
        inflater = LayoutInflater.from(context);
        viewArrayList = new ArrayList<>();
        imageViews = new ArrayList<>();
        size = this.bannerArticlesfoList.size();
        initViews();
    }

    private void initViews() {
        for (int i = 0; i < size; i++) {
            View view = inflater.inflate(R.layout.item_vp_makeupheader, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageViews.add(imageView);
            viewArrayList.add(view);
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        container.addView(viewArrayList.get(position));
        // The image is requested every time the page is instantiated, not once at construction.
        MTApplication.imageLoader.displayImage(
                ImageUrlHelper.resolve(
                        bannerArticlesfoList.get(position).getImg()
                )
                , imageViews.get(position));

        // The page view is its own key, which matches the identity check in isViewFromObject.
        return viewArrayList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewArrayList.get(position));
    }


}
