/*
 * Lazily created singleton that maps SDK keys to location backends; its static block fills the map
 * with one entry, "HMS".
 */
package com.huawei.ascf.api.location;

import com.huawei.ascf.api.location.sdkservice.HMSLocSDKManager;
import com.huawei.ascf.api.location.sdkservice.ILocatable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocationSdkRepository {
    private static final Map<String, ILocatable> locatableMap = new ConcurrentHashMap<>();
    static {
        locatableMap.put("HMS", HMSLocSDKManager.getInstance());
    }

    private static volatile LocationSdkRepository instance;

    private LocationSdkRepository() {
    }

    /**
     * Double-checked locking; the volatile field makes the published instance visible to other
     * threads.
     */
    public static LocationSdkRepository getInstance() {
        if (instance == null) {
            synchronized (LocationSdkRepository.class) {
                if (instance == null) {
                    instance = new LocationSdkRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A key with no map entry falls back to HMSLocSDKManager.getInstance() instead of null.
     */
    public ILocatable getLocatable(String sdkType) {
        return locatableMap.get(sdkType) == null
                ? HMSLocSDKManager.getInstance() : locatableMap.get(sdkType);
    }
}
