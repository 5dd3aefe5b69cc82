package com.huawei.fastapp;

import android.widget.CalendarView;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingMethod;
import androidx.databinding.InverseBindingMethods;

/**
 * Binding adapters and binding inverse adapters for
 * {@link android.widget.CalendarView}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@InverseBindingMethods({
        // Registers android:date for two-way binding, read back through getDate and signalled
        // through the android:dateAttrChanged event.
        @InverseBindingMethod(type = CalendarView.class, attribute = "android:date"),
})
public class CalendarViewBindings {

    /**
     * Sets the selected date in milliseconds since January 1, 1970 00:00:00.0 UTC for the
     * specified view.
     *
     * @param view The calendar view whose selected date to set.
     * @param date The selected date in milliseconds since January 1, 1970 00:00:00.0 UTC.
     *
     * @attr android:date
     */
    @BindingAdapter("android:date")
    public static void setDate(CalendarView view, long date) {
        // An unchanged date is not written again, so a value just read back from the view does not
        // trigger another set.
        if (view.getDate() != date) {
            view.setDate(date);
        }
    }

    /**
     * Sets the listener to be called when the selected date changes.
     *
     * @param view The calendar view to set the listener on.
     * @param listener The listener to set. May be null.
     * @param attrChange The change listener to notify of changes.
     *
     * @attr android:onSelectedDayChange
     * @attr android:dateAttrChanged
     */
    @BindingAdapter(value = {"android:onSelectedDayChange", "android:dateAttrChanged"},
            requireAll = false)
    public static void setDateChangeListener(CalendarView view,
            final CalendarView.OnDateChangeListener listener, final ChangeListener attrChange) {
        // Without attrChange the given listener is installed directly; a null listener then clears
        // any previous one.
        if (attrChange == null) {
            view.setOnDateChangeListener(listener);
        } else {
            // Wraps the listener so the binding is told about every date change as well.
            view.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month,
                        int dayOfMonth) {
                    // The caller's listener runs first and may be null; attrChange is notified in
                    // every case so the bound date refreshes.
                    if (listener != null) {
                        listener.onSelectedDayChange(view, year, month, dayOfMonth);
                    }
                    attrChange.onChange();
                }
            });
        }
    }
}
