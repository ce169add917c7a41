/*
 * Carries one success flag from a presenter to the view as an Event.
 */
package com.dorrevik.mt.presenter.event;

public class BooleanEvent implements Event {
    boolean isSuccess = false;

    public BooleanEvent(boolean isSuccess){
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess(){
        return isSuccess;
    }
}
