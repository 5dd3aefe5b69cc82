/*
 * Measures a HeadNestedLinearLayout that has no children, giving an exact width and a capped
 * height, and checks that measuring finishes and the width follows the exact spec.
 */
package com.huawei.appgallery.aguikit.widget.scrollview;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadNestedLinearLayoutTest {
    @Test
    public void aLayoutWithoutChildrenIsMeasured() {
        HeadNestedLinearLayout layout = new HeadNestedLinearLayout(RuntimeEnvironment.getApplication());

        // EXACTLY pins the width to 300; AT_MOST only caps the height at 500, so the height is not
        // asserted.
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));

        assertEquals(300, layout.getMeasuredWidth());
    }
}
