/*
 * Describes the call that makes the address with the given id the user's default address.
 */
package com.dorrevik.mt.net.api.address;

import com.dorrevik.mt.api.ApiUrl;

public class AddressSetDefault extends ApiUrl {

    public AddressSetDefault(String token, String id) {
        super("address", "setDefault");
        putParam("token", token);
        putParam("id", id);
    }
}
