/*
 * Base for the Bluetooth receivers. Subclasses add actions to a shared IntentFilter in their
 * constructors and implement register and unregister with a context. onReceiveMsg logs each
 * intent, and every subclass shown calls it first.
 */
package com.huawei.ascf.api.bluetooth.listener.btreceiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

/**
 * 所有广播的基类
 */
public abstract class BaseReceiver extends SafeBroadcastReceiver {

    IntentFilter intentFilter = new IntentFilter();

    /**
     * 添加广播接收的行为
     */
    void addActions(String[] actions) {
        int length = actions.length;
        for (int i = 0; i < length; ++i) {
            intentFilter.addAction(actions[i]);
        }
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        AscfTrace.d("BaseReceiver", "\nreceiver:" + this.getClass().getSimpleName() + "\nonReceive:" + intent);
    }

    /**
     * Returns whether registration succeeded; BTReceiverManager stores the receiver only when this
     * is true.
     */
    abstract boolean register(Context context);

    abstract void unregister(Context context);
}
