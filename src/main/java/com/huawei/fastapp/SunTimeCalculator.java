/*
 * Estimates sunrise and sunset for a time and position with a closed-form solar model, and records
 * whether that time falls between them. A lazily created shared instance keeps the results in
 * fields. Callers run computeSunTimes first, then read sunriseMillis, sunsetMillis and state.
 */
package com.huawei.fastapp;

/**
 * Computes sun times and the day/night state for a location.
 */
public class SunTimeCalculator {
    /**
     * Daytime flag
     */
    public static final int STATE_DAY = 0;
    /**
     * Night flag
     */
    public static final int STATE_NIGHT = 1;
    public static final float DEG_TO_RAD = 0.017453292f;
    public static final float LEAP_CORRECTION = 0.0009f;
    public static final float TWILIGHT_ANGLE = -0.10471976f;
    public static final float EQUATION_C1 = 0.0334196f;
    public static final float EQUATION_C2 = 0.000349066f;
    public static final float EQUATION_C3 = 0.000005236f;
    public static final float OBLIQUITY = 0.4092797f;
    public static final long J2000_MILLIS = 946728000000L;

    public static SunTimeCalculator instance;
    public long sunriseMillis;
    public long sunsetMillis;

    public int state;

    /**
     * Obtain the SunTimeCalculator instance.
     *
     * @return the SunTimeCalculator instance
     */
    public static SunTimeCalculator getInstance() {
        if (null == instance) {
            instance = new SunTimeCalculator();
        }
        return instance;
    }

    /**
     * The calculator calculates the sunrise time and sunset time based on the time argument,
     * latitude and longitude.
     */
    public void computeSunTimes(long timeMillis, double latitude, double longitude) {
        // Gives fractional days since J2000_MILLIS; for example, a time exactly one day later
        // gives 1.0.
        float elapsedDays = (timeMillis - J2000_MILLIS) / (24 * 60 * 60 * 1000f);
        float gamma = 0.01720197f * elapsedDays + 6.24006f;
        double lamda = gamma + EQUATION_C1 * Math.sin(gamma) + EQUATION_C2 * Math.sin(2.0f * gamma) + EQUATION_C3
            * Math.sin(3.0f * gamma) + 1.796593063d + Math.PI;
        // longitude/360 turns degrees into a fraction of a day. Rounding to a whole number picks
        // the noon day number, and jnoon then adds the offset and sine corrections back.
        double noonJ2000Days = elapsedDays - LEAP_CORRECTION + longitude / 360.0d;
        double jnoon = Math.round(noonJ2000Days) + LEAP_CORRECTION - longitude / 360.0d + 0.0053d * Math.sin(gamma)
            - 0.0069d * Math.sin(2.0d * lamda);
        double deltas = Math.asin(Math.sin(lamda) * Math.sin(OBLIQUITY));
        double cosH = (Math.sin(TWILIGHT_ANGLE) - Math.sin(DEG_TO_RAD * latitude) * Math.sin(deltas)) / (Math.cos(
            DEG_TO_RAD * latitude) * Math.cos(deltas));
        // A cosH of 1 or more has no arc cosine, meaning the sun never climbs to TWILIGHT_ANGLE.
        // Both times are set to -1 as a sentinel.
        if (cosH >= 1d) {
            // Polar night: Never rises
            state = STATE_NIGHT;
            sunriseMillis = -1L;
            sunsetMillis = -1L;
        } else if (cosH <= -1d) {
            // Polar day: Never sets
            state = STATE_DAY;
            sunriseMillis = -1L;
            sunsetMillis = -1L;
        } else {
            // hd is half the daylight span as a fraction of a day. For example, cosH = 0 gives
            // acos = PI/2 and hd = 0.25, which places sunrise and sunset 6 hours either side of
            // jnoon.
            float hd = (float) (Math.acos(cosH) / (2.0d * Math.PI));
            sunriseMillis = Math.round((jnoon - hd) * (24 * 60 * 60 * 1000d)) + J2000_MILLIS;
            sunsetMillis = Math.round((jnoon + hd) * (24 * 60 * 60 * 1000d)) + J2000_MILLIS;
            // Both bounds are exclusive, so a time exactly at sunrise or sunset counts as night.
            if (sunriseMillis < timeMillis && sunsetMillis > timeMillis) {
                state = STATE_DAY;
            } else {
                state = STATE_NIGHT;
            }
        }
    }
}
