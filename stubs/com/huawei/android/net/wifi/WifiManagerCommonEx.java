// Stand-in for the ROM's Wi-Fi extension (a device API): the metered hint of the connected Wi-Fi (a phone's
// hotspot), read from the platform's connectivity service.
package com.huawei.android.net.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public final class WifiManagerCommonEx {
    private WifiManagerCommonEx() {
    }

    public static boolean getHwMeteredHint(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            && manager.isActiveNetworkMetered();
    }
}
