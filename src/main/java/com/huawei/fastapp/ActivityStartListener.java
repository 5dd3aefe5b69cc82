/*
 * Single-method callback that receives an Activity reported as started.
 */
package com.huawei.fastapp;

import android.app.Activity;

public interface ActivityStartListener {
    void onActivityStarted(Activity activity);
}
