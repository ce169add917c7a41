/*
 * Holds one flash sale list item. Prices are in fen and stock and praise are kept as text. Only
 * the praise state can be changed after loading.
 */
package com.dorrevik.mt.presenter.model.lightning;

/**
 * 闪购列表项
 */
public class Lightning {
    private String id;
    private String name;
    private String cover_img;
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
     * 获赞数，以文本形式给出
     */
    private String praise;
    /**
     * 是否已点赞，1 为已点赞
     */
    private int hasPraise;
    /**
     * 列表项类型，1 为闪购
     */
    private int list_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public String getTitle_price() {
        return title_price;
    }

    /**
     * Stock is text here, unlike the int stock of BoxDetail.
     */
    public String getStock() {
        return stock;
    }

    public String getMarket_time() {
        return market_time;
    }

    /**
     * The sale window is returned as raw text, and this class has no parsing checks like Box's
     * isOffLine.
     */
    public String getOffline_time() {
        return offline_time;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public int getHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(int hasPraise) {
        this.hasPraise = hasPraise;
    }

    /**
     * Reads 1 for a flash sale, as the field's comment gives.
     */
    public int getList_type() {
        return list_type;
    }
}
