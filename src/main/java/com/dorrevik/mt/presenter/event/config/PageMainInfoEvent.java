/*
 * Carries a list of GeneralInfo items to the view with the same shape as BannerArticlesEvent, and
 * a receiver can tell the two lists apart by class. The setter allows the list to be replaced
 * after construction.
 */
package com.dorrevik.mt.presenter.event.config;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.config.GeneralInfo;

import java.util.List;

public class PageMainInfoEvent implements Event {
    private List<GeneralInfo> pageMainInfoList;

    public PageMainInfoEvent(List<GeneralInfo> pageMainInfoList) {
        this.pageMainInfoList = pageMainInfoList;
    }

    public List<GeneralInfo> getPageMainInfoList() {
        return pageMainInfoList;
    }

    public void setPageMainInfoList(List<GeneralInfo> pageMainInfoList) {
        this.pageMainInfoList = pageMainInfoList;
    }
}
