/*
 * Places a mall order through the mall action, sending token, a goods list, address id, coupon and
 * payment. It takes no pkg, unlike the box, gift box and lightning order requests.
 */
package com.dorrevik.mt.api.request.order;

public class MallOrderRequest extends OrderBaseRequest {

    private String token;

    private String goodsList;

    private String addrId;

    private String coupon;

    private String payment;

    public MallOrderRequest(String token,String goodsList,String addrId,String coupon,String payment){
        super("mall");
        setToken(token);
        setGoodsList(goodsList);
        setAddrId(addrId);
        setCoupon(coupon);
        setPayment(payment);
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

    public void setCoupon(String coupon) {
        this.coupon = coupon;
        putParam("coupon",coupon);
    }

    /**
     * The goods list is a single string passed as goods_list, and this class does not encode its
     * contents.
     */
    public void setGoodsList(String goodsList) {
        this.goodsList = goodsList;
        putParam("goods_list",goodsList);
    }

}
