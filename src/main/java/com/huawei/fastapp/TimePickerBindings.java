/*
 * Data binding adapters that link the android:hour and android:minute attributes to a TimePicker
 * in both directions. The setters push a bound value only when it differs from the picker's
 * current one, which keeps two-way binding from looping, and the getters read the value back. Each
 * method picks the API 23 accessors or the older current-hour/minute ones by SDK level.
 * setTimeChangedListener installs one listener that calls the user listener and then the change
 * notifiers two-way binding relies on.
 */
package com.huawei.fastapp;

import android.os.Build;
import android.widget.TimePicker;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingAdapter;

/**
 * 数据TimePicker
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TimePickerBindings {
    @InverseBindingAdapter(
            attribute = "android:hour"
    )
    public static int getPickerHour(TimePicker timePicker) {
        Integer hour;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = timePicker.getHour();
        } else {
            hour = timePicker.getCurrentHour();
        }

        // The older accessor returns a boxed Integer; a null value maps to 0.
        return hour == null ? 0 : hour;
    }

    @InverseBindingAdapter(
            attribute = "android:minute"
    )
    public static int getPickerMinute(TimePicker timePicker) {
        Integer minute;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            minute = timePicker.getMinute();
        } else {
            minute = timePicker.getCurrentMinute();
        }

        // Same null-to-0 mapping as for the hour.
        return minute == null ? 0 : minute;
    }

    @BindingAdapter({"android:hour"})
    public static void setPickerHour(TimePicker timePicker, int hour) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (timePicker.getHour() != hour) {
                timePicker.setHour(hour);
            }
        } else if (timePicker.getCurrentHour() != hour) {
            timePicker.setCurrentHour(hour);
        }

    }

    @BindingAdapter(value = {"android:onTimeChanged", "android:hourAttrChanged", "android:minuteAttrChanged"},
            requireAll = false)
    public static void setTimeChangedListener(
            final TimePicker timePicker, final TimePicker.OnTimeChangedListener listener,
            final ChangeListener hourChange, final ChangeListener minuteChange) {
        // With neither notifier, the user listener (possibly null) is set directly. Otherwise a
        // wrapper fires both notifiers on every change, even when only one field moved.
        if (hourChange == null && minuteChange == null) {
            timePicker.setOnTimeChangedListener(listener);
        } else {
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker _timePicker, int hour, int minute) {
                    if (listener != null) {
                        listener.onTimeChanged(_timePicker, hour, minute);
                    }

                    if (hourChange != null) {
                        hourChange.onChange();
                    }

                    if (minuteChange != null) {
                        minuteChange.onChange();
                    }

                }
            });
        }

    }

    /**
     * Same changed-value guard as setPickerHour, applied to minutes.
     */
    @BindingAdapter({"android:minute"})
    public static void setPickerMinute(TimePicker timePicker, int minute) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (timePicker.getMinute() != minute) {
                timePicker.setMinute(minute);
            }
        } else if (timePicker.getCurrentMinute() != minute) {
            timePicker.setCurrentMinute(minute);
        }

    }
}
