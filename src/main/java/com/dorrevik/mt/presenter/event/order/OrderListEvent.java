/*
 * Carries a list of orders to event listeners; the getter returns the same ArrayList passed to the
 * constructor, so changes to it are shared.
 */
package com.dorrevik.mt.presenter.event.order;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.order.Order;

import java.util.ArrayList;

/**
 * 订单列表事件
 */
public class OrderListEvent implements Event {
    private ArrayList<Order> orders;

    public OrderListEvent(ArrayList<Order> orders) {
        this.orders = orders;
    }

    public ArrayList<Order> getOrders() {
        return orders;
    }
}
