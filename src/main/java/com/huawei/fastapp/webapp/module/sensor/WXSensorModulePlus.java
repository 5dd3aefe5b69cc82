/*
 * Adds JavaScript-facing sensor subscriptions for accelerometer, compass, proximity, light, step,
 * gyroscope and device-motion data. Readings are turned into maps and pushed through kept-alive
 * JSCallbacks. Accelerometer, compass, proximity, light and step events all arrive in
 * onSensorChanged on this object. Gyroscope and device motion each use their own listener object,
 * so they can be registered and removed on their own. The accelerometerValues and
 * magneticFieldValues arrays are shared between the compass path and the device-motion listener.
 * Each subscribe call first tears down any earlier subscription of the same kind, keeping its ref
 * at 0 or 1. Interval setters only affect subscriptions made after they are called.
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
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.api.module.sensor.WXSensorModule;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class WXSensorModulePlus extends WXSensorModule {
    private static final String TAG = "WXSensorModule";

    /**
     * Starts as unreliable and is updated only when onAccuracyChanged reports on the magnetic
     * field sensor. It is reported with every compass reading.
     */
    protected int compassAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;

    /**
     * The Accelerometer interval.
     */
    protected int accelerometerInterval = SensorManager.SENSOR_DELAY_NORMAL;

    /**
     * Read only when subscribeCompass registers, so setCompassInterval must be called before
     * subscribing to take effect.
     */
    protected int compassInterval = SensorManager.SENSOR_DELAY_NORMAL;

    protected int gyroscopeInterval = SensorManager.SENSOR_DELAY_NORMAL;
    protected int deviceMotionInterval = SensorManager.SENSOR_DELAY_NORMAL;

    /**
     * Set by subscribeGyroscope and cleared by unsubscribeGyroscope. The gyroscope listener drops
     * readings while it is null.
     */
    private JSCallback gyroscopeCallback;
    /**
     * Is 0 or 1: subscribeGyroscope raises it only after unsubscribing whenever it is above 0, and
     * unsubscribeGyroscope resets it to 0.
     */
    private int gyroscopeRef = 0;

    private JSCallback deviceMotionCallback;
    /**
     * Follows the same 0-or-1 rule as gyroscopeRef, for the device-motion listener.
     */
    private int deviceMotionRef = 0;

    /**
     * Turns a SensorManager accuracy constant into the string sent to scripts. A value outside the
     * five known constants becomes "unknown".
     */
    private String doGetSensorAccuracy(int sensorAccuracy) {
        switch (sensorAccuracy) {
            case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
                return "high";
            case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
                return "low";
            case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
                return "medium";
            case SensorManager.SENSOR_STATUS_UNRELIABLE:
                return "unreliable";
            case SensorManager.SENSOR_STATUS_NO_CONTACT:
                return "no-contact";
            default:
                return "unknown";
        }
    }

    /**
     * Sets interval.
     *
     * @param valueStr  the value str
     * @param dValue the default return value
     * @return the sensor interval,if value invalid,return default interval
     */
    public int doSetInterval(String valueStr, int dValue) {
        // Matching is case-insensitive, so "UI" gives SENSOR_DELAY_UI. A null or empty string
        // returns dValue at once. An unrecognised word such as "fast" is logged and also returns
        // dValue, so the previous setting is kept.
        int interval = dValue;
        if(TextUtils.isEmpty(valueStr)) {
            return dValue;
        }
        if (valueStr.equalsIgnoreCase("game")) {
            interval = SensorManager.SENSOR_DELAY_GAME;
        } else if (valueStr.equalsIgnoreCase("ui")) {
            interval = SensorManager.SENSOR_DELAY_UI;
        } else if (valueStr.equalsIgnoreCase("normal")) {
            interval = SensorManager.SENSOR_DELAY_NORMAL;
        } else {
            Logger2.log(TAG, "Unknown value");
        }
        return interval;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        super.onAccuracyChanged(sensor, accuracy);
        Logger2.log(TAG, "onAccuracyChanged");
        // Only the magnetic field accuracy is kept, because it is the one reported with compass
        // readings.
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            compassAccuracy = accuracy;
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Runs when the activity is destroyed. Uses the application context, so the same
        // SensorManager that accepted the registrations is asked to drop them.
        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sm = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class, true);
            if (sm != null) {
                Sensor gyroscopeSensor = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (gyroscopeSensor != null) {
                    // The gyroscope listener is removed only from the gyroscope sensor, which is
                    // the only sensor it is ever registered on.
                    sm.unregisterListener(gyroscopeEventListener, gyroscopeSensor);
                    Logger2.log(TAG, "unregisterListener gyroscope: succeed!!");
                }
                Sensor deviceMotionSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (deviceMotionSensor != null) {
                    // The call without a sensor argument removes the device-motion listener from
                    // every sensor at once, both the magnetic field and accelerometer
                    // registrations. It is skipped if the device has no accelerometer.
                    sm.unregisterListener(deviceMotionEventListener);
                    Logger2.log(TAG, "unregisterListener deviceMotion: succeed!!");
                }
            }
        } else {
            Logger2.error(TAG,
                    "No Application context found,"
                            + "you should call WXSDKEngine#initialize() method in your application");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Result.Payload payload;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // The reading is stored before the callback check, because a compass subscription also
            // registers this object for accelerometer events. The compass branch needs the latest
            // gravity vector even when no accelerometer subscriber exists.
            accelerometerValues = event.values;

            Map<String, Object> map = new HashMap<>();
            map.put("x", event.values[0]);
            map.put("y", event.values[1]);
            map.put("z", event.values[2]);
            if (mAccelerometerCallback == null) {
                return;
            }
            payload = Result.builder().callback(map);
            mAccelerometerCallback.invokeAndKeepAlive(payload);

        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = event.values;

            float[] values = new float[3];
            float[] r = new float[9];
            // getRotationMatrix fills r from the last stored gravity and magnetic readings. When
            // it reports failure, the event produces no compass output.
            if (!SensorManager.getRotationMatrix(r, null, accelerometerValues, magneticFieldValues)) {
                return;
            }
            SensorManager.getOrientation(r, values);

            Map<String, Object> map = new HashMap<>();
            // values[0] from getOrientation is the azimuth in radians, sent here without
            // converting it to degrees.
            map.put("direction", (float) values[0]);
            // Returns sensor accuracy
            map.put("accuracy", doGetSensorAccuracy(compassAccuracy));

            if (mCompassCallback == null) {
                return;
            }
            payload = Result.builder().callback(map);
            mCompassCallback.invokeAndKeepAlive(payload);

        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            Map<String, Object> map = new HashMap<>();
            map.put("distance", event.values[0]);

            if (mProximityCallback == null) {
                return;
            }
            payload = Result.builder().callback(map);
            mProximityCallback.invokeAndKeepAlive(payload);
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            Map<String, Object> map = new HashMap<>();
            map.put("intensity", event.values[0]);
            if (mLightCallback == null) {
                return;
            }
            payload = Result.builder().callback(map);
            mLightCallback.invokeAndKeepAlive(payload);
        } else if (event.sensor.getType() == 19) {
            Map<String, Object> map = new HashMap<>();
            map.put("step", event.values[0]);
            Logger2.log(TAG, "mStepCount =" + event.values[0]);
            if (mStepCallback == null) {
                return;
            }
            payload = Result.builder().callback(map);
            mStepCallback.invokeAndKeepAlive(payload);
        } else {
            Logger2.log(TAG, "Unknown sensor type");
        }

    }

    @JSMethod(promise = false)
    public void setCompassInterval(String interval) {
        // Passing the current value as the default means an empty or unknown string leaves the
        // interval unchanged.
        compassInterval = doSetInterval(interval, compassInterval);
    }

    @JSMethod(promise = false)
    public void setDeviceMotionInterval(String interval) {
        deviceMotionInterval = doSetInterval(interval, deviceMotionInterval);
    }

    @JSMethod(promise = false)
    public void setGyroscopeInterval(String interval) {
        gyroscopeInterval = doSetInterval(interval, gyroscopeInterval);
    }

    @JSMethod(promise = false)
    @Override
    public void subscribeAccelerometer(String optionsStr, JSCallback callback) {
        // Drops any existing subscription first, so a repeated call replaces the old callback
        // instead of adding a second registration.
        if (accelerometeRef > 0) {
            unsubscribeAccelerometer();
        }
        JSONObject options = null;
        if (optionsStr != null) {
            options = JSON.parseObject(optionsStr);
        }

        Context context = WXEnvironment.sApplication;
        if (context != null) {
            int interval = SensorManager.SENSOR_DELAY_NORMAL;
            if (options != null) {
                // The rate comes from the "interval" key of the JSON options, for example
                // {"interval":"game"}. A missing options string or key gives SENSOR_DELAY_NORMAL.
                interval = doSetInterval(options.getString("interval"), interval);
            }

            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (sensor != null) {
                    sm.registerListener(this, sensor, interval);
                    // The callback and ref are updated only when a registration was actually made.
                    // On a device without an accelerometer the call has no effect.
                    mAccelerometerCallback = callback;
                    accelerometeRef++;
                    Logger2.log(TAG, "registerListener: succeed!!");
                }
            }
        } else {
            Logger2.error(TAG,
                    "No Application context found,"
                            + "you should call WXSDKEngine#initialize() method in your application");
        }
    }

    @JSMethod(promise = false)
    @Override
    public void subscribeCompass(JSCallback callback) {
        if (magneticRef > 0) {
            unsubscribeCompass();
        }
        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                Sensor magneticFieldSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor accelerometerFieldSensor = sm.getDefaultSensor(
                        Sensor.TYPE_ACCELEROMETER);
                // Compass direction depends on accelerometer readings, so the subscription is made
                // only when both an accelerometer and a magnetic field sensor exist.
                if (magneticFieldSensor != null && accelerometerFieldSensor != null) {
                    // Both registrations use this object, so compass updates run through
                    // onSensorChanged on this object. Accelerometer events are stored there and
                    // sent to any accelerometer subscriber.
                    sm.registerListener(this, accelerometerFieldSensor, compassInterval);
                    sm.registerListener(this, magneticFieldSensor, compassInterval);
                    magneticRef++;
                    mCompassCallback = callback;
                }
            }

        } else {
            Logger2.error(TAG,
                    "No Application context found,"
                            + "you should call WXSDKEngine#initialize() method in your application");
        }

    }

    @JSMethod(promise = false)
    public void subscribeDeviceMotion(JSCallback callback) {
        if (deviceMotionRef > 0) {
            unsubscribeDeviceMotion();
        }
        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sensorManager = IntentUtils.castService(
                    context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class, true);
            if (sensorManager != null) {
                Sensor magneticFieldSensor = sensorManager.getDefaultSensor(
                        Sensor.TYPE_MAGNETIC_FIELD);
                Sensor accelerometerFieldSensor = sensorManager.getDefaultSensor(
                        Sensor.TYPE_ACCELEROMETER);
                if (magneticFieldSensor != null && accelerometerFieldSensor != null) {
                    // Uses the separate device-motion listener, so its registrations are
                    // independent of compass and accelerometer subscriptions on this object.
                    sensorManager.registerListener(deviceMotionEventListener, magneticFieldSensor, deviceMotionInterval);
                    sensorManager.registerListener(deviceMotionEventListener, accelerometerFieldSensor, deviceMotionInterval);
                    deviceMotionRef++;
                    deviceMotionCallback = callback;
                }
            }

        } else {
            Logger2.error(TAG,
                    "No Application context found,"
                            + "you should call WXSDKEngine#initialize() method in your application");
        }
    }

    @JSMethod(promise = false)
    public void subscribeGyroscope(JSCallback callback) {
        if (gyroscopeRef > 0) {
            unsubscribeGyroscope();
        }

        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(
                    Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                if (gyroscopeSensor != null) {
                    sensorManager.registerListener(gyroscopeEventListener, gyroscopeSensor, gyroscopeInterval);
                    gyroscopeRef++;
                    gyroscopeCallback = callback;
                }

            }
        } else {
            Logger2.error(TAG,
                    "No Application context found,"
                            + "you should call WXSDKEngine#initialize() method in your application");
        }
    }

    @JSMethod(promise = false)
    public void unsubscribeDeviceMotion() {
        // The callback is cleared first, so readings already queued before the listener is removed
        // are dropped.
        deviceMotionCallback = null;
        if (deviceMotionRef > 0) {
            deviceMotionRef = 0;
        }
        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sensorManager = IntentUtils.castService(
                    context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class, true);
            if (sensorManager != null) {
                Sensor magneticFieldSensor = sensorManager.getDefaultSensor(
                        Sensor.TYPE_MAGNETIC_FIELD);
                Sensor accelerometerFieldSensor = sensorManager.getDefaultSensor(
                        Sensor.TYPE_ACCELEROMETER);
                // deviceMotionRef has just been reset, so the listener is removed whenever both
                // sensors exist.
                if (magneticFieldSensor != null && accelerometerFieldSensor != null && deviceMotionRef == 0) {
                    sensorManager.unregisterListener(deviceMotionEventListener, magneticFieldSensor);
                    sensorManager.unregisterListener(deviceMotionEventListener, accelerometerFieldSensor);
                    Logger2.log(TAG, "unregisterListener DeviceMotion: succeed!!");
                }
            }
        } else {
            Logger2.error(TAG,
                    "No Application context found,"
                            + "you should call WXSDKEngine#initialize() method in your application");
        }

    }

    @JSMethod(promise = false)
    public void unsubscribeGyroscope() {
        gyroscopeCallback = null;
        if (gyroscopeRef > 0) {
            gyroscopeRef = 0;
        }

        Context context = WXEnvironment.sApplication;
        if (context != null) {
            SensorManager sensorManager = IntentUtils.castService(
                    context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class, true);
            if (sensorManager != null) {
                Sensor gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                // gyroscopeRef was reset to 0 just above, so the listener is removed whenever a
                // gyroscope exists.
                if (gyroscopeSensor != null && gyroscopeRef == 0) {
                    sensorManager.unregisterListener(gyroscopeEventListener, gyroscopeSensor);
                    Logger2.log(TAG, "unregisterListener gyroscope: succeed!!");
                }
            }
        } else {
            Logger2.error(TAG,
                    "No Application context found,"
                            + "you should call WXSDKEngine#initialize() method in your application");
        }

    }

    /**
     * Forwards each gyroscope reading as x, y and z. Readings arrive only between
     * subscribeGyroscope and unsubscribeGyroscope, or until onActivityDestroy.
     */
    private SensorEventListener gyroscopeEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            Map<String, Object> retMap = new HashMap<>();
            retMap.put("x", event.values[0]);
            retMap.put("y", event.values[1]);
            retMap.put("z", event.values[2]);
            if (gyroscopeCallback != null) {
                gyroscopeCallback.invokeAndKeepAlive(Result.builder().callback(retMap));
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private SensorEventListener deviceMotionEventListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Magnetic readings are only stored. Output is produced on accelerometer events, using
            // the latest magnetic values.
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = event.values;
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
                float[] R = new float[9];
                float[] oValues = new float[3];
                // The boolean result is not checked, so a reading is computed and sent on every
                // accelerometer event.
                SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
                SensorManager.getOrientation(R, oValues);
                double alpha = Math.toDegrees(oValues[0]);
                // Azimuth from getOrientation runs from -180 to 180 degrees, and this shifts it
                // into 0 to 360. For example, -90 becomes 270, while 45 stays 45.
                if (alpha < 0) {
                    alpha = alpha + 360;
                }

                // Beta is the pitch and gamma the roll from getOrientation, converted to degrees
                // but not shifted.
                double beta = Math.toDegrees(oValues[1]);
                double gamma = Math.toDegrees(oValues[2]);
                Map<String, Object> retMap = new HashMap<>();
                retMap.put("alpha", alpha);
                retMap.put("beta", beta);
                retMap.put("gamma", gamma);
                if (deviceMotionCallback != null) {
                    deviceMotionCallback.invokeAndKeepAlive(Result.builder().callback(retMap));
                }
            }
        }
    };

}
