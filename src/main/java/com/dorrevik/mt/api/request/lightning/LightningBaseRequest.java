/*
 * Gives lightning requests "lightning" as the fixed first ApiUrl argument, plus an action.
 */
package com.dorrevik.mt.api.request.lightning;

import com.dorrevik.mt.api.ApiUrl;

public class LightningBaseRequest extends ApiUrl {

    public LightningBaseRequest(String action){
        super("lightning",action);
    }

}
