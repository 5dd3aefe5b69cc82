/*
 * Sends Android accelerometer readings, with gravity filtered out, to native code through JNI.
 * start registers one shared static listener with the SensorManager at a requested period, and
 * stop unregisters it. The static enabled flag records the running state, and startDefault checks
 * it before starting at a 200 ms period. For each event the listener low-pass filters every axis
 * into a gravity estimate and subtracts that estimate from the raw value.
 */
package com.cocos.game.device;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cocos.game.JNI;
import com.huawei.fastapp.utils.FastAppLog;

public final class AccelerometerUtil {

    /**
     * Set to true only after start obtains a SensorManager; stop sets it to whatever the caller
     * passes, so it can stay true after the listener is unregistered.
     */
    private static boolean enabled = false;
    private static int intervalMs;
    private static int samplingPeriodUs;

    private static final SensorEventListener listener = new SensorEventListener() {
        // Smoothing factor of the low-pass filter
        private final static float alpha = 0.8f;

        // Filter state starts at zero and persists across events, so on the first event gravity is
        // 0.2 times the raw value and the pushed value is 0.8 times raw; it converges over later
        // events.
        private float[] gravity = new float[3];
        private float[] linearAccel = new float[3];

        @Override
        public final void onSensorChanged(SensorEvent event) {
            // The type check keeps events from any other sensor out of the shared filter state.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                // Isolate the force of gravity with the low-pass filter.
                gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
                gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
                gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

                // Remove the gravity contribution with the high-pass filter.
                linearAccel[0] = event.values[0] - gravity[0];
                linearAccel[1] = event.values[1] - gravity[1];
                linearAccel[2] = event.values[2] - gravity[2];

                // The filtered values are pushed, not the raw event values.
                JNI.pushAccelerometer(linearAccel[0], linearAccel[1], linearAccel[2]);
            }
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) { }
    };

    public static boolean isRunning() {
        return enabled;
    }

    public static int getIntervalMs() {
        return  intervalMs;
    }

    public static void start(Activity _activity, int _internalMs) {
        try {
            // Exceptions are logged and swallowed, so callers get no failure signal; enabled is
            // set before registerListener runs, so it is already true if that call then throws.
            SensorManager manager = ((SensorManager)_activity.getSystemService(_activity.SENSOR_SERVICE));
            if (manager != null) {
                enabled = true;
                intervalMs = _internalMs;
                // registerListener takes its period in microseconds, so 200 ms becomes 200000.
                samplingPeriodUs = intervalMs * 1000;
                manager.registerListener(
                        listener,
                        manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        samplingPeriodUs);
            }
        }
        catch (Exception e) {
            FastAppLog.warn("AccelerometerUtil", "startAccelerometer exception.", e);
        }
    }

    public static void startDefault(Activity _activity) {
        if (enabled == false) {
            // Skipped while enabled is true, so repeated calls don't register again; a direct
            // start call registers regardless.
            start(_activity, 200);
        }
    }

    public static void stop(Activity _activity, boolean _enabled) {
        try {
            SensorManager manager = ((SensorManager)_activity.getSystemService(_activity.SENSOR_SERVICE));
            if (manager != null) {
                enabled = _enabled;
                manager.unregisterListener(listener);
            }
        }
        catch (Exception e) {
            FastAppLog.warn("AccelerometerUtil", "stopAccelerometer exception", e);
        }
    }
}
