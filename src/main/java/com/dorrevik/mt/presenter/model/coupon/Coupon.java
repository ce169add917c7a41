/*
 * Holds one coupon, with its code, two descriptions, the valid-from and expiry times, and a used
 * flag. The times are kept as the backend's text and are not parsed here.
 */
package com.dorrevik.mt.presenter.model.coupon;

/**
 * 优惠券
 */
public class Coupon {
    private String code;
    private String desc;
    private String coupon_description;
    /**
     * 生效时间
     */
    private String start_time;
    /**
     * 过期时间
     */
    private String expire_time;
    /**
     * 是否已使用，0 为未使用
     */
    private int used;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getCoupon_description() {
        return coupon_description;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getExpire_time() {
        return expire_time;
    }

    /**
     * Reads 0 for unused, which is also the Java default when the backend gave no value.
     */
    public int getUsed() {
        return used;
    }
}
