package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

/**
 * Callback that starts an Intent from a Context along with a payload string.
 */
public interface IntentStarter {
    void start(Context context, Intent intent, String payload);
}
