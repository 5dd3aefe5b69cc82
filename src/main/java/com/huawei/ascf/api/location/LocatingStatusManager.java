/*
 * Keeps a process-wide record of the active location listeners of each location client, plus a
 * page-visibility flag driven by page lifecycle callbacks. requestLocationUpdates only records a
 * listener under its client. removeLocationListener drops the listener and removes the client once
 * its list is empty, so hasLocationRequests tells whether any client still has a listener. A
 * request for exactly one update is removed again automatically after a delay. The map and the
 * lifecycle-listener list each use their own lock, and registerPageListener adds at most one
 * listener until unregisterPageListener clears it.
 */
package com.huawei.ascf.api.location;

import com.huawei.ascf.api.location.sdkservice.HMSLocationListener;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.LifecycleManager;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks the active location listeners of each client and the page visibility.
 */
public class LocatingStatusManager {
    public static final LocatingStatusManager instance = new LocatingStatusManager();
    /**
     * A client key stays here only while its list is non-empty, because each add puts a listener
     * into a new list and each removal deletes the key once the list empties.
     */
    private final Map<FusedLocationProviderClient, List<HMSLocationListener>> clientListeners = new HashMap<>(1);
    /**
     * Holds at most one listener. Its being non-empty is what stops registerPageListener from
     * adding a second one.
     */
    private final List<LifecycleManager.PageLifeCycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * Set only through setPageVisible from the lifecycle callbacks. It starts false until the
     * first onShow.
     */
    private boolean pageVisible = false;

    private LocatingStatusManager() {
    }

    /**
     * Register page life listener to monitor page visible status.
     */
    public void registerPageListener() {
        synchronized (lifecycleListeners) {
            if (!lifecycleListeners.isEmpty()) {
                return;
            }
            LifecycleManager.PageLifeCycleListener listener = new LifecycleManager.PageLifeCycleListener() {
                @Override
                public void onHide() {
                    setPageVisible(false);
                }

                @Override
                public void onShow() {
                    setPageVisible(true);
                }
            };
            LifecycleManager.addPageListener("LocatingStatusManagerEvent", listener);
            lifecycleListeners.add(listener);
        }
    }

    public void unregisterPageListener() {
        synchronized (lifecycleListeners) {
            // Removes by the same key used at registration, then clears the list so a later
            // registerPageListener can add a new listener.
            LifecycleManager.removePageListener("LocatingStatusManagerEvent");
            lifecycleListeners.clear();
        }
    }

    public boolean hasLocationRequests() {
        synchronized (clientListeners) {
            return !clientListeners.isEmpty();
        }
    }

    public void setPageVisible(boolean value) {
        pageVisible = value;
    }

    public void requestLocationUpdates(final FusedLocationProviderClient client,
                                       LocationRequest request, HMSLocationListener listener) {
        if (client == null || request == null || listener == null) {
            return;
        }
        synchronized (clientListeners) {
            List<HMSLocationListener> list = clientListeners.get(client);
            if (list == null) {
                list = new ArrayList<>(1);
                clientListeners.put(client, list);
            }
            // A repeated registration of the same listener on one client is ignored, so a single
            // removal undoes it.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
        // A single-update request is dropped from tracking after a delay
        if (request.getNumUpdates() == 1) {
            final HMSLocationListener listener2 = listener;
            int time = 5000;
            // The delayed removal runs regardless of what happens in between. If the same listener
            // is removed earlier and added again, it is still removed when the delay ends.
            ThreadUtil.executeDelayed(() -> this.removeLocationListenerDelayed(client, listener2), time);
        }
    }

    private void removeLocationListenerDelayed(FusedLocationProviderClient client,
                                               HMSLocationListener listener) {
        removeLocationListener(client, listener);
    }

    public void removeLocationListener(FusedLocationProviderClient client, HMSLocationListener listener) {
        if (client == null || listener == null) {
            return;
        }
        synchronized (clientListeners) {
            List<HMSLocationListener> list = clientListeners.get(client);
            if (list != null) {
                list.remove(listener);
                if (list.isEmpty()) {
                    clientListeners.remove(client);
                }
            } else {
                // A client with no list is removed anyway, which leaves the map unchanged.
                clientListeners.remove(client);
            }
        }
    }

}
