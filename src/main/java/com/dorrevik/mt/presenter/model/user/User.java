/*
 * Read-only profile of the current user. sex is an int code, and hairtype is comma-separated text.
 * integral and coupon_count are strings that must be parsed before doing arithmetic. Nothing is
 * validated, so callers must handle null strings and unexpected codes.
 */
package com.dorrevik.mt.presenter.model.user;

/**
 * 用户信息
 */
public class User {
    private String nickname;
    private String mobile;
    /**
     * 头像地址
     */
    private String himg;
    /**
     * 性别：0 未设置，1 男，2 女
     */
    private int sex;
    private String birthday;
    /**
     * 肤质
     */
    private String skintype;
    /**
     * 发质，以逗号分隔
     */
    private String hairtype;
    /**
     * 积分
     */
    private String integral;
    /**
     * 优惠券数量
     */
    private String coupon_count;
    private String pullUserCoupon;

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHimg() {
        return himg;
    }

    /**
     * Values outside 0 to 2 are not rejected; label mapping needs a default branch.
     */
    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSkintype() {
        return skintype;
    }

    /**
     * Split on commas to get individual values; an empty string gives no real entries.
     */
    public String getHairtype() {
        return hairtype;
    }

    public String getIntegral() {
        return integral;
    }

    public String getCoupon_count() {
        return coupon_count;
    }

    public String getPullUserCoupon() {
        return pullUserCoupon;
    }
}
