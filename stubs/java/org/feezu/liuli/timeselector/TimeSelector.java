// Stand-in for the TimeSelector library's date picker: a dialog of number wheels (year, month, day
// and, in YMDHM mode, hour and minute) bounded by the start and end times given to the constructor.
// It hands the pick back as "yyyy-MM-dd" (YMD) or "yyyy-MM-dd HH:mm" (YMDHM).
package org.feezu.liuli.timeselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    public enum MODE {
        YMD, YMDHM
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private MODE mode = MODE.YMD;
    private boolean loop = true;

    // Wheels of the open dialog, in the order year, month, day, hour, minute.
    private NumberPicker[] pickers;

    /**
     * startDate and endDate are "yyyy-MM-dd HH:mm"; parts may be unpadded, e.g. "2024-3-5 00:00".
     */
    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.handler = resultHandler;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            start.setTime(format.parse(startDate));
            end.setTime(format.parse(endDate));
        } catch (ParseException e) {
            throw new IllegalArgumentException("时间格式应为 yyyy-MM-dd HH:mm", e);
        }
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void setIsLoop(boolean isLoop) {
        this.loop = isLoop;
    }

    /**
     * Opens on the current time, moved into the start/end range.
     */
    public void show() {
        Calendar now = Calendar.getInstance();
        if (now.before(start)) {
            now = (Calendar) start.clone();
        } else if (now.after(end)) {
            now = (Calendar) end.clone();
        }

        int count = mode == MODE.YMDHM ? 5 : 3;
        String[] units = {"年", "月", "日", "时", "分"};
        int[] values = {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};

        // The wheels and labels take the dialog's theme, so their text reads on its background.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        Context themed = builder.getContext();
        LinearLayout row = new LinearLayout(themed);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        pickers = new NumberPicker[count];
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        for (int i = 0; i < count; i++) {
            NumberPicker picker = new NumberPicker(themed);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            if (i > 0) {
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return String.format(Locale.CHINA, "%02d", value);
                    }
                });
            }
            picker.setOnValueChangedListener(onChange);
            pickers[i] = picker;
            row.addView(picker);
            TextView unit = new TextView(themed);
            unit.setText(units[i]);
            row.addView(unit);
        }
        // The year wheel gets its full range once; the others follow the year, month and day.
        pickers[0].setMinValue(start.get(Calendar.YEAR));
        pickers[0].setMaxValue(end.get(Calendar.YEAR));
        // Each wheel's range depends only on the wheels before it, so they are set in order.
        for (int i = 0; i < count; i++) {
            updateRanges();
            pickers[i].setValue(values[i]);
        }
        for (NumberPicker picker : pickers) {
            picker.setWrapSelectorWheel(loop);
        }

        builder.setTitle(mode == MODE.YMDHM ? "选择时间" : "选择日期")
                .setView(row)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.handle(result());
                    }
                })
                .show();
    }

    /**
     * Narrows month, day, hour and minute so the picked time stays between start and end.
     */
    private void updateRanges() {
        int year = pickers[0].getValue();
        int[] min = {1, 1, 0, 0};
        int[] max = {12, 31, 23, 59};
        int[] fields = {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        // Whether the parts chosen so far equal those of start (end), so the next part is bounded.
        boolean atStart = year == start.get(Calendar.YEAR);
        boolean atEnd = year == end.get(Calendar.YEAR);
        for (int i = 1; i < pickers.length; i++) {
            int f = fields[i - 1];
            int lo = min[i - 1];
            int hi = max[i - 1];
            if (f == Calendar.DAY_OF_MONTH) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(year, pickers[1].getValue() - 1, 1);
                hi = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            int startPart = start.get(f) + (f == Calendar.MONTH ? 1 : 0);
            int endPart = end.get(f) + (f == Calendar.MONTH ? 1 : 0);
            if (atStart) {
                lo = Math.max(lo, startPart);
            }
            if (atEnd) {
                hi = Math.min(hi, endPart);
            }
            NumberPicker picker = pickers[i];
            picker.setMinValue(lo);
            picker.setMaxValue(hi);
            int value = picker.getValue();
            atStart = atStart && value == startPart;
            atEnd = atEnd && value == endPart;
        }
    }

    private String result() {
        String text = String.format(Locale.CHINA, "%04d-%02d-%02d",
                pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
        if (mode == MODE.YMDHM) {
            text += String.format(Locale.CHINA, " %02d:%02d", pickers[3].getValue(), pickers[4].getValue());
        }
        return text;
    }
}
