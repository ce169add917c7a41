/*
 * Carries one LightningDetail from a presenter to whoever listens for the event; the detail is set
 * once in the constructor and only read afterwards.
 */
package com.dorrevik.mt.presenter.event.lightning;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;

/**
 * 闪电购详情事件
 */
public class LightningDetailEvent implements Event {
    private LightningDetail lightningDetail;

    public LightningDetailEvent(LightningDetail lightningDetail) {
        this.lightningDetail = lightningDetail;
    }

    public LightningDetail getLightningDetail() {
        return lightningDetail;
    }
}
