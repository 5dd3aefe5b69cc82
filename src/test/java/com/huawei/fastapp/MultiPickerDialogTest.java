/*
 * Builds a MultiPickerComponent on a started Activity and opens its dialog with finish, then
 * cancels it as a back-key press does. The dialog is opened again and given a new range while
 * showing. The test then checks that the first picker column shows the new values.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page's multi-column picker: opened (finish), closed with the back key, opened again, then given a new range
 * while it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiPickerDialogTest {
    @Test
    public void aNewRangeReachesTheColumnsShownAfterABackKeyClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The event callback does nothing; the test reads the picker's views directly.
        MultiPickerComponent component = new MultiPickerComponent(activity, "picker", (event, data, id) -> { });
        component.handleParam("range", JSON.parseArray("[[\"a\",\"b\"]]"));
        component.finish();
        // cancel is what a back-key press does to a dialog; idling the main looper runs the
        // resulting dismissal work before the second open.
        component.picker.dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();

        component.finish();
        component.handleParam("range", JSON.parseArray("[[\"c\",\"d\"]]"));

        // The first child of pickerLayout is the column for the single row of the range.
        NumberPicker shown = (NumberPicker) component.picker.pickerLayout.getChildAt(0);
        assertArrayEquals(new String[] {"c", "d"}, shown.getDisplayedValues());
    }
}
