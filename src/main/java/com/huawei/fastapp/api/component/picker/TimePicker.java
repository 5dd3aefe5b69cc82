/*
 * Opens the system TimePickerDialog on the page's "selected" time, or on the current time when
 * that is unset or unreadable. It stores the chosen time back as a zero-padded 24-hour string.
 * Events follow the same flag scheme as the date picker: addEvent and removeEvent switch "change"
 * and "cancel", and the dialog is kept only so that notifyDirectionChange can restyle it while it
 * is open.
 */
package com.huawei.fastapp.api.component.picker;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The picker of type "time": a tap opens the system time dialog on "selected" (HH:mm, now when unset); OK fires
 * "change" with hour and minute, and leaving the dialog fires "cancel".
 */
public class TimePicker extends Picker {
    /**
     * Stored raw; it is only read by parse() when the dialog opens.
     */
    private String selected;

    private boolean changeEvent;

    private boolean cancelEvent;

    /**
     * Null until the first show(); a new dialog is built on each tap.
     */
    private TimePickerDialog dialog;

    public TimePicker(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public TextLayoutView createViewImpl() {
        TextLayoutView hostView = super.createViewImpl();
        hostView.setOnClickListener(view -> show());
        return hostView;
    }

    @Override
    public boolean addEvent(String type) {
        if ("change".equals(type)) {
            changeEvent = true;
            return true;
        } else if ("cancel".equals(type)) {
            cancelEvent = true;
            return true;
        } else if ("click".equals(type)) {
            // "click" needs no work, because createViewImpl already opens the dialog on a tap.
            return true;
        }
        return super.addEvent(type);
    }

    @Override
    public boolean removeEvent(String type) {
        if ("change".equals(type)) {
            changeEvent = false;
            return true;
        } else if ("cancel".equals(type)) {
            cancelEvent = false;
            return true;
        } else if ("click".equals(type)) {
            return true;
        }
        return super.removeEvent(type);
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if ("selected".equals(key)) {
            selected = Attributes.getString(value, null);
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public void show() {
        // Starts from the device's current hour (0-23) and minute, which are used when selected
        // gives nothing usable.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int[] time = parse(selected);
        if (time != null) {
            hour = time[0];
            minute = time[1];
        }
        dialog = new TimePickerDialog(mContext, (view, pickedHour, pickedMinute) -> {
            // Always written in 24-hour form whatever the dialog shows: hour 9 and minute 5 become
            // "09:05", and hour 21 becomes "21:…".
            selected = String.format(Locale.ROOT, "%02d:%02d", pickedHour, pickedMinute);
            if (changeEvent) {
                Map<String, Object> params = new HashMap<>(2);
                params.put("hour", pickedHour);
                params.put("minute", pickedMinute);
                Map<String, Object> domChanges = new HashMap<>(1);
                domChanges.put("selected", selected);
                fireEvent("change", params, domChanges);
            }
        }, hour, minute, DateFormat.is24HourFormat(mContext));
        dialog.setOnCancelListener(d -> {
            if (cancelEvent) {
                fireEvent("cancel");
            }
        });
        // Direction and theme are applied after show(), once the dialog's views exist.
        dialog.show();
        castRTL(dialog, pickerDir);
        ColorParser.applyDialogTheme((AlertDialog) dialog);
    }

    @Override
    public void notifyDirectionChange(String newDirection) {
        // Only an open dialog is changed; the next show() uses pickerDir.
        if (dialog != null && dialog.isShowing()) {
            castRTL(dialog, newDirection);
        }
    }

    /**
     * "HH:mm" as hour and minute, or null when it is no time of day.
     */
    private static int[] parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Only the first two parts are used, so "09:05:30" gives 9:05 with the seconds dropped;
        // "9:5" is accepted, while "0905" has one part and is rejected.
        String[] parts = text.trim().split(":");
        if (parts.length < 2) {
            return null;
        }
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            // Values outside the day are rejected instead of wrapped: "24:00" and "12:60" both
            // give null, so the current time is used.
            return hour >= 0 && hour < 24 && minute >= 0 && minute < 60 ? new int[] {hour, minute} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
