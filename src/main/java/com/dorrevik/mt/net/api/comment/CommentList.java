/*
 * Describes one page of comments on an item identified by a numeric type and id, in the given
 * order.
 */
package com.dorrevik.mt.net.api.comment;

import com.dorrevik.mt.api.ApiUrl;

public class CommentList extends ApiUrl {

    public CommentList(String token, int type, int id, int page, int pageSize, String order) {
        super("comment", "getList");
        putParam("token", token);
        putParam("type", "" + type);
        putParam("id", "" + id);
        putParam("page", "" + page);
        putParam("pagesize", "" + pageSize);
        // A null order is sent as an empty value.
        putParam("order", order);
    }
}
