/*
 * Holds the box and lightning details taken from a Newbanner at construction; the article and
 * giftbox parts are not kept, and with no setters the fields never change afterwards.
 */
package com.dorrevik.mt.presenter.model.newbanner;

import com.dorrevik.mt.presenter.model.box.BoxDetail;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;

public class HomeInfo {

    private BoxDetail boxDetail;
    private LightningDetail lightningDetail;

    public HomeInfo(Newbanner newbanner) {
        boxDetail = newbanner.getBox();
        lightningDetail = newbanner.getLightning();
    }

    public BoxDetail getBoxDetail() {
        return boxDetail;
    }

    public LightningDetail getLightningDetail() {
        return lightningDetail;
    }
}
