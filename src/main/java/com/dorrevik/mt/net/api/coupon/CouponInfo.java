/*
 * Describes the call that looks up a coupon by its code, without a token.
 */
package com.dorrevik.mt.net.api.coupon;

import com.dorrevik.mt.api.ApiUrl;

public class CouponInfo extends ApiUrl {

    public CouponInfo(String code) {
        super("coupon", "getInfo");
        putParam("code", code);
    }
}
