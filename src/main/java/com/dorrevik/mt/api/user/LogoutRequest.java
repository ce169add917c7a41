/*
 * Builds the "logout" user request, carrying only the session token under "token".
 */
package com.dorrevik.mt.api.user;

public class LogoutRequest extends UserRequest {
    private String token;
    public LogoutRequest(String token){
        super("logout");
        setToken(token);
    }

    public void setToken(String token){
        this.token = token;
        putParam("token", token);
    }
}
