/*
 * Places a lightning order through the order base's lightning action, sending token, lightning id,
 * address id, coupon, payment and pkg, all as strings. The constructor sets the address before the
 * lightning id, which differs from the field order.
 */
package com.dorrevik.mt.api.request.order;

public class LightningOrderRequest extends OrderBaseRequest {

    private String token;

    private String lightningId;

    private String addrId;

    private String coupon;

    private String payment;

    private String pkg;

    public LightningOrderRequest(String token,String lightningId,String addrId,String coupon,String payment,String pkg){
        super("lightning");
        setToken(token);
        setAddrId(addrId);
        setLightningId(lightningId);
        setCoupon(coupon);
        setPayment(payment);
        setPkg(pkg);
    }


    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    /**
     * Sent under lightning_id. The value is forwarded unchanged, so a null id reaches putParam as
     * null.
     */
    public void setLightningId(String lightningId) {
        this.lightningId = lightningId;
        putParam("lightning_id",lightningId);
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
