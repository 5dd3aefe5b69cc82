/*
 * Extends the base sensor module with gyroscope and device-orientation subscriptions, per-sensor
 * delay settings, and its own dispatch of accelerometer, compass, proximity, light and
 * step-counter events to script callbacks. Each subscribe call first drops any earlier
 * subscription of the same kind, registers a listener with the SensorManager, and stores the
 * callback; every later event reuses that callback through invokeAndKeepAlive until an unsubscribe
 * clears it. The module itself listens for the base sensors, while gyroscope and device motion use
 * separate listener objects. The module and the device-motion listener both write the shared
 * accelerometerValues and magneticFieldValues arrays. Interval setters change only fields read at
 * the next subscribe, so they must be called before subscribing.
 */
package com.huawei.fastapp.webapp.module.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.sensor.QASensorModule;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class QASensorModulePlus extends QASensorModule {
    private static final String TAG = "QASensorModulePlus";
    /**
     * Last accuracy status reported for the magnetic-field sensor; it starts as unreliable, so a
     * compass event that arrives before any accuracy report is labelled "unreliable".
     */
    protected int compassAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;
    protected int accelerometerInterval = SensorManager.SENSOR_DELAY_NORMAL;
    /**
     * Passed to registerListener by subscribeCompass for both the accelerometer and the magnetic
     * sensor.
     */
    protected int compassInterval = SensorManager.SENSOR_DELAY_NORMAL;
    /**
     * Read only when subscribeGyroscope registers, so a change applies from the next subscription.
     */
    protected int gyroscopeInterval = SensorManager.SENSOR_DELAY_NORMAL;
    protected int deviceMotionInterval = SensorManager.SENSOR_DELAY_NORMAL;

    private JSCallback gyroscopeCallback;
    /**
     * subscribeGyroscope unsubscribes first whenever this is above zero, so the counter only moves
     * between 0 and 1.
     */
    private int gyroscopeRef = 0;

    private JSCallback deviceMotionCallback; // 设备方向回调
    private int deviceMotionRef = 0;

    /**
     * Forwards raw gyroscope readings, which Android gives as angular speed around each axis in
     * rad/s. The null check drops events that arrive after unsubscribe.
     */
    private SensorEventListener gyroscopeEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            Map<String, Object> gyroscopeDataMap = new HashMap<>();

            gyroscopeDataMap.put("x", sensorEvent.values[0]);
            gyroscopeDataMap.put("y", sensorEvent.values[1]);
            gyroscopeDataMap.put("z", sensorEvent.values[2]);
            if (gyroscopeCallback != null) {
                gyroscopeCallback.invokeAndKeepAlive(Result.builder().callback(gyroscopeDataMap));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    /**
     * Magnetic events only refresh the stored vector, and a result is emitted only on
     * accelerometer events, so the emit rate follows the accelerometer.
     */
    private SensorEventListener deviceMotionEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = sensorEvent.values;
            }
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = sensorEvent.values;
                float[] r = new float[9];
                float[] orientations = new float[3];
                SensorManager.getRotationMatrix(r, null, accelerometerValues, magneticFieldValues);
                SensorManager.getOrientation(r, orientations);  // 获取方向角
                // getOrientation yields radians with azimuth in -π..π. After conversion a negative
                // value is shifted by 360, e.g. -90° becomes 270°, which gives the 0..360 range.
                double azimuth = Math.toDegrees(orientations[0]);
                if (azimuth < 0) {
                    azimuth = 360 + azimuth;  // 方位角，正北为0，取值0~360
                }
                double pitch = Math.toDegrees(orientations[1]);  // 前后倾斜角度
                double roll = Math.toDegrees(orientations[2]); // 左右倾斜角度

                Map<String, Object> motionDataMap = new HashMap<>();

                // alpha is the heading in degrees; beta and gamma stay signed, as getOrientation
                // produces them.
                motionDataMap.put("alpha", azimuth);
                motionDataMap.put("beta", pitch);
                motionDataMap.put("gamma", roll);
                if (deviceMotionCallback != null) {
                    deviceMotionCallback.invokeAndKeepAlive(Result.builder().callback(motionDataMap));
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        super.onAccuracyChanged(sensor, accuracy);
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            compassAccuracy = accuracy;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        SensorManager sensorManager = getSensorManager(true);
        if (sensorManager != null) {
            Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscopeSensor != null) {
                sensorManager.unregisterListener(gyroscopeEventListener, gyroscopeSensor);
            }
            Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (magneticSensor != null && accelerometerSensor != null) {
                sensorManager.unregisterListener(deviceMotionEventListener, magneticSensor);
                sensorManager.unregisterListener(deviceMotionEventListener, accelerometerSensor);
            }
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Stored even with no accelerometer subscriber. subscribeCompass also registers this
            // module for accelerometer events, which keeps the array current for the compass
            // branch.
            accelerometerValues = event.values;
            Map<String, Object> data = new HashMap<>();
            data.put("x", event.values[0]);
            data.put("y", event.values[1]);
            data.put("z", event.values[2]);
            if (mAccelerometerCallback != null) {
                mAccelerometerCallback.invokeAndKeepAlive(Result.builder().callback(data));
            }
        } else if ((event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)) {
            magneticFieldValues = event.values;

            float[] r = new float[9];
            float[] values = new float[3];
            // getRotationMatrix returns false when the readings cannot yield a matrix, for example
            // in free fall. The event is then dropped and no heading is sent.
            if (!SensorManager.getRotationMatrix(r, null, accelerometerValues, magneticFieldValues)) {
                return;
            }
            SensorManager.getOrientation(r, values);  // 获取方向角
            Map<String, Object> data = new HashMap<>();
            // The azimuth goes straight from getOrientation, so unlike device motion's alpha it
            // stays in radians.
            data.put("direction", values[0]);
            data.put("accuracy", doGetSensorAccuracy(compassAccuracy));
            if (mCompassCallback != null) {
                mCompassCallback.invokeAndKeepAlive(Result.builder().callback(data));
            }
        } else if (sensor.getType() == Sensor.TYPE_PROXIMITY) {
            Map<String, Object> m = new HashMap<>();
            m.put("distance", event.values[0]);
            if (mProximityCallback != null) {
                mProximityCallback.invokeAndKeepAlive(Result.builder().callback(m));
            }
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {

            Map<String, Object> m = new HashMap<>();
            m.put("intensity", event.values[0]);
            if (mLightCallback != null) {
                mLightCallback.invokeAndKeepAlive(Result.builder().callback(m));
            }
        } else if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            Map<String, Object> data = new HashMap<>();
            // For this sensor Android reports the step count since the last reboot, not steps
            // since subscribing.
            data.put("step", event.values[0]);
            if (mStepCallback != null) {
                mStepCallback.invokeAndKeepAlive(Result.builder().callback(data));
            }
        }
    }

    /**
     * Any value outside the listed statuses becomes "unknown".
     */
    private String doGetSensorAccuracy(int accuracy) {
        switch (accuracy) {
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                return "unreliable";
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                return "low";
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                return "medium";
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                return "high";
            case SensorManager.SENSOR_STATUS_NO_CONTACT:
                return "no-contact";
            default:
                return "unknown";
        }
    }

    @JSMethod(promise = false)
    public void setGyroscopeInterval(String interval) {
        gyroscopeInterval = doSetInterval(interval, gyroscopeInterval);
    }

    @JSMethod(promise = false)
    public void setCompassInterval(String interval) {
        compassInterval = doSetInterval(interval, compassInterval);
    }

    @JSMethod(promise = false)
    public void setDeviceMotionInterval(String interval) {
        deviceMotionInterval = doSetInterval(interval, deviceMotionInterval);
    }

    /**
     * Matches the name case-insensitively. Null, empty or unrecognised names return sensorDelay
     * unchanged: ("UI", NORMAL) gives SENSOR_DELAY_UI, while ("fast", NORMAL) keeps
     * SENSOR_DELAY_NORMAL.
     */
    public int doSetInterval(String interval, int sensorDelay) {
        if (TextUtils.isEmpty(interval)) {
            return sensorDelay;
        }
        if (interval.equalsIgnoreCase("game")) {
            return SensorManager.SENSOR_DELAY_GAME;
        } else if (interval.equalsIgnoreCase("ui")) {
            return SensorManager.SENSOR_DELAY_UI;
        } else if (interval.equalsIgnoreCase("normal")) {
            return SensorManager.SENSOR_DELAY_NORMAL;
        } else {
            return sensorDelay;
        }
    }

    @Override
    @JSMethod(promise = false)
    public void subscribeAccelerometer(String options, JSCallback callback) {
        // Tears down a live subscription first so only one accelerometer callback exists at a
        // time.
        if (accelerometeRef > 0) {
            unsubscribeAccelerometer();
        }
        // Here the delay comes from the "interval" key of the JSON options string, not from a
        // stored field. It defaults to normal when the options or the key are absent.
        JSONObject arguments = null;
        if (options != null) {
            arguments = JSON.parseObject(options);
        }
        Context context = QAEnvironment.sApplication;
        // Without an application context nothing is registered and the callback is never called.
        if (context == null) {
            return;
        }
        int interval = SensorManager.SENSOR_DELAY_NORMAL;
        if (arguments != null) {
            interval = doSetInterval(arguments.getString("interval"), interval);
        }
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager != null) {
            Sensor accelerometerSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The callback and counter are set only after registration, so on a device without an
            // accelerometer the subscription does nothing.
            if (accelerometerSensor != null) {
                manager.registerListener(this, accelerometerSensor, interval);
                this.mAccelerometerCallback = callback;
                accelerometeRef++;
            }
        }
    }

    @Override
    @JSMethod(promise = false)
    public void subscribeCompass(JSCallback callback) {
        if (magneticRef > 0) {
            unsubscribeCompass();
        }
        SensorManager manager = getSensorManager(true);
        if (manager != null) {
            Sensor compassSensor = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelerometerSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Magnetic events compute the heading from the latest accelerometer sample, so both
            // sensors are registered at compassInterval. Nothing is registered if either sensor is
            // missing.
            if (compassSensor != null && accelerometerSensor != null) {
                manager.registerListener(this, accelerometerSensor, compassInterval);
                manager.registerListener(this, compassSensor, compassInterval);
                magneticRef++;
                this.mCompassCallback = callback;
            }
        }
    }

    @JSMethod(promise = false)
    public void subscribeDeviceMotion(JSCallback callback) {
        if (deviceMotionRef > 0) {
            unsubscribeDeviceMotion();
        }
        SensorManager manager = getSensorManager(true);
        if (manager != null) {
            Sensor compassSensor = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelerometerSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // Uses the dedicated listener rather than this module, so orientation events bypass
            // the branches of onSensorChanged.
            if (compassSensor != null && accelerometerSensor != null) {
                manager.registerListener(deviceMotionEventListener, compassSensor, deviceMotionInterval);
                manager.registerListener(deviceMotionEventListener, accelerometerSensor, deviceMotionInterval);
                deviceMotionRef++;
                this.deviceMotionCallback = callback;
            }
        }
    }

    @JSMethod(promise = false)
    public void subscribeGyroscope(JSCallback callback) {
        if (gyroscopeRef > 0) {
            unsubscribeGyroscope();
        }
        SensorManager manager = getSensorManager(true);
        if (manager != null) {
            Sensor gyroscopeSensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscopeSensor != null) {
                manager.registerListener(gyroscopeEventListener, gyroscopeSensor, gyroscopeInterval);
                gyroscopeRef++;
                this.gyroscopeCallback = callback;
            }
        }
    }

    @JSMethod(promise = false)
    public void unsubscribeDeviceMotion() {
        // The callback is cleared first, so an event delivered before the unregister below is
        // dropped.
        this.deviceMotionCallback = null;
        // The counter is reset to 0 rather than decremented, so the check below holds and a single
        // unsubscribe removes the listener from both sensors.
        if (deviceMotionRef > 0) {
            deviceMotionRef = 0;
        }
        SensorManager manager = getSensorManager(true);
        if (manager != null) {
            Sensor magneticSensor = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelerometerSensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (magneticSensor != null && accelerometerSensor != null) {
                if (deviceMotionRef == 0) {
                    manager.unregisterListener(deviceMotionEventListener, magneticSensor);
                    manager.unregisterListener(deviceMotionEventListener, accelerometerSensor);
                }
            }
        }
    }

    @JSMethod(promise = false)
    public void unsubscribeGyroscope() {
        // Same order as unsubscribeDeviceMotion: the callback is cleared, the counter reset, then
        // the listener removed if a gyroscope exists.
        this.gyroscopeCallback = null;
        if (gyroscopeRef > 0) {
            gyroscopeRef = 0;
        }
        SensorManager manager = getSensorManager(true);
        if (manager != null) {
            Sensor gyroscopeSensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscopeSensor != null) {
                if (gyroscopeRef == 0) {
                    manager.unregisterListener(gyroscopeEventListener, gyroscopeSensor);
                }
            }
        }
    }
}
