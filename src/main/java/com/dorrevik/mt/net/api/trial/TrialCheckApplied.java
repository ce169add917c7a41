/*
 * Describes the call that checks whether the user has already applied for the given trial.
 */
package com.dorrevik.mt.net.api.trial;

import com.dorrevik.mt.api.ApiUrl;

public class TrialCheckApplied extends ApiUrl {

    public TrialCheckApplied(String token, String id) {
        super("trial", "checkApplied");
        putParam("token", token);
        putParam("id", id);
    }
}
