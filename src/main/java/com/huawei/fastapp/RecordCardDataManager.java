/*
 * Tracks a RecordCardDataProvider per activity instance in a static concurrent map whose key is a
 * class name followed by the instance's hash code. putRecordCard creates, starts and stores a
 * provider unless its key is present. popRecordCard removes and stops it. Both mutate under a
 * shared lock, while the two lookup methods read the map without locking. getProvider builds its
 * key from a fixed center-activity name rather than the context's own class, so it only finds
 * providers registered by an activity whose local class name is that string.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one record card data provider per activity, keyed by class name and hash code.
 */
public class RecordCardDataManager {
    public static final String TAG = "RecordCardDataManager";
    public static final String FAST_APP_CENTER_ACTIVITY = "app.management.ui.FastAppCenterActivity";
    /**
     * Static, so all callers share one map; ConcurrentHashMap lets the lookups read while put and
     * pop mutate under the lock.
     */
    public static volatile ConcurrentHashMap<String, RecordCardDataProvider> providers = new ConcurrentHashMap<String, RecordCardDataProvider>();
    public static volatile RecordCardDataManager instance;
    public static final Object lock = new Object();

    /**
     * Double-checked lazy creation: the volatile field and the second null check inside the lock
     * ensure a single instance even when two threads pass the first check together.
     */
    public static RecordCardDataManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new RecordCardDataManager();
                }
            }
        }
        return instance;
    }

    public RecordCardDataProvider getProvider(Context context) {
        if (context == null) {
            return null;
        }
        RecordCardDataProvider provider = null;
        // Key example: a context with hash 12345 gives
        // "app.management.ui.FastAppCenterActivity12345", matching only an entry stored by
        // putRecordCard for an activity with that local class name and hash.
        String centActivityHash = FAST_APP_CENTER_ACTIVITY + context.hashCode();
        if (!TextUtils.isEmpty(centActivityHash)) {
            // Returns null for a null context or when nothing is stored under the key.
            if (providers.containsKey(centActivityHash)) {
                provider = providers.get(centActivityHash);
                new StringBuilder().append("getProvider, centActivityHash=").append(centActivityHash);
            }
        } else {
            new StringBuilder().append("getProvider failed").append(centActivityHash);
        }

        return provider;
    }

    public RecordCardDataProvider getProviderForActivity(Context context) {
        // Non-activity contexts return null because the key needs getLocalClassName.
        if (context instanceof Activity) {
            RecordCardDataProvider provider = null;
            String centActivityHash = ((Activity) context).getLocalClassName() + context.hashCode();
            if (!TextUtils.isEmpty(centActivityHash)) {
                if (providers.containsKey(centActivityHash)) {
                    provider = providers.get(centActivityHash);
                    new StringBuilder().append("getProvider, centActivityHash=").append(centActivityHash);
                }
            } else {
                new StringBuilder().append("getProvider failed").append(centActivityHash);
            }

            return provider;

        } else {
            return null;
        }
    }

    public void popRecordCard(@NonNull Activity context) {
        synchronized (lock) {
            // Same key format as putRecordCard, so this removes exactly the entry added for this
            // activity instance.
            String centActivityHash = context.getLocalClassName() + context.hashCode();
            if (!TextUtils.isEmpty(centActivityHash)) {
                if (providers.containsKey(centActivityHash)) {
                    RecordCardDataProvider pop = providers.remove(centActivityHash);
                    if (pop != null) {
                        // The provider is stopped only after it is out of the map, so no lookup
                        // can hand it out while it stops.
                        pop.stop();
                    }
                    new StringBuilder().append("pop record card data, centActivityHash=").append(centActivityHash);
                }
            } else {
                new StringBuilder().append("pop record card data failed").append(centActivityHash);
            }
        }
    }

    public void putRecordCard(@NonNull Activity context) {
        synchronized (lock) {
            String centActivityHash = context.getLocalClassName() + context.hashCode();
            if (!TextUtils.isEmpty(centActivityHash)) {
                // A second put for the same activity instance leaves the already started provider
                // in place and creates nothing.
                if (providers.containsKey(centActivityHash)) {
                    return;
                }
                RecordCardDataProvider recordProvider = new RecordCardDataProvider();
                // Started before it is published in the map, so lookups never return an unstarted
                // provider.
                recordProvider.start();
                providers.put(centActivityHash, recordProvider);
                new StringBuilder().append("put record card data, centActivityHash=").append(centActivityHash);
            } else {
                new StringBuilder().append("put record card data failed").append(centActivityHash);
            }
        }
    }
}
