/*
 * Describes the call that edits an address. It takes the same fields as creating one, plus the id
 * of the address to change.
 */
package com.dorrevik.mt.net.api.address;

import com.dorrevik.mt.api.ApiUrl;

public class AddressEdit extends ApiUrl {

    public AddressEdit(String token, String id, String name, String mobile, String country, String province,
                       String city, String zone, String address, String zipcode, String telephone) {
        super("address", "edit");
        putParam("token", token);
        // The id is put right after the token and selects which stored address the other fields
        // overwrite.
        putParam("id", id);
        putParam("name", name);
        putParam("mobile", mobile);
        putParam("country", country);
        putParam("province", province);
        putParam("city", city);
        putParam("zone", zone);
        putParam("address", address);
        putParam("zipcode", zipcode);
        putParam("telephone", telephone);
    }
}
