/*
 * Fixes the first ApiUrl argument to "user" and forwards the method name.
 */
package com.dorrevik.mt.api.user;

import com.dorrevik.mt.api.ApiUrl;

public class UserRequest extends ApiUrl {
    public UserRequest(String method) {
        super("user", method);
    }
}
