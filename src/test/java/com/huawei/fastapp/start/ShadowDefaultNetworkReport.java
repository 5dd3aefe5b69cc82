package com.huawei.fastapp.start;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The start's device's ConnectivityManager: a default-network callback hears the device's default network (available,
 * then its capabilities) once it registers, as a device reports it; Robolectric's keeps it silent.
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
}
