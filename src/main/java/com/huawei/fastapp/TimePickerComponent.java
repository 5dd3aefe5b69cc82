/*
 * Page parameters arrive one at a time through handleParam and fill four minute-of-day counters,
 * where 0 is 00:00 and 1439 is 23:59. finish must come after them: it opens the dialog on those
 * counters and hands both outcomes to sendTimeEvent, which turns minutes back into HH:mm text. A
 * pick also overwrites selectedMinutes, so a later finish reopens on the last picked time rather
 * than the page's value.
 */
package com.huawei.fastapp;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.alibaba.fastjson.JSONObject;
import com.huawei.quickapp.framework.dom.flex.Attributes;

import java.util.Calendar;
import java.util.Locale;

/**
 * The web page's time picker (UiComponentManager "timePickerInsert"): the system time dialog opened on "value"
 * (HH:mm, else now); a pick is kept within "start" and "end" and reported as changeInside, a cancel reports the
 * time it opened with as cancelInside (the page's value/start/end as DatePickerComponent reads its dates).
 */
public class TimePickerComponent extends JsonParamHandler {
    public static final String COMPONENT_NAME = "TimePicker";

    public static final int MINUTES_PER_HOUR = 60;

    /**
     * -1 marks "no value", which makes finish open on the current clock time.
     */
    public int selectedMinutes = -1;

    public int startMinutes = 0;

    /**
     * 1439, that is 23:59.
     */
    public int endMinutes = 24 * MINUTES_PER_HOUR - 1;

    /**
     * Set by each finish and read by the cancel listener, so a cancel reports the time the dialog
     * opened on, not any earlier pick.
     */
    public int openedMinutes;

    public TimePickerComponent(Context context, String actionName, JsCallback2 actionCallback) {
        super(context, actionName, actionCallback);
    }

    @Override
    public boolean handleParam(String name, Object value) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        switch (name) {
            case KEY_VALUE:
                // A missing or malformed value falls back to -1, the same as no value.
                selectedMinutes = parseTime(Attributes.getString(value, null), -1);
                break;
            case KEY_START:
                // A missing start becomes "00:00"; malformed text becomes 0.
                startMinutes = parseTime(Attributes.getString(value, "00:00"), 0);
                break;
            case KEY_END:
                endMinutes = parseTime(Attributes.getString(value, "23:59"), 24 * MINUTES_PER_HOUR - 1);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Minutes of the day of "HH:mm"; the fallback when the text is empty or not such a time.
     */
    public static int parseTime(String time, int fallback) {
        if (TextUtils.isEmpty(time)) {
            return fallback;
        }
        // For example, "9:05" splits into 9 and 05 and gives 545, while "09:05:00" has three parts
        // and gives the fallback.
        String[] parts = time.trim().split(":");
        if (parts.length != 2) {
            return fallback;
        }
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            // Rejects out-of-day times such as "24:00" or "12:60".
            if (hour < 0 || hour > 23 || minute < 0 || minute >= MINUTES_PER_HOUR) {
                return fallback;
            }
            return hour * MINUTES_PER_HOUR + minute;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * 545 gives "09:05"; Locale.ROOT keeps the digits ASCII whatever the device language.
     */
    public static String formatTime(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / MINUTES_PER_HOUR, minutes % MINUTES_PER_HOUR);
    }

    @Override
    public void finish() {
        if (selectedMinutes < 0) {
            Calendar now = Calendar.getInstance();
            openedMinutes = now.get(Calendar.HOUR_OF_DAY) * MINUTES_PER_HOUR + now.get(Calendar.MINUTE);
        } else {
            openedMinutes = selectedMinutes;
        }
        TimePickerDialog dialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> {
            // Clamps the pick into the range: with start 08:00 (480) and end 17:00 (1020), a pick
            // of 18:30 (1110) becomes 1020 and is reported as "17:00".
            int picked = Math.max(startMinutes, Math.min(endMinutes, hourOfDay * MINUTES_PER_HOUR + minute));
            selectedMinutes = picked;
            sendTimeEvent(picked, "change");
        }, openedMinutes / MINUTES_PER_HOUR, openedMinutes % MINUTES_PER_HOUR, DateFormat.is24HourFormat(context));
        dialog.setOnCancelListener((DialogInterface dialogInterface) -> sendTimeEvent(openedMinutes, "cancel"));
        dialog.show();
    }

    public final void sendTimeEvent(int minutes, String type) {
        JSONObject detail = new JSONObject();
        detail.put("value", formatTime(minutes));
        JSONObject ret = new JSONObject();
        ret.put("detail", detail);
        // Any type other than "change" is reported as cancelInside.
        String action = "change".equals(type) ? "changeInside" : "cancelInside";
        callback.sendComponentEvent(action, ret, actionName);
    }
}
