package com.huawei.fastapp.start;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The start's device's ConnectivityManager: a default-network callback hears the device's default network (available,
 * then its capabilities) once it registers, as a device reports it; a network request with a timeout hears the device's
 * network when it satisfies the request, else, once the timeout is over, that none is available. Robolectric's keeps
 * both silent.
 */
@Implements(ConnectivityManager.class)
public class ShadowDefaultNetworkReport extends ShadowConnectivityManager {
    @Implementation
    @Override
    protected void registerDefaultNetworkCallback(ConnectivityManager.NetworkCallback callback, Handler handler) {
        super.registerDefaultNetworkCallback(callback, handler);
        Network network = getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : getNetworkCapabilities(network);
        if (capabilities == null) {
            return;
        }
        (handler == null ? new Handler(Looper.getMainLooper()) : handler).post(() -> {
            if (getNetworkCallbacks().contains(callback)) {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, new NetworkCapabilities(capabilities));
            }
        });
    }

    @Implementation
    @Override
    protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback, int timeoutMs) {
        super.requestNetwork(request, callback, timeoutMs);
        Network network = getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : getNetworkCapabilities(network);
        Handler main = new Handler(Looper.getMainLooper());
        if (capabilities != null && request.canBeSatisfiedBy(capabilities)) {
            main.post(() -> {
                callback.onAvailable(network);
                callback.onCapabilitiesChanged(network, new NetworkCapabilities(capabilities));
            });
            return;
        }
        // the timeout runs on the clock of the wall (the start waits in real time; Robolectric's clock stands still)
        Thread timeout = new Thread(() -> {
            try {
                Thread.sleep(timeoutMs);
            } catch (InterruptedException e) {
                return;
            }
            main.post(() -> {
                if (getNetworkCallbacks().contains(callback)) {
                    unregisterNetworkCallback(callback);
                    callback.onUnavailable();
                }
            });
        }, "network-request-timeout");
        timeout.setDaemon(true);
        timeout.start();
    }
}
