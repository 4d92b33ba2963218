// Stand-in for the mypicker library's MyTimePickerDialog: a dialog with year, month, day, hour and
// minute wheels, not earlier than the minimum date set on the builder. The listener gets
// {year, month, day, "HH:mm"}, year, month and day unpadded.
package com.example.liangmutian.mypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class MyTimePickerDialog extends AlertDialog {

    /** Years offered after the later of the minimum and the selected year. */
    private static final int YEAR_SPAN = 10;

    public interface OnDateSelectedListener {
        void onDateSelected(String[] date);

        void onCancel();
    }

    private MyTimePickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        // Each is one below the value: month and day are indexes from 0, the year follows suit.
        private int selectYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        private int selectMonth = Calendar.getInstance().get(Calendar.MONTH);
        private int selectDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // Earliest date that can be picked, as plain values (month from 1).
        private int minYear = 1900;
        private int minMonth = 1;
        private int minDay = 1;

        private NumberPicker yearPicker, monthPicker, dayPicker;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectYear(int year) {
            this.selectYear = year;
            return this;
        }

        public Builder setSelectMonth(int month) {
            this.selectMonth = month;
            return this;
        }

        public Builder setSelectDay(int day) {
            this.selectDay = day;
            return this;
        }

        public Builder setMinYear(int year) {
            this.minYear = year;
            return this;
        }

        public Builder setMinMonth(int month) {
            this.minMonth = month;
            return this;
        }

        public Builder setMinDay(int day) {
            this.minDay = day;
            return this;
        }

        public MyTimePickerDialog create() {
            final MyTimePickerDialog dialog = new MyTimePickerDialog(context);
            Calendar now = Calendar.getInstance();

            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            yearPicker = addWheel(row, "年", false);
            monthPicker = addWheel(row, "月", true);
            dayPicker = addWheel(row, "日", true);
            final NumberPicker hourPicker = addWheel(row, "时", true);
            final NumberPicker minutePicker = addWheel(row, "分", true);

            int year = selectYear + 1;
            yearPicker.setMinValue(minYear);
            yearPicker.setMaxValue(Math.max(minYear, year) + YEAR_SPAN);
            setClamped(yearPicker, year);
            updateRanges();
            setClamped(monthPicker, selectMonth + 1);
            updateRanges();
            setClamped(dayPicker, selectDay + 1);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(23);
            hourPicker.setValue(now.get(Calendar.HOUR_OF_DAY));
            minutePicker.setMinValue(0);
            minutePicker.setMaxValue(59);
            minutePicker.setValue(now.get(Calendar.MINUTE));
            yearPicker.setWrapSelectorWheel(false);

            NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateRanges();
                }
            };
            yearPicker.setOnValueChangedListener(onChange);
            monthPicker.setOnValueChangedListener(onChange);

            dialog.setTitle("选择时间");
            dialog.setView(row);
            dialog.setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onDateSelected(new String[]{String.valueOf(yearPicker.getValue()),
                                String.valueOf(monthPicker.getValue()), String.valueOf(dayPicker.getValue()),
                                String.format(Locale.CHINA, "%02d:%02d", hourPicker.getValue(), minutePicker.getValue())});
                    }
                }
            });
            dialog.setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            // Back key or a touch outside.
            dialog.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
            return dialog;
        }

        private NumberPicker addWheel(LinearLayout row, String unit, boolean padded) {
            NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (padded) {
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format(Locale.CHINA, "%02d", value);
                    }
                });
            }
            row.addView(picker);
            TextView unitTV = new TextView(context);
            unitTV.setText(unit);
            row.addView(unitTV);
            return picker;
        }

        /**
         * A selection before the minimum opens on the minimum (setValue alone would wrap it round).
         */
        private void setClamped(NumberPicker picker, int value) {
            picker.setValue(Math.max(picker.getMinValue(), Math.min(picker.getMaxValue(), value)));
        }

        /**
         * Months before the minimum in its year, and days before it in its month, are left out; the
         * day wheel ends on the month's last day.
         */
        private void updateRanges() {
            int year = yearPicker.getValue();
            monthPicker.setMinValue(year == minYear ? minMonth : 1);
            monthPicker.setMaxValue(12);
            int month = monthPicker.getValue();
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year, month - 1, 1);
            dayPicker.setMinValue(year == minYear && month == minMonth ? minDay : 1);
            dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
    }
}
