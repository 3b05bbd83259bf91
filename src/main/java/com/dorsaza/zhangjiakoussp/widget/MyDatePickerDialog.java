/*
 * Holo light date picker dialog whose title shows only the year and month, and is reset on each
 * wheel change.
 */
package com.dorsaza.zhangjiakoussp.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 年月选择：滚轮样式的DatePickerDialog，标题只显示年和月
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
        // Months are zero-based, so monthOfYear 0 shows as 1月.
        setTitle(year + "年" + (monthOfYear + 1) + "月");
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        // Set after the base handling, so this year-and-month text is the title left showing.
        setTitle(year + "年" + (month + 1) + "月");
    }
}
