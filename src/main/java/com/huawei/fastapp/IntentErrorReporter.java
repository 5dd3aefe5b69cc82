/*
 * An IntentStarter that starts no intent; it sends context, intent and stack trace to
 * MaintainDataReporter as an activity jump-out report.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

public class IntentErrorReporter implements IntentStarter {

    @Override
    public void start(Context context, Intent intent, String stackTrace) {
        MaintainDataReporter.getInstance().reportActivityJumpOut(context, intent, stackTrace);
    }
}
