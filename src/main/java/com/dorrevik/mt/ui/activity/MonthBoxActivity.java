/*
 * Shows boxes grouped by the month of their market time: an upper pager moves through months and a
 * lower pager shows the selected month's boxes, with a card indicator under it. onStart takes the
 * presenter's cached list or requests one, and both paths run buildMonthList and then
 * updateMonthAdapter. selectMonth is where the box pager's adapter is swapped, the indicator is
 * sized and the arrows are shown or hidden. Swipes, arrow taps and rebuilds all reach it, and they
 * share currentPage and the boxAdapters cache, which is keyed by month index.
 */
package com.dorrevik.mt.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.net.api.box.BoxListNew;
import com.dorrevik.mt.util.DateUtils;
import com.dorrevik.mt.presenter.box.BoxPresenter;
import com.dorrevik.mt.presenter.event.box.BoxGetListEvent;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.ui.model.MonthBoxModel;
import com.dorrevik.mt.ui.adapter.MTMonthAdapter;
import com.dorrevik.mt.ui.adapter.MTMonthBoxAdapter;
import com.dorrevik.mt.ui.view.CardIndicatorView;
import com.dorrevik.mt.ui.view.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MonthBoxActivity extends MTBaseActivity {

    @InjectView(R.id.viewPager_month) ViewPager viewPager_month;
    @InjectView(R.id.viewPager_box)   ViewPager viewPager_box;
    @InjectView(R.id.imageView_arrleft)  ImageView imageView_arrleft;
    @InjectView(R.id.imageView_arrright)  ImageView imageView_arrright;
    @InjectView(R.id.relativeLayout_vpabove) RelativeLayout relativeLayout_vpabove;

    private BoxPresenter boxPresenter;

    /**
     * Index into monthList of the month on screen; written by buildMonthList, previous, next and
     * selectMonth.
     */
    private int currentPage = 0;
    private ArrayList<MonthBoxModel> monthList;
    private ArrayList<Box> boxList;

    private MTMonthAdapter monthAdapter;
    /**
     * Box pager adapters made lazily in selectMonth, one per month index; null means the cache is
     * stale and is made again on the next selectMonth.
     */
    private Map<Integer,MTMonthBoxAdapter> boxAdapters;

    private CardIndicatorView indicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthbox);
        ButterKnife.inject(this);

        indicatorView = (CardIndicatorView) findViewById(R.id.monthBoxCardIndicatorView);

        boxPresenter = new BoxPresenter();
        // Both arrows stay hidden until selectMonth sets them from the month's position.
        setLeftArrowVisible(false);
        setRightArrowVisible(false);

        // Touches on the overlay are passed to the box pager, so dragging over the overlay moves
        // the boxes; returning true keeps the overlay receiving the rest of the gesture.
        relativeLayout_vpabove.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewPager_box.onTouchEvent(event);
                return true;
            }
        });

        // Must run after ButterKnife.inject, because the listeners are set on the injected pagers.
        initPageListeners();
    }

    @Override
    protected void onStart() {
        // The cached list is read before super.onStart(); if it is null or empty a loading view is
        // shown and the list is requested; it arrives through BoxGetListEvent.
        boxList = boxPresenter.getCachedBoxList(MTApplication.token, BoxListNew.ListType.MONTH);
        super.onStart();
        if(null == boxList || 0 == boxList.size()){
            showLoading();
            boxPresenter.getBoxList(MTApplication.token, BoxListNew.ListType.MONTH);
        }else{
            buildMonthList();
            updateMonthAdapter();
        }
    }

    /**
     * Rebuilds the months from the fresh list and the month pager, which opens at today's month
     * again.
     */
    public void onEventMainThread(BoxGetListEvent event) {
        boxList = event.getBoxList();
        buildMonthList();
        updateMonthAdapter();
        hideLoading();
    }

    private void initPageListeners() {

        viewPager_month.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        viewPager_box.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);

        viewPager_month.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A month swipe rebinds the box pager to that month's boxes.
                selectMonth(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager_box.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator follows the box page.
                indicatorView.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Pages are 12dp apart, and up to three pages on each side of the current one stay built.
        viewPager_box.setPageMargin(DensityUtils.dpToPx(this, 12));
        viewPager_box.setOffscreenPageLimit(3);
    }

    /**
     * Builds a new month adapter on every call, since MTMonthAdapter makes its page views only once
     * and the cached box adapters hold the months of the previous list.
     */
    private void updateMonthAdapter() {
        monthAdapter = new MTMonthAdapter(this, monthList);
        boxAdapters = null;
        viewPager_month.setAdapter(monthAdapter);
        viewPager_month.setCurrentItem(currentPage);
        // The explicit call binds the box pager even when setCurrentItem does not change the page
        // and so fires no page-selected callback.
        selectMonth(currentPage);
    }

    @OnClick(R.id.imageView_arrleft)
    public void previous(){
        currentPage = viewPager_month.getCurrentItem();
        // Starts from the pager's own item; at index 0 there is no earlier month and nothing
        // happens.
        if(currentPage == 0) return;
        currentPage--;
        selectMonth(currentPage);
        // The page change then fires onPageSelected, which calls selectMonth again with the same
        // index and reuses the cached adapter.
        viewPager_month.setCurrentItem(currentPage);
    }

    @OnClick(R.id.imageView_arrright)
    public void next(){
        currentPage = viewPager_month.getCurrentItem();
        // The last index is the appended empty month, so with three real months plus it the arrow
        // stops at index 3.
        if(currentPage == monthList.size()-1) return;
        currentPage++;
        selectMonth(currentPage);
        viewPager_month.setCurrentItem(currentPage);
    }

    private void selectMonth(int index) {
        if(null == boxAdapters) {
            boxAdapters = new HashMap<Integer, MTMonthBoxAdapter>();
        }

        currentPage = index;

        MTMonthBoxAdapter adapter = boxAdapters.get(currentPage);
        if(null == adapter) {
            adapter = new MTMonthBoxAdapter(this, monthList.get(currentPage));
            boxAdapters.put(currentPage, adapter);
        }

        int boxSize;
        // The appended month is built with null boxes, so it gets one indicator dot instead of a
        // crash.
        if(null != monthList.get(currentPage).getBoxes()) {
             boxSize = monthList.get(currentPage).getBoxes().size();
        }else {
            boxSize = 1;
        }
        indicatorView.setIndicatorSize(boxSize);

        viewPager_box.setAdapter(adapter);

        // Index 0 hides the left arrow and the last index hides the right one; the first branch is
        // checked first.
        if (currentPage == 0) {
            setRightArrowVisible(true);
            setLeftArrowVisible(false);
        } else if (currentPage == monthList.size() - 1) {
            setRightArrowVisible(false);
            setLeftArrowVisible(true);
        } else {
            setRightArrowVisible(true);
            setLeftArrowVisible(true);
        }
    }

    private void buildMonthList() { // 根据服务器返回的盒子数据，生成不同年月的数据

        if( null != monthList ){ // 如果本地monthList已经生成，则清空
            monthList.clear();
        }else {
            monthList = new ArrayList<MonthBoxModel>();
        }

        // Today's date, captured once, is used below to find the page of the current month.
        Calendar calendar = Calendar.getInstance();

        for(Box box: boxList){
            Date date = DateUtils.parseDate(box.getMarket_time());
            // A box whose market time does not parse is left out of every month.
            if(null == date){
                continue;
            }
            // Date.getYear counts from 1900 and getMonth is 0-based like Calendar.MONTH, so March
            // 2016 gives 2016 and 2.
            int year = date.getYear() + 1900;
            int month = date.getMonth();
            MonthBoxModel model = findOrCreateMonth(year, month);
            if(null != model) {
                model.getBoxes().add(box); // 遍历boxList, 把相同年月的盒子装入同一个MonthBoxModel当中
            }
        }

        /*
         * 将所有MonthBoxModel实例排序
         */
        MonthBoxModel.MonthGroupComparator comparator = new MonthBoxModel.MonthGroupComparator();
        Collections.sort(monthList, comparator);

        int year;
        int month;
        int listSize = monthList.size();
        // The appended month comes after whichever month the comparator puts last; with no boxes
        // it comes after today's month.
        if(listSize > 0){
            year = monthList.get(listSize - 1).getYear();
            month = monthList.get(listSize - 1).getMonth() + 1;
        }else{
            year = Calendar.getInstance().get(Calendar.YEAR);
            month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }
        // Example: a last month of November gives 11, December; a last month of December gives 12,
        // which rolls over to January of the next year.
        if(month == 12){
            year++;
            month = 0; // Calendar的月份取值为0-11
        }
        MonthBoxModel newModel = new MonthBoxModel(null, year, month);
        monthList.add(newModel); // 追加最后一个月的下一个月

        // If no month matches today, the last month (the appended one) is shown.
        currentPage = 0;
        for(MonthBoxModel model : monthList){  // 定位到当前月份所在的页
            if(model.getYear() == calendar.get(Calendar.YEAR) && model.getMonth() == calendar.get(Calendar.MONTH)){
                break;
            }
            currentPage ++;
        }
        if(currentPage == monthList.size()){
            currentPage = monthList.size() - 1;
        }
    }

    /**
     * Linear search by year and month; a new month is appended with an empty list, so
     * buildMonthList's sort puts months in order afterwards.
     */
    private MonthBoxModel findOrCreateMonth(int year, int month){
        if(null == monthList) {
            monthList = new ArrayList<MonthBoxModel>();
        }

        MonthBoxModel result = null;
        for(MonthBoxModel model : monthList){
            if(model.getYear() == year && model.getMonth() == month){
                result = model;
                break;
            }
        }

        if(null == result) {
            ArrayList<Box> boxes = new ArrayList<Box>();
            result = new MonthBoxModel(boxes, year, month);
            monthList.add(result);
        }
        return result;
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        super.finish();
    }

    /**
     * INVISIBLE keeps the arrow's space, so the header layout does not shift when it hides.
     */
    private void setLeftArrowVisible(boolean visible) {
        if ( visible ) {
           imageView_arrleft.setVisibility(View.VISIBLE);
        }else {
            imageView_arrleft.setVisibility(View.INVISIBLE);
        }
    }

    private void setRightArrowVisible(boolean visible) {
        if ( visible ) {
            imageView_arrright.setVisibility(View.VISIBLE);
        }else {
            imageView_arrright.setVisibility(View.INVISIBLE);
        }
    }
}
