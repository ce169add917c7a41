/*
 * Plain data holder for a cargo entry: a box, a lightning detail, a giftbox, an int pkg and a list
 * of goods named packages. The setters store exactly what they receive, so packages keeps the
 * caller's list itself; unset object fields stay null and pkg defaults to 0.
 */
package com.dorrevik.mt.presenter.model.order;

import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.presenter.model.giftbox.Giftbox;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;

import java.util.List;

public class CargoesData {
    private Box box ;
    private LightningDetail lightning ;
    private Giftbox giftbox;
    private int pkg;
    private List<Goods> packages;

    public Box getBox() {
        return box;
    }

    public void setBox(Box box) {
        this.box = box;
    }

    public LightningDetail getLightning() {
        return lightning;
    }

    public void setLightning(LightningDetail lightning) {
        this.lightning = lightning;
    }

    public int getPkg() {
        return pkg;
    }

    public void setPkg(int pkg) {
        this.pkg = pkg;
    }

    public Giftbox getGiftbox() {
        return giftbox;
    }

    public void setGiftbox(Giftbox giftbox) {
        this.giftbox = giftbox;
    }

    public List<Goods> getPackages() {
        return packages;
    }

    public void setPackages(List<Goods> packages) {
        this.packages = packages;
    }
}
