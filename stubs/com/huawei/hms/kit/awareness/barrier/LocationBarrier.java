// Stand-in for the HMS Awareness kit's location barriers: they only hold the area and the kind of watch.
package com.huawei.hms.kit.awareness.barrier;

public final class LocationBarrier extends AwarenessBarrier {
    public static final int ENTER = 1;
    public static final int EXIT = 2;
    public static final int STAY = 3;

    private final int type;
    private final double latitude;
    private final double longitude;
    private final double radius;
    private final long timeOfDuration;

    private LocationBarrier(int type, double latitude, double longitude, double radius, long timeOfDuration) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.timeOfDuration = timeOfDuration;
    }

    public static AwarenessBarrier enter(double latitude, double longitude, double radius) {
        return new LocationBarrier(ENTER, latitude, longitude, radius, 0L);
    }

    public static AwarenessBarrier exit(double latitude, double longitude, double radius) {
        return new LocationBarrier(EXIT, latitude, longitude, radius, 0L);
    }

    public static AwarenessBarrier stay(double latitude, double longitude, double radius, long timeOfDuration) {
        return new LocationBarrier(STAY, latitude, longitude, radius, timeOfDuration);
    }
}
