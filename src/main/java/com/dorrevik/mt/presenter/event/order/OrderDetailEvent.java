/*
 * Carries a single Order to listeners of the order detail event; the order is set only by the
 * constructor.
 */
package com.dorrevik.mt.presenter.event.order;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.order.Order;

/**
 * 订单详情事件
 */
public class OrderDetailEvent implements Event {
    private Order order;

    public OrderDetailEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
