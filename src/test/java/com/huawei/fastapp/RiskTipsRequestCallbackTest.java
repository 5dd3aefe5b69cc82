package com.huawei.fastapp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer to the risk tips config fetch, for an H5 app opened from its detail entry: the warning still shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RiskTipsRequestCallbackTest {
    @Test
    public void aBodyThatIsNotJsonStillShowsTheWarning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        RiskTipsFetchTask task = new RiskTipsFetchTask(activity, RiskTipsHelper.DETAIL_TYPE_H5APP, 0, null,
            new TextView(activity), dialog, RiskTipsHelper.EXEMPTION_TYPE_DIALOG);

        new RiskTipsRequestCallback(task).onSuccess3(1L, "<html>busy</html>");

        assertTrue(dialog.isShowing());
    }
}
