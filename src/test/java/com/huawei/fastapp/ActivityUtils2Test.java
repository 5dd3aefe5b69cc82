/*
 * Checks that applyDefaultOrientation requests portrait on Robolectric's default screen, which
 * this test treats as a phone.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtils2Test {
    @Test
    public void defaultOrientationOnAPhoneIsPortrait() {
        // setup() takes the activity through create, start and resume before the orientation is
        // applied.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils2.applyDefaultOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
