/*
 * Callback that receives the adapter position of a tapped list item.
 */
package com.dorrevik.mt.ui.adapter;

public interface RecycleItemClickListener {
    void onItemClick(int position);
}
