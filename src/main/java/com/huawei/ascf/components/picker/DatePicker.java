/*
 * Shows a Gregorian date picker dialog limited to a start and end bound, with an initial
 * selection, all taken from attributes given as yyyy-MM-dd text after separator normalisation.
 * PickerBase.applyAttributes feeds onParseAttribute, which fills startDate, endDate and
 * selectedDate; show then copies the selection into the year, month and day fields and opens the
 * dialog. The OK button stores the chosen date as the new selection and sends a "change" event
 * with a zero-padded yyyy-MM-dd string. Cancel sends the year, month and day cached by the last
 * show call.
 */
package com.huawei.ascf.components.picker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DateFormatterUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.components.stackcomponents.Attributes;
import com.huawei.ascf.components.stackcomponents.IUICallback;
import com.huawei.uikit.hwdatepicker.widget.HwDatePicker;
import com.huawei.uikit.hwdatepicker.widget.HwDatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class DatePicker extends PickerBase {
    /**
     * Both bounds start at the current date and keep it whenever their attribute text is empty or
     * fails to parse.
     */
    private GregorianCalendar startDate = new GregorianCalendar();
    private GregorianCalendar endDate = new GregorianCalendar();
    /**
     * Null means no explicit selection; show then falls back to the current date.
     */
    private GregorianCalendar selectedDate;

    /**
     * Filled by show; the cancel path reports these values, not the date shown on the wheel.
     */
    private int year = 0, month = 0, day = 0;

    public DatePicker(Activity activity, String pageId, IUICallback callback) {
        super(activity, pageId, callback);
    }

    @SuppressLint("SimpleDateFormat")
    private void setSelectedDate(String selectedDate) {
        if (TextUtils.isEmpty(selectedDate)) {
            this.selectedDate = null;
            return;
        }
        try {
            // The calendar is created before parsing, so unparseable text leaves the selection at
            // the current date instead of null.
            this.selectedDate = new GregorianCalendar();
            this.selectedDate.setTime((new SimpleDateFormat("yyyy-MM-dd")).parse(selectedDate));
        } catch (ParseException e) {
            AscfTrace.e("datePicker", "parse selected date failed:" + selectedDate);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void setStartDate(String selectedDate) {
        // Empty text leaves the previous start bound untouched.
        if (!TextUtils.isEmpty(selectedDate)) {
            try {
                startDate.setTime((new SimpleDateFormat("yyyy-MM-dd")).parse(selectedDate));
            } catch (ParseException e) {
                AscfTrace.e("DatePicker", "parse start date failed:" + selectedDate);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void setEndDate(String selectedDate) {
        if (!TextUtils.isEmpty(selectedDate)) {
            try {
                endDate.setTime((new SimpleDateFormat("yyyy-MM-dd")).parse(selectedDate));
            } catch (ParseException e) {
                AscfTrace.e("DatePicker", "parse end date failed:" + selectedDate);
            }
        }
    }

    public Object normalizeDate(Object date) {
        if (date == null) {
            return null;
        }
        // Non-string values are turned into text with toString before their separators are
        // normalised.
        String raw = date instanceof String ? (String) date : date.toString();
        return DateFormatterUtil.normalizeDateSeparators(raw);
    }

    @Override
    protected boolean onParseAttribute(String name, Object value) {
        if (TextUtils.isEmpty(name)) {
            return true;
        }

        switch (name) {
            case "start":
                // The fallback text is used when the normalised value cannot be turned into a
                // string.
                setStartDate(Attributes.toStringOrDefault(normalizeDate(value), "1970-01-01"));
                break;
            case "end":
                setEndDate(Attributes.toStringOrDefault(normalizeDate(value), "2100-12-31"));
                break;
            case "value":
                // A null fallback lets setSelectedDate clear the selection.
                setSelectedDate(Attributes.toStringOrDefault(normalizeDate(value), null));
                break;
            default:
                AscfTrace.w("DatePicker", "receive not support attr: " + name);
                break;
        }
        return true;
    }

    public void show() {
        if (selectedDate == null) {
            selectedDate = new GregorianCalendar();
        }

        year = selectedDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and updateDate and formatDate expect the same zero-based
        // month.
        month = selectedDate.get(Calendar.MONTH);
        day = selectedDate.get(Calendar.DAY_OF_MONTH);

        com.huawei.uikit.phone.hwdatepicker.widget.HwDatePickerDialog dialog =
                new com.huawei.uikit.phone.hwdatepicker.widget.HwDatePickerDialog(activity, 1897137394,
                        this.buttonClickCallback, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLunarSwitch(false);
        dialog.setWestern(true);
        dialog.setShowAllYears(true);

        // The dialog is restricted to the range between startDate and endDate as they stand at the
        // moment of showing.
        dialog.setDateLimit(startDate, endDate);
        dialog.updateDate(year, month, day);
        dialog.getDatePicker().setLinkageScrollEnabled(true);
        dialog.show();
    }

    private String formatDate(int year, int month, int day) {
        // The month is shifted to one-based before padding; month 0 with day 5 yields "-01-05"
        // after the year, and month 11 with day 20 yields "-12-20".
        String stringMonth = String.valueOf(month + 1);
        String stringDay = String.valueOf(day);
        month++;
        return year + "-" + (month < 10 ? "0" + month : stringMonth) + "-" + (day < 10 ? "0" + day : stringDay);
    }

    private void dispatchDateEvent(int year, int month, int day, String geventType) {
        JSONObject jdata = new JSONObject();
        JsonUtil.set(jdata, "value", formatDate(year, month, day));
        this.callback.handleEvent(geventType, jdata, this.pageId);
    }

    private HwDatePickerDialog.OnButtonClickCallback buttonClickCallback = new HwDatePickerDialog.OnButtonClickCallback() {
        @Override
        public void onPositiveButtonClick(HwDatePicker datePicker) {
            int day = datePicker.getDayOfMonth();
            int year = datePicker.getYear();
            int month = datePicker.getMonth(); // 0~11

            // Converting to text and back keeps selectedDate in sync, so the next show starts at
            // the confirmed date.
            setSelectedDate(formatDate(year, month, day));
            dispatchDateEvent(year, month, day, "change");
        }

        @Override
        public void onNegativeButtonClick(HwDatePicker datePicker) {
            // Uses the fields cached by show, i.e. the date displayed when the dialog opened.
            dispatchDateEvent(year, month, day, "cancel");
        }
    };
}
