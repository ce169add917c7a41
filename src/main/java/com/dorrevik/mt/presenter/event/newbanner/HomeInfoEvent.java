/*
 * Carries the HomeInfo for the home page to event listeners; the value is fixed at construction
 * because the class has no setter.
 */
package com.dorrevik.mt.presenter.event.newbanner;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.newbanner.HomeInfo;

/**
 * 首页数据更新事件
 */
public class HomeInfoEvent implements Event {
    private HomeInfo homeInfo;

    public HomeInfoEvent(HomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    public HomeInfo getHomeInfo() {
        return homeInfo;
    }
}
