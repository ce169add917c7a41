/*
 * Carries the id of a newly created address, or the failure marker, to whoever handles the event.
 */
package com.dorrevik.mt.presenter.event.address;

import com.dorrevik.mt.presenter.event.Event;

/**
 * 创建地址事件；id 为 -1 表示创建失败。
 */
public class AddCreateEvent implements Event {
    private int id;

    public AddCreateEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
