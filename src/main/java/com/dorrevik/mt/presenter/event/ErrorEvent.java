/*
 * Carries an error message to whoever handles the event, and says whether the login has expired.
 * Built from plain text, the flag stays false. Built from a MessageResponse, both values are
 * copied from it.
 */
package com.dorrevik.mt.presenter.event;

import com.dorrevik.mt.api.response.MessageResponse;

/**
 * 错误事件：错误信息，以及登录是否已过期。
 */
public class ErrorEvent implements Event {
    private String errorMsg;
    private boolean loginExpired = false;

    public ErrorEvent(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * A null response throws a NullPointerException here.
     */
    public ErrorEvent(MessageResponse messageResponse) {
        this.errorMsg = messageResponse.getMsg();
        this.loginExpired = messageResponse.isLoginExpired();
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isLoginExpired() {
        return loginExpired;
    }
}
