package com.syvonix.lib.applet.sdk.location;

import com.syvonix.lib.applet.sdk.location.model.Location;

/** Receives the start, the fixes and the failure of a location client's run. */
public interface LocationCallback {

    void onStartLocation();

    void onLocationResult(Location location);

    void onFailure(String message);

    /** A failure with no message. */
    default void onFailure() {
        onFailure(null);
    }
}
