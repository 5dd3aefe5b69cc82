/*
 * Contract for a host location provider. One-shot requests and continuous updates both report
 * through LocationListener, with either a LocationResult or an int error code. Continuous updates
 * are started, paused, resumed and stopped by separate calls, and a result can also be read
 * through getCachedLocation.
 */
package com.baidu.swan.apps.ioc.interfaces;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.scheme.actions.location.LocationResult;

public interface ISwanAppLocation {

    interface LocationListener {

        void onSuccess(LocationResult result);

        void onFailed(int errorCode);

    }

    /**
     * Returns the coordinates of the result converted into the named coorType, as a double array.
     */
    double[] convertCoorType(@NonNull LocationResult result, @NonNull String coorType);

    void requestLocation(String coorType, boolean highAccuracy,
                         boolean needGeocode, LocationListener listener);

    void startLocationUpdate(LocationListener listener);

    void stopLocationUpdate();

    void pauseLocationUpdate();

    void resumeLocationUpdate();

    void warmUp();

    LocationResult getCachedLocation();

}
