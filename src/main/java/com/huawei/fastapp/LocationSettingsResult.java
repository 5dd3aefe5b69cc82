/*
 * Plain holder that pairs a status with location settings states. It is filled through setters and
 * read through getters.
 */
package com.huawei.fastapp;

import com.huawei.hms.location.LocationSettingsStates;
import com.huawei.hms.support.api.client.Status;

public final class LocationSettingsResult {

    /**
     * Both fields are public, so they can be assigned directly as well. They stay null until set.
     */
    public Status status;

    public LocationSettingsStates settingsStates;

    public final Status getStatus() {
        return this.status;
    }

    public final LocationSettingsStates getSettingsStates() {
        return this.settingsStates;
    }

    public final void setSettingsStates(LocationSettingsStates locationSettingsStates) {
        this.settingsStates = locationSettingsStates;
    }

    public final void setStatus(Status status) {
        this.status = status;
    }
}
