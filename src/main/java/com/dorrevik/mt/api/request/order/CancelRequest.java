/*
 * Cancels an order for the user through the cancelByUser action, sending the token and the id as
 * string parameters.
 */
package com.dorrevik.mt.api.request.order;

public class CancelRequest extends OrderBaseRequest {

    private String token;

    private String id;


    public CancelRequest(String token, String id){
        super("cancelByUser");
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
