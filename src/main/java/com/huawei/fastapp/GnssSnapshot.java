package com.huawei.fastapp;

import android.location.Location;

import com.huawei.riemann.gnsslocation.core.bean.obs.GnssRawObservation;
import com.huawei.riemann.gnsslocation.core.bean.sensor.MotionSensors;

/**
 * Gnss snapshot
 */
public final class GnssSnapshot {
    public MotionSensors motionSensors;
    public Location location;
    public GnssRawObservation[] observations;

    /**
     * init GNSS snapshot object
     *
     * @param observations observations
     * @param motionSensors motionSensors
     * @param location location
     */
    public GnssSnapshot(GnssRawObservation[] observations, MotionSensors motionSensors, Location location) {
        // References are stored as given, with no copy or null check. The getters return these
        // same objects, so changes to the array show here too.
        this.observations = observations;
        this.motionSensors = motionSensors;
        this.location = location;
    }

    /**
     * Gets motion sensors data
     *
     * @return {@link MotionSensors}
     */
    public final MotionSensors getMotionSensors() {
        return motionSensors;
    }

    /**
     * Gets location.
     *
     * @return the location
     */
    public final Location getLocation() {
        return location;
    }

    /**
     * Gets observation arrays.
     *
     * @return the observations
     */
    public final GnssRawObservation[] getObservations() {
        return observations;
    }
}
