/*
 * Carries the WechatPrepayInfo of a WeChat payment order to event listeners.
 */
package com.dorrevik.mt.presenter.event.payment;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.payment.WechatPrepayInfo;

/**
 * 微信支付订单事件
 */
public class WechatPrepayIdEvent implements Event {
    private WechatPrepayInfo wechatPrepayId;

    public WechatPrepayIdEvent(WechatPrepayInfo wechatPrepayId) {
        this.wechatPrepayId = wechatPrepayId;
    }

    public WechatPrepayInfo getWechatPrepayId() {
        return wechatPrepayId;
    }

    /**
     * The only way to change the carried info after construction; listeners read whatever value
     * was set last.
     */
    public void setWechatPrepayId(WechatPrepayInfo wechatPrepayId) {
        this.wechatPrepayId = wechatPrepayId;
    }
}
