/*
 * Reports whether a phone number exists, as given by the boolean passed to its only constructor.
 */
package com.dorrevik.mt.presenter.event.user;

import com.dorrevik.mt.presenter.event.Event;

/**
 * 检查手机号是否存在事件
 */
public class CheckPhoneExistsEvent implements Event {
    private boolean isExist = false;

    public CheckPhoneExistsEvent(boolean isExist) {
        this.isExist = isExist;
    }

    public boolean isExist() {
        return isExist;
    }
}
