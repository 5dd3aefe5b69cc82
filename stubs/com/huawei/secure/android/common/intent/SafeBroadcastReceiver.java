// Stand-in for the maker's secure SDK: a receiver that hands a checked intent to onReceiveMsg.
package com.huawei.secure.android.common.intent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "SafeBroadcastReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            onReceiveMsg(context, new SafeIntent(intent));
        } catch (RuntimeException e) {
            Log.e(TAG, "onReceiveMsg: " + e.getClass().getSimpleName());
        }
    }

    public abstract void onReceiveMsg(Context context, Intent intent);
}
