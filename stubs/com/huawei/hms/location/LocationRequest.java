// Stand-in for the HMS location kit's request: priority, interval, number of fixes and expiry.
package com.huawei.hms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    private long interval = 3600000L;

    private int numUpdates = Integer.MAX_VALUE;

    private long expirationDuration = Long.MAX_VALUE;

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
}
