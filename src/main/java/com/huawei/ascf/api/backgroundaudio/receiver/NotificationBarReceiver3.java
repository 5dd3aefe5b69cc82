/*
 * Runs NotificationBarReceiver's extra parsing and service start first. It then records a trace
 * line tagged NotificationBarReceiver3, so its broadcasts can be told apart in logs.
 */
package com.huawei.ascf.api.backgroundaudio.receiver;

import android.content.Context;
import android.content.Intent;

import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;

@KeepNotProguard
public class NotificationBarReceiver3 extends NotificationBarReceiver{

     private static final String TAG = "NotificationBarReceiver3";

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        super.onReceiveMsg(context, intent);
        AscfTrace.d(TAG, "onReceiveMsg");
    }
}
