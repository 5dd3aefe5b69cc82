/*
 * Configures and shows a two-column hour/minute picker dialog from page attributes, then reports
 * the user's choice back as page events. Attribute parsing fills the hour bounds, the minute
 * bounds and an initial "HH:mm" value. show() validates the bounds, rebuilds the column data and
 * opens a MultiPickerDialog wired to the three listeners created in the constructor. When the hour
 * wheel moves, the minute column is rebuilt so the boundary hours only list minutes inside the
 * window. Confirming parses the chosen strings back into a time and sends a "change" event, and
 * dismissing sends "cancel"; the dialog holds the same columns map and writes selections into its
 * ColumnData objects.
 */
package com.huawei.ascf.components.picker;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.picker.multicolumn.ColumnData;
import com.huawei.ascf.components.picker.multicolumn.MultiPickerDialog;
import com.huawei.ascf.components.picker.multicolumn.OnCancelListener;
import com.huawei.ascf.components.picker.multicolumn.OnChangeListener;
import com.huawei.ascf.components.picker.multicolumn.OnColumnChangeListener;
import com.huawei.ascf.components.stackcomponents.Attributes;
import com.huawei.ascf.components.stackcomponents.IUICallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TimePicker
 */
public class TimePicker extends PickerBase {
    private static final String TAG = "TimePicker";

    private static final String ATTR_RANGE = "range";

    private static final String ATTR_START = "start";

    private static final String ATTR_END = "end";

    private static final String ATTR_VALUE = "value";

    private static final String MIN_DEFAULT_MINUTE = "0";

    private static final String MAX_DEFAULT_MINUTE = "59";

    private static final String TIME_FORMAT = "%02d";

    /**
     * Keyed by column position, with 0 for hours and 1 for minutes; the same map instance is
     * handed to the dialog.
     */
    private HashMap<Integer, ColumnData> columns = new HashMap<>();

    private MultiPickerDialog pickerDialog;

    private OnChangeListener changeListener;

    private OnColumnChangeListener columnChangeListener;

    private OnCancelListener cancelListener;

    /**
     * Bounds default to the full day 00:00–23:59; minMinute only limits minHour and maxMinute only
     * limits maxHour, as isValidTime and the minute lists show.
     */
    private int minHour = 0;

    private int minMinute = 0;

    private int maxHour = 23;

    private int maxMinute = 59;

    /**
     * Fallback selection used while selectedTime is null; updateColumns overwrites both fields
     * from selectedTime whenever one is set.
     */
    private int selectedHour = 0;

    private int selectedMinute = 0;

    /**
     * Parsed from an "HH:mm" string, so only hour of day and minute are read from it; null when
     * the value attribute is empty.
     */
    private Date selectedTime;

    /**
     * TimePicker
     *
     * @param activity activity
     * @param pageId pageId
     * @param callback callback
     */
    public TimePicker(Activity activity, String pageId, IUICallback callback) {
        super(activity, pageId, callback);
        // Listeners are created once here and attached again to every dialog built in show().
        bindListeners();
    }

    /**
     * Pads to two digits, e.g. 7 becomes "07"; column entries and selected values are matched as
     * these strings, so both sides must use this format.
     */
    private static String numberFormat(int num) {
        return String.format(TIME_FORMAT, num);
    }

    @Override
    protected boolean onParseAttribute(String attr, Object param) {
        // Empty attribute names are ignored but still reported as handled.
        if (TextUtils.isEmpty(attr)) {
            return true;
        }
        switch (attr) {
            case ATTR_RANGE:
                setRange(param);
                break;
            case ATTR_START:
                // "start" and "end" only set the minute bounds; hour bounds come from "range". A
                // value that is not an integer string makes parseInt throw NumberFormatException,
                // which this method does not catch.
                minMinute = Integer.parseInt(Attributes.toStringOrDefault(param, MIN_DEFAULT_MINUTE));
                break;
            case ATTR_END:
                maxMinute = Integer.parseInt(Attributes.toStringOrDefault(param, MAX_DEFAULT_MINUTE));
                break;
            case ATTR_VALUE:
                setSelectedTime(Attributes.getString(param));
                break;
            default:
                AscfTrace.w(TAG, "receive not support attr: " + attr);
                break;
        }
        return true;
    }

    /**
     * updateColumns
     */
    private void updateColumns() {
        // A stored selectedTime takes priority over the last selected fields when the columns are
        // rebuilt.
        if (selectedTime != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(selectedTime);
            selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
            selectedMinute = calendar.get(Calendar.MINUTE);
        }

        // An out-of-window selection snaps to the earliest allowed time, e.g. a window of
        // 08:30–17:00 and a value of 07:15 select 08:30.
        if (!isValidTime(selectedHour, selectedMinute)) {
            selectedHour = minHour;
            selectedMinute = minMinute;
        }

        // Hours run inclusively, so the range 8..17 gives ten entries "08".."17"; a list index is
        // the hour minus minHour, which onColumnChanged relies on.
        List<String> hours = new ArrayList<>();
        for (int i = minHour; i <= maxHour; i++) {
            hours.add(numberFormat(i));
        }

        List<String> minutes = new ArrayList<>();
        // A single-hour window is bounded on both sides, the first hour starts at minMinute, the
        // last hour ends at maxMinute and inner hours list 00–59; e.g. 08:30–17:15 with 17
        // selected lists 00..15.
        if (minHour == maxHour) {
            for (int i = minMinute; i <= maxMinute; i++) {
                minutes.add(numberFormat(i));
            }
        } else if (selectedHour == minHour) {
            for (int i = minMinute; i < 60; i++) {
                minutes.add(numberFormat(i));
            }
        } else if (selectedHour == maxHour) {
            for (int i = 0; i <= maxMinute; i++) {
                minutes.add(numberFormat(i));
            }
        } else {
            for (int i = 0; i < 60; i++) {
                minutes.add(numberFormat(i));
            }
        }

        List<ColumnData> column = new ArrayList<>();

        ColumnData hourColumn = new ColumnData();
        hourColumn.setType(0);
        hourColumn.setValues(hours);
        column.add(hourColumn);

        ColumnData minuteColumn = new ColumnData();
        minuteColumn.setType(1);
        minuteColumn.setValues(minutes);
        column.add(minuteColumn);

        // Clearing and refilling keeps the same map instance that a dialog built from it still
        // references.
        columns.clear();
        for (int i = 0; i < column.size(); i++) {
            columns.put(i, column.get(i));
        }
        ColumnData selectHour = columns.get(0);
        ColumnData selectMinute = columns.get(1);
        if (selectHour != null && selectMinute != null) {
            // indexOf returns -1 for a missing entry and ColumnData.setSelectedIndex turns a
            // negative index into 0; the selection was validated above, so the entry is normally
            // present.
            selectHour.setSelectedIndex(hours.indexOf(numberFormat(selectedHour)));
            selectHour.setSelectedValue(numberFormat(selectedHour));
            selectMinute.setSelectedIndex(minutes.indexOf(numberFormat(selectedMinute)));
            selectMinute.setSelectedValue(numberFormat(selectedMinute));
        }
        // MultiPickerDialog stores the map but only rebuilds its wheels while it is showing.
        if (pickerDialog != null) {
            pickerDialog.updateColumns(columns);
        }
    }

    /**
     * show
     */
    public void show() {
        // Bounds are checked before the columns are built, so an inverted window falls back to the
        // whole day.
        checkRange();
        updateColumns();
        if (pickerDialog == null) {
            pickerDialog = new MultiPickerDialog(activity, columns);
        }
        // The dialog is built from the freshly rebuilt columns and given the listeners created in
        // bindListeners.
        pickerDialog = new MultiPickerDialog(activity, columns);
        pickerDialog.setColumnChangeListener(columnChangeListener);
        pickerDialog.setChangeListener(changeListener);
        pickerDialog.setCancelListener(cancelListener);
        pickerDialog.show2();
    }

    private boolean isValidHour(int hour) {
        return hour >= 0 && hour <= 23;
    }

    private boolean isValidMinute(int minute) {
        return minute >= 0 && minute <= 59;
    }

    private void resetRange() {
        minHour = 0;
        minMinute = 0;
        maxHour = 23;
        maxMinute = 59;
    }

    private void bindListeners() {
        TimePicker self = this;
        changeListener = (values, indexes) -> self.onPickerChange(values, indexes);
        columnChangeListener = (colIndex, selectIndex) -> self.onColumnChanged(colIndex, selectIndex);
        cancelListener = (options) -> self.onCancel(options);
    }

    /**
     * Only hour-column moves are handled; the hour is the wheel index plus minHour, e.g. minHour 8
     * and index 3 give 11. The minute column is reset to its first entry.
     */
    private void onColumnChanged(int colIndex, int selectIndex) {
        if (colIndex == 0) {
            int selectHour = selectIndex + minHour;
            List<String> minuteRange = new ArrayList<>();
            if (selectHour == this.minHour) {
                for (int i = minMinute; i < 60; i++) {
                    minuteRange.add(numberFormat(i));
                }
            } else if (selectHour == this.maxHour) {
                for (int i = 0; i <= maxMinute; i++) {
                    minuteRange.add(numberFormat(i));
                }
            } else {
                for (int i = 0; i < 60; i++) {
                    minuteRange.add(numberFormat(i));
                }
            }

            // The minute ColumnData is changed in place and the map pushed to the dialog so the
            // wheel shows the new range.
            ColumnData secondColumn = this.columns.get(1);
            secondColumn.setValues(minuteRange);
            secondColumn.setSelectedIndex(0);
            secondColumn.setSelectedValue(minuteRange.get(0));

            if (pickerDialog != null) {
                pickerDialog.updateColumns(columns);
            }
        }
    }

    private void onCancel(JSONArray options) {
        // The options array is not forwarded; the event carries no arguments.
        callback.handleEvent("cancel", null, this.pageId);
    }

    private void sendChangeEvent(int hour, int minute) {
        JSONObject args = new JSONObject();
        // Locale.ROOT keeps ASCII digits in the "HH:mm" value whatever the device locale.
        JsonUtil.set(args, "value", String.format(Locale.ROOT, "%02d:%02d", hour, minute));
        callback.handleEvent("change", args, this.pageId);
    }

    private void onPickerChange(JSONArray values, JSONArray indexes) {
        // Values arrive as two-digit strings; optInt turns "07" into 7 and falls back to the last
        // selected field when an entry is missing or not numeric.
        int hour = values.optInt(0, selectedHour);
        int minute = values.optInt(1, selectedMinute);

        // Storing the choice makes the next show() reopen at it.
        setSelectedTime(numberFormat(hour) + ":" + numberFormat(minute));
        sendChangeEvent(hour, minute);
    }

    /**
     * Checks clock ranges first, then the configured window, where minute bounds only bind on the
     * boundary hours; e.g. 08:30–17:15 rejects 08:10 and 17:20 but accepts 12:50.
     */
    private boolean isValidTime(int hour, int minute) {
        boolean isValidHour = isValidHour(hour) && isValidMinute(minute);
        if (!isValidHour) {
            return false;
        }
        boolean isValid = (hour >= minHour) && (hour <= maxHour);
        if (!isValid) {
            return false;
        }
        if (hour == minHour && minute < minMinute) {
            return false;
        }
        return hour != maxHour || minute <= maxMinute;
    }

    /**
     * Expects a two-element array and reads only the first element, an array of hour strings whose
     * first and last entries become minHour and maxHour, e.g. ["08","09","10"] gives 8..10.
     * Non-arrays are ignored and a wrong size is logged; a non-numeric entry throws
     * NumberFormatException outside the JSONException catch.
     */
    public void setRange(Object param) {
        if (!(param instanceof JSONArray)) {
            return;
        }
        if (((JSONArray) param).length() != 2) {
            AscfTrace.e(TAG, "range size error");
            return;
        }
        try {
            JSONArray range = ((JSONArray) param).getJSONArray(0);
            minHour = Integer.parseInt(range.getString(0));
            maxHour = Integer.parseInt(range.getString(range.length() - 1));
        } catch (JSONException e) {
            AscfTrace.e(TAG, "parseItems exception: " + e.getMessage());
        }
    }

    private void setSelectedTime(String value) {
        if (TextUtils.isEmpty(value)) {
            selectedTime = null;
            return;
        }
        // SimpleDateFormat is lenient by default, so an hour such as "25:10" rolls over and reads
        // back as 01:10.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        try {
            selectedTime = sdf.parse(value);
        } catch (ParseException e) {
            AscfTrace.w(TAG, "parse selected time failed:" + value);
        }
    }

    /**
     * An inverted window, by hour or by minute within a single hour, is replaced by the whole day
     * 00:00–23:59 rather than corrected.
     */
    private void checkRange() {
        if (maxHour < minHour) {
            resetRange();
            return;
        }

        if (maxHour == minHour && maxMinute < minMinute) {
            resetRange();
        }
    }
}
