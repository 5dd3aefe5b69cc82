/*
 * Watches the orientation sensor and passes the heading to one callback when it moves noticeably.
 * register obtains the SensorManager lazily and subscribes at UI rate. unregister detaches and
 * also drops the callback, so setListener must be called again before a later register delivers
 * anything.
 */
package com.huawei.fastapp.api.component.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MyOrientationListener implements SensorEventListener  {

    public SensorManager sensorManager;

    public interface OrientationCallback {
        void onOrientationChanged(float orientation);
    }

    public Context context;
    public float lastAzimuth;
    public OrientationCallback listener;

    public MyOrientationListener(Context context) {
        this.context = context;
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        listener = null;
    }

    public void setListener(OrientationCallback listener) {
        this.listener = listener;
    }

    public void register() {
        if (sensorManager == null) {
            Object service = context.getSystemService(Context.SENSOR_SERVICE);
            if (service instanceof SensorManager) {
                sensorManager = (SensorManager) service;
            }
        }

        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float azimuth = event.values[0];
            // Reports only when the heading differs from the previous event by more than 1, yet
            // lastAzimuth updates on every event. Starting from 0, readings of 10.0, 10.8 and 11.5
            // report only 10.0, because each later step is under 1.
            if (Math.abs(azimuth - lastAzimuth) > 1.0) {
                if (listener != null) {
                    listener.onOrientationChanged(azimuth);
                }
            }
            lastAzimuth = azimuth;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不关心精度
    }
}
