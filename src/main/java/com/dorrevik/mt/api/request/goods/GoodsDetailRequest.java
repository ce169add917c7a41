/*
 * Requests a single goods item by numeric id, with a token. Each setter stores the value and
 * forwards it to putParam, with the id rendered as a decimal string.
 */
package com.dorrevik.mt.api.request.goods;

public class GoodsDetailRequest extends GoodsBaseRequest{

    private String token;

    private int id;

    public GoodsDetailRequest(String token,int id){
        super("getDetial");
        setToken(token);
        setId(id);
    }

    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }

    public void setId(int id) {
        this.id = id;
        putParam("id",String.valueOf(id));
    }


}
