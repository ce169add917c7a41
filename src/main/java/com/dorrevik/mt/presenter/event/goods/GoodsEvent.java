/*
 * Carries one goods item's detail, as given, to whoever handles the event.
 */
package com.dorrevik.mt.presenter.event.goods;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.goods.Goods;

/**
 * 商品详情事件
 */
public class GoodsEvent implements Event {
    private Goods goods;

    public GoodsEvent(Goods goods) {
        this.goods = goods;
    }

    public Goods getGoods() {
        return goods;
    }
}
