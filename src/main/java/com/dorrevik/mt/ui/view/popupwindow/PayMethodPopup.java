/*
 * Shows a single wheel over a list of strings supplied by the caller. The current value is tracked
 * in selectedItem. Every scroll passes that value to changeListener. Confirm passes it to
 * confirmListener and closes the popup, and cancel closes without a callback.
 */
package com.dorrevik.mt.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.ui.view.wheel.MTWheelView;

import java.util.List;

public class PayMethodPopup {
    private Context context;

    private PopupWindow popupWindow;
    private TextView confirmButton;
    private TextView cancelButton;

    private String selectedItem = "";
    /**
     * Stored as given and must be non-empty, because setupWheel reads the first entry.
     */
    private List<String> items;

    private MTWheelView wheel;

    private OnPayMethodSelectedListener confirmListener;
    private OnOptionChangeListener changeListener;

    public interface OnPayMethodSelectedListener {
        void onPayMethodSelected(String selection);
    }

    public interface OnOptionChangeListener {
        void onOptionChanged(String selection);
    }

    /**
     * 单列选择弹框
     */
    public PayMethodPopup(Context context, List<String> items) {
        this.context = context;
        this.items = items;

        initView(this.context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.popup_onewheel, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Taps outside do not close the popup, so it closes only through cancel or confirm.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        cancelButton = (TextView) view.findViewById(R.id.textView_cancel);
        confirmButton = (TextView) view.findViewById(R.id.textView_confirm);

        wheel = (MTWheelView) view.findViewById(R.id.wheelView);
        wheel.setHorizontalFadingEdgeEnabled(false);
        wheel.setVerticalFadingEdgeEnabled(false);

        bindListeners();
        setupWheel();
    }

    public void setOnConfirmListener(OnPayMethodSelectedListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnChangeListener(OnOptionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择的信息传回去
                if (confirmListener != null) {
                    // Passes selectedItem as it stands, which is the first item if the wheel was
                    // never moved.
                    confirmListener.onPayMethodSelected(selectedItem);
                }
                popupWindow.dismiss();
            }
        });
    }

    private void setupWheel() {
        this.wheel.setOffset(1);
        this.wheel.setItems(items);

        // Set before any scrolling so confirming straight away returns the first item.
        selectedItem = items.get(0);
        MTWheelView.WheelItemSelectListener listener = new MTWheelView.WheelItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                selectedItem = value;
                if (changeListener != null) {
                    changeListener.onOptionChanged(selectedItem);
                }
            }
        };
        this.wheel.setOnWheelViewListener(listener);
    }

    /**
     * Moves the wheel to the first item equal to the given text and does nothing when there is no
     * match. selectedItem is not assigned here; it changes only through the wheel's select
     * callback.
     */
    public void setSelected(String item) {
        if (items != null) {
            int position = -1;

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals(item)) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                wheel.setSeletion(position);
            }
        }
    }

    public void show(View container) {
        popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
    }
}
