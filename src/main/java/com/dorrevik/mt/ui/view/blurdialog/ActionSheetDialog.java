/*
 * Shows a bottom-anchored dialog of tappable text rows above a cancel row. Calls must go in order:
 * the constructor captures the display, builder() inflates the layout and creates the Dialog, and
 * only after that can setCancelable and setCanceledOnTouchOutside be used. addSheetItem only queues
 * items. show() turns the queued items into rows and then opens the dialog. Tapping a row passes
 * that row's 1-based position to its listener and then dismisses the dialog.
 */
package com.dorrevik.mt.ui.view.blurdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrevik.mt.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private TextView cancelView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;

    private boolean isBottomStyle = false;
    /**
     * Captured once in the constructor; builder uses its width and populateItems uses its height.
     */
    private Display display;
    /**
     * Stays null until the first addSheetItem call, so readers must check for null as well as for
     * empty.
     */
    private List<SheetItem> items;

    public enum SheetItemColor {
        /**
         * Each hex string is parsed with Color.parseColor when a row is created, not when the item
         * is added.
         */
        Blue("#037BFF"), Red("#FD4A2E");
        private String hex;

        SheetItemColor(String hex) {
            this.hex = hex;
        }

        public String getHex() {
            return hex;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * which is the item's 1-based position in the order the items were added.
         */
        void onClick(int which);
    }

    public class SheetItem {
        String label;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        public SheetItem(String label, SheetItemColor color, OnSheetItemClickListener listener) {
            this.label = label;
            this.color = color;
            this.listener = listener;
        }
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ActionSheetDialog builder() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.toast_view_actionsheet, null);
        // Sets the minimum width to the full display width so the sheet spans the screen even when
        // its rows are narrow.
        view.setMinimumWidth(display.getWidth());

        scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
        contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
        titleView = (TextView) view.findViewById(R.id.txt_title);
        cancelView = (TextView) view.findViewById(R.id.txt_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cancel row only dismisses the dialog and never calls any item listener.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Left-bottom gravity with zero x and y offsets pins the window to the bottom-left corner,
        // and the full-width view then fills the bottom edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        // Needs builder() to have run first, because dialog is null until then and this would throw
        // a NullPointerException.
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String label, SheetItemColor color,
                                          OnSheetItemClickListener listener) {
        if (items == null) {
            items = new ArrayList<SheetItem>();
        }
        // Duplicate labels are kept, and each one becomes its own row with its own position.
        items.add(new SheetItem(label, color, listener));
        return this;
    }

    /**
     * Rows from an earlier show are removed first. With no items, or items still null, nothing is
     * added, so the dialog holds only the inflated layout and the cancel row.
     */
    private void populateItems() {
        contentLayout.removeAllViews();
        if (items != null && items.size() > 0) {
            int size = items.size();
            // Seven or more rows cap the scroll view at half the display height so the list
            // scrolls. Six or fewer keep the height set in the layout.
            if (size >= 7) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
                        .getLayoutParams();
                params.height = display.getHeight() / 2;
                scrollView.setLayoutParams(params);
            }

            // i runs from 1 to size so it can be both the position sent to the listener and the
            // index that picks the background. For example, three items in the non-bottom style
            // get top, middle and bottom backgrounds.
            for (int i = 1; i <= size; ++i) {

                SheetItem item = items.get(i - 1);

                String label = item.label;
                SheetItemColor color = item.color;
                final OnSheetItemClickListener listener = item.listener;

                TextView textView = new TextView(context);
                textView.setText(label);
                textView.setTextSize(18);
                textView.setGravity(Gravity.CENTER);

                if (size == 1) {
                    if (isBottomStyle) {
                        textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                    } else {
                        textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
                    }
                } else if (size > 1) {
                    if (isBottomStyle) {
                        // In bottom style every row except the last gets the middle background and
                        // the last gets the bottom one. i is always at least 1 here, so only i <
                        // size decides.
                        if (i >= 1 && i < size) {
                            textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                        } else {
                            textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                        }
                    } else {
                        if (i == 1) {
                            textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
                        } else if (i < size) {
                            textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
                        } else {
                            textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
                        }
                    }
                }


                // A row added with a null color falls back to the Blue entry.
                if (color == null) {
                    textView.setTextColor(Color.parseColor(SheetItemColor.Blue
                            .getHex()));
                } else {
                    textView.setTextColor(Color.parseColor(color.getHex()));
                }

                float density = context.getResources().getDisplayMetrics().density;
                // Converts 38 dp to pixels, rounding to nearest. At density 2.0 this is (int)(76 +
                // 0.5) = 76 px, and at density 3.0 it is 114 px.
                int height = (int) (38 * density + 0.5f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                // Half a dp of margin on every side. At density 2.0, 1.0 + 0.5 gives 1 px, and at
                // density 3.0, 1.5 + 0.5 gives 2 px.
                int margin = (int) (density * 0.5d + 0.5);
                layoutParams.setMargins(margin, margin, margin, margin);
                textView.setLayoutParams(layoutParams);
                // Copied into a final local so each anonymous click listener captures its own
                // row's position rather than the loop variable.
                final int position = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The item's listener is called with no null check, so every item needs a
                        // non-null listener. The call runs before dismiss.
                        listener.onClick(position);
                        dialog.dismiss();
                    }
                });
                contentLayout.addView(textView);
            }
        }
    }

    public void show() {
        // Rows are built here rather than in builder(), so items added after builder() still appear.
        populateItems();
        dialog.show();
    }

}
