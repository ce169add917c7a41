/*
 * Gives payment requests "payment" as the fixed first ApiUrl argument, plus an action.
 */
package com.dorrevik.mt.api.request.payment;

import com.dorrevik.mt.api.ApiUrl;

public class PaymentBaseRequest extends ApiUrl {


    public PaymentBaseRequest(String action){
        super("payment",action);
    }

}
