/*
 * Builds the "loginWechat" user request from the WeChat openid, unionid and access token.
 */
package com.dorrevik.mt.api.user;

/**
 * 微信登录
 */
public class LoginWechatRequest extends UserRequest {
    private String openid, unionid, accessToken;
    public LoginWechatRequest(String openid, String unionid, String accessToken){
        super("loginWechat");
        setOpenid(openid);
        setUnionid(unionid);
        setAccessToken(accessToken);
    }

    public void setOpenid(String openid){
        this.openid = openid;
        putParam("openid", openid);
    }

    public void setUnionid(String unionid){
        this.unionid = unionid;
        putParam("unionid", unionid);
    }

    /**
     * The key is the snake-case "access_token", while setOpenid and setUnionid use their names
     * unchanged.
     */
    public void setAccessToken(String token){
        this.accessToken = token;
        putParam("access_token", token);
    }
}
