/*
 * Carries a loaded list of comments to whoever handles the event. The list is held as given, not
 * copied.
 */
package com.dorrevik.mt.presenter.event.comment;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.comment.Comment;

import java.util.List;

/**
 * 评论列表事件
 */
public class CommentListEvent implements Event {
    private List<Comment> commentList;

    public CommentListEvent(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }
}
