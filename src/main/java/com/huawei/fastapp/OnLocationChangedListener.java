package com.huawei.fastapp;

import android.location.Location;

/**
 * Callback interface for when the user's location changes.
 */
public interface OnLocationChangedListener {
    /**
     * Called when the user's location changes.
     *
     * @param location the new location
     */
    void onLocationChanged(Location location);
}
