/*
 * Defines a callback for code that must react when an Activity is paused.
 */
package com.huawei.fastapp;

import android.app.Activity;

public interface ActivityPauseListener {
    void onActivityPause(Activity activity);
}
