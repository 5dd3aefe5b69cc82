/*
 * Exposes accelerometer, gyroscope, compass and device-motion readings to JavaScript by
 * registering listeners through SensorUtils, keyed by the Android sensor type. A start call first
 * validates the optional interval, except for the compass, which always uses "normal".
 * startSensorListener then registers a listener whose onSuccess and onFail report the registration
 * outcome to the caller's callback. After that, each SensorEvent is turned into a JSON object and
 * pushed to the JS listener named by the event, such as "AccelerometerChange". Each stop call
 * unregisters by the same sensor type its start used, and onActivityDestroy drops every
 * registration.
 */
package com.huawei.ascf.api.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.common.utils.SensorConstants;
import com.huawei.ascf.common.utils.SensorUtils;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.framework.runtime.bridge.event.CallbackListenerOption;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "system.sensor")
public class SensorModule extends BaseModule {

    private static final String TAG = "SensorModule";

    public SensorModule(String moduleName) {
        super(moduleName);
    }



    /**
     * startAccelerometer接口实现
     *
     * @param jsonObject 开启加速计时的配置参数
     * @param callback  开启加速计后的回调
     */
    @JSMethod(uiThread = false)
    public void startAccelerometer(JSONObject jsonObject, ICallback callback) {

        // A null callback leaves nowhere to report the outcome, so the call is logged and ignored
        // and no sensor is started.
        if (callback == null) {
            AscfTrace.e(TAG, "startAccelerometer callback is null");
            return;
        }

        // Accelerometer events take the generic branch of the listener, so the three keys in
        // AXIS_VALUE_KEYS receive values[0], values[1] and values[2] in that order.
        startSensorByType(jsonObject, callback, Sensor.TYPE_ACCELEROMETER, "AccelerometerChange",
                SensorConstants.AXIS_VALUE_KEYS);
    }

    /**
     * stopAccelerometer接口实现
     *
     * @param callback 停止加速计的回调
     */
    @JSMethod(uiThread = false)
    public void stopAccelerometer(ICallback callback) {

        if (callback == null) {
            AscfTrace.e(TAG, "stopAccelerometer callback is null");
            return;
        }

        // Unregistering by TYPE_ACCELEROMETER matches the type used at start; a false result from
        // SensorUtils becomes STOP_ACCELEROMETER_ERROR.
        if (SensorUtils.unregisterSensor(Sensor.TYPE_ACCELEROMETER)) {
            callback.onSuccess();
        } else {
            AscfTrace.e(TAG, "StopAccelerometer error");
            callback.onFail(ErrorCode.STOP_ACCELEROMETER_ERROR.createApiError("StopAccelerometer error"));
        }
    }

    /**
     * stopCompass接口实现
     *
     * @param callback 停止指南针的回调
     */
    @JSMethod(uiThread = false)
    public void stopCompass(ICallback callback) {

        if (callback == null) {
            AscfTrace.e(TAG, "stopCompass callback is null");
            return;
        }

        // startCompass registers the compass as TYPE_MAGNETIC_FIELD, so stopping must use that
        // same type.
        if (SensorUtils.unregisterSensor(Sensor.TYPE_MAGNETIC_FIELD)) {
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.STOP_COMPASS_ERROR.createApiError("stopCompass error"));
        }

    }

    /**
     * startDeviceMotion接口实现
     *
     * @param jsonObject 开启设备运动数据的配置参数
     * @param callback  开启设备运动数据后的回调
     */
    @JSMethod(uiThread = false)
    public void startDeviceMotionListening(JSONObject jsonObject, ICallback callback) {

        if (callback == null) {
            AscfTrace.e(TAG, "startDeviceMotion callback is null");
            return;
        }

        // Device motion uses the game rotation vector; the listener picks the orientation branch
        // by the event name "DeviceMotionChange", not by the sensor type.
        startSensorByType(jsonObject, callback, Sensor.TYPE_GAME_ROTATION_VECTOR, "DeviceMotionChange",
                SensorConstants.DEVICE_MOTION_KEYS);
    }

    /**
     * stopDeviceMotion接口实现
     *
     * @param callback 停止设备运动数据的回调函数
     */
    @JSMethod(uiThread = false)
    public void stopDeviceMotionListening(ICallback callback) {

        if (callback == null) {
            AscfTrace.e(TAG, "stopDeviceMotion callback is null");
            return;
        }

        // Stops the rotation-vector registration made by startDeviceMotionListening; a false
        // result gives STOP_DEVICE_MOTION_LISTENING_ERROR.
        if (SensorUtils.unregisterSensor(Sensor.TYPE_GAME_ROTATION_VECTOR)) {
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.STOP_DEVICE_MOTION_LISTENING_ERROR.createApiError("stopDeviceMotionListening error"));
        }
    }

    private String getInterval(JSONObject jsonObject) {
        // A missing "interval" key yields "normal", so callers that pass no options get the
        // default rate.
        return JsonUtil.getObjectString(jsonObject, "interval", "normal");
    }

    /**
     * Shared start path for the sensors that accept an interval: read it, validate it, then
     * register. An invalid interval fails the callback with PARAMETER_ERROR before anything is
     * registered. An AscfException raised in this path is logged per sensor type and also reported
     * as PARAMETER_ERROR, carrying the exception's message.
     */
    private void startSensorByType(JSONObject jsonObject, ICallback callback, int sensorType,
                                   String eventName, String[] valuesKey) {
        try {
            String interval = getInterval(jsonObject);
            if (isInvalidInterval(interval)) {
                handleInvalidInterval(callback);
                return;
            }
            startSensorListener(callback, sensorType, eventName, valuesKey, interval);
        } catch (AscfException e) {
            handleSensorError(sensorType, e);
            callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError(e.getMessage()));
        }
    }


    private void handleSensorError(int sensorType, AscfException e) {
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            AscfTrace.e(TAG, "startAccelerometer error: " + e.getMessage());
        } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
            AscfTrace.e(TAG, "startCompass error: " + e.getMessage());
        } else if (sensorType == Sensor.TYPE_GYROSCOPE) {
            AscfTrace.e(TAG, "startGyroscope error: " + e.getMessage());
        } else {
            AscfTrace.e(TAG, "sensorType " + sensorType + " is not supported");
        }
    }

    private boolean isInvalidInterval(String interval) {
        // Membership is an exact, case-sensitive string match against
        // SensorConstants.VALID_INTERVALS, so for example "Normal" passes only if that exact
        // spelling is listed.
        return interval == null || !Arrays.asList(SensorConstants.VALID_INTERVALS).contains(interval);
    }

    private void handleInvalidInterval(ICallback callback) {
        AscfTrace.e(TAG, "interval is invalid");
        callback.onFail(ErrorCode.PARAMETER_ERROR.createApiError("interval is invalid"));
    }

    /**
     * Chooses the start-error code that matches the sensor type, for failures reported after
     * registration has been attempted.
     */
    private ApiError getApiErrorByType(int sensorType) {
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            return ErrorCode.START_ACCELEROMETER_ERROR.createApiError("Accelerometer error");
        } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
            return ErrorCode.START_COMPASS_ERROR.createApiError("Compass error");
        } else if (sensorType == Sensor.TYPE_GYROSCOPE) {
            return ErrorCode.START_GYROSCOPE_ERROR.createApiError("startGyroscope error");
        } else {
            AscfTrace.e(TAG, "sensorType " + sensorType + " is not supported");
            return null;
        }
    }


    /**
     * The anonymous SensorListener captures callback, sensorType, eventName and valuesKey, so one
     * registration keeps serving readings until it is unregistered by type.
     */
    private void startSensorListener(ICallback callback, int sensorType, String eventName,
                                     String[] valuesKey, String sensorInterval) {
        SensorUtils.registerSensor(sensorInterval, sensorType, new SensorUtils.SensorListener() {
            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                JSONObject resultObj = new JSONObject();
                try {
                    // Arrays.equals compares element by element, so only a key array with the same
                    // contents as COMPASS_KEYS selects the compass branch; startCompass passes
                    // that array itself.
                    if (Arrays.equals(valuesKey, SensorConstants.COMPASS_KEYS)) {
                        // The azimuth is computed from the raw values together with the event
                        // sensor's own type, and the integer accuracy is turned into a label by
                        // SensorUtils.
                        resultObj.put(valuesKey[0], SensorUtils
                                .getAzimuth(sensorEvent.values, sensorEvent.sensor.getType()));
                        resultObj.put(valuesKey[1],
                                SensorUtils.toAccuracyLabel(sensorEvent.accuracy));
                        AscfTrace.i(TAG, "CompassChange: type = " + sensorEvent.sensor.getType() + ", " +
                                "accuracy = " + sensorEvent.accuracy);
                    } else if (StringUtils.textEquals(eventName, "DeviceMotionChange")) {
                        // Orientation angles derived from the rotation vector are in radians. Alpha
                        // is shifted into 0–360, for example
                        // -π/2 → -90 → 270, while beta and gamma stay signed.
                        float[] rotationMatrix = new float[9];
                        SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
                        // getOrientation fills and returns the array it is given with azimuth,
                        // pitch and roll in that order, which become alpha, beta and gamma.
                        float[] orientation = SensorManager.getOrientation(rotationMatrix, new float[3]);
                        double alpha = Math.toDegrees(orientation[0]);
                        if (alpha < 0) {
                            alpha += 360;
                        }
                        double beta = Math.toDegrees(orientation[1]);
                        double gamma = Math.toDegrees(orientation[2]);
                        resultObj.put(valuesKey[0], alpha);
                        resultObj.put(valuesKey[1], beta);
                        resultObj.put(valuesKey[2], gamma);
                    } else {
                        // Generic sensors report the first three event values unchanged, in the
                        // units Android delivers for that sensor type.
                        resultObj.put(valuesKey[0], sensorEvent.values[0]);
                        resultObj.put(valuesKey[1], sensorEvent.values[1]);
                        resultObj.put(valuesKey[2], sensorEvent.values[2]);
                    }
                    // Every reading is sent with keep-alive set on the listener option.
                    CallbackListenerOption option = new CallbackListenerOption();
                    option.setKeepAlive(true);
                    // Without an app service the reading is dropped silently and no callback is
                    // invoked for it.
                    if (mAppInstance.getAppService() == null) {
                        return;
                    }
                    mAppInstance.getAppService().callJsListenerWithObject(eventName, resultObj, option);
                } catch (JSONException e) {
                    // A JSON failure while building a reading is logged and reported through the
                    // start callback with the sensor's start error.
                    AscfTrace.e(TAG, e);
                    callback.onFail(getApiErrorByType(sensorType));
                }
            }

            @Override
            public void onFail() {
                // SensorUtils could not register the sensor, so the caller gets the type-specific
                // start error instead of success.
                callback.onFail(getApiErrorByType(sensorType));
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }


    /**
     * startCompass接口实现
     *
     * @param callback 开启设备指南针后的回调
     */
    @JSMethod(uiThread = false)
    public void startCompass(ICallback callback) {
        if (callback == null) {
            AscfTrace.e(TAG, "startCompass callback is null");
            return;
        }

        // The compass takes no options, so it skips interval validation and always registers at
        // "normal". It passes COMPASS_KEYS so the listener reports azimuth and accuracy instead of
        // three axis values.
        startSensorListener(callback, Sensor.TYPE_MAGNETIC_FIELD, "CompassChange", SensorConstants.COMPASS_KEYS,
                "normal");
    }

    /**
     * startGyroscope接口实现
     *
     * @param jsonObject 开启陀螺仪的配置参数
     * @param callback  开启陀螺仪后的回调
     */
    @JSMethod(uiThread = false)
    public void startGyroscope(JSONObject jsonObject, ICallback callback) {

        if (callback == null) {
            AscfTrace.e(TAG, "startGyroscope callback is null");
            return;
        }

        // Gyroscope readings share the axis keys and the generic three-value branch with the
        // accelerometer.
        startSensorByType(jsonObject, callback, Sensor.TYPE_GYROSCOPE, "GyroscopeChange",
                SensorConstants.AXIS_VALUE_KEYS);
    }

    /**
     * stopGyroscope接口实现
     *
     * @param callback 停止陀螺仪的回调
     */
    @JSMethod(uiThread = false)
    public void stopGyroscope(ICallback callback) {

        if (callback == null) {
            AscfTrace.e(TAG, "stopGyroscope callback is null");
            return;
        }

        // A false result from unregistering TYPE_GYROSCOPE yields STOP_GYROSCOPE_ERROR.
        if (SensorUtils.unregisterSensor(Sensor.TYPE_GYROSCOPE)) {
            callback.onSuccess();
        } else {
            callback.onFail(ErrorCode.STOP_GYROSCOPE_ERROR.createApiError("stopGyroscope error"));
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Unregisters every sensor when the activity is destroyed, even if the script never called
        // a stop method.
        SensorUtils.unregisterAll();
    }
}
