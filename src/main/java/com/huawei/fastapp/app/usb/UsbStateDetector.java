/*
 * Reports whether a USB link with ADB enabled is up, by listening for USB_STATE broadcasts on the
 * application context. startDetect registers an inner receiver, which on each broadcast combines
 * the intent's "connected" extra with the adb_enabled secure setting and passes the result to
 * dispatchConnectionState. Only changes reach the listener. stopDetect unregisters that receiver,
 * so it belongs after a successful startDetect.
 */
package com.huawei.fastapp.app.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastAppLog;

/**
 * Detect the USB state.
 */
public class UsbStateDetector {
    private static final String TAG = "UsbStateDetect";

    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

    private Context context;

    private UsbStateListener listener;

    private UsbStateReceiver receiver;

    /**
     * Last state sent to the listener; because it starts false, an initial disconnected broadcast
     * is not reported.
     */
    private boolean connected = false;

    /**
     * init
     *
     * @param context  app context
     * @param listener listener
     */
    public UsbStateDetector(@NonNull Context context, @NonNull UsbStateListener listener) {
        // Holding the application context keeps a short-lived Activity from being retained by the
        // registered receiver.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * start detecting USB connection state
     *
     * @return true if the receiver was registered
     */
    public boolean startDetect() {
        if (context == null) {
            FastAppLog.error(TAG, "context is null");
            return false;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbStateDetector.ACTION_USB_STATE);
        receiver = new UsbStateReceiver();

        // Each call makes a new receiver and replaces the field, so stopDetect unregisters only
        // the most recent one.
        context.registerReceiver(receiver, filter);
        return true;
    }

    /**
     * stop detecting USB connection state
     *
     * @return result, stop detecting when is true
     */
    public boolean stopDetect() {
        if (context == null) {
            FastAppLog.error(TAG, "context is null");
            return false;
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        return true;
    }

    private void dispatchConnectionState(boolean newState) {
        if (listener == null) {
            FastAppLog.error(TAG, "callback is null");
            return;
        }
        if (connected == newState) { // ignore repeat things
            return;
        }
        listener.onConnectionChanged(newState);
        connected = newState;
    }

    /**
     * broadcast receiver
     */
    class UsbStateReceiver extends BroadcastReceiver {

        public UsbStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                FastAppLog.error(TAG, "intent is null ");
                return;
            }
            String action = intent.getAction();
            if (ACTION_USB_STATE.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    FastAppLog.error(TAG, "bundle is null");
                    return;
                }

                // adb_enabled defaults to 0 when missing, so the state is true only when the extra
                // is true and the setting is positive; a plugged cable with ADB off gives false.
                int adbState = Settings.Secure.getInt(context.getContentResolver(), "adb_enabled",
                    0);
                boolean isAdbEnable = (adbState > 0);
                boolean newState = bundle.getBoolean("connected") && isAdbEnable;
                dispatchConnectionState(newState);
            }
        }
    }

    /**
     * Listener interface for USB pipeline connection status detection.
     */
    public interface UsbStateListener {
        /**
         * Called when the USB connection status changes.
         *
         * @param connected true: connected, otherwise disconnected
         */
        void onConnectionChanged(boolean connected);
    }
}
