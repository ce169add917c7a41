package com.dorrevik.mt.presenter.model.giftbox;

import java.io.Serializable;

/**
 * 礼盒分组中的一项商品
 * Serializable, so it can be passed whole as an Intent extra.
 */
public class Productlist implements Serializable {
    private String id;
    /**
     * 是否默认选中，"1" 为默认
     */
    private String is_default;
    private Product product;

    public String getId() {
        return id;
    }

    public String getIs_default() {
        return is_default;
    }

    public Product getProduct() {
        return product;
    }
}
