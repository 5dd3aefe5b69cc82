/*
 * Builds a DatePickerComponent with its fields parameter set to year and shows its dialog. It then
 * checks that only the year spinner of the framework DatePicker stays visible, while the month and
 * day spinners are gone.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DatePickerComponentTest {
    @Test
    @Config(qualifiers = "en-rUS")
    public void yearGranularityShowsOnlyTheYearSpinner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Holo light dialog theme gives the picker its spinner form, and the callback lambda
        // ignores every event.
        DatePickerComponent component = new DatePickerComponent(
                new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog), "picker", (e, d, id) -> { });
        component.handleParam("fields", "year");
        // finish() shows the dialog, which is then taken from ShadowDialog as the most recent one.
        component.finish();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(View.VISIBLE, spinner(picker, "year").getVisibility());
        assertEquals(View.GONE, spinner(picker, "month").getVisibility());
        assertEquals(View.GONE, spinner(picker, "day").getVisibility());
    }

    /**
     * Finds the framework's internal spinner by its resource name in the "android" package.
     */
    private static View spinner(DatePicker picker, String name) {
        return picker.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }
}
