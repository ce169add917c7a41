/*
 * Carries a list of GeneralInfo items to the view. Unlike most events here it has a setter, so any
 * holder can replace the list after it is built. Its field and accessors have the same names as
 * those in PageMainInfoEvent.
 */
package com.dorrevik.mt.presenter.event.config;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.config.GeneralInfo;

import java.util.List;

public class BannerArticlesEvent implements Event {

    private List<GeneralInfo> pageMainInfoList;
    public BannerArticlesEvent(List<GeneralInfo> pageMainInfoList) {
        this.pageMainInfoList = pageMainInfoList;
    }

    public List<GeneralInfo> getPageMainInfoList() {
        return pageMainInfoList;
    }

    public void setPageMainInfoList(List<GeneralInfo> pageMainInfoList) {
        this.pageMainInfoList = pageMainInfoList;
    }

}
