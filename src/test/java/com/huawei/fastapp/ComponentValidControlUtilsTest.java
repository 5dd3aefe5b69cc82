/*
 * Checks that ComponentValidControlUtils.getTextScaleRatio works on a TextView that holds styled
 * text.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentValidControlUtilsTest {
    @Test
    public void textScaleRatioOfStyledTextIsComputed() {
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        // A SpannableString gives the view styled text rather than a plain String.
        textView.setText(new SpannableString("Install"));
        // An unlaid-out view has zero width, which gives the neutral ratio.
        assertEquals(1.0f, ComponentValidControlUtils.getTextScaleRatio(textView), 0.0f);
    }
}
