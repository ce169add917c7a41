/*
 * Pages a fixed list of image URLs in a ViewPager, with one inflated cover view per URL. All page
 * views are built in the constructor and kept, so the pager attaches and detaches the same views
 * as it scrolls. The image is requested again each time a page is instantiated.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;

import java.util.ArrayList;

public class MTBoxVpAdapter extends PagerAdapter {

    private ArrayList<String> urlList;
    private ArrayList<View> viewArrayList;
    private ArrayList<ImageView> imageViews;

    /**
     * Fixed at construction; the page count does not follow later changes to the URL list.
     */
    private int size = 0;
    private Context context;
    private LayoutInflater inflater;

    public MTBoxVpAdapter(Context context, ArrayList<String> list){
        this.context = context;
        this.urlList = list;
        this.inflater = LayoutInflater.from(context);

        viewArrayList = new ArrayList<View>();
        imageViews = new ArrayList<ImageView>();
        size = urlList.size();
        initViews();
    }

    private Bitmap getBitmapFromResources(int res) {
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    /**
     * Inflates one view per URL up front and keeps it and its cover ImageView at the same index.
     */
    private void initViews(){
        for (int i = 0; i < size ; i++){

            // Inflated without a parent; instantiateItem attaches it to the pager.
            View view = inflater.inflate(R.layout.item_vp_shopbox, null);
            ImageView imageView = (ImageView)view.findViewById(R.id.imageView_cover);
            imageViews.add(imageView);
            viewArrayList.add(view);

        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view kept for this position is attached again, and its cover is loaded again.
        container.addView(viewArrayList.get(position));
        MTApplication.imageLoader.displayImage(
                ImageUrlBuilder.resolveUrl(urlList.get(position)),
                imageViews.get(position));

        return viewArrayList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in the list for reuse.
        container.removeView(viewArrayList.get(position));
    }
}
