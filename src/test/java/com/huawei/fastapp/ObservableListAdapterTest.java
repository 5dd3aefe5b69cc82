/*
 * Builds the adapter over two strings inside a real activity. It then asks for the drop-down row
 * at position 1 and checks that it is a text view showing that item. This ties the platform's
 * spinner drop-down layout, passed as the fourth argument, to the text the row displays.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The rows of a list shown in a spinner: plain text rows, or rows from the given layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class ObservableListAdapterTest {
    @Test
    public void dropDownRowsComeFromTheDropDownLayoutWhenRowsArePlainText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ObservableListAdapter<String> adapter = new ObservableListAdapter<>(activity, Arrays.asList("Red", "Green"), 0,
            android.R.layout.simple_spinner_dropdown_item, 0);
        // A null convert view means the row comes from the adapter rather than from reuse; the
        // FrameLayout is only the parent, and index 1 selects "Green".
        TextView row = (TextView) adapter.getDropDownView(1, null, new FrameLayout(activity));
        assertEquals("Green", row.getText().toString());
    }
}
