/*
 * Fetches one order's detail through the detail action, sending the token and the id, both
 * unchanged as strings.
 */
package com.dorrevik.mt.api.request.order;

public class OrderDetailRequest extends OrderBaseRequest {

    private String token;

    private String id;

    public OrderDetailRequest(String token,String id){
        super("detail");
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
