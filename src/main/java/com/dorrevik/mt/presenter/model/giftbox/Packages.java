/*
 * Holds the choice for one gift box group: the group's numeric id and the ids of the goods chosen
 * in it.
 */
package com.dorrevik.mt.presenter.model.giftbox;

import java.util.List;

/**
 * 礼盒下单参数中的一组：分组 id 和选中的商品 id。
 */
public class Packages {
    private int id;
    /**
     * The goods ids are text, while the group id is an int.
     */
    private List<String> goodsid;

    public void setId(int id) {
        this.id = id;
    }

    public void setGoodsid(List<String> goodsid) {
        this.goodsid = goodsid;
    }
}
