/*
 * One cart entry pairing a goods item with a quantity and the time the entry was created. Only the
 * count can change later; the goods and the time are fixed.
 */
package com.dorrevik.mt.presenter.model.shopcart;

import com.dorrevik.mt.presenter.model.goods.Goods;

/**
 * 购物车中的一项：商品、数量，以及加入购物车的时间。
 */
public class ShopcartInfo {
    private int count;
    private Goods goods;
    /**
     * 加入购物车的时间（毫秒）
     */
    private long addTime;

    public ShopcartInfo(int count, Goods goods) {
        this.count = count;
        this.goods = goods;
        // Taken from the wall clock when the entry is constructed and never updated, so ordering
        // entries by it gives the order they were created.
        this.addTime = System.currentTimeMillis();
    }

    public int getCount() {
        return count;
    }

    /**
     * Changing the count keeps the original addTime.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public Goods getGoods() {
        return goods;
    }

    public long getAddTime() {
        return addTime;
    }
}
