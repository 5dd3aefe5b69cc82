/*
 * Process-wide singleton that fans reward events out to registered callbacks. It owns one
 * AppRewardReceiver, created with the manager itself as that receiver's callback. The receiver is
 * registered when the first listener is added and unregistered when the list becomes empty.
 * Incoming events with an empty package or media are dropped; otherwise each listener is called in
 * insertion order.
 */
package com.huawei.appgallery.agd.nativead.impl.reward;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agd.base.BaseLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppRewardManager implements AppRewardCallback {

    private static final String TAG = "AppRewardManager";

    private static AppRewardManager instance;

    private final AppRewardReceiver rewardReceiver;

    /**
     * A copy-on-write list lets dispatch iterate without a lock while add and remove stay
     * synchronized. The same listener may be added twice and is then called twice.
     */
    private final List<AppRewardCallback> listeners = new CopyOnWriteArrayList<>();

    public AppRewardManager() {
        this.rewardReceiver = new AppRewardReceiver(this);
    }

    public static AppRewardManager getInstance() {
        synchronized (AppRewardManager.class) {
            if (instance == null) {
                instance = new AppRewardManager();
            }
        }
        return instance;
    }

    public synchronized void removeListener(@NonNull AppRewardCallback listener) {
        BaseLog.LOG.i(TAG, "removeListener " + listener);
        listeners.remove(listener);
        // Also reached when removing a listener that was never added to an empty list. The
        // receiver's unregister returns early if it is not registered.
        if (listeners.isEmpty()) {
            BaseLog.LOG.i(TAG, "listener empty, clear");
            rewardReceiver.unregister();
        }
    }

    private void dispatchRewardActive(String pkg, String media) {
        for (AppRewardCallback listener : listeners) {
            if (listener != null) {
                listener.onRewardActive(pkg, media);
            }
        }
    }

    public synchronized void addListener(@NonNull AppRewardCallback listener) {
        BaseLog.LOG.i(TAG, "addListener " + listener + ", current size: " + listeners.size());
        // The receiver is registered only on the change from zero listeners to one, before the
        // listener is added.
        if (listeners.isEmpty()) {
            rewardReceiver.register();
        }
        listeners.add(listener);
    }

    @Override
    public void onRewardActive(String packageName, String media) {
        // Empty values are checked here as well as in the receiver, which also guards calls that
        // do not come from it.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(media)) {
            BaseLog.LOG.w(TAG, "onRewardActive error param");
            return;
        }
        dispatchRewardActive(packageName, media);
    }
}
