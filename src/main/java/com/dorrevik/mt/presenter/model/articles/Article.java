/*
 * Holds one article as listed by the backend. Times and counts are kept as text. Only the praise
 * count, the praised flag and the collected flag have setters, so those are the only values that
 * can change after loading.
 */
package com.dorrevik.mt.presenter.model.articles;

import java.io.Serializable;

/**
 * 文章
 * Serializable, so it can be passed whole as an Intent extra.
 */
public class Article implements Serializable {
    private String id;
    private String title;
    private String foreword;
    /**
     * There are two image addresses, a cover and a thumbnail, and each is returned unchanged.
     */
    private String cover_img;
    private String thumb_img;
    private String url;
    private String online_time;
    /**
     * 获赞数，以文本形式给出
     */
    private String praise;
    /**
     * 是否已点赞，1 为已点赞
     */
    private int hasPraise;
    /**
     * 是否已收藏，1 为已收藏
     */
    private int hasCollection;
    /**
     * 评论信息
     */
    private CommentCount comment;

    public String getId() {
        return id;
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

    public String getThumb_img() {
        return thumb_img;
    }

    public String getUrl() {
        return url;
    }

    public String getOnline_time() {
        return online_time;
    }

    public String getPraise() {
        return praise;
    }

    /**
     * The praise is text, so a caller that changes it must do any arithmetic on the count itself.
     */
    public void setPraise(String praise) {
        this.praise = praise;
    }

    public int getHasPraise() {
        return hasPraise;
    }

    /**
     * Use 1 for praised and any other value for not praised, as the field's comment gives.
     */
    public void setHasPraise(int hasPraise) {
        this.hasPraise = hasPraise;
    }

    public int getHasCollection() {
        return hasCollection;
    }

    public void setHasCollection(int hasCollection) {
        this.hasCollection = hasCollection;
    }

    /**
     * Returns null if the article came without comment info, which is the field's Java default.
     */
    public CommentCount getComment() {
        return comment;
    }

    /**
     * 文章的评论信息：评论数。
     */
    public static class CommentCount implements Serializable {
        /**
         * The comment count is kept as text, like the praise count.
         */
        private String count;

        public String getCount() {
            return count;
        }
    }
}
