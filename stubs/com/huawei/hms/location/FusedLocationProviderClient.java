// Stand-in for the HMS location kit's fused client: location updates from Android's location manager.
package com.huawei.hms.location;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {
    /** The status of a request that no enabled provider or no location permission can serve. */
    public static final int LOCATION_UNAVAILABLE = 10101;

    private final Context context;

    private final Map<LocationCallback, Updates> updates = new HashMap<>();

    private Notification backgroundNotification;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    /**
     * The request's priority is never read here: fixes come only from whichever of the GPS and
     * network providers are switched on, whereas the HMS client uses the priority to choose how it
     * locates the device.
     */
    @SuppressLint("MissingPermission")
    public synchronized Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback,
        Looper looper) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (manager != null) {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    providers.add(provider);
                }
            }
        }
        if (providers.isEmpty()) {
            return Tasks.fromException(new ApiException(new Status(LOCATION_UNAVAILABLE, "no location provider")));
        }
        removeUpdates(callback);
        Updates running = new Updates(manager, request, callback,
            looper != null ? looper : Looper.getMainLooper());
        try {
            for (String provider : providers) {
                manager.requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), running, running.looper);
            }
        } catch (SecurityException e) {
            manager.removeUpdates(running);
            return Tasks.fromException(new ApiException(new Status(LOCATION_UNAVAILABLE, e.getMessage())));
        }
        updates.put(callback, running);
        running.startExpiry();
        return Tasks.fromResult(null);
    }

    public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeUpdates(callback);
        return Tasks.fromResult(null);
    }

    /**
     * Only keeps the notification; the id is ignored and no foreground service is started, whereas
     * the HMS client keeps locating in the background under that notification.
     */
    public Task<Void> enableBackgroundLocation(int notificationId, Notification notification) {
        backgroundNotification = notification;
        return Tasks.fromResult(null);
    }

    public Task<Void> disableBackgroundLocation() {
        backgroundNotification = null;
        return Tasks.fromResult(null);
    }

    private void removeUpdates(LocationCallback callback) {
        Updates running = updates.remove(callback);
        if (running != null) {
            running.stop();
        }
    }

    private final class Updates implements LocationListener {
        private final LocationManager manager;

        private final LocationRequest request;

        private final LocationCallback callback;

        private final Looper looper;

        private final Handler handler;

        private int delivered;

        Updates(LocationManager manager, LocationRequest request, LocationCallback callback, Looper looper) {
            this.manager = manager;
            this.request = request;
            this.callback = callback;
            this.looper = looper;
            this.handler = new Handler(looper);
        }

        void startExpiry() {
            long expiry = request.getExpirationDuration();
            if (expiry != Long.MAX_VALUE) {
                handler.postDelayed(() -> removeLocationUpdates(callback), expiry);
            }
        }

        void stop() {
            handler.removeCallbacksAndMessages(null);
            manager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(new LocationResult(Collections.singletonList(new HWLocation(location))));
            delivered++;
            if (delivered >= request.getNumUpdates()) {
                removeLocationUpdates(callback);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(true));
        }

        @Override
        public void onProviderDisabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(false));
        }
    }
}
