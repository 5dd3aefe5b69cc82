/*
 * Tracks whether any location request is active across fused location clients, gated by a platform
 * switch, and tells status listeners only when that combined state flips. hwLocationStart and
 * hwLocationEnd add and remove listeners per client. A client is dropped from the map once its
 * list empties, so a non-empty map means locating. A request limited to one update is ended
 * automatically after two seconds on the main looper. Change reports run while the map lock is
 * held and then take the listener-list lock, so the map lock is always acquired first.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationRequest;
import com.huawei.quickgame.quickmodule.api.module.geolocation.location.HMSLocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocatingStatus {
    /**
     * Shared singleton instance.
     */
    public static final LocatingStatus INST = new LocatingStatus();

    // 每个定位客户端当前活跃的定位监听
    private final Map<FusedLocationProviderClient, List<HMSLocationListener>> hmsLocationMap;

    /**
     * Guarded by synchronizing on the list itself.
     */
    private final List<ILocatingListener> locatingListeners;

    // 平台长期状态设置，未关闭的情况下此处的场景监听有效
    private boolean sysSwithOpened;

    /**
     * Last state reported to listeners. It starts false, so the first move to true triggers a
     * report.
     */
    private boolean isLocatingLast;

    private LocatingStatus() {
        hmsLocationMap = new HashMap<>(1);
        locatingListeners = new ArrayList<>(1);
        sysSwithOpened = true;
    }

    /**
     * Example with the switch on: the map goes from empty to one client, so the state is true
     * against a last value of false, and listeners get true. Adding a second listener gives true
     * against true, and nothing is sent.
     */
    private void callbackLocating() {
        boolean curLocating = isLocating();
        if (curLocating != isLocatingLast) {
            synchronized (locatingListeners) {
                for (int i = 0; i < locatingListeners.size(); i++) {
                    locatingListeners.get(i).locating(curLocating);
                }
                isLocatingLast = curLocating;
            }
        }
    }

    /**
     * Null arguments are ignored. For an unknown client the map entry is removed, but no change
     * report is made.
     */
    public void hwLocationEnd(
            FusedLocationProviderClient hmsLocationClient, HMSLocationListener locationListener) {
        if (hmsLocationClient == null || locationListener == null) {
            return;
        }

        synchronized (hmsLocationMap) {
            List<HMSLocationListener> listeners = hmsLocationMap.get(hmsLocationClient);
            if (listeners != null) {
                listeners.remove(locationListener);
                if (listeners.isEmpty()) {
                    hmsLocationMap.remove(hmsLocationClient);
                }
                callbackLocating();
            } else {
                hmsLocationMap.remove(hmsLocationClient);
            }
        }
    }

    /**
     * Null arguments are ignored. The change report runs while the map lock is still held.
     */
    public void hwLocationStart(final FusedLocationProviderClient hmsLocationClient,
            LocationRequest locationRequest, final HMSLocationListener locationListener) {
        if (hmsLocationClient == null || locationRequest == null || locationListener == null) {
            return;
        }

        synchronized (hmsLocationMap) {
            List<HMSLocationListener> listeners = hmsLocationMap.get(hmsLocationClient);
            if (listeners == null) {
                listeners = new ArrayList<>(1);
                hmsLocationMap.put(hmsLocationClient, listeners);
            }
            // A listener is stored at most once per client, so a single end call removes it.
            if (!listeners.contains(locationListener)) {
                listeners.add(locationListener);
            }
            callbackLocating();
        }

        // Ends the request 2000 ms later on the main thread, whether or not an update arrived by
        // then.
        if (locationRequest.getNumUpdates() == 1) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    hwLocationEnd(hmsLocationClient, locationListener);
                                                                }
                                                            },
                2000L);
        }
    }

    public boolean isLocating() {
        // With the switch off, this reports false even while requests are active.
        if (!sysSwithOpened) {
            return false;
        }
        synchronized (hmsLocationMap) {
            return !hmsLocationMap.isEmpty();
        }
    }

    public boolean isSysSwithOpened() {
        return sysSwithOpened;
    }

    public void registerLocatingStatusListener(ILocatingListener listener) {
        synchronized (locatingListeners) {
            if (!locatingListeners.contains(listener)) {
                locatingListeners.add(listener);
            }
        }
    }

    public void setSysSwithOpened(boolean sysSwithOpened) {
        // Listeners are notified only when the value actually changes.
        if (this.sysSwithOpened != sysSwithOpened) {
            this.sysSwithOpened = sysSwithOpened;
            callbackLocating();
        }
    }

    public void unRegisterLocatingStatusListener(ILocatingListener listener) {
        synchronized (locatingListeners) {
            locatingListeners.remove(listener);
        }
    }

    public interface ILocatingListener {
        void locating(boolean status);
    }
}
