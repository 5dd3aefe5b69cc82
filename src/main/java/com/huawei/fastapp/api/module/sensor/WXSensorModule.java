/*
 * Lets script code subscribe to accelerometer, compass, proximity, light and step-counter readings
 * through the platform SensorManager, with this module itself registered as the listener for every
 * sensor. Each subscribe method first drops any existing subscription of the same kind, then
 * registers the sensor and stores the callback; onSensorChanged routes each event by sensor type
 * to the stored callback, which is kept alive so it can fire repeatedly. The compass shares the
 * accelerometer: it registers both sensors and combines the latest accelerometer and magnetic
 * samples into a heading, so each unsubscribe path checks the other's counter before unregistering
 * the accelerometer. Every method needs WXEnvironment.sApplication and only logs and returns
 * without it.
 */
package com.huawei.fastapp.api.module.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.common.Result;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * weex sensor module
 */
public class WXSensorModule extends WXModule implements SensorEventListener {
    private static final String TAG = "WXSensorModule";

    /**
     * accelerometeValues
     *
     */
    protected float[] accelerometerValues = new float[3];

    /**
     * magneticFieldValues
     *
     */
    protected float[] magneticFieldValues = new float[3];

    /**
     * the number of accelerometer used
     *
     */
    protected int accelerometeRef = 0;

    /**
     * the number of magnetic sensor used
     */
    protected int magneticRef = 0;

    /**
     * JSCallback for ACCE
     */
    protected JSCallback mAccelerometerCallback = null;

    /**
     * JSCallback for COMPASS
     */
    protected JSCallback mCompassCallback = null;

    /**
     * JSCallback for Proximity
     */
    protected JSCallback mProximityCallback;

    /**
     * the number of proximity sensor used
     */
    private int proximityRef = 0;

    /**
     * JSCallback for light
     */
    protected JSCallback mLightCallback;

    /**
     * the number of light sensor used
     */
    private int lightRef = 0;

    /**
     * JSCallback for step counter
     */
    protected JSCallback mStepCallback;

    /**
     * the number of step counter sensor used
     */
    private int stepRef = 0;


    /**
     * Listens for accelerometer
     *
     * @param params weex param
     * @param mAccelerometerCallback Stored as accelerometer data processing callbacks
     */
    @JSMethod(promise = false)
    public void subscribeAccelerometer(String params, JSCallback mAccelerometerCallback) {
        // A repeat call tears down the current subscription first, so the new callback replaces
        // the old one and the counter goes back to zero before it is incremented, leaving it at
        // zero or one.
        if (accelerometeRef > 0) {
            unsubscribeAccelerometer();
        }
        // A null params string leaves jsonData null, which getRate turns into SENSOR_DELAY_NORMAL.
        JSONObject jsonData = null;
        if (params != null) {
            jsonData = JSONObject.parseObject(params);
        }

        // This check runs after the old subscription was dropped, so a call without an application
        // context still leaves the accelerometer unsubscribed.
        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }

        Context context = WXEnvironment.sApplication;
        int refreshRate = getRate(jsonData);
        SensorManager sensorManager = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, true);
        if (sensorManager != null) {
            Sensor gSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (gSensor != null) {
                // The rate passed here is always one of the SENSOR_DELAY constants chosen by
                // getRate, never a raw interval in microseconds.
                sensorManager.registerListener(WXSensorModule.this,
                        gSensor, refreshRate);
                // The callback and counter are set only when the device has an accelerometer;
                // otherwise nothing is stored and the script receives no callback and no error.
                this.mAccelerometerCallback = mAccelerometerCallback;
                accelerometeRef++;
                FastAppLog.debug(TAG, "registerListener: succeed!!");
            }
        }
    }

    /**
     * Maps the optional "interval" field to a SensorManager delay constant. Null data, a missing
     * or empty field and any unknown text all fall back to SENSOR_DELAY_NORMAL; matching is
     * case-sensitive, so {"interval":"game"} gives SENSOR_DELAY_GAME while {"interval":"Game"}
     * gives SENSOR_DELAY_NORMAL.
     */
    private int getRate(JSONObject data) {
        if (data == null) {
            // Set default value.
            return SensorManager.SENSOR_DELAY_NORMAL;
        }

        String rateStr = data.getString("interval");
        if (TextUtils.isEmpty(rateStr)) {
            return SensorManager.SENSOR_DELAY_NORMAL;
        }
        int rate;
        switch (rateStr) {
            case "game":
                rate = SensorManager.SENSOR_DELAY_GAME;
                break;
            case "ui":
                rate = SensorManager.SENSOR_DELAY_UI;
                break;
            case "normal":
                rate = SensorManager.SENSOR_DELAY_NORMAL;
                break;
            default:
                rate = SensorManager.SENSOR_DELAY_NORMAL;
        }
        return rate;
    }

    /**
     * Does not listen to the accelerometer
     */
    @JSMethod(promise = false)
    public void unsubscribeAccelerometer() {
        // Clearing the callback first means events that arrive before the listener is unregistered
        // are dropped by the null check in onSensorChanged.
        mAccelerometerCallback = null;
        // The counter is reset to zero, not decremented, so one unsubscribe ends the subscription
        // however many times subscribe ran.
        if (accelerometeRef > 0) {
            accelerometeRef = 0;
        }

        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }
        Context context = WXEnvironment.sApplication;
        SensorManager sensorManager = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, false);
        if (sensorManager != null) {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The accelerometer stays registered while a compass subscription exists, because the
            // compass heading needs accelerometer samples; its events then still update
            // accelerometerValues but reach no script callback.
            if (accelerometerSensor != null && magneticRef == 0) {
                sensorManager.unregisterListener(WXSensorModule.this, accelerometerSensor);
                FastAppLog.debug(TAG, "unregisterListener: succeed!!");
            }
        }
    }

    /**
     * Listens for step counter
     *
     * @param mCountStepCallback step counter callback
     */
    @JSMethod(promise = false)
    public void subscribeStepCounter(JSCallback mCountStepCallback) {
        // Same replace-on-resubscribe rule as the accelerometer.
        if (stepRef > 0) {
            unsubscribeStepCounter();
        }
        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }

        Context context = WXEnvironment.sApplication;
        SensorManager sensorManager = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, true);

        if (sensorManager != null) {
            // Sensor.TYPE_STEP_COUNTER exists only from API level 19 (KITKAT); older devices log a
            // warning and register nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                if (countSensor != null) {
                    // The step counter always uses SENSOR_DELAY_GAME; this method takes no
                    // interval parameter.
                    sensorManager.registerListener(WXSensorModule.this, countSensor, SensorManager.SENSOR_DELAY_GAME);
                    this.mStepCallback = mCountStepCallback;
                    stepRef++;
                    FastAppLog.debug(TAG, "registerListener: countSensor succeed!!");
                } else {
                    FastAppLog.warn(TAG, "device not support countSensor");
                }
            } else {
                FastAppLog.warn(TAG, "device not support countSensor");
            }
        }
    }

    /**
     * Unregister step counter
     */
    @JSMethod(promise = false)
    public void unsubscribeStepCounter() {
        mStepCallback = null;
        if (stepRef > 0) {
            stepRef = 0;
        }
        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }

        Context context = WXEnvironment.sApplication;
        SensorManager sensorManager = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, true);
        if (sensorManager != null) {
            // The same API-level gate as in subscribeStepCounter keeps TYPE_STEP_COUNTER from
            // being used on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                if (countSensor != null) {
                    sensorManager.unregisterListener(WXSensorModule.this, countSensor);
                    FastAppLog.debug(TAG, "unregisterListener: countSensor succeed!!");
                }
            } else {
                FastAppLog.error(TAG, "device not support countSensor");
            }
        }
    }

    /**
     * sensor compass
     *
     * @param mCompassCallback callback
     */
    @JSMethod(promise = false)
    public void subscribeCompass(JSCallback mCompassCallback) {
        if (magneticRef > 0) {
            unsubscribeCompass();
        }

        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }

        Context context = WXEnvironment.sApplication;
        SensorManager sensorManager = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, true);
        if (sensorManager != null) {
            Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometerSensor != null) {
                // The compass registers the accelerometer on its own, independent of
                // accelerometeRef, at a fixed SENSOR_DELAY_NORMAL, so accelerometer events reach
                // onSensorChanged even without an accelerometer subscriber.
                sensorManager.registerListener(WXSensorModule.this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(WXSensorModule.this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
                magneticRef++;
                this.mCompassCallback = mCompassCallback;
            }
        }
    }

    /**
     * disable compass
     */
    @JSMethod(promise = false)
    public void unsubscribeCompass() {
        mCompassCallback = null;
        if (magneticRef > 0) {
            magneticRef = 0;
        }

        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }

        // The service is cast here with an instanceof check instead of IntentUtils.castService;
        // anything that is not a SensorManager leaves sensorManager null and nothing is
        // unregistered.
        SensorManager sensorManager = null;
        Context context = WXEnvironment.sApplication;
        Object object = context.getSystemService(Context.SENSOR_SERVICE);
        if (object instanceof SensorManager) {
            sensorManager = (SensorManager) object;
        }
        if (sensorManager != null) {
            Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The accelerometer is released only when no accelerometer subscription remains, the
            // counterpart of the magneticRef check in unsubscribeAccelerometer.
            if (accelerometerSensor != null && accelerometeRef == 0) {
                sensorManager.unregisterListener(WXSensorModule.this, accelerometerSensor);
                FastAppLog.debug(TAG, "unregisterListener accelerometer: succeed!!");
            }
            // The magnetic sensor serves only the compass, so it is always unregistered here.
            if (magneticSensor != null) {
                sensorManager.unregisterListener(WXSensorModule.this, magneticSensor);
                FastAppLog.debug(TAG, "unregisterListener magnetic: succeed!!");
            }
        }
    }

    /**
     * Listen to the SENSOR_TYPE_PROXIMITY sensor
     *
     * @param mCallback mProximity
     */
    @JSMethod(promise = false)
    public void subscribeProximity(JSCallback mCallback) {
        // Same replace-on-resubscribe rule as the other sensors.
        if (proximityRef > 0) {
            unsubscribeProximity();
        }

        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }

        Context context = WXEnvironment.sApplication;
        SensorManager sensorManager = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, true);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (sensor != null) {
                sensorManager.registerListener(WXSensorModule.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                proximityRef++;
                mProximityCallback = mCallback;
            }
        }
    }

    /**
     * Unsubscribed to sensor data
     */
    @JSMethod(promise = false)
    public void unsubscribeProximity() {
        mProximityCallback = null;
        if (proximityRef > 0) {
            proximityRef = 0;
        }

        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }
        Context context = WXEnvironment.sApplication;
        SensorManager sensorManager = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, true);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            // proximityRef was set to zero just above, so the counter test always holds at this
            // point and only the sensor's presence decides.
            if (sensor != null && proximityRef == 0) {
                sensorManager.unregisterListener(WXSensorModule.this, sensor);
                FastAppLog.debug(TAG, "unregisterListener Proximity: succeed!!");
            }
        }
    }

    /**
     * Listens to the light sensor
     *
     * @param mLightStrength callback
     */
    @JSMethod(promise = false)
    public void subscribeLight(JSCallback mLightStrength) {
        // Same replace-on-resubscribe rule as the other sensors.
        if (lightRef > 0) {
            unsubscribeLight();
        }

        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }

        Context context = WXEnvironment.sApplication;
        SensorManager sensorManager = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, true);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (sensor != null) {
                sensorManager.registerListener(WXSensorModule.this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                lightRef++;
                mLightCallback = mLightStrength;
            }
        }
    }

    /**
     * disable light
     */
    @JSMethod(promise = false)
    public void unsubscribeLight() {
        mLightCallback = null;
        if (lightRef > 0) {
            lightRef = 0;
        }

        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }
        Context context = WXEnvironment.sApplication;
        SensorManager sensorManager = IntentUtils.castService(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, true);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            // lightRef was set to zero just above, so the counter test always holds here and only
            // the sensor's presence decides.
            if (sensor != null && lightRef == 0) {
                sensorManager.unregisterListener(WXSensorModule.this, sensor);
                FastAppLog.debug(TAG, "unregisterListener light: succeed!!");
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A single listener serves every sensor, so the event's sensor type picks the branch and
        // the callback; a branch whose callback is null still does its bookkeeping but sends
        // nothing.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Keeps the latest accelerometer sample for the magnetic branch below, which needs it
            // to build a rotation matrix.
            accelerometerValues = event.values;
            Map<String, Object> retData = new HashMap<>(3);
            // The three values are acceleration along the device's x, y and z axes in m/s².
            retData.put("x", event.values[0]);
            retData.put("y", event.values[1]);
            retData.put("z", event.values[2]);
            if (mAccelerometerCallback != null) {
                mAccelerometerCallback.invokeAndKeepAlive(Result.builder().callback(retData));
            }
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // The magnetic sample is stored so the rotation matrix below always pairs the newest
            // magnetic reading with the last accelerometer reading.
            magneticFieldValues = event.values;
            float[] values = new float[3];
            float[] rotate = new float[9];
            float direction;

            // getRotationMatrix returns false when no rotation can be derived, for example while
            // accelerometerValues still holds its initial zeros before any accelerometer event;
            // the event is then dropped without calling back.
            if (!SensorManager.getRotationMatrix(rotate, null, accelerometerValues, magneticFieldValues)) {
                return;
            }
            // getOrientation fills values with azimuth, pitch and roll in radians; only values[0],
            // the azimuth around the z axis, is reported as the direction.
            SensorManager.getOrientation(rotate, values);
            direction = values[0];

            Map<String, Object> retData = new HashMap<>(1);
            retData.put("direction", direction);
            // The accuracy is the SensorManager accuracy status of this magnetic event.
            retData.put("accuracy", event.accuracy);
            if (mCompassCallback != null) {
                mCompassCallback.invokeAndKeepAlive(Result.builder().callback(retData));
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            Map<String, Object> retData = new HashMap<>(1);
            // The proximity sensor reports distance in centimetres in values[0].
            retData.put("distance", event.values[0]);
            if (mProximityCallback != null) {
                mProximityCallback.invokeAndKeepAlive(Result.builder().callback(retData));
            }
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            Map<String, Object> retData = new HashMap<>(1);
            // The light sensor reports ambient illuminance in lux in values[0].
            retData.put("intensity", event.values[0]);
            if (mLightCallback != null) {
                mLightCallback.invokeAndKeepAlive(Result.builder().callback(retData));
            }
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            Map<String, Object> retData = new HashMap<>(1);
            // The step counter reports, as a float, the steps counted since the last reboot while
            // the sensor was active, not steps since subscribing.
            retData.put("steps", event.values[0]);
            FastAppLog.debug(TAG, "mStepCount =" + event.values[0]);
            if (mStepCallback != null) {
                mStepCallback.invokeAndKeepAlive(Result.builder().callback(retData));
            }
        } else {
            FastAppLog.debug(TAG, "Other cases.");
        }
    }

    /**
     * Accuracy changes are only logged; the compass reads accuracy from each event instead.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        FastAppLog.debug(TAG, "onAccuracyChanged");
    }

    /**
     * Unregisters every supported sensor type without checking counters, so all readings stop; the
     * counters and stored callbacks are not reset here.
     */
    @Override
    public void onActivityDestroy() {
        if (WXEnvironment.sApplication == null) {
            FastAppLog.error(TAG, "No Application context found,"
                    + "you should call WXSDKEngine#initialize() method in your application");
            return;
        }

        SensorManager sensorManager = null;
        Context context = WXEnvironment.sApplication;
        Object object = context.getSystemService(Context.SENSOR_SERVICE);
        if (object instanceof SensorManager) {
            sensorManager = (SensorManager) object;
        }
        if (sensorManager != null) {
            Sensor acceleraometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

            // TYPE_STEP_COUNTER is looked up only on API level 19 or later, where it exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                if (countSensor != null) {
                    sensorManager.unregisterListener(this, countSensor);
                    FastAppLog.debug(TAG, "unregisterListener: countSensor succeed!!");
                }
            }
            if (acceleraometerSensor != null) {
                sensorManager.unregisterListener(WXSensorModule.this, acceleraometerSensor);
                FastAppLog.debug(TAG, "unregisterListener accelerometer: succeed!!");
            }
            if (magneticSensor != null) {
                sensorManager.unregisterListener(WXSensorModule.this, magneticSensor);
                FastAppLog.debug(TAG, "unregisterListener magnetic: succeed!!");
            }
            if (lightSensor != null) {
                sensorManager.unregisterListener(WXSensorModule.this, lightSensor);
                FastAppLog.debug(TAG, "unregisterListener light: succeed!!");
            }
            if (proximitySensor != null) {
                sensorManager.unregisterListener(this, proximitySensor);
                FastAppLog.debug(TAG, "unregisterListener proximity: succeed!!");
            }
        }
    }
}
