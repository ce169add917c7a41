/*
 * Gives goods requests "goods" as the fixed first ApiUrl argument, plus an action.
 */
package com.dorrevik.mt.api.request.goods;

import com.dorrevik.mt.api.ApiUrl;

public class GoodsBaseRequest extends ApiUrl{

    public GoodsBaseRequest(String action){
        super("goods",action);
    }

}
