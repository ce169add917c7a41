/*
 * Carries the three values obtained after authorising with Weixin. The getters keep the field
 * names, including access_token, unchanged.
 */
package com.dorrevik.mt.presenter.event.weixin;

import com.dorrevik.mt.presenter.event.Event;

/**
 * 微信授权后取得的 openid、unionid 和 access_token。
 */
public class WeixinGetIdEvent implements Event {
    private String openid;
    private String unionid;
    private String access_token;

    /**
     * The values are stored in the order given, so a caller that swaps openid and unionid gets no
     * error.
     */
    public WeixinGetIdEvent(String openid, String unionid, String access_token) {
        this.openid = openid;
        this.unionid = unionid;
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
