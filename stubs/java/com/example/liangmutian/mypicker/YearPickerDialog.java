// Stand-in for the mypicker library's YearPickerDialog: a dialog with one year wheel. The listener
// gets {year, month, day} unpadded; month and day are the ones the builder was given.
package com.example.liangmutian.mypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.NumberPicker;

import java.util.Calendar;

public class YearPickerDialog extends AlertDialog {

    /** First year on the wheel; the last is this year (or the selected one if later). */
    private static final int FIRST_YEAR = 1950;

    public interface OnDateSelectedListener {
        void onDateSelected(String[] date);

        void onCancel();
    }

    private YearPickerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private OnDateSelectedListener listener;
        // Each is one below the value: month and day are indexes from 0, the year follows suit.
        private int selectYear = Calendar.getInstance().get(Calendar.YEAR) - 1;
        private int selectMonth = Calendar.getInstance().get(Calendar.MONTH);
        private int selectDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;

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

        public YearPickerDialog create() {
            final YearPickerDialog dialog = new YearPickerDialog(context);
            final NumberPicker yearPicker = new NumberPicker(context);
            yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            int year = selectYear + 1;
            yearPicker.setMinValue(Math.min(FIRST_YEAR, year));
            yearPicker.setMaxValue(Math.max(Calendar.getInstance().get(Calendar.YEAR), year));
            yearPicker.setValue(year);
            yearPicker.setWrapSelectorWheel(false);

            dialog.setTitle("选择年份");
            dialog.setView(yearPicker);
            dialog.setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onDateSelected(new String[]{String.valueOf(yearPicker.getValue()),
                                String.valueOf(selectMonth + 1), String.valueOf(selectDay + 1)});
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
    }
}
