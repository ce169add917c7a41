/*
 * Holds one comment: its text, plus the commenter's head image address and nickname.
 */
package com.dorrevik.mt.presenter.model.comment;

/**
 * 评论
 */
public class Comment {
    private String content;
    /**
     * 评论者头像
     */
    private String headimg;
    /**
     * 评论者昵称
     */
    private String nickname;

    public String getContent() {
        return content;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }
}
