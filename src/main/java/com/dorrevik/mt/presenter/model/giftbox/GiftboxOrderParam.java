/*
 * Builds a gift box order. It has only setters, so it is written and then serialised, never read
 * back here.
 */
package com.dorrevik.mt.presenter.model.giftbox;

import java.util.List;

/**
 * 礼盒下单参数；字段名即提交的 JSON 键名。
 */
public class GiftboxOrderParam {
    private String giftbox_id;
    /**
     * Holds one Packages entry for each product group, with the chosen goods ids.
     */
    private List<Packages> packages;

    public void setGiftbox_id(String giftbox_id) {
        this.giftbox_id = giftbox_id;
    }

    public void setPackages(List<Packages> packages) {
        this.packages = packages;
    }
}
