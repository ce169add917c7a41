/*
 * Fixes the first ApiUrl argument to "share" and forwards each action name.
 */
package com.dorrevik.mt.api.share;

import com.dorrevik.mt.api.ApiUrl;

public class ShareRequest extends ApiUrl {
    public ShareRequest(String action) {
        super("share", action);
    }
}
