/*
 * Builds or reuses one analytics instance under a fixed tag and records events on it as operation
 * or maintenance events, each tagged with the current player id. Nothing is recorded when the
 * context or config is missing or the report level is off. Only reportEventImmediately asks the
 * instance to report at once; the other entry points just record the event.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.quickgame.bireport.api.BiConfig;

import java.util.LinkedHashMap;

/**
 * Sends the engine's and games' BI events to the analytics instance, honouring the config's report level.
 */
public class HiAnalyticsReporter {
    private static final String INSTANCE_TAG = "QuickGameAnalytics";

    private static final int TYPE_OPERATION = 0;

    private static final int TYPE_MAINTAIN = 1;

    /**
     * Volatile, so a login seen on one thread reaches events logged on others.
     */
    private static volatile String playerId = "";

    /**
     * Synchronized, so concurrent first calls don't each build an instance for the tag.
     */
    private static synchronized HiAnalyticsInstance getInstance(Context context, BiConfig config) {
        if (context == null || config == null || config.reportLevel == BiConfig.LEVEL_OFF) {
            return null;
        }
        HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(INSTANCE_TAG);
        if (instance == null) {
            HiAnalyticsConfig hiConfig = new HiAnalyticsConfig.Builder().build();
            // The same config serves both operation and maintenance events.
            instance = new HiAnalyticsInstance.Builder(context).setOperConf(hiConfig).setMaintConf(hiConfig)
                .refresh(INSTANCE_TAG);
        }
        // The uid is set for operation events on every call, so a changed uid in the config takes
        // effect on the next event.
        if (instance != null && config.getUid() != null) {
            instance.setUpid(TYPE_OPERATION, config.getUid());
        }
        return instance;
    }

    private static void onEvent(Context context, BiConfig config, int type, String eventId,
        LinkedHashMap<String, String> values, boolean immediately) {
        HiAnalyticsInstance instance = getInstance(context, config);
        if (instance == null) {
            return;
        }
        // A copy, so the caller's map gains no playerId entry; null values give an event holding
        // only the player id.
        LinkedHashMap<String, String> event = values == null ? new LinkedHashMap<>() : new LinkedHashMap<>(values);
        // Each event names the signed-in player ("" before the game logs in).
        event.put("playerId", playerId);
        instance.onEvent(type, eventId, event);
        if (immediately) {
            instance.onReport(type);
        }
    }

    /**
     * The game's player id, as its last login gave it.
     */
    public static void setPlayerId(String id) {
        playerId = id == null ? "" : id;
    }

    public static void onOperationEvent(Context context, BiConfig config, String eventId,
        LinkedHashMap<String, String> values) {
        onEvent(context, config, TYPE_OPERATION, eventId, values, false);
    }

    public static void onMaintainEvent(Context context, BiConfig config, String eventId,
        LinkedHashMap<String, String> values) {
        onEvent(context, config, TYPE_MAINTAIN, eventId, values, false);
    }

    public static void reportEvent(Context context, BiConfig config, String eventId,
        LinkedHashMap<String, String> values) {
        onEvent(context, config, TYPE_OPERATION, eventId, values, false);
    }

    public static void reportEventImmediately(Context context, BiConfig config, String eventId,
        LinkedHashMap<String, String> values) {
        onEvent(context, config, TYPE_OPERATION, eventId, values, true);
    }
}
