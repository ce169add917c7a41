/*
 * Holds one card shown on a box detail page: an image, a title, a subtitle and text content.
 */
package com.dorrevik.mt.presenter.model.box;

/**
 * 盒子详情中的卡片
 */
public class Card {
    private String image;
    private String title;
    private String subtitle;
    private String content;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getContent() {
        return content;
    }
}
