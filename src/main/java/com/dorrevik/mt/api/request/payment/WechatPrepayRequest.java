/*
 * Asks for a WeChat prepay id through getWechatPrepayId on the payment base, passing the token and
 * the id as string parameters.
 */
package com.dorrevik.mt.api.request.payment;

public class WechatPrepayRequest extends PaymentBaseRequest {

    private String token;

    private String id;

    public WechatPrepayRequest(String token,String id){
        super("getWechatPrepayId");
        setToken(token);
        setId(id);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    public void setId(String id) {
        this.id = id;
        putParam("id",id);
    }

}
