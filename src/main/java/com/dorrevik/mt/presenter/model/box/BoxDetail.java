/*
 * Extends a box list item with the detail-page fields. It inherits the price, the praise state and
 * the sale-window checks.
 */
package com.dorrevik.mt.presenter.model.box;

import java.util.List;

/**
 * 盒子详情
 */
public class BoxDetail extends Box {
    /**
     * 原价，单位为分
     */
    private String title_price;
    /**
     * 库存
     */
    private int stock;
    /**
     * 每人限购数量
     */
    private int peruser;
    /**
     * 类型："1" 为单次盒子，"2" 为月盒子
     */
    private String type;
    /**
     * 卡片列表
     */
    private List<Card> cards;

    public String getTitle_price() {
        return title_price;
    }

    /**
     * Stock and the per-user limit are ints, unlike the text stock of Lightning.
     */
    public int getStock() {
        return stock;
    }

    public int getPeruser() {
        return peruser;
    }

    public String getType() {
        return type;
    }

    /**
     * The cards are held in the order the backend gave them.
     */
    public List<Card> getCards() {
        return cards;
    }
}
