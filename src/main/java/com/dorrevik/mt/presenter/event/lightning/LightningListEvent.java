/*
 * Carries a list of Lightning items to event listeners, with a setter that can swap the list after
 * construction.
 */
package com.dorrevik.mt.presenter.event.lightning;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.lightning.Lightning;

import java.util.List;

/**
 * 闪电购列表事件
 */
public class LightningListEvent implements Event {
    private List<Lightning> lightningList;

    /**
     * 构造函数
     *
     * @param lightningList 闪电购列表
     */
    public LightningListEvent(List<Lightning> lightningList) {
        this.lightningList = lightningList;
    }

    public List<Lightning> getLightningList() {
        return lightningList;
    }

    /**
     * Replaces the held reference, so a listener reading the event after this call sees the new
     * list, not the constructor's.
     */
    public void setLightningList(List<Lightning> lightningList) {
        this.lightningList = lightningList;
    }
}
