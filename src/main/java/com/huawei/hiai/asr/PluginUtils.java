/*
 * Wraps a raw binder as an IPluginService, asks it for the split binder of plugin id 65536 and
 * logs that plugin's name. Every failure path returns an empty Optional instead of throwing.
 */
package com.huawei.hiai.asr;

import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.pluginservice.IPluginService;

import java.util.Optional;

/**
 * PluginUtils class
 */
public class PluginUtils {
    /**
     * get splitBinder
     * @param binder IBinder
     * @return Optional<IBinder>
     */
    public static Optional<IBinder> fetchSplitBinder(IBinder binder) {
        IPluginService pluginService = IPluginService.Stub.asInterface(binder);
        // A binder that cannot be turned into the service interface ends here with an empty
        // result.
        if (pluginService == null) {
            AsrLog.w("PluginUtils", "getSplitBinder pluginService is null.");
            return Optional.empty();
        }
        IBinder splitBinder;
        try {
            splitBinder = pluginService.getSplitBinder(65536);
            // getPluginName is a second remote call, so a RemoteException here discards the split
            // binder already fetched on the line above.
            AsrLog.i("PluginUtils", "getSplitBinder pluginId: 65536 pluginName: "
                    + pluginService.getPluginName(65536));
            // A null split binder from the service also becomes an empty Optional, so callers only
            // need to check isPresent.
            return Optional.ofNullable(splitBinder);
        } catch (RemoteException e) {
            AsrLog.w("PluginUtils", "getSplitBinder RemoteException: " + e.getMessage());
            return Optional.empty();
        }
    }
}
