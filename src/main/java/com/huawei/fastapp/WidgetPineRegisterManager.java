/*
 * Lazily created, process-wide singleton that holds at most one WidgetPineSuccessReceiver,
 * registered on the application context for the PINE.SUCCESS action. Register and unregister calls
 * must be paired: while a receiver is held, another register only logs an error. Unregister clears
 * the field, so the next register works again.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.IntentFilter;

import com.huawei.fastapp.app.widget.WidgetPineSuccessReceiver;
import com.huawei.fastapp.utils.FastLogUtils;

public class WidgetPineRegisterManager {
    public static final String tag = "WidgetPineRegisterManager";

    public static final Object instanceLock = new Object();
    public static volatile WidgetPineRegisterManager instance;

    public WidgetPineSuccessReceiver widgetPineSuccessReceiver;

    /**
     * Double-checked locking: the volatile field publishes the finished instance to other threads,
     * and the second null check inside the lock stops two racing callers from each creating one.
     */
    public static WidgetPineRegisterManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WidgetPineRegisterManager();
                }
            }
        }
        return instance;
    }

    public void registerReceiver2(Context context) {
        if (context == null) {
            return;
        }
        if (widgetPineSuccessReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.huawei.fastapp.widget.PINE.SUCCESS");
            widgetPineSuccessReceiver = new WidgetPineSuccessReceiver();
            // Registering on the application context lets an unregister through any Context of the
            // same app reach this receiver. Only senders holding the named permission can deliver
            // the broadcast to it.
            context.getApplicationContext().registerReceiver(
                    widgetPineSuccessReceiver, intentFilter, "com.huawei.fastapp.permissions.PINE_WIDGET", null
            );
            FastLogUtils.iF(tag, "register WidgetPineSuccessReceiver");
        } else {
            // A non-null receiver means the previous registration was never undone, and it stays
            // registered unchanged.
            FastLogUtils.eF(tag, "last add widget is Fail, widgetPineSuccessReceiver != null when register again");
        }
    }

    public void unregisterReceiver2(Context context) {
        // A null context or no held receiver makes this a no-op, so a repeated call does nothing.
        if (context == null || widgetPineSuccessReceiver == null) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(widgetPineSuccessReceiver);
        widgetPineSuccessReceiver = null;
        FastLogUtils.iF(tag, "unRegister WidgetPineSuccessReceiver");
    }
}
