/*
 * Holds one box list item: its price in fen as text, its praise state, and its sale window.
 * isOffLine and isWillSale parse the window times through DateUtils and compare them with the
 * current clock. A box can have both checks false, which means it is on sale.
 */
package com.dorrevik.mt.presenter.model.box;

import com.dorrevik.mt.util.DateUtils;

import java.util.Date;

/**
 * 盒子列表项
 */
public class Box {
    private String id;
    private String name;
    private String title;
    private String cover_img;
    private String foreword;
    /**
     * 价格，单位为分
     */
    private String price;
    /**
     * 获赞数
     */
    private int praise;
    /**
     * 是否已点赞，1 为已点赞
     */
    private int hasPraise;
    /**
     * 上架时间
     */
    private String market_time;
    /**
     * 下架时间
     */
    private String offline_time;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getForeword() {
        return foreword;
    }

    public String getPrice() {
        return price;
    }

    public int getPraise() {
        return praise;
    }

    /**
     * The praise is an int here, unlike the text praise in Article and Lightning.
     */
    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(int hasPraise) {
        this.hasPraise = hasPraise;
    }

    public String getMarket_time() {
        return market_time;
    }

    public String getOffline_time() {
        return offline_time;
    }

    /**
     * 已下架：设置了下架时间，且下架时间已过。
     */
    public boolean isOffLine() {
        // A null date or a time of 0 or less is not treated as offline, so a missing offline time
        // keeps the box listed. For example, an offline time of 5,000 ms with the clock at 6,000
        // gives true.
        Date offline = DateUtils.parseDate(offline_time);
        return offline != null && offline.getTime() > 0 && offline.getTime() < System.currentTimeMillis();
    }

    /**
     * 未开售：上架时间还没有到。
     */
    public boolean isWillSale() {
        Date market = DateUtils.parseDate(market_time);
        // There is no check for a time of 0 or less here, so only a parsed time later than now
        // counts as not yet on sale. A null date gives false.
        return market != null && market.getTime() > System.currentTimeMillis();
    }
}
