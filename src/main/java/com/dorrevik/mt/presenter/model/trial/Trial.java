/*
 * Read-only view of one trial campaign: text, images, price, quota, applicant count, end time,
 * status tag, like state and application questions. Only the like count and like flag have
 * setters, so they can change in place. All the other fields keep what was stored when the object
 * was filled.
 */
package com.dorrevik.mt.presenter.model.trial;

import java.util.List;

/**
 * 试用
 */
public class Trial {
    private String id;
    private String name;
    private String title;
    private String foreword;
    private String cover_img;
    private String banner_img;
    /**
     * 图片地址，以逗号分隔
     */
    private String images;
    /**
     * 原价，单位为分
     */
    private String title_price;
    /**
     * 试用份数
     */
    private String amount;
    /**
     * 已申请人数
     */
    private String total_applied;
    /**
     * 结束时间
     */
    private String offline_time;
    /**
     * 状态：1 未开始，2 申请中，3 已结束
     */
    private int tag;
    /**
     * 获赞数
     */
    private int praise;
    /**
     * 是否已点赞，1 为已点赞
     */
    private int hasPraise;
    /**
     * 申请时要回答的问题
     */
    private List<Question> questions;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getForeword() {
        return foreword;
    }

    public String getCover_img() {
        return cover_img;
    }

    public String getBanner_img() {
        return banner_img;
    }

    /**
     * Comma-separated; for example "a.jpg,b.jpg" splits into two image addresses.
     */
    public String getImages() {
        return images;
    }

    public String getTitle_price() {
        return title_price;
    }

    /**
     * A string like total_applied. Parse both before comparing, because string order puts "9"
     * after "12".
     */
    public String getAmount() {
        return amount;
    }

    public String getTotal_applied() {
        return total_applied;
    }

    public String getOffline_time() {
        return offline_time;
    }

    /**
     * Any value other than 1, 2 or 3 is returned as is; callers mapping it need a default case.
     */
    public int getTag() {
        return tag;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(int hasPraise) {
        this.hasPraise = hasPraise;
    }

    /**
     * May be null when the trial has no questions.
     */
    public List<Question> getQuestions() {
        return questions;
    }
}
