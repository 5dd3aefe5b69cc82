/*
 * Wraps an Intent and keeps an ActivityOptions bundle in it as an extra, so the options travel
 * with that Intent, which getIntent returns.
 */
package com.huawei.hmf.services.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * Launch options carried in an Intent: the ActivityOptions bundle of the start.
 */
public class LauncherOptions {
    private static final String EXTRA_ACTIVITY_OPTIONS = "com.huawei.hmf.services.ui.activityOptions";

    private final Intent intent;

    private LauncherOptions(Intent intent) {
        this.intent = intent;
    }

    public static LauncherOptions createFrom(Intent intent) {
        // A null Intent is replaced by a new empty one, so the setter and getters always have an
        // Intent to work on.
        return new LauncherOptions(intent == null ? new Intent() : intent);
    }

    public LauncherOptions setActivityOptions(Bundle options) {
        intent.putExtra(EXTRA_ACTIVITY_OPTIONS, options);
        return this;
    }

    public Bundle getActivityOptions() {
        return intent.getBundleExtra(EXTRA_ACTIVITY_OPTIONS);
    }

    public Intent getIntent() {
        return intent;
    }
}
