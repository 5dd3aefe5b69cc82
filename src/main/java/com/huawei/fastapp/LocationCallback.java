/*
 * Callback interface that receives an Android Location from whoever reports location updates.
 */
package com.huawei.fastapp;

import android.location.Location;

public interface LocationCallback {
    void onLocationChanged(Location location);
}
