/*
 * The callback WheelView fires from setCurrentItem, with the previous and the new index.
 */
package com.dorrevik.mt.ui.view.wheel;

/** 滚轮当前项改变的回调 */
public interface WheelChangedListener {
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
