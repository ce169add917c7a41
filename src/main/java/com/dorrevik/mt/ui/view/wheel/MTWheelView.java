/*
 * Wraps WheelView for plain string lists. Each setItems copies the list into an ArrayWheelAdapter
 * and reselects the current index, clamped to the new size. A changing listener installed by every
 * constructor turns each position change into an index-and-string callback.
 */
package com.dorrevik.mt.ui.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrevik.mt.ui.view.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串列表滚轮：当前项上下各显示 offset 行。
 * setItems 保留当前位置（超出新列表时取最后一项），setItems 和 setSeletion 都会回调当前选中项。
 */
public class MTWheelView extends WheelView {

    /**
     * Receives the selected index and its string after every setItems, setSeletion or drag step.
     */
    public interface WheelItemSelectListener {
        void onItemSelected(int position, String value);
    }

    private List<String> items = new ArrayList<String>();
    private WheelItemSelectListener wheelItemSelectListener;

    public MTWheelView(Context context) {
        super(context);
        init();
    }

    public MTWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MTWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addChangingListener(new WheelChangedListener() {
            @Override
            public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
                // An empty list clamps the index to 0, which fails the size check, so no callback
                // fires.
                if (wheelItemSelectListener != null && newValue < items.size()) {
                    wheelItemSelectListener.onItemSelected(newValue, items.get(newValue));
                }
            }
        });
    }

    /** 当前项上下各显示的行数 */
    public void setOffset(int offset) {
        // An offset of 2 shows 5 rows: two above the current item, the current item and two below.
        setVisibleItems(offset * 2 + 1);
    }

    /** 复制列表内容（调用者之后改动原列表不影响显示），并回调当前选中项 */
    public void setItems(List<String> list) {
        items = new ArrayList<String>(list);
        setViewAdapter(new ArrayWheelAdapter<String>(getContext(), items.toArray(new String[items.size()])));
        // Re-setting the same index clamps it to the new list and fires the listener; with 3 new
        // items and a current index of 5, it becomes 2.
        setCurrentItem(getCurrentItem());
    }

    public void setSeletion(int position) {
        // Clamped the same way, and it notifies the listener even when the position does not
        // change.
        setCurrentItem(position);
    }

    public void setOnWheelViewListener(WheelItemSelectListener listener) {
        wheelItemSelectListener = listener;
    }
}
