/*
 * Gives every order request "order" as the fixed first ApiUrl argument, plus its action.
 */
package com.dorrevik.mt.api.request.order;

import com.dorrevik.mt.api.ApiUrl;

public class OrderBaseRequest extends ApiUrl{

    public OrderBaseRequest(String action){
        super("order",action);
    }

}
