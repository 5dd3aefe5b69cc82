/*
 * Supplies an OkHttp event listener for each call and remembers, per call, whether the connection
 * it acquired uses an IPv6 address. create registers a fresh listener under the call in a weakly
 * keyed map guarded by lock. connectionAcquired sets that listener's flag. isIpv6Connection looks
 * the call up later and returns false when no listener was recorded for it.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.net.Inet6Address;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;

public class Ipv6TrackingEventListenerFactory implements EventListener.Factory {
    public static final String TAG = "OkHttpEventListenerFactory";
    public static final Ipv6TrackingEventListenerFactory INSTANCE
            = new Ipv6TrackingEventListenerFactory();
    public final Object lock = new Object();
    /**
     * Both keys and values are weak, so an entry disappears once the call is unreachable, and the
     * listener can be collected once OkHttp drops it.
     */
    public WeakHashMap<Call, WeakReference<Ipv6EventListener>> callListeners
            = new WeakHashMap<>();

    public static Ipv6TrackingEventListenerFactory getInstance() {
        return INSTANCE;
    }

    public boolean isIpv6Connection(Call call) {
        WeakReference<Ipv6EventListener> eventListenerWeakReference;
        synchronized (lock) {
            eventListenerWeakReference = callListeners.get(call);
        }
        if (eventListenerWeakReference != null) {
            return eventListenerWeakReference.get().ipv6Connection;
        }
        return false;
    }

    @Override
    @NonNull
    public EventListener create(@NonNull Call call) {
        Ipv6EventListener eventListener = new Ipv6EventListener();
        synchronized (lock) {
            callListeners.put(call, new WeakReference<>(eventListener));
        }
        return eventListener;
    }

    public static class Ipv6EventListener extends EventListener {
        public boolean ipv6Connection = false;

        @Override
        public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
            try {
                // True only when the route's resolved socket address is an Inet6Address; a later
                // acquisition on the same call overwrites the flag.
                ipv6Connection = connection.route()
                        .socketAddress().getAddress() instanceof Inet6Address;
            } catch (Exception e) {
                // the flag keeps its previous value when the route can't be read
            }
            super.connectionAcquired(call, connection);
        }
    }
}
