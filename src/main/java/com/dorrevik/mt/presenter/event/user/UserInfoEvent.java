/*
 * Carries one User with personal information to event listeners; the user is set only in the
 * constructor.
 */
package com.dorrevik.mt.presenter.event.user;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.user.User;

/**
 * 个人信息事件
 */
public class UserInfoEvent implements Event {
    private User user;

    public UserInfoEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
