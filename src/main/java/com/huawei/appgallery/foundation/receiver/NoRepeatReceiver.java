/*
 * Drops repeated broadcasts: receive compares the incoming intent with each one delivered in the
 * last ten seconds using the caller's isSameBroadcast, and passes only unmatched intents to
 * onReceiveNoRepeat. Every delivered intent is kept in mIntents until a task posted to the main
 * looper removes it 10000 ms later, after which a matching broadcast is delivered again.
 */
package com.huawei.appgallery.foundation.receiver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.LinkedList;
import java.util.List;

public class NoRepeatReceiver {
    public interface ReceiverApi {
        /**
         * Gets a stored intent first and the incoming one second; true for any stored intent
         * suppresses delivery.
         */
        boolean isSameBroadcast(SafeIntent intent, SafeIntent intent2);

        void onReceiveNoRepeat(Context context, SafeIntent intent);
    }

    private final List<SafeIntent> mIntents = new LinkedList<>();

    private void add(SafeIntent safeIntent) {
        this.mIntents.add(safeIntent);
    }

    private boolean find(SafeIntent safeIntent, ReceiverApi receiverApi) {
        for (SafeIntent storedIntent : this.mIntents) {
            if (receiverApi.isSameBroadcast(storedIntent, safeIntent)) {
                return true;
            }
        }
        return false;
    }

    private Runnable getRemoveRunnable(final SafeIntent safeIntent) {
        return new Runnable() {
            @Override
            public void run() {
                NoRepeatReceiver.this.remove(safeIntent);
            }
        };
    }

    private void receiveImpl(Context context, SafeIntent safeIntent, ReceiverApi receiverApi) {
        if (!find(safeIntent, receiverApi)) {
            // Stored before the callback runs, so a match that arrives during onReceiveNoRepeat
            // already counts as a repeat.
            add(safeIntent);
            receiverApi.onReceiveNoRepeat(context, safeIntent);
            // Forget the broadcast after 10 seconds so it can be received again
            new Handler(Looper.getMainLooper()).postDelayed(getRemoveRunnable(safeIntent), 10000L);
        }
    }

    private void remove(SafeIntent safeIntent) {
        this.mIntents.remove(safeIntent);
    }

    public void receive(@NonNull Context context, @NonNull SafeIntent safeIntent, @NonNull ReceiverApi receiverApi) {
        receiveImpl(context, safeIntent, receiverApi);
    }
}
