package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;

import com.huawei.fastapp.app.management.ui.AppSettingsActivity;

/**
 * Pages that a notice in the status bar leads on to: the feedback page of a risk notice opens the app's settings
 * under the page it goes on to (feedback, jump management), so that going back from there shows the settings.
 */
public final class StatusBarHelper {
    private StatusBarHelper() {
    }

    public static void openSettingsPage(Activity activity) {
        ActivityLauncher.startActivity(activity, new Intent(activity, AppSettingsActivity.class));
    }
}
