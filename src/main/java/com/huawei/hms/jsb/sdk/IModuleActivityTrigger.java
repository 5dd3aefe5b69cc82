/*
 * Lets a registered page start a foreground activity from a parcelable intent for an adapter.
 */
package com.huawei.hms.jsb.sdk;

import android.os.Parcelable;

public interface IModuleActivityTrigger {
    void startForegroundActivity(Parcelable intent, String adapter);
}
