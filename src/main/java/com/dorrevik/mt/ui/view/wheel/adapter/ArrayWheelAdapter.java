/*
 * A read-only adapter over an array; it gives the wheel the item count and the text at each index.
 */
package com.dorrevik.mt.ui.view.wheel.adapter;

import android.content.Context;

/** 以数组为数据的滚轮适配器，每项显示 toString() */
public class ArrayWheelAdapter<T> {
    private Context context;
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        // A null array counts as zero items.
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            T item = items[index];
            // Null entries show as empty text; an out-of-range index returns null.
            return item == null ? "" : item.toString();
        }
        return null;
    }
}
