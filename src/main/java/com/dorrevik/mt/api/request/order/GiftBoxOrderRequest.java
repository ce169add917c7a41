/*
 * Places a gift box order through the order base's giftbox action. The constructor routes token,
 * gift box message, address id, coupon, payment and pkg through the setters. Each setter stores
 * its field and passes the same value to putParam.
 */
package com.dorrevik.mt.api.request.order;

public class GiftBoxOrderRequest extends OrderBaseRequest {

    private String token;

    private String giftboxMess;

    private String addrId;

    private String coupon;

    private String payment;

    private String pkg;

    public GiftBoxOrderRequest(String token,String giftboxMess,String addrId,String coupon,String payment,String pkg){
        super("giftbox");
        setToken(token);
        setGiftboxMess(giftboxMess);
        setAddrId(addrId);
        setCoupon(coupon);
        setPayment(payment);
        setPkg(pkg);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
        putParam("addr_id",addrId);
    }

    public void setPayment(String payment) {
        this.payment = payment;
        putParam("payment",payment);
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
        putParam("pkg",pkg);
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
        putParam("coupon",coupon);
    }

    /**
     * The giftboxMess value is sent under giftbox_mess. The constructor sets it second, right
     * after the token.
     */
    public void setGiftboxMess(String giftboxMess) {
        this.giftboxMess = giftboxMess;
        putParam("giftbox_mess",giftboxMess);
    }
}
