/*
 * Supplies "giftbox" as the fixed first ApiUrl argument, plus an action, for gift box requests.
 */
package com.dorrevik.mt.api.request.giftbox;

import com.dorrevik.mt.api.ApiUrl;

public class GiftBoxBaseRequest extends ApiUrl {

    public GiftBoxBaseRequest(String action){
        super("giftbox",action);
    }

}
