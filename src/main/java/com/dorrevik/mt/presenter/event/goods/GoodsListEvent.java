/*
 * Carries a loaded list of goods to whoever handles the event. The list is held as given, not
 * copied.
 */
package com.dorrevik.mt.presenter.event.goods;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.goods.Goods;

import java.util.List;

/**
 * 商品列表事件
 */
public class GoodsListEvent implements Event {
    private List<Goods> goodsList;

    public GoodsListEvent(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public List<Goods> getGoodsList() {
        return goodsList;
    }
}
