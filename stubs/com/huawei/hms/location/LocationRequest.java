// Stand-in for the HMS location kit's request: priority, interval, smallest displacement, number of fixes and expiry.
package com.huawei.hms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    private long interval = 3600000L;

    private int numUpdates = Integer.MAX_VALUE;

    private long expirationDuration = Long.MAX_VALUE;

    private float smallestDisplacement;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setInterval(long interval) {
        if (interval < 0) {
            throw new IllegalArgumentException("invalid interval: " + interval);
        }
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        if (numUpdates <= 0) {
            throw new IllegalArgumentException("invalid numUpdates: " + numUpdates);
        }
        this.numUpdates = numUpdates;
        return this;
    }

    public int getNumUpdates() {
        return numUpdates;
    }

    public LocationRequest setExpirationDuration(long millis) {
        this.expirationDuration = millis <= 0 ? 0 : millis;
        return this;
    }

    public long getExpirationDuration() {
        return expirationDuration;
    }

    /** The least distance in metres between two reported fixes (0: every fix). */
    public LocationRequest setSmallestDisplacement(float meters) {
        this.smallestDisplacement = meters < 0 ? 0 : meters;
        return this;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
