/*
 * Keeps at most one TransparentActivity, held weakly, and finishes it after a 10-second timeout,
 * when a different activity registers, or on disable or release. The handler's timeout message and
 * clearActivity share the transActivity field. After disable, every register call finishes the
 * incoming activity at once until enable is called.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Message;

import com.huawei.fastapp.messagechannel.channel.transparentactivity.TransparentActivity;

import java.lang.ref.WeakReference;

/**
 * TransActivityManager
 *
 */
public class TransActivityManager {
    public static final String TAG = "TransActivityManager";

    public static final int WHAT_TIMEOUT = 0;

    /**
     * 10 × 1000 ms = 10 seconds, counted from the latest register call.
     */
    public static final long TIMEOUT_MS = 10 * 1000;

    public WeakReference<TransparentActivity> transActivity;

    public boolean isDisabled;

    public Handler handler
            = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_TIMEOUT) {
                clearActivity();
            }
        }
    };

    public static TransActivityManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Finishes the activity if it is still alive, drops the reference and cancels any pending
     * timeout, so a second call finds nothing left to finish.
     */
    public final void clearActivity() {
        if (transActivity != null) {
            TransparentActivity activity = transActivity.get();
            if (activity != null) {
                activity.finish();
            }
            transActivity = null;
        }
        handler.removeMessages(WHAT_TIMEOUT);
    }

    public void release() {
        clearActivity();
    }

    /**
     * Register a new trans activity
     *
     * @param activity TransparentActivity
     */
    public void register(TransparentActivity activity) {
        // While disabled, the incoming activity is finished immediately and never tracked.
        if (isDisabled) {
            activity.finish();
            return;
        }
        if (transActivity != null) {
            TransparentActivity rightTransActivity = transActivity.get();
            if (rightTransActivity != null) {
                // Registering the same activity again cancels its old timeout, so the one sent
                // below restarts the 10-second window.
                if (rightTransActivity == activity) {
                    handler.removeMessages(WHAT_TIMEOUT);
                } else {
                    clearActivity();
                }
            }
        }
        transActivity = new WeakReference<>(activity);
        handler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIMEOUT_MS);
    }

    /**
     * Disable trans activity
     */
    public void disable() {
        isDisabled = true;
        clearActivity();
    }

    /**
     * Enable trans activity
     */
    public void enable() {
        isDisabled = false;
    }

    /**
     * INSTANCE is created on the first getInstance call, when this holder class is loaded.
     */
    public static class SingletonHolder {
        public static final TransActivityManager INSTANCE = new TransActivityManager();
    }
}
