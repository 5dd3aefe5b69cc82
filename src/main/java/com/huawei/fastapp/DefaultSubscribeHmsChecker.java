/*
 * Fallback subscription checker that does no real check: it logs, then at once reports the HMS
 * control success code to the callback.
 */
package com.huawei.fastapp;

import android.content.Context;

public class DefaultSubscribeHmsChecker implements SubscribeHmsChecker {
    @Override
    public void checkSubscription(Context context, HmsCheckCallback hmsCheckCallback) {
        AppLogger.log("DefaultSubscribeHmsCheckImpl", "checkSubscirbeHms default class");
        hmsCheckCallback.onResult(HmsCheckState.CHECK_HMS_CONTROL_SUCCESS.getCode());
    }
}
