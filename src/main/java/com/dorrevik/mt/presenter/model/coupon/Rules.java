/*
 * Describes one coupon's usage rule as plain string fields plus a list of Pair entries, with
 * getters and setters that do no checks or conversion. Every value stays a string, so any caller
 * that compares a total with reach_target or a Pair must parse the numbers itself. Fields that
 * were never set read back as null.
 */
package com.dorrevik.mt.presenter.model.coupon;

import java.util.List;

/**
 * 优惠券的规则
 */

public class Rules {
    /**
     * 使用范围编号
     */
    private String range;
    /**
     * 使用范围
     */
    private String range_type;
    /**
     * 使用范围的类型
     */
    private String type;
    /**
     * 达到值
     */
    private String reach_target;
    /**
     * 优惠的类型
     */
    private String reduce_type;
    /**
     * 达到目标值和要减少的值的集合
     */
    private List<Pair> pairs;

    public String getRange() {
        return range;
    }
    public void setRange(String range) {
        this.range = range;
    }
    public String getRange_type() {
        return range_type;
    }
    public void setRange_type(String range_type) {
        this.range_type = range_type;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getReach_target() {
        return reach_target;
    }
    public void setReach_target(String reach_target) {
        this.reach_target = reach_target;
    }
    public String getReduce_type() {
        return reduce_type;
    }
    public void setReduce_type(String reduce_type) {
        this.reduce_type = reduce_type;
    }
    /**
     * Returns the list held in the field itself, so a caller who changes it also changes this
     * rule; it is null until setPairs is called.
     */
    public List<Pair> getPairs() {
        return pairs;
    }
    /**
     * Keeps the given list reference, so later changes the caller makes to that list show through
     * getPairs.
     */
    public void setPairs(List<Pair> pairs) {
        this.pairs = pairs;
    }
}
