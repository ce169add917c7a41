/*
 * Describes the call for a box's detail, sent with the token, the box's title and its id.
 */
package com.dorrevik.mt.net.api.box;

import com.dorrevik.mt.api.ApiUrl;

public class BoxDetailNew extends ApiUrl {

    public BoxDetailNew(String token, String title, String id) {
        super("box", "detailNew");
        putParam("token", token);
        putParam("title", title);
        putParam("id", id);
    }
}
