/*
 * Obtains the device location through the platform LocationManager, backed by a ten-second cache,
 * a timed blocking lookup and an optional fallback hook. Callers either run getLocation on a
 * worker thread or call asynRequireLocation, which runs getLocation on a single-thread executor
 * and caches the result. getLocation registers an ILocationCallback through observeLocationChanged
 * and waits up to two seconds on a latch. observeLocationChanged delivers the best last known fix
 * at once, or starts passive updates, and also starts a throttled round of short-lived active
 * requests. getLocation then stops updates and reverse-geocodes the fix. All listeners run on one
 * HandlerThread, and there is one shared callback slot, so only the most recently registered
 * callback receives fixes.
 */
package com.huawei.hms.petalspeed.speedtest.common.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.WorkerThread;

import com.huawei.fastapp.PermissionCompat;
import com.huawei.hms.petalspeed.speedtest.common.executor.ExecutorsUtils;
import com.huawei.hms.petalspeed.speedtest.common.log.LogManager;
import com.huawei.hms.petalspeed.speedtest.common.utils.SafeContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class LocationUpdateHelper {
    // 定位更新最小间隔
    public static final int LOCATE_MIN_INTERVAL = 1000;
    // 缓存位置有效时长
    public static final int LOCATE_TIMEOUT = 10 * 1000;

    public static final String TAG = "LocationUpdateHelper";
    /**
     * One worker thread, so asynRequireLocation lookups run one after another off the caller's
     * thread, each blocking for up to about two seconds.
     */
    public final ExecutorService executor = ExecutorsUtils.newSingleThreadExecutor(TAG);
    public LocationManager locationManager = null;
    /**
     * Created once in initLocationManager and reused for passive updates; stopLocation unregisters
     * it.
     */
    public LocationUpdateListener locationListener;

    /**
     * Written only by the executor task after a non-null lookup, and read on the caller's thread
     * by hasFreshLocation.
     */
    public Location lastLocation = null;
    public long lastLocationTime = 0;

    /**
     * Its looper receives every listener callback and runs the delayed removals, so callers need
     * no looper of their own.
     */
    public final HandlerThread locationThread = new HandlerThread("petalsLocationUpdate");

    public ILocationHook locationHook = null;

    /**
     * Single slot: observeLocationChanged overwrites it and stopLocation clears it, so a new
     * registration replaces any earlier one.
     */
    public ILocationCallback callback = null;

    public LocationUpdateHelper() {
        locationThread.start();
        // The thread is started first because HandlerThread.getLooper returns null for a thread
        // that has not started.
        handler = new Handler(locationThread.getLooper());
    }

    public interface LocationCallback {
        void updateLocation(Location location);
    }

    /**
     * The holder class creates the instance, and so starts the location thread, the first time
     * getInstance is called; class initialisation makes this thread-safe.
     */
    public static LocationUpdateHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 异步获取 location 信息回调上
     *
     * @param context 上下文
     * @param callback location 回调
     */
    public void asynRequireLocation(Context context, final LocationCallback callback) {
        // A fresh cached fix is delivered at once on the caller's thread, and a refresh is still
        // queued, so the callback can fire twice: once now and once from the executor.
        if (hasFreshLocation()) {
            callback.updateLocation(lastLocation);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Location location = getLocation(context);
                if (location != null) {
                    // Only a non-null result updates the cache; otherwise the callback receives
                    // the previous lastLocation, which may be stale or null.
                    lastLocationTime = System.currentTimeMillis();
                    lastLocation = location;
                }
                callback.updateLocation(lastLocation);
            }
        });
    }

    /**
     * Blocks the calling thread for up to 2000 ms waiting for the first delivery, then falls back
     * to the last known fix and then to locationHook. A non-null result pairs the fix with its
     * geocoded address line.
     */
    @WorkerThread
    public Location getLocation(Context context) {
        if (context == null) {
            return null;
        }
        final android.location.Location[] location = new android.location.Location[1];
        // Count one: the latch opens on the first delivery, whether it is a fix or null. The
        // one-element array lets the anonymous callback hand the value back.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        LocationUpdateHelper.getInstance().observeLocationChanged(context, new LocationUpdateHelper.ILocationCallback() {
            @Override
            public void locationInf(@Nullable android.location.Location locationInf) {
                location[0] = locationInf;
                countDownLatch.countDown();
            }
        });
        try {
            // await returns true if the callback ran within 2000 ms. On false, the best cached fix
            // across providers is used instead.
            boolean isTimeOut = countDownLatch.await(2000L, TimeUnit.MILLISECONDS);
            if (!isTimeOut) {
                location[0] = LocationUpdateHelper.getInstance().getLastKnownLocation(context);
            }
            LogManager.d(TAG, "getLocationAddress success?: " + isTimeOut);
        } catch (InterruptedException e) {
            LogManager.i(TAG, "getLocationAddress:  location fail and return null _______");
            return null;
        }
        // Clears the shared callback and removes the passive listener so later fixes no longer
        // reach this latch. The throttled listeners are removed by their own 4000 ms timers.
        LocationUpdateHelper.getInstance().stopLocation();

        // 定位失败时，调用定位兜底接口
        if (location[0] == null) {
            ILocationHook locationHook = LocationUpdateHelper.getInstance().locationHook;
            if (locationHook != null) {
                // The hook's result is returned as-is, without geocoding.
                return locationHook.updateLocation();
            }
        }
        // convertAddress returns "" when the location is null or no address line is found.
        String address = convertAddress(context, location[0]);
        if (location[0] == null) {
            return null;
        } else {
            return new Location(location[0], address);
        }
    }

    /**
     * 异步注册位置更新监听
     * 先返回拿到的缓存位置，并注册位置监听
     *
     * @param callback 其中包含多次回调，需要通过 stopLocation 自行调用停止位置更新监听
     */
    public void observeLocationChanged(@NonNull Context context, @NonNull ILocationCallback callback) {
        // Lazy setup; initLocationManager is synchronized and returns early if a manager already
        // exists.
        if (!hasLocationManager()) {
            initLocationManager(context);
        }
        this.callback = callback;
        // checkSelfPermission returns 0 for granted, so the lookup proceeds when either fine or
        // coarse access is granted; with neither, the callback gets null at once.
        if (PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0
                && PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            LogManager.i(TAG, "no location Permission!");
            notifyLocationCallback(null);
            return;
        }
        if (LocationUtils.isLocationEnabled(context)) {
            if (locationManager == null) {
                notifyLocationCallback(null);
                return;
            }
            LogManager.i(TAG, "start location!");
            // A cached fix is delivered immediately. Without one, a passive listener forwards
            // fixes that other requests produce.
            android.location.Location location = getBestLastKnownLocation(locationManager);
            if (location != null) {
                notifyLocationCallback(location);
            } else {
                requestProviderUpdates(context, LocationManager.PASSIVE_PROVIDER, locationListener);
            }

            // Runs in both branches. These requests carry no callback, so they only refresh
            // providers' last known fixes until the listeners remove themselves.
            requestLocationThrottled(context);
        } else {
            LogManager.i(TAG, "Settings LocationEnabled is false!");
            notifyLocationCallback(null);
        }
    }

    private void notifyLocationCallback(android.location.Location location) {
        // Copying the field to a local first means a concurrent stopLocation cannot null it
        // between the check and the call.
        ILocationCallback currentCallback = callback;
        if (currentCallback != null) {
            currentCallback.locationInf(location);
        }
    }

    /**
     * 设置定位底座
     * 当定位获取不到数据时，使用定位底座获取定位
     */
    public void setLocationHook(ILocationHook locationHook) {
        this.locationHook = locationHook;
    }

    /**
     * 停止位置更新监听
     */
    public void stopLocation() {
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        callback = null;
    }

    /**
     * Synchronized so concurrent first calls create only one manager and listener. If
     * getSystemService yields null, both fields stay null and callers report null.
     */
    private synchronized void initLocationManager(Context context) {
        if (locationManager != null) {
            return;
        }
        locationManager = (LocationManager) SafeContextCompat.getSystemService(context, Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }

        // Forwards to whichever callback is current when a fix arrives, not the one set when the
        // listener was created.
        locationListener = new LocationUpdateListener(locationManager, new ILocationCallback() {
            @Override
            public void locationInf(@Nullable android.location.Location location) {
                notifyLocationCallback(location);
            }
        });
    }

    private String convertAddress(Context context, android.location.Location location) {
        if (location != null) {
            try {
                Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 10);
                for (Address addr : addresses) {
                    String address = addr.getAddressLine(0);
                    if (!TextUtils.isEmpty(address)) {
                        return address;
                    }
                }

            } catch (Exception e) {
                LogManager.d(TAG, "convertAddress error: " + e.getMessage());
            }
        }
        return "";
    }

    /**
     * Chooses the fix with the lowest accuracy score among enabled providers; a tie keeps the
     * earlier provider in GPS, network, passive order.
     */
    @RequiresPermission(allOf = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"})
    private android.location.Location getBestLastKnownLocation(@NonNull LocationManager manager) {
        android.location.Location location = null;

        List<String> providers = getEnabledProviders();
        for (String provider: providers) {
            android.location.Location tempLocation = manager.getLastKnownLocation(provider);
            if (tempLocation == null) {
                continue;
            }
            if (location == null || getAccuracyScore(tempLocation) < getAccuracyScore(location)) {
                location = tempLocation;
            }
        }
        return location;
    }

    /**
     * 获取最优位置上报
     */
    public android.location.Location getLastKnownLocation(Context context) {
        android.location.Location location = null;
        if (locationManager != null && context != null) {
            if (PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0
                    && PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                location = getBestLastKnownLocation(locationManager);
            }
        }
        return location;
    }

    /**
     * Lower is better. GPS gets a 100 m bonus: GPS at 150 m scores 50 and beats network at 60 m. A
     * fix without accuracy, or from another provider, scores Integer.MAX_VALUE.
     */
    private float getAccuracyScore(@NonNull android.location.Location location) {
        if (!location.hasAccuracy()) {
            return Integer.MAX_VALUE;
        }
        switch (location.getProvider()) {
            case LocationManager.PASSIVE_PROVIDER:
            case LocationManager.NETWORK_PROVIDER:
                return location.getAccuracy();
            case LocationManager.GPS_PROVIDER:
                return location.getAccuracy() - 100;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * At most one round per 2000 ms: calls at t=0 and t=1500 start only one round. Each enabled
     * provider gets its own listener, removed 4000 ms later on the location thread.
     */
    private void requestLocationThrottled(Context context) {
        long currentMs = System.currentTimeMillis();
        if (currentMs - lastRequestTime < 2000) {
            return;
        }
        lastRequestTime = currentMs;
        List<String> providers = getEnabledProviders();
        for (final String provider : providers) {
            // With a null callback, the listener unregisters itself on its first fix and forwards
            // nothing.
            final LocationUpdateListener listener = new LocationUpdateListener(locationManager, null);
            requestProviderUpdates(context, provider, listener);
            handler.postDelayed(() -> removeLocationUpdates(listener), 4000L);
        }
    }

    private void requestProviderUpdates(Context context, String provider,
                                        LocationListener listener) {
        // Skips null listeners and providers not currently enabled. Permission loss, a disabled
        // provider or a rejected request each report null to the current callback.
        if (listener == null) {
            return;
        }

        List<String> providers = getEnabledProviders();
        if (!providers.contains(provider)) {
            return;
        }

        if (PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0
                && PermissionCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            notifyLocationCallback(null);
            return;
        }

        try {
            if (locationManager.isProviderEnabled(provider)) {
                // Updates arrive on locationThread's looper at most once per LOCATE_MIN_INTERVAL.
                locationManager.requestLocationUpdates(provider, LOCATE_MIN_INTERVAL, 0.0F, listener, locationThread.getLooper());
            } else {
                notifyLocationCallback(null);
            }
        } catch (IllegalArgumentException | SecurityException exception) {
            notifyLocationCallback(null);
            LogManager.w(TAG, "requestLocationUpdates failed !! current provider: " + provider);
        }
    }

    /**
     * Returns GPS, network and passive, in that fixed order, filtered by what the system reports
     * enabled; any other provider name is ignored. The list is empty when there is no manager.
     */
    private List<String> getEnabledProviders() {
        List<String> enabledProviders = new ArrayList<>();
        if (locationManager == null) {
            return enabledProviders;
        }
        String[] allProviders = new String[]{
                LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER
        };
        List<String> systemEnabledProviders = locationManager.getProviders(true);
        for (String provider : allProviders) {
            if (systemEnabledProviders.contains(provider)) {
                enabledProviders.add(provider);
            }
        }
        return enabledProviders;
    }

    private void removeLocationUpdates(LocationUpdateListener listener) {
        locationManager.removeUpdates(listener);
    }

    private boolean hasFreshLocation() {
        if (lastLocation == null) {
            return false;
        }
        // With lastLocationTime T, a call at T+9999 is fresh and one at T+10000 is not.
        return System.currentTimeMillis() - lastLocationTime < LOCATE_TIMEOUT;
    }

    private boolean hasLocationManager() {
        return locationManager != null;
    }

    public interface ILocationCallback {
        void locationInf(@Nullable android.location.Location location);
    }

    /**
     * With a null callback, this is one-shot: the first non-null fix removes it from its manager.
     */
    public static class LocationUpdateListener implements LocationListener {
        public final LocationManager locationManager;
        public final ILocationCallback callback;

        public LocationUpdateListener(LocationManager locationManager, ILocationCallback callback) {
            this.locationManager = locationManager;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(android.location.Location location) {
            if (location == null) {
                return;
            }
            LogManager.d(TAG, "onLocationChanged: need updateLocation?:  "
                    + (callback != null) + " provider: " + location.getProvider());
            if (callback == null) {
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }

                return;
            }
            callback.locationInf(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    }

    /**
     * Starts at 0, so the first throttled request always runs; only requestLocationThrottled reads
     * or writes it.
     */
    public long lastRequestTime = 0;

    public final Handler handler;

    public static class InstanceHolder {
        public static LocationUpdateHelper instance = new LocationUpdateHelper();
    }
}
