/*
 * Callback that receives an Activity once it is reported ready.
 */
package com.huawei.fastapp;

import android.app.Activity;

public interface ActivityCallback2 {
    void onActivityReady(Activity activity);
}
