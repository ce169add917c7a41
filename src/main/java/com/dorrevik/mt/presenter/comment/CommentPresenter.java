/*
 * Sends a new comment and fetches a page of comments through request, posting events to the view
 * only when isSuccess accepts the response. Posting answers with a MessageEvent built from two
 * fixed strings rather than from the response. Listing parses the result into Comment objects and
 * posts them in a CommentListEvent.
 */
package com.dorrevik.mt.presenter.comment;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.net.api.comment.CommentList;
import com.dorrevik.mt.net.api.comment.CommentSave;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.comment.CommentListEvent;
import com.dorrevik.mt.presenter.model.comment.Comment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentPresenter extends BasePresenter {

    /**
     * 发布评论
     */
    public void postComment(String token,int type,int id,String comment){
        CommentSave request = new CommentSave(token,type,id,comment);
        request(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response)) {
                    // The response body is not read; the view recognizes this event only by the
                    // strings "success" and "comment".
                    postEvent(new MessageEvent("success","comment"));
                }
            }
        });
    }

    /**
     * 获取评论列表
     */
    public void getCommentList(String token,int type ,int id ,int page ,int pageSize ,String order){
        CommentList request = new CommentList(token,type,id,page,pageSize,order);
        request(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response)) {
                    String result = new BaseResponse(response).getResult();
                    // The anonymous TypeToken subclass keeps the List<Comment> element type, which
                    // List.class alone would lose to erasure, so parseJson builds Comment objects.
                    Type typeCommentList = new TypeToken<List<Comment>>(){
                    }.getType();
                    ArrayList<Comment> commentList = parseJson(result, typeCommentList);
                    postEvent(new CommentListEvent(commentList));
                }
            }
        });
    }

}
