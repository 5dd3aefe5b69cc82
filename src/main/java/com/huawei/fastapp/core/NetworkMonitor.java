/*
 * Tracks whether the device has a network connection and of which kind, wifi, cellular, other or
 * none, and pushes changes to registered listeners. init stores the application context once and,
 * if the config allows, startMonitoring registers a ConnectivityManager callback and seeds
 * connected and networkType from the active network. The callback adapter forwards system events
 * into notifyConnectivityChanged and notifyNetworkType. These update the shared fields and call
 * listeners over a copy of the weakly held listener set. stopMonitoring unregisters the callback
 * and clears the context, after which init can run again.
 */
package com.huawei.fastapp.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.FastAppConfigHolder;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class NetworkMonitor {
    public static final String TAG = "c";

    public static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static final String WIFI = "wifi";

    public static final String CELLULAR = "cellular";

    public static final String OTHER = "other";

    public static final String NO_NETWORK = "noNetwork";


    /**
     * Backed by a WeakHashMap, so a listener with no other strong reference can drop out without
     * removeListener; the synchronized wrapper guards single calls, while iteration goes through
     * snapshotListeners.
     */
    public final Set<NetworkListener> listeners = Collections.synchronizedSet(Collections
            .newSetFromMap(new WeakHashMap<NetworkListener, Boolean>()));

    /**
     * Kept so stopMonitoring can unregister the same callback object that was registered.
     */
    public NetworkCallbackAdapter networkCallback;

    /**
     * Last connectivity state delivered; notifyConnectivityChanged notifies listeners only when a
     * new value differs from it.
     */
    public boolean connected = false;

    /**
     * Application context stored by init; while it is null, init may run, and stopMonitoring sets
     * it back to null.
     */
    public Context context;

    /**
     * Null until updateNetworkType or notifyNetworkType runs; the callers in this class pass only
     * the four constants above.
     */
    public String networkType;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void addListener(NetworkListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns null before init, after stopMonitoring, or if the system service is not a
     * ConnectivityManager, and callers then skip their work or treat it as no network.
     */
    public final ConnectivityManager getConnectivityManager() {
        if (context == null) {
            return null;
        }
        Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (systemService instanceof ConnectivityManager) {
            return (ConnectivityManager) systemService;
        } else {
            return null;
        }
    }

    // Returns the cached network type.
    public String getNetworkType() {
        return networkType;
    }

    /**
     * TYPE_WIFI maps to wifi and TYPE_MOBILE to cellular; any other connected type is other, and a
     * null or disconnected network is noNetwork.
     */
    public final void updateNetworkType(NetworkInfo activeNetwork) {
        if (activeNetwork != null && activeNetwork.isConnected()) {
            int type = activeNetwork.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                networkType = WIFI;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                networkType = CELLULAR;
            } else {
                networkType = OTHER;
            }
        } else {
            networkType = NO_NETWORK;
        }
    }

    /**
     * Start monitoring network changes
     */
    public void startMonitoring() {
        // A SecurityException from the ConnectivityManager calls is caught and not rethrown, so
        // connected and networkType are then not seeded.
        try {
            ConnectivityManager connectivityManager = getConnectivityManager();
            if (connectivityManager == null) {
                return;
            }
            networkCallback = new NetworkCallbackAdapter(this);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // The request uses the builder's defaults, with nothing added.
            NetworkRequest request = builder.build();
            connectivityManager.registerNetworkCallback(request, networkCallback);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // connected keeps its prior value when there is no active network, while
            // updateNetworkType still records noNetwork for that case.
            if (activeNetwork != null) {
                connected = activeNetwork.isConnected();
            }
            updateNetworkType(activeNetwork);
        } catch (SecurityException e) {
            new StringBuilder().append("SecurityException:").append(e.getMessage());
        }
    }

    /**
     * The pre-M refresh runs before the equality check, so listeners get a type update even when
     * the flag is unchanged. Listeners hear about connectivity only on a real flip: with connected
     * already true, onAvailable passing true returns early, while onLost passing false sets it and
     * notifies each listener with false.
     */
    public final void notifyConnectivityChanged(boolean connected, ConnectivityManager connectivityManager) {
        // Before API 23 the network type is refreshed on every connectivity event.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyNetworkType(resolveNetworkType(connectivityManager));
        }
        if (this.connected == connected) {
            return;
        }
        this.connected = connected;

        // Iterating a snapshot lets listeners add or remove themselves during the callback without
        // disturbing the loop.
        for (NetworkListener listener : ActivityUtils.filterNonNull(snapshotListeners())) {
            listener.onConnectivityChanged(this.connected);
        }
    }

    /**
     * Unlike notifyConnectivityChanged, this notifies every listener even when the type equals the
     * previous one.
     */
    public final void notifyNetworkType(String networkType) {
        this.networkType = networkType;
        for (NetworkListener listener : ActivityUtils.filterNonNull(snapshotListeners())) {
            listener.onNetworkTypeChanged(this.networkType);
        }
    }

    /**
     * Initialise if necessary
     *
     * @param value context
     */
    public void init(Context value) {
        // Runs only while context is null, so later calls are ignored until stopMonitoring clears
        // it; the longer-lived application context is kept rather than the one passed in.
        if (context == null && value != null) {
            this.context = value.getApplicationContext();
            // start monitoring only when enabled by the config.
            if (FastAppConfigHolder.INSTANCE.isNetworkMonitorEnabled()) {
                startMonitoring();
            }
        }
    }

    public void removeListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    private Set<NetworkListener> snapshotListeners() {
        // Copying under the set's own lock, as Collections.synchronizedSet requires for iteration,
        // yields a copy that later adds and removes do not affect.
        synchronized (listeners) {
            return new HashSet<>(listeners);
        }
    }

    public void removeListeners(@NonNull Set<NetworkListener> listenerSet) {
        for (NetworkListener listener : ActivityUtils.filterNonNull(listenerSet)) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
    }

    @SuppressWarnings("deprecation")
    public final String resolveNetworkType(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return NO_NETWORK;
        }
        try {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                int type = activeNetwork.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return WIFI;
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    return CELLULAR;
                } else {
                    return OTHER;
                }
            }
        } catch (SecurityException e) {
            new StringBuilder().append("SecurityException:").append(e.getMessage());
        }
        return NO_NETWORK;
    }

    public void stopMonitoring() {
        // When context is already null no manager can be obtained, so nothing changes; otherwise
        // the callback is unregistered at most once and context is cleared so init can start
        // again.
        ConnectivityManager connectivityManager = getConnectivityManager();
        if (connectivityManager == null) {
            return;
        }
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        context = null;
    }

    public interface NetworkListener {

        void onConnectivityChanged(boolean connected);

        void onNetworkTypeChanged(String networkType);
    }

    /**
     * Holds the monitor through a WeakReference, and each handler returns early once that
     * reference is cleared.
     */
    public static class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {

        public final WeakReference<NetworkMonitor> monitorRef;

        public NetworkCallbackAdapter(NetworkMonitor networkConnectivityMonitor) {
            monitorRef = new WeakReference<>(networkConnectivityMonitor);
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            NetworkMonitor monitor = monitorRef.get();
            if (monitor == null) {
                return;
            }
            monitor.notifyConnectivityChanged(true, monitor.getConnectivityManager());
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
                @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            NetworkMonitor monitor = monitorRef.get();
            if (monitor == null) {
                return;
            }
            // Wifi is checked before cellular, so a network reporting both transports counts as
            // wifi; any other transport becomes other.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                monitor.notifyNetworkType(WIFI);
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                monitor.notifyNetworkType(CELLULAR);
            } else {
                monitor.notifyNetworkType(OTHER);
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            NetworkMonitor monitor = monitorRef.get();
            if (monitor == null) {
                return;
            }
            // The connectivity notice goes out first, then the type still active after the loss
            // is always sent, whether or not the flag changed.
            ConnectivityManager connectivityManager = monitor.getConnectivityManager();
            // Another network may still be up after one is lost; losing wifi while cellular stays
            // active gives cellular and true, so no connectivity notice goes out if connected was
            // already true.
            String remainingType = monitor.resolveNetworkType(connectivityManager);
            monitor.notifyConnectivityChanged(!NO_NETWORK.equals(remainingType), connectivityManager);
            monitor.notifyNetworkType(remainingType);
        }
    }
}
