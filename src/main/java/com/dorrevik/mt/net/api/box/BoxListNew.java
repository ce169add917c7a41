/*
 * Describes the call for the newer box list, filtered by one of two list kinds.
 */
package com.dorrevik.mt.net.api.box;

import com.dorrevik.mt.api.ApiUrl;

public class BoxListNew extends ApiUrl {

    /**
     * GENERAL is sent as type "1", MONTH as "2".
     */
    public BoxListNew(String token, ListType type) {
        super("box", "getListNew");
        putParam("token", token);
        // Any type other than MONTH gives "1", and that includes null, because the comparison uses
        // ==.
        putParam("type", type == ListType.MONTH ? "2" : "1");
    }

    public enum ListType {
        GENERAL,
        MONTH
    }
}
