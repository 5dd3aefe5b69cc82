/*
 * Redeclares LocationListener's callbacks as abstract, so implementers must supply all of them,
 * including batched updates, flush completion and provider status, instead of inheriting the
 * interface defaults.
 */
package com.huawei.fastapp;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface LocationUpdateListener extends LocationListener {
    @Override
    void onFlushComplete(int requestCode);

    @Override
    void onLocationChanged(@NonNull List<Location> locations);

    @Override
    void onProviderDisabled(@NonNull String provider);

    @Override
    void onProviderEnabled(@NonNull String provider);

    @Override
    void onStatusChanged(@NonNull String provider, int status, @Nullable Bundle extras);
}
