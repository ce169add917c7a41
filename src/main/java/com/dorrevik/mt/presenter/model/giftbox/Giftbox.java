/*
 * Holds one gift box list item: id, title, cover image and price in fen as text.
 */
package com.dorrevik.mt.presenter.model.giftbox;

/**
 * 礼盒
 */
public class Giftbox {
    private String id;
    private String title;
    private String cover_img;
    /**
     * 价格，单位为分
     */
    private String price;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getPrice() {
        return price;
    }
}
