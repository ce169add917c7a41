/*
 * Describes the call for a trial's detail, given the token and the trial id.
 */
package com.dorrevik.mt.net.api.trial;

import com.dorrevik.mt.api.ApiUrl;

public class TrialDetail extends ApiUrl {

    public TrialDetail(String token, String id) {
        super("trial", "detail");
        putParam("token", token);
        putParam("id", id);
    }
}
