/*
 * Pairs one Giftbox with a list of Pageagelist entries; both are set and read through plain
 * accessors with no checks, and read as null until set.
 */
package com.dorrevik.mt.presenter.model.giftbox;

import java.util.List;

/**
 * 定义礼盒详情的 实体类
 */

public class GiftBoxDetail {
    private Giftbox giftbox;
    private List<Pageagelist> pageagelist;

    public void setGiftbox(Giftbox giftbox) {
        this.giftbox = giftbox;
    }

    public Giftbox getGiftbox() {
        return giftbox;
    }

    public void setPageagelist(List<Pageagelist> pageagelist) {
        this.pageagelist = pageagelist;
    }

    public List<Pageagelist> getPageagelist() {
        return pageagelist;
    }

}
