/*
 * Streams gravity-free accelerometer readings to native code through JNI.pushAccelerometer. start
 * registers the single shared static listener with the system sensor service, and stop unregisters
 * it. Because that listener is static, its filter state carries over between start and stop
 * cycles. Both calls swallow any Exception, so a failed registration leaves no trace.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cocos.game.JNI;

public final class AccelerometerPusher {
    public static boolean running;
    public static int rate;
    public static int intervalMs;
    public static final SensorEventListener listener = new SensorEventListener() {
        // Weight kept by the previous gravity estimate; each new sample contributes 1 - alpha =
        // 0.2.
        final float alpha = 0.8F;
        public float[] gravity = new float[3];
        public float[] linearAcceleration = new float[3];

        // 低通滤波分离出重力分量，推送去掉重力后的线性加速度
        @Override
        public final void onSensorChanged(SensorEvent event) {
            // Events from any other sensor are ignored.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Gravity starts at zero, so a first z reading of 9.8 gives gravity 1.96 and
                // pushes 7.84; the output nears true linear acceleration only after several
                // samples.
                this.gravity[0] = (this.alpha * this.gravity[0]) + ((1.0F - this.alpha) * event.values[0]);
                this.gravity[1] = (this.alpha * this.gravity[1]) + ((1.0F - this.alpha) * event.values[1]);
                this.gravity[2] = (this.alpha * this.gravity[2]) + ((1.0F - this.alpha) * event.values[2]);
                this.linearAcceleration[0] = event.values[0] - this.gravity[0];
                this.linearAcceleration[1] = event.values[1] - this.gravity[1];
                this.linearAcceleration[2] = event.values[2] - this.gravity[2];
                JNI.pushAccelerometer(this.linearAcceleration[0], this.linearAcceleration[1], this.linearAcceleration[2]);
            }
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void start(Activity ctx, int interval) {
        try {
            SensorManager sensorMgr = (SensorManager) ctx.getSystemService("sensor");
            if (sensorMgr != null) {
                running = true;
                rate = interval;
                // registerListener takes its period in microseconds, so interval is treated as
                // milliseconds: 20 becomes 20000.
                intervalMs = interval * 1000;
                sensorMgr.registerListener(listener, sensorMgr.getDefaultSensor(1), intervalMs);
            }
        } catch (Exception e) {
        }
    }

    public static void stop(Activity ctx, boolean b) {
        try {
            SensorManager sensorMgr = (SensorManager) ctx.getSystemService("sensor");
            if (sensorMgr != null) {
                // running takes the caller's flag rather than being forced to false.
                running = b;
                sensorMgr.unregisterListener(listener);
            }
        } catch (Exception e) {
        }
    }
}
