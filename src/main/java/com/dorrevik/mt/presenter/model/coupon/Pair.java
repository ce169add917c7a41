/*
 * Holds one threshold pair of a coupon rule as two strings, a value to reach and a value to
 * reduce, with plain accessors; Rules keeps a list of them.
 */
package com.dorrevik.mt.presenter.model.coupon;

/**
 * 使用规则的对
 *
 */

public class Pair {
    /**
     * 达到的值
     */
    private String reach_value;
    /**
     * 要减少的值
     */
    private String reduce_value;
    public String getReach_value() {
        return reach_value;
    }
    public void setReach_value(String reach_value) {
        this.reach_value = reach_value;
    }
    public String getReduce_value() {
        return reduce_value;
    }
    public void setReduce_value(String reduce_value) {
        this.reduce_value = reduce_value;
    }
}
