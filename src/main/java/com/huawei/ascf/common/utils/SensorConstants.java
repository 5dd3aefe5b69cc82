package com.huawei.ascf.common.utils;

/**
 * The result keys of the sensor events and the update intervals that the sensor APIs accept.
 */
public final class SensorConstants {
    /** x, y and z of the accelerometer and the gyroscope. */
    public static final String[] AXIS_VALUE_KEYS = {"x", "y", "z"};

    /** Heading in degrees and accuracy of the compass. */
    public static final String[] COMPASS_KEYS = {"direction", "accuracy"};

    /** Rotation angles of the device motion event, in degrees. */
    public static final String[] DEVICE_MOTION_KEYS = {"alpha", "beta", "gamma"};

    /** "game" is the fastest rate, "ui" the middle one, "normal" the slowest. */
    public static final String[] VALID_INTERVALS = {"game", "ui", "normal"};

    private SensorConstants() {
    }
}
