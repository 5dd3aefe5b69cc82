// Stand-in for the maker's UI kit date dialog (outside code): an AlertDialog around a plain date picker.
package com.huawei.uikit.hwdatepicker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.GregorianCalendar;

public class HwDatePickerDialog extends AlertDialog {
    /** Told which button closed the dialog, with the picker as it stood. */
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDatePicker datePicker);

        void onNegativeButtonClick(HwDatePicker datePicker);
    }

    private final HwDatePicker datePicker;

    public HwDatePickerDialog(Context context, int themeResId, OnButtonClickCallback callback,
        DatePicker.OnDateChangedListener dateChangedListener) {
        super(context);
        datePicker = new HwDatePicker(context);
        setView(datePicker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (callback != null) {
                callback.onPositiveButtonClick(datePicker);
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> {
            if (callback != null) {
                callback.onNegativeButtonClick(datePicker);
            }
        });
        if (dateChangedListener != null) {
            datePicker.setOnDateChangedListener(dateChangedListener);
        }
    }

    public HwDatePicker getDatePicker() {
        return datePicker;
    }

    public void updateDate(int year, int month, int dayOfMonth) {
        datePicker.updateDate(year, month, dayOfMonth);
    }

    public void setDateLimit(GregorianCalendar start, GregorianCalendar end) {
        if (start != null) {
            datePicker.setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            datePicker.setMaxDate(end.getTimeInMillis());
        }
    }

    /** The plain picker shows the Gregorian calendar only. */
    public void setLunarSwitch(boolean showLunar) {
    }

    public void setWestern(boolean western) {
    }

    public void setShowAllYears(boolean showAllYears) {
    }
}
