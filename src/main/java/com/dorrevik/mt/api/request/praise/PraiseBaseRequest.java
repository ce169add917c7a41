/*
 * Gives praise and collection requests "praise" as the fixed first ApiUrl argument, plus an
 * action.
 */
package com.dorrevik.mt.api.request.praise;

import com.dorrevik.mt.api.ApiUrl;

public class PraiseBaseRequest extends ApiUrl {

    public PraiseBaseRequest(String action){
        super("praise",action);
    }

}
