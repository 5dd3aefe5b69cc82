/*
 * Keeps one process-wide LocalBroadcastManager behind a lazily built singleton. Each send and
 * register call goes to that manager, so receivers registered here hear only intents sent within
 * this process.
 */
package com.huawei.fastapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app's in-process broadcasts, over LocalBroadcastManager.
 */
public final class LocalBroadcastHelper {
    private static volatile LocalBroadcastHelper instance;

    private final Context context;

    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        this.context = context;
        this.manager = LocalBroadcastManager.getInstance(context);
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalBroadcastHelper.class) {
                // The volatile field and the second check together build the instance once. Only
                // the first caller's context is used, reduced to its application context.
                if (instance == null) {
                    instance = new LocalBroadcastHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public boolean sendBroadcast(Intent intent) {
        // Returns false when no registered receiver matches. sendBroadcastSync instead dispatches
        // to matching receivers on the calling thread before it returns.
        return manager.sendBroadcast(intent);
    }

    public void sendBroadcastSync(Intent intent) {
        manager.sendBroadcastSync(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
