/*
 * Tracks whether the device has network connectivity and of which kind, and pushes changes to
 * registered listeners. init stores the application context, registers a NetworkStateCallback with
 * the ConnectivityManager and reads the active network once. After that the callback drives
 * updates through updateConnected and notifyTypeChanged, which store connected and networkType and
 * then call each listener from a copied list. getInstance returns one shared INSTANCE; init takes
 * effect only once until destroy unregisters the callback and clears the context. Below API 23
 * every connectivity update also re-reads the type from the active network.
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

import com.huawei.fastapp.IntentUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Network listener
 *
 */
public class NetworkStateMonitor {
    public static final String TAG = "c";

    public static final NetworkStateMonitor INSTANCE = new NetworkStateMonitor();

    public static final String TYPE_WIFI = "wifi";

    public static final String TYPE_CELLULAR = "cellular";

    public static final String TYPE_OTHER = "other";

    public static final String TYPE_NO_NETWORK = "noNetwork";

    public Context context;

    public NetworkStateCallback networkCallback;

    /**
     * Listeners are held weakly through a WeakHashMap-backed set, so registering does not keep a
     * listener alive; the synchronized wrapper guards single calls, while iteration goes through
     * snapshotListeners.
     */
    public final Set<ConnectivityListener> listeners =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ConnectivityListener, Boolean>()));

    /**
     * Starts false and changes only in refreshNetworkState and updateConnected; listeners hear of
     * it only when updateConnected flips the value.
     */
    public boolean connected = false;

    /**
     * Null until init refreshes the state or a callback reports a type; afterwards it holds one of
     * the TYPE_ constants.
     */
    public String networkType;

    /**
     * listener interface
     *
     */
    public interface ConnectivityListener {
        void onConnectivityChanged(boolean connected);
        void onNetworkTypeChanged(String type);
    }

    /**
     * Gets NetworkStateMonitor instance
     *
     * @return NetworkStateMonitor
     */
    public static NetworkStateMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Adds listener.
     *
     * @param listener listener
     */
    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    /**
     * removes listener
     *
     * @param listener listener
     */
    public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    /**
     * removes listener
     *
     * @param removeListeners listener
     */
    public void removeListeners(@NonNull Set<ConnectivityListener> removeListeners) {
        for (ConnectivityListener listener : IntentUtils.copyOf(removeListeners)) {
            listeners.remove(listener);
        }
    }

    /**
     * clear
     */
    public void clearListeners() {
        if (listeners.isEmpty()) {
            return;
        }
        listeners.clear();
    }

    /**
     * Gets ConnectivityManager.
     *
     * @return ConnectivityManager
     */
    public final ConnectivityManager getConnectivityManager() {
        // Returns null before init and after destroy, since those set and clear context;
        // getCurrentNetworkType treats a null manager as no network.
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return null;
        }
        return (ConnectivityManager) service;
    }

    /**
     * Gets network type
     *
     * @return default return null
     */
    public String getNetworkType() {
        return networkType;
    }


    /**
     * Determines network type
     *
     * @param networkInfo Network information
     */
    public final void updateTypeFromInfo(NetworkInfo networkInfo) {
        // Null or disconnected info yields TYPE_NO_NETWORK; a connected TYPE_MOBILE info gives
        // "cellular", and a connected ethernet info falls through to "other".
        String type = TYPE_NO_NETWORK;
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = TYPE_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = TYPE_CELLULAR;
            } else {
                type = TYPE_OTHER;
            }
        }
        this.networkType = type;
    }

    /**
     * Refresh network state
     *
     * @param manager Network manager
     */
    public final void refreshNetworkState(ConnectivityManager manager) {
        try {
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            // A null active network leaves connected as it was, while the type below still becomes
            // TYPE_NO_NETWORK.
            if (activeNetworkInfo != null) {
                connected = activeNetworkInfo.isConnected();
            }
            updateTypeFromInfo(activeNetworkInfo);
        } catch (SecurityException exception) {
            new StringBuilder().append("SecurityException:").append(exception.getMessage());
        }
    }

    /**
     * Holds the monitor only weakly so the registered callback does not keep it reachable; each
     * callback returns early once the monitor has been collected.
     */
    public static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        public final WeakReference<NetworkStateMonitor> owner;

        public NetworkStateCallback(NetworkStateMonitor owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            NetworkStateMonitor monitor = owner.get();
            if (monitor == null) {
                return;
            }
            // onAvailable fires per network, so a second network appearing while connected is
            // already true changes nothing beyond the pre-23 type refresh inside updateConnected.
            monitor.updateConnected(true, monitor.getConnectivityManager());
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            NetworkStateMonitor monitor = owner.get();
            if (monitor == null) {
                return;
            }
            // Connectivity is updated from the remaining active network before the type. This means
            // listeners see onConnectivityChanged first.
            ConnectivityManager manager = monitor.getConnectivityManager();
            // Losing one network need not mean offline: the type is read from whatever network is
            // still active, so losing wifi while cellular remains gives "cellular" and connected
            // stays true.
            String type = monitor.getCurrentNetworkType(manager);
            monitor.updateConnected(!TYPE_NO_NETWORK.equals(type), manager);
            monitor.notifyTypeChanged(type);
        }

        /**
         * Listen to network change your network, such as switching from a cellular network to a wifi network
         *
         * @param network Network
         * @param networkCapabilities Networkcapabilities
         */
        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
                @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            NetworkStateMonitor monitor = owner.get();
            if (monitor == null) {
                return;
            }
            // Wifi wins when both wifi and cellular transports are present; any other transport is
            // reported as "other". Connectivity itself is not touched here.
            String type = TYPE_OTHER;
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                type = TYPE_WIFI;
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                type = TYPE_CELLULAR;
            }
            monitor.notifyTypeChanged(type);
        }
    }

    public void init(Context context) {
        // Only the first call with a non-null context takes effect; later calls are ignored until
        // destroy clears context. The application context is kept rather than the caller's
        // context.
        if (this.context != null || context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        ConnectivityManager manager = getConnectivityManager();
        if (manager == null) {
            return;
        }
        networkCallback = new NetworkStateCallback(this);
        // The callback is registered before the initial refresh reads the active network.
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
        // Initialize
        refreshNetworkState(manager);
    }

    /**
     * Gets current network type.
     *
     * @param manager Connection manager
     * @return {@code String}
     */
    public final String getCurrentNetworkType(ConnectivityManager manager) {
        // Same mapping as updateTypeFromInfo but returned instead of stored; a null manager, a
        // missing or disconnected active network, or a SecurityException all give TYPE_NO_NETWORK.
        if (manager == null) {
            return TYPE_NO_NETWORK;
        }
        try {
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                int type = activeNetworkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    return TYPE_WIFI;
                }

                if (type == ConnectivityManager.TYPE_MOBILE) {
                    return TYPE_CELLULAR;
                }

                return TYPE_OTHER;
            }
        } catch (SecurityException exception) {
            new StringBuilder().append("SecurityException:").append(exception.getMessage());
        }
        return TYPE_NO_NETWORK;
    }

    /**
     * network status change
     *
     * @param connected connected
     */
    public final void updateConnected(boolean connected, ConnectivityManager manager) {
        // Get network type when API is lower than 23
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyTypeChanged(getCurrentNetworkType(manager));
        }
        // Listeners hear onConnectivityChanged only on a real flip; two onAvailable calls in a row
        // notify once.
        if (this.connected == connected) {
            return;
        }
        this.connected = connected;
        for (ConnectivityListener listener : snapshotListeners()) {
            listener.onConnectivityChanged(this.connected);
        }
    }

    /**
     * network type change
     *
     * @param type type
     */
    public final void notifyTypeChanged(String type) {
        // Unlike updateConnected, this notifies on every call even when the type equals the stored
        // one, so listeners can see repeated values such as "wifi" from successive capability
        // changes.
        this.networkType = type;
        for (ConnectivityListener listener : snapshotListeners()) {
            listener.onNetworkTypeChanged(this.networkType);
        }
    }

    private List<ConnectivityListener> snapshotListeners() {
        // Holding the set's own lock while copying is what Collections.synchronizedSet requires
        // for iteration; callers then loop over the returned list outside the lock.
        synchronized (listeners) {
            return IntentUtils.copyOf(listeners);
        }
    }

    public void destroy() {
        ConnectivityManager manager = getConnectivityManager();
        if (manager == null) {
            return;
        }
        // Clearing context makes getConnectivityManager return null and lets init register a fresh
        // callback later.
        manager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
        context = null;
    }
}
