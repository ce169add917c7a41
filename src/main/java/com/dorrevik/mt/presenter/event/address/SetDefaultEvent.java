/*
 * Carries a success flag, fixed at construction, to the view under its own event type.
 */
package com.dorrevik.mt.presenter.event.address;

import com.dorrevik.mt.presenter.event.Event;

public class SetDefaultEvent implements Event {
    private boolean isSuccess = false;

    public SetDefaultEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
