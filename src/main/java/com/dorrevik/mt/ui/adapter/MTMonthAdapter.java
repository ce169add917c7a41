/*
 * Shows one ViewPager page per MonthBoxModel, each with a background, an English month label and a
 * Chinese month label. Every page is inflated and filled in initViews, which the constructor
 * calls, so instantiateItem and destroyItem only add and remove the stored view for a position.
 * getCount reads the model list's size on each call, while viewArrayList holds only the views made
 * for the models present at construction.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.ui.model.MonthBoxModel;

import java.util.ArrayList;

public class MTMonthAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<MonthBoxModel> monthBoxModels;
    private ArrayList<View> viewArrayList;

    public MTMonthAdapter(Context context, ArrayList<MonthBoxModel> monthBoxModels) {
        this.context = context;
        this.monthBoxModels = monthBoxModels;
        viewArrayList = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        viewArrayList = new ArrayList<>();
        // Loops up to getCount(), so monthBoxModels must be set before initViews runs.
        for (int i = 0; i < getCount(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_vp_month, null);
            TextView emonthView = (TextView) view.findViewById(R.id.textView_emonth);
            TextView cmonthView = (TextView) view.findViewById(R.id.textView_cmonth);
            RelativeLayout bgView = (RelativeLayout) view.findViewById(R.id.relativeLayout_month_bg);
            MonthBoxModel model = monthBoxModels.get(i);
            // The background and both labels are set here once; nothing rebinds them later.
            bgView.setBackgroundResource(model.getBgResId());
            emonthView.setText(model.getEnglishMonth());
            cmonthView.setText(model.getChineseMonth());
            viewArrayList.add(view);
        }
    }

    @Override
    public int getCount() {
        return monthBoxModels.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The same stored view is added each time the page is instantiated and is returned as its
        // key.
        container.addView(viewArrayList.get(position));

        return viewArrayList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewArrayList.get(position));
    }
}
