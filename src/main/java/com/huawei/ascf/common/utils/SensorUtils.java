/*
 * Keeps at most one Android sensor listener per sensor type and computes a compass azimuth from
 * accelerometer and magnetic-field readings. registerSensor first drops any listener already
 * stored for the type, registers a new wrapper at the delay given by a frequency name, and reports
 * the outcome to the caller's SensorListener through onSuccess or onFail. The wrapper passes each
 * event on, and a caller can feed the event values to getAzimuth. getAzimuth keeps the latest
 * reading of each of the two sensors in a static map, so readings that arrive in separate events
 * are combined. unregisterSensor and unregisterAll look up the system SensorManager through the
 * container activity, so they need a live activity.
 */
package com.huawei.ascf.common.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.huawei.ascf.framework.app.AppInstanceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SensorUtils {
    /**
     * Holds the most recent accelerometer copy under "direction" and magnetic-field copy under
     * "accuracy". It persists across getAzimuth calls, so each new event updates one slot and
     * reuses the other.
     */
    private static Map<String, float[]> sensorValues = new HashMap<>();
    /**
     * Keyed by the sensor type passed to registerSensor, so there is at most one wrapper listener
     * per type.
     */
    private static final Map<Integer, SensorEventListener> listeners = new ConcurrentHashMap<>();

    /**
     * Any string other than the three names falls back to SENSOR_DELAY_NORMAL, the same as
     * "normal".
     */
    private static int toSensorDelay(String frequency) {
        switch (frequency) {
            case "game":
                return SensorManager.SENSOR_DELAY_GAME;
            case "ui":
                return SensorManager.SENSOR_DELAY_UI;
            case "normal":
                return SensorManager.SENSOR_DELAY_NORMAL;
            default:
                return SensorManager.SENSOR_DELAY_NORMAL;
        }
    }

    /**
     * Returns true when nothing is stored for the type. Returns false when there is no container
     * activity; the entry then stays in the map, so a later call can still detach it.
     */
    public static boolean unregisterSensor(int sensorType) {
        SensorEventListener listener = listeners.get(sensorType);
        if (listener == null) {
            return true;
        }

        Activity context = AppInstanceManager.getContainerActivity();
        if (context == null) {
            return false;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The listener is detached from every sensor it was registered on. For a magnetic-field
        // entry this also stops its accelerometer registration.
        sensorManager.unregisterListener(listener);
        listeners.remove(sensorType);
        return true;
    }

    private static SensorEventListener createListener(SensorListener listener) {
        return new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // An event with an empty values array is reported as a failure instead of being
                // forwarded.
                if (event == null || event.values.length <= 0) { // event missing or without values
                    listener.onFail();
                } else {
                    listener.onSensorChanged(event);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    /**
     * Calls unregisterSensor first, so repeated registration for one type replaces the listener
     * instead of stacking a second one. The wrapper is stored only when every needed registration
     * succeeded.
     */
    public static void registerSensor(String frequency, int type, SensorListener listener) {
        unregisterSensor(type);
        Activity context = AppInstanceManager.getContainerActivity();
        if (context == null) {
            listener.onFail();
            return;
        }
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        SensorEventListener sensorListener = createListener(listener);

        int sensorDelay = toSensorDelay(frequency);
        boolean success = sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(type), sensorDelay);
        // A magnetic-field request also registers the same listener for the accelerometer, because
        // the azimuth needs both readings. It is stored under the magnetic type only, so a separately
        // started accelerometer keeps its own entry; unregistering it frees both sensors.
        if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            boolean success2 = sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensorDelay);
            // When the accelerometer registration fails, the wrapper is also removed from the
            // magnetic sensor. The method returns before the map is updated.
            if (!success2) {
                sensorManager.unregisterListener(sensorListener);
                listener.onFail();
                return;
            }
        }
        if (success) {
            listeners.put(type, sensorListener);
            listener.onSuccess();
        } else {
            sensorManager.unregisterListener(sensorListener);
            listener.onFail();
        }
    }

    public static void unregisterAll() {
        // Iterates over a snapshot of the keys, because unregisterSensor removes entries while the
        // loop runs.
        for (int type : new HashSet<>(listeners.keySet())) {
            unregisterSensor(type);
        }
    }

    /**
     * Copies the values into the slot chosen by type and reuses the other slot from an earlier
     * call. It returns degrees in [0, 360), or 0 until both slots are filled or when
     * getRotationMatrix reports failure.
     */
    public static float getAzimuth(float[] values, int type) {
        float[] gravity = new float[3];
        float[] magneticField = new float[3];
        float[] accelerometer = new float[9];
        float[] rotation = new float[9];

        if (type == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(values, 0, gravity, 0, values.length);
            sensorValues.put("direction", gravity);
        }
        if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(values, 0, magneticField, 0, values.length);
            sensorValues.put("accuracy", magneticField);
        }
        float[] sensor1Data = sensorValues.get("direction");
        float[] sensor2Data = sensorValues.get("accuracy");

        if (sensor1Data == null || sensor2Data == null) {
            return 0;
        }

        // The 9-element array named accelerometer receives the rotation matrix, and rotation
        // receives the inclination matrix.
        if (SensorManager.getRotationMatrix(accelerometer, rotation, sensor1Data, sensor2Data)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(accelerometer, orientation);
            float azimuth = (float) Math.toDegrees(orientation[0]);
            // Converts the range (-180, 180] to [0, 360): -90 becomes (270) % 360 = 270, and 90
            // becomes 450 % 360 = 90.
            azimuth = (azimuth + 360) % 360;
            return azimuth;
        }
        return 0;
    }

    /**
     * Any value other than the three accuracy constants maps to "unreliable".
     */
    public static String toAccuracyLabel(int accuracy) {
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                return "low";
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                return "medium";
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                return "high";
            default:
                return "unreliable";
        }
    }

    /**
     * registerSensor calls exactly one of onSuccess and onFail. onFail can also fire later, for
     * each event that has no values.
     */
    public interface SensorListener {
        void onSensorChanged(SensorEvent event);

        void onSuccess();

        void onFail();
    }
}
