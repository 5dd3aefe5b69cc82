/*
 * Listens to the orientation sensor and forwards the heading in values[0] to a HeadingListener
 * when it moves more than 1 from the previous reading. startListening obtains the SensorManager on
 * first use and registers this object. stopListening unregisters it and also drops the listener,
 * so setListener must be called again before a restart.
 */
package com.huawei.fastapp.webapp.component.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class CompassHelper implements SensorEventListener {

    private SensorManager sensorManager;
    private float lastHeading;
    private Context context;
    private HeadingListener listener;


    public CompassHelper(Context context) {
        this.context = context;
    }

    public void startListening() {
        if (sensorManager == null) {
            if (context.getSystemService(Context.SENSOR_SERVICE) instanceof SensorManager) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
        }
        if (sensorManager != null) {
            // If the device has no such sensor, startListening does nothing and reports nothing.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, 2);
            }
        }


    }

    public void stopListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        listener = null;
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float direction = event.values[0];
            // The comparison is against the previous event, not the last reported one. Readings of
            // 10.0, 10.8 and 11.6 therefore never fire. Going from 359.5 to 0.3 differs by 359.2
            // and does fire.
            if (Math.abs(direction - lastHeading) > 1) {
                if (listener != null) {
                    listener.onHeadingChanged(direction);
                }
            }
            lastHeading = direction;
        }
    }

    /**
     * 设置回调
     *
     * @param listener 当前角度（周正北为0度，顺时针增加）
     */
    public void setListener(HeadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface HeadingListener {
        /**
         * HeadingListener
         *
         * @param direction float
         */
        void onHeadingChanged(float direction);
    }
}
