/*
 * Describes the call that saves a new comment on the item identified by type and id.
 */
package com.dorrevik.mt.net.api.comment;

import com.dorrevik.mt.api.ApiUrl;

public class CommentSave extends ApiUrl {

    public CommentSave(String token, int type, int id, String comment) {
        super("comment", "save");
        putParam("token", token);
        putParam("type", "" + type);
        putParam("id", "" + id);
        putParam("comment", comment);
    }
}
