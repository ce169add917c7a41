/*
 * Carries one GiftBoxDetail to the view. The setter allows the held object to be swapped after
 * construction, so readers see whatever was set last.
 */
package com.dorrevik.mt.presenter.event.giftbox;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.giftbox.GiftBoxDetail;

public class GiftboxDetailEvent implements Event {
    private GiftBoxDetail giftBoxDetail;

    public GiftboxDetailEvent(GiftBoxDetail giftBoxDetail) {
        this.giftBoxDetail = giftBoxDetail;
    }

    public GiftBoxDetail getGiftBoxDetail() {
        return giftBoxDetail;
    }

    public void setGiftBoxDetail(GiftBoxDetail giftBoxDetail) {
        this.giftBoxDetail = giftBoxDetail;
    }
}
