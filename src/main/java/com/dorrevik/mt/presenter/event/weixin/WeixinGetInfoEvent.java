/*
 * Carries a Weixin user's nickname and the address of their head image to whoever handles the
 * event.
 */
package com.dorrevik.mt.presenter.event.weixin;

import com.dorrevik.mt.presenter.event.Event;

/**
 * 微信用户信息：昵称和头像地址。
 */
public class WeixinGetInfoEvent implements Event {
    private String nickname;
    private String headimgurl;

    public WeixinGetInfoEvent(String nickname, String headimgurl) {
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
