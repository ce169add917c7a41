/*
 * Describes the call that lists the coupons belonging to the token's user.
 */
package com.dorrevik.mt.net.api.coupon;

import com.dorrevik.mt.api.ApiUrl;

public class CouponMyList extends ApiUrl {

    public CouponMyList(String token) {
        super("coupon", "getMyList");
        putParam("token", token);
    }
}
