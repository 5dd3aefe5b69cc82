/*
 * Turns the page's "start", "end" and "selected" strings into limits and a starting day for the
 * system DatePickerDialog. A new dialog is built on each show() and kept in a field so that a
 * direction change can reach it while it is open. The two event flags, set by addEvent and
 * removeEvent, decide whether OK and cancel are reported to the page. The attributes are only
 * parsed when the dialog opens, so an unreadable value quietly falls back instead of failing at
 * setAttribute.
 */
package com.huawei.fastapp.api.component.picker;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.TextUtils;

import com.huawei.fastapp.ColorParser;
import com.huawei.fastapp.api.view.text.TextLayoutView;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The picker of type "date": a tap opens the system date dialog between "start" and "end" (yyyy-MM-dd) on
 * "selected" (today when unset); OK fires "change" with year, month (0-11, as the dialog counts) and day, and
 * leaving the dialog fires "cancel".
 */
public class DatePicker extends Picker {
    /**
     * The pattern is parsed with Locale.ROOT and leniency off, so digits are read the same way
     * whatever the device locale is.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private String start;

    private String end;

    private String selected;

    /**
     * Only true while the page listens for "change"; when it is false, OK still updates selected
     * but fires nothing.
     */
    private boolean changeEvent;

    private boolean cancelEvent;

    /**
     * Null until the first show(); replaced by a new dialog on each later tap.
     */
    private DatePickerDialog dialog;

    public DatePicker(QASDKInstance instance, String ref, QAVContainer parent) {
        super(instance, ref, parent);
    }

    @Override
    public TextLayoutView createViewImpl() {
        TextLayoutView hostView = super.createViewImpl();
        // Each tap builds and opens a new dialog from the attributes current at that moment.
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
            // "click" is accepted with no work, because the tap is already bound in
            // createViewImpl.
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
        if ("start".equals(key)) {
            // Stored raw; an empty or missing value becomes null, which parse() then treats as no
            // limit.
            start = Attributes.getString(value, null);
            return true;
        } else if ("end".equals(key)) {
            end = Attributes.getString(value, null);
            return true;
        } else if ("selected".equals(key)) {
            selected = Attributes.getString(value, null);
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public void show() {
        // Opens on today when selected is empty or does not parse, for example when the month is
        // 13 or the day is 32.
        Calendar date = parse(selected);
        if (date == null) {
            date = Calendar.getInstance();
        }
        dialog = new DatePickerDialog(mContext, (view, year, month, day) -> {
            // The dialog counts months from 0, so month 2 with day 5 is stored as "…-03-05".
            // selected is updated even without a listener, so the next show() opens on the last
            // date picked.
            selected = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day);
            if (changeEvent) {
                Map<String, Object> params = new HashMap<>(3);
                params.put("year", year);
                params.put("month", month);
                params.put("day", day);
                Map<String, Object> domChanges = new HashMap<>(1);
                // domChanges carries the new string back to the page's "selected" attribute, while
                // params keep the dialog's 0-based month.
                domChanges.put("selected", selected);
                fireEvent("change", params, domChanges);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // A limit is applied only when it parses; an unreadable start or end leaves that side
        // open. parse() gives local midnight, so the whole start day can be chosen.
        Calendar min = parse(start);
        if (min != null) {
            dialog.getDatePicker().setMinDate(min.getTimeInMillis());
        }
        Calendar max = parse(end);
        if (max != null) {
            dialog.getDatePicker().setMaxDate(max.getTimeInMillis());
        }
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
        // Only a dialog that is open is changed; a dialog opened later gets pickerDir in show().
        if (dialog != null && dialog.isShowing()) {
            castRTL(dialog, newDirection);
        }
    }

    /**
     * Returns null for empty or unreadable text. Because leniency is off, an impossible day such
     * as the 30th of the second month is rejected instead of rolling over, and parse(String)
     * ignores text left after a valid date.
     */
    private static Calendar parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ROOT);
            format.setLenient(false);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
