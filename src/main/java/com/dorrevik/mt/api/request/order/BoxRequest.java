/*
 * Places a box order through the order base with the box action. The constructor forwards token,
 * box id, address id, coupon, payment and pkg through the setters in that order. Each setter
 * stores its field and passes the same value to putParam.
 */
package com.dorrevik.mt.api.request.order;

public class BoxRequest extends OrderBaseRequest {

    private String token;

    private String boxId;

    private String addrId;

    private String coupon;

    private String payment;

    private String pkg;

    public BoxRequest(String token,String boxId,String addrId,String coupon,String payment,String pkg){
        super("box");
        setToken(token);
        setBoxId(boxId);
        setAddrId(addrId);
        setCoupon(coupon);
        setPayment(payment);
        setPkg(pkg);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    /**
     * The Java name boxId maps to the key box_id, and addrId likewise maps to addr_id.
     */
    public void setBoxId(String boxId) {
        this.boxId = boxId;
        putParam("box_id",boxId);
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


}
