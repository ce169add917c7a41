/*
 * Wraps one Newbanner so it can be posted as an Event; the reference is set in the constructor and
 * exposed read-only.
 */
package com.dorrevik.mt.presenter.event.newbanner;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.newbanner.Newbanner;

/**
 * 新banner事件
 */
public class NewbannerEvent implements Event {
    private Newbanner newbanner;

    public NewbannerEvent(Newbanner newbanner) {
        this.newbanner = newbanner;
    }

    public Newbanner getNewbanner() {
        return newbanner;
    }
}
