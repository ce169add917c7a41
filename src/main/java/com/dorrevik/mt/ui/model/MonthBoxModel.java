/*
 * One month's boxes and the display data for that month. The background, English name and Chinese
 * name all come from 12-entry arrays indexed by month. A month outside 0 to 11 throws
 * ArrayIndexOutOfBoundsException from those getters. The nested comparator sorts models by year
 * first and then by month.
 */
package com.dorrevik.mt.ui.model;

import com.dorrevik.mt.R;
import com.dorrevik.mt.presenter.model.box.Box;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * 一个月份的盒子。month 为 0-11（与 Calendar 相同）；boxes 为 null 表示该月尚未公布。
 */
public class MonthBoxModel {

    /**
     * Index 0 holds bg_month_01, so month 11 maps to bg_month_12.
     */
    private static final int[] BG_RES_IDS = {
            R.drawable.bg_month_01, R.drawable.bg_month_02, R.drawable.bg_month_03,
            R.drawable.bg_month_04, R.drawable.bg_month_05, R.drawable.bg_month_06,
            R.drawable.bg_month_07, R.drawable.bg_month_08, R.drawable.bg_month_09,
            R.drawable.bg_month_10, R.drawable.bg_month_11, R.drawable.bg_month_12};

    private static final String[] ENGLISH_MONTHS = {"January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December"};

    private static final String[] CHINESE_MONTHS = {"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};

    private ArrayList<Box> boxes;
    private int year;
    private int month;

    public MonthBoxModel(ArrayList<Box> boxes, int year, int month) {
        this.boxes = boxes;
        this.year = year;
        this.month = month;
    }

    public ArrayList<Box> getBoxes() {
        return boxes;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /** 该月的背景图 */
    public int getBgResId() {
        // For example, month 2 returns bg_month_03, and month 12 throws.
        return BG_RES_IDS[month];
    }

    public String getEnglishMonth() {
        return ENGLISH_MONTHS[month];
    }

    public String getChineseMonth() {
        return CHINESE_MONTHS[month];
    }

    /** 按年、月升序 */
    public static class MonthGroupComparator implements Comparator<MonthBoxModel> {
        @Override
        public int compare(MonthBoxModel lhs, MonthBoxModel rhs) {
            // The year decides first: (2016, 11) sorts before (2017, 0).
            if (lhs.year != rhs.year) {
                return lhs.year < rhs.year ? -1 : 1;
            }
            // Equal year and month return 0, so several models for one month keep their relative
            // order in a stable sort.
            return lhs.month < rhs.month ? -1 : (lhs.month == rhs.month ? 0 : 1);
        }
    }
}
