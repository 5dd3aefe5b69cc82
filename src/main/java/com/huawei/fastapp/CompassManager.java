/*
 * Computes a compass heading in degrees from accelerometer and magnetometer readings and pushes it
 * to native code through JNI. startCompass registers the one shared listener for both sensors, and
 * stopCompass unregisters it. Each sensor event stores a copy of that sensor's latest values and
 * posts an empty message to the listener's handler. The handler combines the last gravity and
 * geomagnetic vectors into a rotation matrix and an orientation, then turns the azimuth into a
 * 0–360 heading. isListening records whether listening was requested, not whether registration
 * succeeded.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import com.cocos.game.JNI;

/**
 * Compass manager
 */
public final class CompassManager {
    public static boolean isListening = false;
    public static final SensorDataListener sensorListener = new SensorDataListener();

    /**
     * Start compass
     *
     * @param activity activity used to get the sensor service
     */
    public static void startCompass(Activity activity) {
        try {
            // Any exception from the service lookup or registration is swallowed, so the caller
            // gets no sign of failure.
            SensorManager sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                // The flag is set before registering and stays true even if a sensor is missing or
                // registration fails.
                isListening = true;
                Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                // The last argument is the sampling period in microseconds, so 200000 asks for
                // about five events per second from each sensor.
                sensorManager.registerListener(sensorListener, accelerometer, 200000);
                sensorManager.registerListener(sensorListener, magneticField, 200000);
            }
        } catch (Exception error) {
        }
    }

    /**
     * Stop compass
     *
     * @param activity activity used to get the sensor service
     * @param isKeepActive true:stay active; false: otherwise
     */
    public static void stopCompass(Activity activity, boolean isKeepActive) {
        try {
            SensorManager sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                // The listener is unregistered in every case; isKeepActive only decides what the
                // flag reports afterwards.
                isListening = isKeepActive;
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception error) {
        }
    }

    public static final class SensorDataListener implements SensorEventListener {
        /**
         * The no-argument Handler constructor binds to the looper of the thread that creates this
         * listener, so heading computation runs on that thread.
         */
        public CompassHandler handler = new CompassHandler(this);

        public float[] rotationMatrix = new float[9];
        public float[] orientation = new float[3];
        public float[] gravity = null;
        public float[] geomagnetic = null;

        public final class CompassHandler extends Handler {
            SensorDataListener outer;

            CompassHandler(SensorDataListener newOuter) {
                this.outer = newOuter;
            }

            @Override
            public void handleMessage(Message msg) {
                // No heading is produced until both sensors have reported at least once.
                if (outer.gravity == null || outer.geomagnetic == null) {
                    return;
                }

                // Get the rotation matrix
                boolean success = SensorManager.getRotationMatrix(outer.rotationMatrix, null,
                    outer.gravity, outer.geomagnetic);
                // getRotationMatrix returns false when no matrix can be derived from the two
                // vectors, for example near free fall; no heading is pushed in that case.
                if (!success) {
                    return;
                }

                // Get orientation
                SensorManager.getOrientation(outer.rotationMatrix, outer.orientation);

                // [0]is the rotation around the z axis, [1] is the rotation around the x axis
                // [2] is the rotation around the y axis
                double azimuth = outer.orientation[0] * 180.0F / Math.PI;
                // Azimuth runs from -180 to 180 degrees. For example, -90 becomes (-90 + 360) %
                // 360 = 270, and 90 becomes 450 % 360 = 90.
                float direction = (float)((azimuth + 360.0) % 360.0);
                JNI.pushCompassChange(direction);
            }
        }

        /**
         * Accuracy changes are ignored, and headings are computed whatever the sensor accuracy.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_MAGNETIC_FIELD:
                    // The values are cloned so that each stored vector stays fixed even if the
                    // framework reuses the event's array.
                    geomagnetic = event.values.clone();
                    break;
                case Sensor.TYPE_ACCELEROMETER:
                    gravity = event.values.clone();
                    break;
                default:
                    break;
            }
            // Every event, including those of unmatched types, triggers a recomputation. With both
            // sensors at five events per second, that is about ten recomputations per second.
            handler.sendEmptyMessage(0);
        }
    }
}
