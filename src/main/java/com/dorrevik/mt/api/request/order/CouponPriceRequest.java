/*
 * Asks for a price computed with a coupon through computePriceUseCoupon. It sends category, type,
 * coupon and price as the strings given, plus pkg as an int. Unlike the other order requests, it
 * sends no token parameter.
 */
package com.dorrevik.mt.api.request.order;

public class CouponPriceRequest extends OrderBaseRequest {

    private String category;

    private String type;

    private String coupon;

    private String price;

    private int pkg;



    public CouponPriceRequest(String category, String type, String coupon, String price, int pkg) {
        super("computePriceUseCoupon");
        setCategory(category);
        setType(type);
        setCoupon(coupon);
        setPrice(price);
        setPkg(pkg);
    }

    public void setCategory(String category) {
        this.category = category;
        putParam("category",category);
    }

    public void setType(String type) {
        this.type = type;
        putParam("type",type);
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
        putParam("coupon",coupon);
    }

    public void setPrice(String price) {
        this.price = price;
        putParam("price",price);
    }

    /**
     * String concatenation converts the int, so pkg 3 is sent as "3".
     */
    public void setPkg(int pkg) {
        this.pkg = pkg;
        putParam("pkg",""+pkg);
    }

}
