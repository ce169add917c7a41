/*
 * Read-only holder for one lightning sale's details. No constructor or setter assigns most fields,
 * so they keep Java defaults (null or 0) unless written directly on the fields, as a reflective
 * JSON mapper does. Only the like count and like flag have setters, so those two can be changed in
 * place after the object is built.
 */
package com.dorrevik.mt.presenter.model.lightning;

import com.dorrevik.mt.presenter.model.specifications.Specification;

/**
 * 闪购详情
 */
public class LightningDetail {
    private String id;
    private String name;
    private String cover_img;
    private String banner_img;
    private String foreword;
    /**
     * 价格，单位为分
     */
    private String price;
    /**
     * 原价，单位为分
     */
    private String title_price;
    /**
     * 库存
     */
    private String stock;
    /**
     * 上架时间
     */
    private String market_time;
    /**
     * 下架时间
     */
    private String offline_time;
    /**
     * 获赞数
     */
    private int praise;
    /**
     * 是否已点赞，1 为已点赞
     */
    private int hasPraise;
    /**
     * 规格 id
     */
    private String specid;
    /**
     * 规格
     */
    private Specification spec;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public String getForeword() {
        return foreword;
    }

    /**
     * The raw string in fen must be parsed and divided by 100 for display, e.g. "1990" becomes
     * 19.90; the same applies to getTitle_price.
     */
    public String getPrice() {
        return price;
    }

    public String getTitle_price() {
        return title_price;
    }

    public String getStock() {
        return stock;
    }

    public String getMarket_time() {
        return market_time;
    }

    public String getOffline_time() {
        return offline_time;
    }

    public int getPraise() {
        return praise;
    }

    /**
     * Changes only the count; hasPraise is a separate field, so a caller updating one must update
     * the other itself.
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

    public String getSpecid() {
        return specid;
    }

    /**
     * May be null; nothing here checks that spec corresponds to specid.
     */
    public Specification getSpec() {
        return spec;
    }
}
