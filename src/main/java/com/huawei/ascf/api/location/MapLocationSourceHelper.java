/*
 * Map location source that only stores the listener given on activate, so other code can push
 * positions through getListener until deactivate clears it.
 */
package com.huawei.ascf.api.location;

import com.huawei.hms.maps.LocationSource;

public class MapLocationSourceHelper implements LocationSource {
    private OnLocationChangedListener listener;

    /**
     * Returns null before activate and after deactivate.
     */
    public OnLocationChangedListener getListener() {
        return listener;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        listener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        listener = null;
    }
}
