/*
 * Carries a list of Giftbox objects to the view, typed as List rather than ArrayList. The setter
 * lets the list be replaced after the event is built.
 */
package com.dorrevik.mt.presenter.event.giftbox;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.giftbox.Giftbox;

import java.util.List;

public class GiftboxListEvent implements Event {
    private List<Giftbox> giftBoxList;

    public GiftboxListEvent(List<Giftbox> giftBoxList) {
        this.giftBoxList = giftBoxList;
    }

    public List<Giftbox> getGiftBoxList() {
        return giftBoxList;
    }

    public void setGiftBoxList(List<Giftbox> giftBoxList) {
        this.giftBoxList = giftBoxList;
    }
}
