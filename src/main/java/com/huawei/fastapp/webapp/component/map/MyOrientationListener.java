/*
 * Turns orientation-sensor events into azimuth callbacks. start registers at UI rate,
 * onSensorChanged passes on changes of more than one degree, and stop unregisters.
 */
package com.huawei.fastapp.webapp.component.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MyOrientationListener implements SensorEventListener {

    public float lastAzimuth;
    public SensorManager sensorManager;
    public Context context;
    public OnAngleChangedListener listener;

    public MyOrientationListener(Context context) {
        this.context = context;
    }

    /**
     * Clears the listener as well, so after stop a new start reports nothing until setListener is
     * called again.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        listener = null;
    }

    public void setListener(OnAngleChangedListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Fetches the sensor service once, and only if it really is a SensorManager; otherwise
        // start does nothing.
        if (sensorManager == null && context.getSystemService(Context.SENSOR_SERVICE) instanceof SensorManager) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(
                    Sensor.TYPE_ORIENTATION);
            // Without an orientation sensor nothing is registered and no error is raised.
            if (sensor != null) {
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float azimuth = event.values[0];
            // only notify when the azimuth moved by more than one degree
            if (Math.abs(azimuth - lastAzimuth) > 1) {
                if (listener != null) {
                    listener.onAngleChanged(azimuth);
                }
            }
            // This runs on every event, not only notified ones, so slow turning is filtered out:
            // 10.0, 10.8, 11.6 never notifies. A jump from 359 to 1 counts as 358 and does notify.
            lastAzimuth = azimuth;
        }
    }

    public interface OnAngleChangedListener {
        void onAngleChanged(float angle);
    }

}
