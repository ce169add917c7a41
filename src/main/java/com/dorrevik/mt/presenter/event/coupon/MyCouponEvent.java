/*
 * Carries an ArrayList of Coupon objects to the view. It keeps the exact list it was constructed
 * with and has no setter.
 */
package com.dorrevik.mt.presenter.event.coupon;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.coupon.Coupon;

import java.util.ArrayList;

public class MyCouponEvent implements Event {
    private ArrayList<Coupon> couponList;

    public MyCouponEvent(ArrayList<Coupon> couponList) {
        this.couponList = couponList;
    }

    public ArrayList<Coupon> getCouponList() {
        return couponList;
    }
}
