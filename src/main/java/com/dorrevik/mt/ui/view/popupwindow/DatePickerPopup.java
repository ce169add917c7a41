/*
 * Lets the user pick a year, month and day on three wheels, reaching back 60 years and never going
 * past today. The constructor inflates the view, binds the listeners and calls initWheels.
 * initWheels reads today into year, month and day, lists the years newest first, selects index 24,
 * and then derives the month and day lists. Changing the year rebuilds the months, and changing
 * the month rebuilds the days. Both lists stop at today's month or day when the selection is the
 * current year or month. All values are decimal strings, with months and days zero-padded to two
 * digits.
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
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.ui.view.wheel.MTWheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerPopup {
    private Context context;

    private PopupWindow popupWindow;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * These lists are cleared and refilled in place by updateMonths and updateDays and then handed
     * to the wheels again with setItems.
     */
    private List<String> years = new ArrayList<String>();
    private List<String> months = new ArrayList<String>();
    private List<String> days = new ArrayList<String>();

    // 当前年
    private int year;
    // 当前月
    private int month;
    // 当前日
    private int day;

    // 选中的年
    private String selectedYear;
    // 选中的月
    private String selectedMonth;
    // 选中的日
    private String selectedDay;

    private MTWheelView yearWheel;
    private MTWheelView monthWheel;
    private MTWheelView dayWheel;

    private OnDateSelectListener confirmListener;
    private OnDateChangeListener changeListener;

    public interface OnDateSelectListener {
        void onDateConfirmed(String year, String month, String day);
    }

    public interface OnDateChangeListener {
        void onDateChanged(String year, String month, String day);
    }

    /**
     * 日期选择弹框
     */
    public DatePickerPopup(Context context) {
        this.context = context;
        initView(this.context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.popup_threewheel, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Taps outside the popup do not dismiss it, so it closes only through cancel or confirm.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        cancelButton = (TextView) view.findViewById(R.id.textView_cancel);
        confirmButton = (TextView) view.findViewById(R.id.textView_confirm);

        yearWheel = (MTWheelView) view.findViewById(R.id.wheelView_first);
        yearWheel.setHorizontalFadingEdgeEnabled(false);
        yearWheel.setVerticalFadingEdgeEnabled(false);

        monthWheel = (MTWheelView) view.findViewById(R.id.wheelView_second);
        monthWheel.setHorizontalFadingEdgeEnabled(false);
        monthWheel.setVerticalFadingEdgeEnabled(false);

        dayWheel = (MTWheelView) view.findViewById(R.id.wheelView_third);
        dayWheel.setHorizontalFadingEdgeEnabled(false);
        dayWheel.setVerticalFadingEdgeEnabled(false);

        bindListeners();
        initWheels();
    }

    public void setOnConfirmListener(OnDateSelectListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setOnChangeListener(OnDateChangeListener changeListener) {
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
                //选择的时间传回去
                if (confirmListener != null) {
                    confirmListener.onDateConfirmed(selectedYear, selectedMonth, selectedDay);
                }
                popupWindow.dismiss();
            }
        });

        this.yearWheel.setOffset(1);
        this.monthWheel.setOffset(1);
        this.dayWheel.setOffset(1);

        this.yearWheel.setOnWheelViewListener(new MTWheelView.WheelItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                // The empty check passes once initWheels has set selectedYear. Before that, wheel
                // callbacks are ignored.
                if (!StringUtil.isEmpty(selectedYear)) {
                    selectedYear = value;
                    updateMonths();
                    notifyChange();
                }
            }
        });

        this.monthWheel.setOnWheelViewListener(new MTWheelView.WheelItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                // A new month rebuilds the days from the year and month now selected.
                if (!StringUtil.isEmpty(selectedMonth)) {
                    selectedMonth = value;
                    updateDays();
                    notifyChange();
                }
            }
        });

        this.dayWheel.setOnWheelViewListener(new MTWheelView.WheelItemSelectListener() {
            @Override
            public void onItemSelected(int position, String value) {
                if (!StringUtil.isEmpty(selectedDay)) {
                    selectedDay = value;
                    notifyChange();
                }
            }
        });
    }

    private void notifyChange() {
        if (null != changeListener) {
            changeListener.onDateChanged(selectedYear, selectedMonth, selectedDay);
        }
    }

    private void initWheels() {
        initYears();

        // years is newest first, so index 0 is the current year.
        yearWheel.setItems(years);
        // With current year Y, index 24 holds Y minus 24, so the picker opens 24 years back on the
        // first month and first day.
        yearWheel.setSeletion(24);
        selectedYear = years.get(24);

        updateMonths();
        // Always "01", the first entry of the list that updateMonths just built.
        selectedMonth = months.get(0);

        updateDays();
        // updateDays ran after selectedMonth was set, so days is filled here and its first entry
        // is "01".
        selectedDay = days.get(0);
    }

    /**
     * 根据日期字符串（年-月-日）选择日期
     *
     * @param date 形如 年-月-日 的日期
     */
    public void setDate(String date) {
        // Expects year-month-day with the same zero padding as the lists, for example "05" rather
        // than "5", or that part will not match. The string must have at least three parts after
        // the split.
        if (!StringUtil.isEmpty(date)) {
            String[] s = date.split("-");
            int year = -1, month = -1, day = -1;
            for (int i = 0; i < years.size(); i++) {
                if (years.get(i).equals(s[0])) {
                    year = i;
                    break;
                }
            }

            for (int i = 0; i < months.size(); i++) {
                if (months.get(i).equals(s[1])) {
                    month = i;
                    break;
                }
            }

            for (int i = 0; i < days.size(); i++) {
                if (days.get(i).equals(s[2])) {
                    day = i;
                    break;
                }
            }

            // Each part is applied on its own. A part that is not found leaves that wheel and its
            // selected field unchanged. Matching a year or month also rebuilds the list below it.
            if (year != -1) {
                yearWheel.setSeletion(year);
                selectedYear = years.get(year);
                updateMonths();
            }

            if (month != -1) {
                monthWheel.setSeletion(month);
                selectedMonth = months.get(month);
                updateDays();
            }

            if (day != -1) {
                dayWheel.setSeletion(day);
                selectedDay = days.get(day);
            }
        }
    }

    private void updateMonths() {
        months.clear();
        // The month list is capped at today's month only in the current year. With today's month 5
        // it holds "01" to "05", and in any other year "01" to "12".
        boolean isCurrentYear = Integer.parseInt(selectedYear) == year;
        int maxMonth = isCurrentYear ? month : 12;

        for (int i = 1; i <= maxMonth; i++) {
            // Pads single digits to two characters so the values match the "-" split parts used by
            // setDate.
            String month_str = i < 10 ? "0" + i : "" + i;
            months.add(month_str);
        }

        monthWheel.setItems(months);
    }

    private void updateDays() {
        // Needs both year and month to be selected, since both are parsed below.
        if (StringUtil.isEmpty(selectedYear) || StringUtil.isEmpty(selectedMonth)) {
            return;
        }

        days.clear();

        int daysInMonth = 0;
        int y = Integer.parseInt(selectedYear);
        int m = Integer.parseInt(selectedMonth);

        switch (m) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                daysInMonth = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                daysInMonth = 30;
                break;
            case 2:
                // Gregorian leap rule: a year divisible by 400 gets 29 days, a year divisible by
                // 100 but not by 400 gets 28, and any other year divisible by 4 gets 29.
                if ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0)) {
                    daysInMonth = 29;
                } else {
                    daysInMonth = 28;
                }
                break;
            // Not reached for months 1 to 12.
            default:
                daysInMonth = 30;
                break;
        }

        boolean isCurrentYearMonth = y == year && m == month;
        // 如果是当前年月
        int maxDay = isCurrentYearMonth ? day : daysInMonth;

        for (int i = 1; i <= maxDay; i++) {
            String day_str = i < 10 ? "0" + i : "" + i;
            days.add(day_str);
        }

        dayWheel.setItems(days);
    }

    public void show(View container) {
        popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
    }

    private void initYears() {
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the 1-based month strings.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);

        // Sixty-one years from year minus 60 up to year, added newest first. This is why index 24
        // exists in initWheels.
        int from = year - 60;
        int to = year;
        for (int i = to; i >= from; i--) {
            years.add("" + i);
        }
    }
}
