/*
 * Carries the id of a created order, or the failure marker "-1", to whoever handles the event.
 */
package com.dorrevik.mt.presenter.event.order;

import com.dorrevik.mt.presenter.event.Event;

/**
 * 创建订单事件；id 为 "-1" 表示创建失败。
 */
public class OrderCreateEvent implements Event {
    private String id;

    public OrderCreateEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * This is the only setter among the events here, so the id can be changed after the event is
     * built.
     */
    public void setId(String id) {
        this.id = id;
    }
}
