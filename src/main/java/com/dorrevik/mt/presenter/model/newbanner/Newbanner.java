/*
 * Plain data holder for a box detail, a lightning detail, an article and a giftbox, each with a
 * getter and a setter that store values as given without checks. HomeInfo reads only the box and
 * lightning parts, and any field left unset stays null, so readers must check for null.
 */
package com.dorrevik.mt.presenter.model.newbanner;

import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.presenter.model.box.BoxDetail;
import com.dorrevik.mt.presenter.model.giftbox.Giftbox;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;

public class Newbanner {
    private BoxDetail box;
    private LightningDetail lightning;
    private Article article;
    private Giftbox giftbox;

    public BoxDetail getBox() {
        return box;
    }

    public void setBox(BoxDetail box) {
        this.box = box;
    }

    public LightningDetail getLightning() {
        return lightning;
    }

    public void setLightning(LightningDetail lightning) {
        this.lightning = lightning;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Giftbox getGiftbox() {
        return giftbox;
    }

    public void setGiftbox(Giftbox giftbox) {
        this.giftbox = giftbox;
    }
}
