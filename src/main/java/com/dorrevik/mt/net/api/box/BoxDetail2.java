package com.dorrevik.mt.net.api.box;

import com.dorrevik.mt.api.ApiUrl;

public class BoxDetail2 extends ApiUrl {

    public BoxDetail2(String title, String id) {
        super("box", "detailNew");
        putParam("title", title);
        putParam("id", id);
    }
}
