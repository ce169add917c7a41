/*
 * Ties every banner request to ApiUrl with the fixed first argument "newbanner" plus an action.
 */
package com.dorrevik.mt.api.request.banner;

import com.dorrevik.mt.api.ApiUrl;

public class BannerBaseRequest extends ApiUrl {

    public BannerBaseRequest(String action){
        super("newbanner",action);
    }

}
