/*
 * A vertical, non-reversed LinearLayoutManager that callers build from a Context alone.
 */
package com.dorrevik.mt.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** 已选商品列表的布局：竖直列表 */
public class ChoosedLayoutManager extends LinearLayoutManager {

    public ChoosedLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
