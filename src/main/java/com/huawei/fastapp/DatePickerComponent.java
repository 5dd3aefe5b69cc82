/*
 * Configures a platform date picker dialog from component parameters and reports the user's choice
 * back as component events. handleParam stores the selected date, the range bounds and the
 * granularity as they arrive. finish reads those fields to open the dialog, so parameters set
 * afterwards do not change a dialog already shown. The two listeners built in the constructor turn
 * a confirmed date or a cancel into a JSON event sent through the callback, shaped by the current
 * granularity.
 */
package com.huawei.fastapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.dom.flex.Attributes;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerComponent extends JsonParamHandler {

    public static final String COMPONENT_NAME = "DatePicker";

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Read by finish to hide spinners and by formatDate to shape the result; "year" and "month"
     * narrow it, and any other value keeps the full date.
     */
    public String granularity = "day";

    public DatePickerDialog.OnDateSetListener dateSetListener;

    public DialogInterface.OnCancelListener cancelListener;

    /**
     * Epoch milliseconds of the parsed start; it stays 0 until a start parses, and only values
     * above 0 reach the picker.
     */
    public long minTimestamp;

    public long maxTimestamp;

    public int pickedYear = 0;

    public int pickedMonth = 0;

    public int pickedDay = 0;

    public Date selectedDate;

    public DatePickerComponent(Context context, String actionName, JsCallback2 actionCallback) {
        super(context, actionName, actionCallback);
        initListeners();
    }

    @Override
    public boolean handleParam(String name, Object value) {
        // An empty or null name is ignored yet still reported as handled.
        if (TextUtils.isEmpty(name)) {
            return true;
        }

        String realValue;
        // Unknown names fall through without effect, and every branch returns true.
        switch (name) {
            case "value":
                realValue = Attributes.getString(value, null);
                setSelectedDate(realValue);
                break;
            case "start":
                realValue = Attributes.getString(value, "1970-01-01");
                setMinDate(realValue);
                break;
            case "end":
                realValue = Attributes.getString(value, "2100-12-31");
                setMaxDate(realValue);
                break;
            case "fields":
                realValue = Attributes.getString(value, "day");
                setGranularity(realValue);
                break;
            default:
                break;
        }
        return true;
    }

    public final void initListeners() {
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The month arrives 0-based, so index 0 is written as 1, and no part is
                // zero-padded; the text goes through setSelectedDate, so a later finish starts
                // from this choice if it parses with DATE_FORMAT.
                setSelectedDate(year + "-" + (month + 1) + "-" + dayOfMonth);
                sendDateEvent(year, month, dayOfMonth, "change");
            }
        };

        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel reports the date the dialog opened on, not what the spinners showed when
                // it was dismissed.
                sendDateEvent(pickedYear, pickedMonth, pickedDay, "cancel");
            }
        };
    }

    public final void setGranularity(String granularity) {
        this.granularity = granularity;
    }

    public final void setSelectedDate(String selectedDateStr) {
        if (TextUtils.isEmpty(selectedDateStr)) {
            selectedDate = null;
        } else {
            selectedDate = DateUtils2.parseDate(selectedDateStr, DATE_FORMAT, Locale.getDefault());
        }
    }

    public final void setMinDate(String minDateStr) {
        if (!TextUtils.isEmpty(minDateStr)) {
            Date date = DateUtils2.parseDate(minDateStr, DATE_FORMAT, Locale.getDefault());
            // When parsing yields null, the previous bound stays as it was.
            if (date != null) {
                minTimestamp = date.getTime();
            }
        }
    }

    public final void setMaxDate(String maxDateStr) {
        if (!TextUtils.isEmpty(maxDateStr)) {
            Date date = DateUtils2.parseDate(maxDateStr, DATE_FORMAT, Locale.getDefault());
            if (date != null) {
                maxTimestamp = date.getTime();
            }
        }
    }

    @Override
    public void finish() {
        // Starts from the current date and time, replaced by the selected date when one is set.
        Calendar today = Calendar.getInstance();
        if (selectedDate != null) {
            today.setTime(selectedDate);
        }

        pickedYear = today.get(Calendar.YEAR);
        pickedMonth = today.get(Calendar.MONTH);
        pickedDay = today.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(context, dateSetListener,
            today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        datePicker.setOnCancelListener(cancelListener);

        DatePicker picker = datePicker.getDatePicker();
        // A bound of 0 or below counts as unset, and the picker keeps its own limit.
        if (minTimestamp > 0) {
            picker.setMinDate(minTimestamp);
        }
        if (maxTimestamp > 0) {
            picker.setMaxDate(maxTimestamp);
        }

        // hide the month and/or day spinners inside the picker's layout
        if (granularity.equals("year")) {
            // "year" hides month and day, "month" hides only day; the picker still carries full
            // dates, and formatDate drops the hidden parts from the result.
            hideSpinner(picker, "month");
            hideSpinner(picker, "day");
        } else if (granularity.equals("month")) {
            hideSpinner(picker, "day");
        }
        datePicker.show();
        DialogStyleHelper.applyDialogStyle(datePicker);
    }

    private void hideSpinner(DatePicker picker, String idName) {
        // Looks the spinner up by the platform's own resource id name; if the layout has no such
        // view, nothing is hidden.
        View spinner = picker.findViewById(Resources.getSystem().getIdentifier(idName, "id", "android"));
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    public final void sendDateEvent(int year, int month, int day, String type) {
        JSONObject detail = new JSONObject();
        detail.put("value", formatDate(year, month, day));
        JSONObject ret = new JSONObject();
        ret.put("detail", detail);

        // Any type other than "change" is sent as the cancel event.
        String action = type.equals("change") ? "changeInside" : "cancelInside";
        callback.sendComponentEvent(action, ret, actionName);
    }

    public final String formatDate(int year, int month, int day) {
        String formattedDate = "";
        // Month index 4 and day 9 give Y-5-9 by default, Y-5 under "month" and just Y under
        // "year", where Y is the year.
        switch (granularity) {
            case "month":
                formattedDate = year + "-" + (month + 1);
                break;
            case "year":
                formattedDate = String.valueOf(year);
                break;
            default:
                formattedDate = year + "-" + (month + 1) + "-" + day;
                break;
        }
        return formattedDate;
    }
}
