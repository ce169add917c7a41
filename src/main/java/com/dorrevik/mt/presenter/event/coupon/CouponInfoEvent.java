/*
 * Carries one Coupon to the view; the getter returns unchanged the reference that was passed to
 * the constructor.
 */
package com.dorrevik.mt.presenter.event.coupon;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.coupon.Coupon;

public class CouponInfoEvent implements Event {
    private Coupon coupon;

    public CouponInfoEvent(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }
}
