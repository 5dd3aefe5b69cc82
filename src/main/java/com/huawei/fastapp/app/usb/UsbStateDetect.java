/*
 * Watches the USB-state system broadcast and reports to a callback whether USB debugging is
 * usable, meaning the broadcast says connected and the ADB setting is on. register creates an
 * inner receiver on the application context, and that receiver feeds each broadcast through
 * updateState, which calls the callback only when the combined flag differs from the last reported
 * one. Call register before any state can arrive and unregister when done. connected starts false,
 * so a first report of false produces no callback.
 */
package com.huawei.fastapp.app.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * UsbStateDetect
 *
 */
public class UsbStateDetect {
    public static final String TAG = "UsbStateDetect";

    public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

    public Context context;

    public boolean connected = false;

    public UsbStateReceiver receiver;

    public UsbStateCallback callback;

    public UsbStateDetect(@NonNull Context context, @NonNull UsbStateCallback callback) {
        // The application context outlives any activity, so the registration is not tied to one.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public class UsbStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                FastLogUtils.e(TAG, "intent is null ");
                return;
            }

            if (ACTION_USB_STATE.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    FastLogUtils.e(TAG, "bundle is null");
                    return;
                }

                boolean adbEnable = false;
                boolean connect = false;

                // Any value above 0 counts as enabled, and a missing setting defaults to 0, which
                // means disabled.
                boolean isAdbEnableData = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
                if (isAdbEnableData) {
                    adbEnable = true;
                }

                // A missing "connected" extra reads as false.
                connect = bundle.getBoolean("connected");

                boolean stateEnable = connect && adbEnable;

                updateState(stateEnable);
            }
        }
    }

    private void updateState(boolean stateEnable) {
        if (callback == null) {
            FastLogUtils.e(TAG, "callback is null");
            return;
        }

        // Repeated states are dropped: two connected broadcasts in a row give one callback.
        if (connected == stateEnable) {
            return;
        }

        callback.onStateChanged(stateEnable);
        // The stored state changes only after the callback has run, so it always matches the last
        // reported value.
        connected = stateEnable;
    }

    public boolean register() {
        if (context == null) {
            FastLogUtils.e(TAG, "context is null");
            return false;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_STATE);

        // Each call makes a new receiver and overwrites this field, so unregister removes only the
        // latest one.
        receiver = new UsbStateReceiver();
        context.registerReceiver(receiver, filter);
        return true;
    }

    public boolean unregister() {
        if (context == null) {
            FastLogUtils.e(TAG, "context is null");
            return false;
        }

        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        return true;
    }

    public interface UsbStateCallback {
        void onStateChanged(boolean isUsbDebugEnable);
    }
}
