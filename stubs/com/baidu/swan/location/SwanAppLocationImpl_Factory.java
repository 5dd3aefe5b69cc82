// Stand-in for the swan location service (outside code: a device service): it has no fix, so every request fails.
package com.baidu.swan.location;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.ioc.interfaces.ISwanAppLocation;
import com.baidu.swan.apps.scheme.actions.location.LocationResult;

public final class SwanAppLocationImpl_Factory {
    /** Error code a listener gets when no position is available. */
    public static final int ERROR_NO_LOCATION = 10002;

    private static ISwanAppLocation sInstance;

    private SwanAppLocationImpl_Factory() {
    }

    public static synchronized ISwanAppLocation get() {
        if (sInstance == null) {
            sInstance = new ISwanAppLocation() {
                private LocationListener mUpdates;

                @Override
                public double[] convertCoorType(@NonNull LocationResult result, @NonNull String coorType) {
                    // Returns the coordinates as given and ignores coorType, so no conversion
                    // between coordinate systems happens.
                    return new double[]{result.latitude, result.longitude};
                }

                @Override
                public void requestLocation(String coorType, boolean highAccuracy, boolean needGeocode,
                        LocationListener listener) {
                    // Fails every request at once with ERROR_NO_LOCATION, where the real service
                    // would report a position.
                    if (listener != null) {
                        listener.onFailed(ERROR_NO_LOCATION);
                    }
                }

                @Override
                public void startLocationUpdate(LocationListener listener) {
                    mUpdates = listener;
                }

                @Override
                public void stopLocationUpdate() {
                    mUpdates = null;
                }

                @Override
                public void pauseLocationUpdate() {
                }

                @Override
                public void resumeLocationUpdate() {
                }

                @Override
                public void warmUp() {
                }

                @Override
                public LocationResult getCachedLocation() {
                    return null;
                }
            };
        }
        return sInstance;
    }
}
