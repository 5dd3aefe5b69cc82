package com.huawei.fastapp;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Static helpers that forward location events to a listener. Only dispatchLocations reaches the
 * listener; the notify methods have empty bodies and leave it untouched.
 */
public final class LocationListenerDispatcher {
    /**
     * Notify location mode.
     *
     * @param listener LocationUpdateListener
     * @param mode int
     */
    public static void notifyLocationMode(LocationUpdateListener listener, int mode) {
    }

    /**
     * Dispatch locations.
     *
     * @param listener LocationUpdateListener
     * @param locts List<T>
     * @param <T> T
     */
    public static <T extends Location> void dispatchLocations(LocationUpdateListener listener,
        @NonNull List<T> locts) {
        // Each location gets its own onLocationChanged call, in list order; an empty list sends
        // nothing. The size is read once, so shrinking the list during delivery makes get throw.
        int length = locts.size();
        for (int i = 0; i < length; i++) {
            listener.onLocationChanged(locts.get(i));
        }
    }

    /**
     * Notify provider enabled.
     *
     * @param listener LocationUpdateListener
     * @param providName default provider name
     */
    public static void notifyProviderEnabled(LocationUpdateListener listener,
        @NonNull String providName) {
    }

    /**
     * Notify provider disabled.
     *
     * @param listener LocationUpdateListener
     * @param providName default provider name
     */
    public static void notifyProviderDisabled(LocationUpdateListener listener,
        @NonNull String providName) {
    }

    /**
     * Notify provider status.
     *
     * @param listener LocationUpdateListener
     * @param providName default provider name
     * @param status status
     * @param extras Bundle
     */
    public static void notifyProviderStatus(LocationUpdateListener listener,
        @NonNull String providName, int status, @Nullable Bundle extras) {
    }
}
