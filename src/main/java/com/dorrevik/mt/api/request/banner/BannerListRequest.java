/*
 * Asks for the banner list: a getList action on the banner base that carries only a token
 * parameter.
 */
package com.dorrevik.mt.api.request.banner;

public class BannerListRequest extends BannerBaseRequest{

    private String token;

    public BannerListRequest(String token){
        super("getList");
        setToken(token);
    }


    public void setToken(String token) {
        this.token = token;
        putParam("token",token);
    }


}
