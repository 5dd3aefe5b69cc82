/*
 * Keeps a shared record of which location clients and callbacks are active, and tells registered
 * LocatingListener objects whenever the combined answer to whether anything is locating flips.
 * Each register or remove method edits one collection under that collection's own lock, then calls
 * updateLocatingState outside that lock. updateLocatingState recomputes the state with
 * computeLocating and notifies listeners only on a change. Baidu clients and their callbacks are
 * tracked separately, and fused and LocationManager callbacks are kept per client. setEnabled can
 * force the state to false regardless of registrations.
 */
package com.huawei.fastapp;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位状态跟踪器，用于管理定位信息获取状态
 * 跟踪客户端注册与取消注册操作，判断当前是否处于定位状态并提供状态变化通知
 */
public class LocatingStateTracker {
    public static final LocatingStateTracker INSTANCE = new LocatingStateTracker();

    /**
     * 已注册的百度定位客户端列表
     */
    public final List<LocationClient> clients = new ArrayList<>(1);

    /**
     * 百度定位客户端与相关联的位置监听器映射关系
     */
    public final Map<LocationClient, List> clientCallbacks = new HashMap<>(1);

    /**
     * 华为FusedLocationProvider客户端与其回调的映射关系
     */
    public final Map<FusedLocationProviderClient, List<LocationCallback>> fusedCallbacks =
            new HashMap<>(1);

    /**
     * 系统LocationManager与其回调的映射关系
     */
    public final Map<LocationManager, List<LocationListener>> managerCallbacks =
            new HashMap<>(1);

    /**
     * 定位状态变化监听器列表
     */
    public final List<LocatingListener> listeners = new ArrayList<>(1);

    /**
     * 当前是否正在进行定位
     */
    public boolean locating;

    /**
     * 定位功能是否启用
     */
    public boolean enabled = true;

    /**
     * 注册百度定位监听器回调
     *
     * @param client 百度定位客户端实例
     * @param listener 位置监听回调
     */
    public void registerClientCallback(LocationClient client, Object listener) {
        if (client == null || listener == null) {
            return;
        }
        // added stays false for a listener already in this client's list, so a repeated
        // registration causes no state update.
        boolean added = false;
        synchronized (clientCallbacks) {
            // Keyed by client as HashMap equality defines it; the list is created on the first
            // listener for that client.
            List callbacks = clientCallbacks.get(client);
            if (callbacks == null) {
                callbacks = new ArrayList<>(1);
                clientCallbacks.put(client, callbacks);
            }
            if (!callbacks.contains(listener)) {
                callbacks.add(listener);
                added = true;
            }
        }
        if (added) {
            // 注册回调后更新定位状态
            updateLocatingState();
        }
    }

    /**
     * Unregister client.
     *
     * @param client client
     */
    public void unregisterClient(LocationClient client) {
        // computeLocating takes each collection lock in turn, so updateLocatingState is
        // called without holding any of these locks.
        synchronized (clients) {
            clients.remove(client);
        }
        synchronized (clientCallbacks) {
            clientCallbacks.remove(client);
        }
        updateLocatingState();
    }

    /**
     * Unregister listener.
     *
     * @param client client
     * @param listener listener
     */
    public void unregisterClientCallback(LocationClient client, Object listener) {
        if (client == null || listener == null) {
            return;
        }
        // changed is true whenever the client had a list, even if this listener was not in it;
        // updateLocatingState then simply finds no change.
        boolean changed = false;
        synchronized (clientCallbacks) {
            List callbacks = clientCallbacks.get(client);
            if (callbacks != null) {
                callbacks.remove(listener);
                // The empty list is removed so that clientCallbacks.isEmpty() in computeLocating
                // reflects only clients with live callbacks.
                if (callbacks.isEmpty()) {
                    clientCallbacks.remove(client);
                }
                changed = true;
            } else {
                clientCallbacks.remove(client);
            }
        }
        if (changed) {
            updateLocatingState();
        }
    }

    /**
     * Register client.
     *
     * @param client client
     */
    public void registerClient(LocationClient client) {
        // A client added twice is stored once, and the second call triggers no update.
        boolean added = false;
        synchronized (clients) {
            if (!clients.contains(client)) {
                clients.add(client);
                added = true;
            }
        }
        if (added) {
            updateLocatingState();
        }
    }

    /**
     * Holds the listeners lock while computing and notifying, so updates from several threads are
     * serialized and each change is reported once. Listeners run before locating is assigned, so
     * during a callback the field still holds the previous value.
     */
    public final void updateLocatingState() {
        synchronized (listeners) {
            final boolean currentLocating = computeLocating();
            // Example: with one fused callback registered and locating false, this computes true,
            // calls locating(true) on every listener, then stores true; a second call finds no
            // change and notifies nobody.
            if (currentLocating != locating) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).locating(currentLocating);
                }
                locating = currentLocating;
            }
        }
    }

    /**
     * Remove listener.
     *
     * @param client client
     * @param listener listener
     */
    public void removeFusedCallback(FusedLocationProviderClient client, LocationCallback listener) {
        if (client == null || listener == null) {
            return;
        }
        // Same rule as unregisterClientCallback: any existing list counts as a change.
        boolean changed = false;
        synchronized (fusedCallbacks) {
            List<LocationCallback> callbacks = fusedCallbacks.get(client);
            if (callbacks != null) {
                callbacks.remove(listener);
                if (callbacks.isEmpty()) {
                    fusedCallbacks.remove(client);
                }
                changed = true;
            } else {
                fusedCallbacks.remove(client);
            }
        }
        if (changed) {
            updateLocatingState();
        }
    }

    /**
     * Request location updates.
     *
     * @param client      client
     * @param request     request
     * @param listener      listener
     */
    public void requestFusedUpdates(final FusedLocationProviderClient client,
                                    LocationRequest request, final LocationCallback listener) {
        if (client == null || request == null || listener == null) {
            return;
        }
        synchronized (fusedCallbacks) {
            List<LocationCallback> callbacks = fusedCallbacks.get(client);
            if (callbacks == null) {
                callbacks = new ArrayList<>(1);
                fusedCallbacks.put(client, callbacks);
            }
            if (!callbacks.contains(listener)) {
                callbacks.add(listener);
            }
        }
        // Unlike the other register methods, this updates state even when the callback was already
        // present; the recomputation then finds no change.
        updateLocatingState();
        // A single-update request is removed automatically after a delay.
        if (request.getNumUpdates() == 1) {
            // The runnable runs on the main looper 2000 ms later and removes the same client and
            // callback pair, which ends locating if nothing else remains registered.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeFusedCallback(client, listener);
                }
            }, 2000L);
        }
    }

    /**
     * compute locating
     *
     * @return true if locating
     */
    public boolean computeLocating() {
        // The disabled check returns false before any lock is taken, so after setEnabled(false)
        // the state is false whatever is registered.
        if (!enabled) {
            return false;
        }
        // Each collection is sampled under its own lock one after another, so the result is a
        // snapshot that can mix moments across collections.
        boolean hasClient;
        synchronized (clients) {
            hasClient = !clients.isEmpty();
        }
        boolean hasClientListener;
        synchronized (clientCallbacks) {
            hasClientListener = !clientCallbacks.isEmpty();
        }
        boolean hasFusedListener;
        synchronized (fusedCallbacks) {
            hasFusedListener = !fusedCallbacks.isEmpty();
        }
        boolean hasManagerListener;
        synchronized (managerCallbacks) {
            hasManagerListener = !managerCallbacks.isEmpty();
        }
        // The Baidu path needs both a registered client and some client callback, though not for
        // the same client. For example, client A registered with callbacks only under client B
        // still counts as locating. A single fused or manager callback is enough on its own.
        return (hasClient && hasClientListener) || hasFusedListener || hasManagerListener;
    }

    /**
     * is enabled
     *
     * @return true if enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Add listener.
     *
     * @param listener listener
     */
    public void addListener(LocatingListener listener) {
        // Adding a listener does not report the current state; the listener hears only later
        // changes.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Set enabled.
     *
     * @param enabled true if enabled, otherwise locating will be set to false.
     */
    public void setEnabled(boolean enabled) {
        // Only an actual change triggers updateLocatingState, and re-enabling reports true again
        // if registrations remained while disabled.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            updateLocatingState();
        }
    }

    /**
     * Remove listener.
     *
     * @param client client
     * @param listener listener
     */
    public void removeLocationManagerCallback(LocationManager client, LocationListener listener) {
        if (client == null || listener == null) {
            return;
        }
        boolean changed = false;
        synchronized (managerCallbacks) {
            List<LocationListener> callbacks = managerCallbacks.get(client);
            if (callbacks != null) {
                // Unlike the Baidu and fused removals, a change is reported only when the list
                // becomes empty; removing one of several listeners cannot alter the state.
                callbacks.remove(listener);
                if (callbacks.isEmpty()) {
                    managerCallbacks.remove(client);
                    changed = true;
                }
            } else {
                managerCallbacks.remove(client);
            }
        }
        if (changed) {
            updateLocatingState();
        }
    }

    /**
     * Request location updates.
     *
     * @param client      client
     * @param listener      listener
     */
    public void addLocationManagerCallback(LocationManager client, LocationListener listener) {
        if (client == null || listener == null) {
            return;
        }
        boolean added = false;
        synchronized (managerCallbacks) {
            List<LocationListener> callbacks = managerCallbacks.get(client);
            if (callbacks == null) {
                callbacks = new ArrayList<>(1);
                managerCallbacks.put(client, callbacks);
            }
            if (!callbacks.contains(listener)) {
                callbacks.add(listener);
                added = true;
            }
        }
        if (added) {
            updateLocatingState();
        }
    }

    /**
     * Remove listener.
     *
     * @param listener listener
     */
    public void removeListener(LocatingListener listener) {
        // Removal takes the same lock as notification, so it waits for any notification in
        // progress.
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Locating listener.
     */
    public interface LocatingListener {
        /**
         * Receives the new combined state and is called while the tracker holds its listeners
         * lock.
         */
        void locating(boolean locating);
    }

}
