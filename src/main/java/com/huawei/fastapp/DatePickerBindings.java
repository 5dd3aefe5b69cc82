/*
 * Two-way data binding support for DatePicker. The class annotations let year, month and day be
 * read back from the view, with day read through getDayOfMonth. bindDatePicker applies bound
 * values through DatePicker.init. When any inverse attribute listener is bound, one
 * DateChangeDispatcher kept in the picker's onDateChanged view tag receives date changes and
 * forwards them to the user listener and to each inverse listener; otherwise the user listener is
 * handed straight to init.
 */
package com.huawei.fastapp;

import android.widget.DatePicker;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingMethod;
import androidx.databinding.InverseBindingMethods;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@InverseBindingMethods(
        {
                @InverseBindingMethod(
                        type=DatePicker.class,
                        attribute="android:year"),
                @InverseBindingMethod(
                        type=DatePicker.class,
                        attribute="android:month"),
                @InverseBindingMethod(
                        type=DatePicker.class,
                        attribute="android:day",
                        method="getDayOfMonth"),
        }
)
public class DatePickerBindings {
    @BindingAdapter(value={
            "android:year",
            "android:month",
            "android:day",
            "android:onDateChanged",
            "android:yearAttrChanged",
            "android:monthAttrChanged",
            "android:dayAttrChanged"
    }, requireAll=false)
    public static void bindDatePicker(DatePicker picker, int year, int month, int day, DatePicker.OnDateChangedListener listener, ChangeListener inverseYearListener, ChangeListener inverseMonthListener, ChangeListener binverseDayListener) {
        // A year or day of 0 is treated as unbound, so the picker's current value is kept; month
        // is passed as given, and DatePicker months count from 0.
        if (year == 0) {
            year = picker.getYear();
        }
        if (day == 0) {
            day = picker.getDayOfMonth();
        }
        if (inverseYearListener != null || inverseMonthListener != null || binverseDayListener != null) {
            // The dispatcher is looked up from the view tag so repeated bindings reuse one
            // instance and only replace its listeners, instead of allocating a new one each time.
            DateChangeDispatcher dateChangeDispatcher = (DateChangeDispatcher)ViewTagHelper.getViewTag(picker, androidx.databinding.library.baseAdapters.R.id.onDateChanged);
            if (dateChangeDispatcher == null) {
                dateChangeDispatcher = new DateChangeDispatcher();
                ViewTagHelper.swapViewTag(picker, dateChangeDispatcher, androidx.databinding.library.baseAdapters.R.id.onDateChanged);
            }
            dateChangeDispatcher.setListeners(listener, inverseYearListener, inverseMonthListener, binverseDayListener);
            // init sets the date and installs a single date-change listener, which is why the user
            // listener must be routed through the dispatcher rather than registered separately.
            picker.init(year, month, day, dateChangeDispatcher);
        } else {
            picker.init(year, month, day, listener);
        }
    }

    // Fans one date change out to several listeners; any of its fields may be null, and a null
    // field is skipped.
    public static class DateChangeDispatcher implements DatePicker.OnDateChangedListener {
        public ChangeListener binverseDayListener;
        public ChangeListener inverseMonthListener;
        public ChangeListener inverseYearListener;
        public DatePicker.OnDateChangedListener listener;

        public DateChangeDispatcher() {
        }

        public void setListeners(DatePicker.OnDateChangedListener onDateChangedListener, ChangeListener inverseYearListener, ChangeListener inverseMonthListener, ChangeListener binverseDayListener) {
            listener = onDateChangedListener;
            this.inverseYearListener = inverseYearListener;
            this.inverseMonthListener = inverseMonthListener;
            this.binverseDayListener = binverseDayListener;
        }

        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            DatePicker.OnDateChangedListener onDateChangedListener = listener;
            if (onDateChangedListener != null) {
                onDateChangedListener.onDateChanged(datePicker, year, monthOfYear, dayOfMonth);
            }
            ChangeListener changeListener = inverseYearListener;
            if (changeListener != null) {
                changeListener.onChange();
            }
            ChangeListener changeListener2 = inverseMonthListener;
            if (changeListener2 != null) {
                changeListener2.onChange();
            }
            ChangeListener changeListener3 = binverseDayListener;
            if (changeListener3 != null) {
                changeListener3.onChange();
            }
        }
    }
}
