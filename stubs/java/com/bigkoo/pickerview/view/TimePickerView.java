// Stand-in for Android-PickerView (com.bigkoo.pickerview): a dialog with one platform NumberPicker per
// shown date field; returnData() hands the picked date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final OnTimeSelectListener listener;
    private final Calendar date;
    private final View root;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, int layoutRes,
                          CustomListener customListener, boolean[] type, String[] labels) {
        this.listener = listener;
        this.date = (Calendar) date.clone();
        ViewGroup container;
        if (layoutRes != 0) {
            root = LayoutInflater.from(context).inflate(layoutRes, null);
            container = root.findViewById(context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
        } else {
            root = container = new LinearLayout(context);
        }
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(MIN[i]);
            wheel.setMaxValue(MAX[i]);
            // Calendar counts months from 0, the wheel from 1
            wheel.setValue(this.date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            String label = labels[i];
            wheel.setFormatter(value -> value + label);
            container.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            wheels[i] = wheel;
        }
        if (customListener != null) {
            customListener.customLayout(root);
        }
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null && i != 2) {
                picked.set(FIELDS[i], wheels[i].getValue() - (i == 1 ? 1 : 0));
            }
        }
        int day = wheels[2] != null ? wheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        // The day wheel always runs from 1 to 31 whatever month is shown, unlike the library's
        // wheel, which follows the month. This line clamps the day instead. For example, 31 with
        // February 2023 gives 28. Day 1 is set first so that changing the month cannot roll the
        // date over.
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (listener != null) {
            listener.onTimeSelect(picked.getTime(), root);
        }
    }
}
