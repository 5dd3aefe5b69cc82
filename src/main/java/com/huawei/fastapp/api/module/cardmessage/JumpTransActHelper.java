/*
 * Opens a transparent activity in the fast app package and reports the result to a listener. The
 * result is not confirmed by that activity: a main-thread Handler calls onSuccess once a fixed 200
 * ms delay has passed after the launch. onFail is called at once if the activity cannot be found.
 * A caller may call cancelDelayedSuccess to drop the pending success message.
 */
package com.huawei.fastapp.api.module.cardmessage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.utils.FastLogUtils;

/**
 * the helper class for jump activity
 */
public class JumpTransActHelper {

    /**
     * onSuccess runs on the main thread after the delay, and onFail runs on the caller's thread
     * during startJumpActivity.
     */
    public interface JumpListener {
        /**
         * failed to jump
         */
        void onFail();

        /**
         * successful jump
         */
        void onSuccess();
    }

    public static final String TAG = "JumpTransActHelper";

    public static final String FASTAPP_PACKAGE = "com.huawei.fastapp";

    public static final String JUMP_ACTIVITY = "com.huawei.fastapp.app.protocol.JumpActivity";

    public static final int DELAY_MILLIS = 200;

    public static final int MSG_DELAY_JUMP = 1001;

    /**
     * Replaced on each startJumpActivity call, so one helper tracks one pending jump.
     */
    public JumpListener listener = null;

    /**
     * Bound to the main looper, so the delayed onSuccess runs on the main thread whatever thread
     * started the jump.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAY_JUMP:
                    FastLogUtils.iF(TAG, "receive delay msg");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    break;
                default:
                    // nothing to do
                    break;
            }
        }
    };

    /**
     * cancel the delay success callback
     */
    public void cancelDelayedSuccess() {
        // A null token removes every pending message on this handler, so a queued MSG_DELAY_JUMP
        // will not call onSuccess.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * jump to transparent activity
     * @param context a {@link Context} object
     * @param callback callback for jump result
     */
    public void startJumpActivity(@NonNull Context context, JumpListener callback) {
        FastLogUtils.iF(TAG, "startActivity");
        listener = callback;
        Intent intent = new Intent();
        intent.setClassName(FASTAPP_PACKAGE, JUMP_ACTIVITY);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ActivityStarter.startContextActivity(context, intent);
            // Queued only if the start did not throw; success is assumed 200 ms later.
            handler.sendEmptyMessageDelayed(MSG_DELAY_JUMP, DELAY_MILLIS);
        } catch (ActivityNotFoundException e) {
            FastLogUtils.eF(TAG, "start activity ActivityNotFoundException");
            callback.onFail();
        }
    }
}
