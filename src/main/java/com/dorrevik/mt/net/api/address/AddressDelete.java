/*
 * Describes the call that deletes the address with the given id on behalf of the token's user.
 */
package com.dorrevik.mt.net.api.address;

import com.dorrevik.mt.api.ApiUrl;

public class AddressDelete extends ApiUrl {

    public AddressDelete(String token, String id) {
        super("address", "delete");
        putParam("token", token);
        putParam("id", id);
    }
}
