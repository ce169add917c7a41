/*
 * Builds the "getUserInfo" user request, whose only parameter is the session token under "token".
 */
package com.dorrevik.mt.api.user;

public class GetUserInfoRequest extends UserRequest {
    private String token;
    public GetUserInfoRequest(String token){
        super("getUserInfo");
        setToken(token);
    }

    public void setToken(String token){
        this.token = token;
        putParam("token", token);
    }
}
