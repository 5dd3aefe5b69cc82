package com.huawei.quickgame.quickmodule.api.module.awardpolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The award counts are kept per package under one shared date: the first check of a new day starts
 * every package's count afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class AwardFrequencyControlTest {
    @Test
    public void aNewDayRestoresTheAwardsOfEveryPackage() {
        Context context = RuntimeEnvironment.getApplication();
        // An earlier day on which com.example.b used both of its two awards.
        context.getSharedPreferences("award_event_frequency", Context.MODE_PRIVATE).edit()
            .putString("last_show_date", "2000-01-01")
            .putInt("show_count_com.example.b", 2)
            .commit();
        AwardFrequencyControl control = new AwardFrequencyControl(context, 2);

        assertTrue(control.canObtainAwardEvent("com.example.a"));
        assertTrue(control.canObtainAwardEvent("com.example.b"));
        assertEquals(2, control.getRemainingTimes("com.example.b"));
    }
}
