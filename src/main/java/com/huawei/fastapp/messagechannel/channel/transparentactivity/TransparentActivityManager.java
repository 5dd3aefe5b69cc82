/*
 * Process-wide singleton that tracks at most one transparent activity and finishes it
 * automatically ten seconds after registration. The activity is held through a weak reference, and
 * a Handler message drives the delayed finish. A finishing flag set by finishAll makes every later
 * registration finish its activity at once until clearFinishing resets the flag.
 */
package com.huawei.fastapp.messagechannel.channel.transparentactivity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class TransparentActivityManager {
    private static final String TAG = "TransActivityManager";

    private static final int WHAT_FINISH = 0;
    private static final long FINISH_DELAY_MS = 10_000;

    private WeakReference<TransparentActivity> activityRef;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_FINISH) {
                finishCurrent();
            }
        }
    };

    /**
     * Set by finishAll; while it is true, register finishes every activity passed to it instead of
     * tracking it.
     */
    private boolean finishing;

    public static TransparentActivityManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void register(TransparentActivity activity) {
        if (finishing) {
            activity.finish();
            return;
        }

        // Registering a different activity finishes the previous one; registering the same one
        // again only restarts its timer.
        if (activityRef != null) {
            TransparentActivity existing = activityRef.get();
            if (existing != null) {
                if (existing == activity) {
                    // The same activity was assigned twice, cancel finish request
                    handler.removeMessages(WHAT_FINISH);
                } else {
                    finishCurrent();
                }
            }
        }

        activityRef = new WeakReference<>(activity);
        // Restarts the ten-second countdown that finishes the newly held activity.
        handler.sendEmptyMessageDelayed(WHAT_FINISH, FINISH_DELAY_MS);
    }

    public void release() {
        finishCurrent();
    }

    public void finishAll() {
        finishing = true;
        finishCurrent();
    }

    private void finishCurrent() {
        if (activityRef != null) {
            TransparentActivity ta = activityRef.get();
            if (ta != null) {
                ta.finish();
            }
            activityRef = null;
        }
        // Drops any pending finish message so that an old timer cannot finish an activity
        // registered later.
        handler.removeMessages(WHAT_FINISH);
    }

    public void clearFinishing() {
        finishing = false;
    }

    private static class InstanceHolder {
        static final TransparentActivityManager INSTANCE = new TransparentActivityManager();
    }
}
