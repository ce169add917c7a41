/*
 * Shows a swipeable pager of shop covers and keeps the name, foreword and page-dot row below it in
 * step with the selected page. onCreateView inflates the layout, injects the annotated views and
 * then sets up the pager. Selecting a page records it and refreshes the texts and dots. A single
 * tap opens LightningActivity on page 0 or BoxActivity on page 1.
 */
package com.dorrevik.mt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.ui.activity.BoxActivity;
import com.dorrevik.mt.ui.activity.LightningActivity;
import com.dorrevik.mt.ui.view.ChildViewPager;
import com.dorrevik.mt.ui.view.PageTransformer;

import java.util.ArrayList;

public class ShopFragment1 extends Fragment {
    private LayoutInflater inflater;
    private View rootView;
    private ChildViewPager viewPager;
    private ArrayList<ImageView> indicators;
    private ArrayList<Box> boxes;
    private int pageIndex = 0;
    /**
     * The pager opens on page 0 without firing onPageSelected, so that is the page a first tap
     * finds.
     */
    private int currentPage = 0;
    @InjectView(R.id.textView_name)
    TextView textView_name;
    @InjectView(R.id.textView_foreword)
    TextView textView_foreword;
    @InjectView(R.id.linearLayout_indicator)
    LinearLayout linearLayout_indicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent discards the root's XML layout params; the fragment's
        // container supplies new ones.
        rootView = inflater.inflate(R.layout.fragment_shop, null);
        // Injection must come before initViewPager and any page change, because updateSelection
        // writes the injected text views.
        ButterKnife.inject(this, rootView);
        this.inflater = inflater;
        initViewPager();
        return rootView;
    }

    private void initViewPager() {
        viewPager = (ChildViewPager) rootView.findViewById(R.id.childViewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setOnSingleTouchListener(new ChildViewPager.SingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // Taps on pages after 1 do nothing.
                if (currentPage == 0) {
                    Intent intent = new Intent(getActivity(), LightningActivity.class);
                    getActivity().startActivity(intent);
                } else if (currentPage == 1) {
                    Intent intent = new Intent(getActivity(), BoxActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // With clipping off and a page margin set, neighbouring pages stay drawn beside the
        // current one, and PageTransformer receives each page's scroll offset to style it.
        viewPager.setClipChildren(false);
        viewPager.setPageMargin(getActivity().getResources().getDimensionPixelSize(R.dimen.margin_box_cover));
        viewPager.setPageTransformer(false, new PageTransformer());
    }

    private void updateSelection(int position) {
        this.currentPage = position;
        // boxes and indicators are never filled in this class; until they are set there is
        // nothing to show for the page.
        if (boxes == null || indicators == null) {
            return;
        }
        // boxes and indicators need an entry for every page, since position indexes both lists.
        textView_name.setText(boxes.get(position).getName());
        textView_foreword.setText(boxes.get(position).getForeword());
        // Every dot is reset first, so only the selected page's dot ends up highlighted.
        for (ImageView each : indicators) {
            each.setImageResource(R.mipmap.in_cir_normal);
            each.setSelected(false);
        }
        indicators.get(position).setImageResource(R.mipmap.in_cir_selected);
    }

}
