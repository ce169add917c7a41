/*
 * Holds one product group offered in a gift box. It has its id, a tag, the candidate products, and
 * how many of them may be chosen.
 */
package com.dorrevik.mt.presenter.model.giftbox;

import java.util.List;

/**
 * 礼盒中的一组可选商品
 */
public class Pageagelist {
    private String id;
    /**
     * 本组可选的商品数量
     */
    private String limit_count;
    private String tag;
    /**
     * Each entry carries its own id, a default-selected flag and the product.
     */
    private List<Productlist> productlist;

    public String getId() {
        return id;
    }

    public String getLimit_count() {
        return limit_count;
    }

    public String getTag() {
        return tag;
    }

    public List<Productlist> getProductlist() {
        return productlist;
    }
}
