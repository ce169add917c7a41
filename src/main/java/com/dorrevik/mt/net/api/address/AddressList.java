/*
 * Describes the call that lists the addresses belonging to the token's user.
 */
package com.dorrevik.mt.net.api.address;

import com.dorrevik.mt.api.ApiUrl;

public class AddressList extends ApiUrl {

    public AddressList(String token) {
        super("address", "getList");
        putParam("token", token);
    }
}
