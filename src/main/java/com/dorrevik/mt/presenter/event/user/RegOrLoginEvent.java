/*
 * Carries the token string of a register-or-login result to event listeners.
 */
package com.dorrevik.mt.presenter.event.user;

import com.dorrevik.mt.presenter.event.Event;

/**
 * 注册或登陆事件
 */
public class RegOrLoginEvent implements Event {
    private String token;

    public RegOrLoginEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
