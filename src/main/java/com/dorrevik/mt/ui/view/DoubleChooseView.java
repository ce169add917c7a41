/*
 * Builds option buttons two per row from a list of texts and uses each button's selected state as
 * its choice. Clicks update the selection first and then notify the listener with the text.
 * setSelectedData and getChoosedData match options by their text. setData rebuilds everything, so
 * it discards any earlier selection.
 */
package com.dorrevik.mt.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项按钮，每行两个。single 为 true 时单选（点中一个，其他取消），否则多选（点一下切换）。
 * 选中状态即按钮的 selected 状态。
 */
public class DoubleChooseView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View v, String text);
    }

    /**
     * Holds the buttons in data order; single-select, setSelectedData and getChoosedData all walk
     * this list.
     */
    private List<TextView> itemViews = new ArrayList<TextView>();
    private boolean single;
    private OnItemClickListener onItemClickListener;

    public DoubleChooseView(Context context) {
        this(context, null);
    }

    public DoubleChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<String> data, boolean single) {
        // The click listener reads this field on each click, so it applies to every button built
        // after this call.
        this.single = single;
        // Clearing both the views and the list keeps them in step; previous selections are lost.
        removeAllViews();
        itemViews.clear();
        int margin = dp(5);
        LinearLayout row = null;
        for (int i = 0; i < data.size(); i++) {
            // Example with 5 options: rows start at i = 0, 2 and 4, giving three rows, the last
            // with one button plus a spacer.
            if (i % 2 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView item = new TextView(getContext());
            item.setText(data.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dp(8), 0, dp(8));
            item.setBackgroundResource(R.drawable.bg_double_choose);
            item.setTextColor(getResources().getColorStateList(R.color.text_double_choose));
            item.setOnClickListener(itemClick);
            // A width of 0 with weight 1 splits each row evenly between the two cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin, margin, margin, margin);
            // row is never null here, because i = 0 always creates the first row.
            row.addView(item, params);
            itemViews.add(item);
        }
        // 奇数个选项时补一个空位，保持每格等宽
        if (data.size() % 2 == 1) {
            // An empty list has an even size, so this branch never touches the null row.
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }

    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (single) {
                for (TextView each : itemViews) {
                    // Tapping the button that is already selected keeps it selected; single mode
                    // cannot clear the choice.
                    each.setSelected(each == v);
                }
            } else {
                v.setSelected(!v.isSelected());
            }
            // Runs after the state change, so calling getChoosedData inside the listener sees the
            // new selection.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, ((TextView) v).getText().toString());
            }
        }
    };

    public void setOnItemClick(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** 选中文字在 data 中的选项 */
    public void setSelectedData(List<String> data) {
        for (TextView each : itemViews) {
            // Matching is by text, so buttons with the same text select together, and in single
            // mode this can select several buttons.
            each.setSelected(data.contains(each.getText().toString()));
        }
    }

    /** 已选选项的文字，按显示顺序 */
    public List<String> getChoosedData() {
        List<String> result = new ArrayList<String>();
        for (TextView each : itemViews) {
            if (each.isSelected()) {
                result.add(each.getText().toString());
            }
        }
        return result;
    }

    private int dp(int value) {
        // The result is truncated, e.g. 5 dp at density 1.5 is 7.5, which becomes 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
