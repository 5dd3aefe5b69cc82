/*
 * Bridges the script-side system.sensor module to Android's SensorManager for the accelerometer,
 * compass, proximity, light and step counter. Each subscribe method stores its callback and sets
 * mCurrentHandle, checks the quick-app permission, then registers this object as listener;
 * onSensorChanged sorts events by sensor type and pushes readings to kept-alive callbacks. When a
 * permission must be asked first, the answer arrives asynchronously in
 * onRequestDynamicPermissionResult, which replays the pending subscription through handleRequest
 * or reports failure through noPermission. The step counter on Android Q and later also needs the
 * OS ACTIVITY_RECOGNITION permission, requested with code 42 and answered in
 * onRequestPermissionsResult.
 */
package com.huawei.fastapp.api.module.sensor;

import android.app.Activity;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.ToastUtils;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.StatusCodes4;
import com.huawei.fastapp.PermissionUtils3;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.util.HashMap;
import java.util.Map;

@Module(name = "system.sensor", registerType = BatchMode.BATCH)
public class QASensorModule extends QAModule implements SensorEventListener, DynamicPermissionListener {
    private static final String TAG = "QASensorModule";
    /**
     * Codes 1 to 5 mark which subscription is waiting for a permission answer, so handleRequest
     * and noPermission know which callback to serve.
     */
    private static final int ACCELEROMETER_CODE = 1;
    private static final int COMPASS_CODE = ACCELEROMETER_CODE + 1;
    private static final int PROXIMITY_CODE = COMPASS_CODE + 1;
    private static final int LIGHT_CODE = PROXIMITY_CODE + 1;
    private static final int STEP_CODE = LIGHT_CODE + 1;
    /**
     * Latest accelerometer reading, kept so magnetic events can build the rotation matrix; it is
     * written on every accelerometer event, subscribed or not.
     */
    protected float[] accelerometerValues = new float[3];
    protected float[] magneticFieldValues = new float[3];
    /**
     * Accelerometer subscription count: subscribe adds one, unsubscribe resets it to 0, and events
     * are forwarded to the script only while it is above 0.
     */
    protected int accelerometeRef = 0;
    /**
     * Compass subscription count. While above 0 it also keeps the accelerometer registered after
     * unsubscribeAccelerometer, because the direction needs accelerometer readings.
     */
    protected int magneticRef = 0;
    /**
     * Script callbacks for each sensor; unsubscribe methods set them to null, so events arriving
     * later are dropped.
     */
    protected JSCallback mAccelerometerCallback = null;
    protected JSCallback mCompassCallback = null;
    protected JSCallback mProximityCallback;
    protected JSCallback mLightCallback;
    protected JSCallback mStepCallback;
    /**
     * Raw JSON parameter of the last accelerometer subscription, stored so handleRequest can
     * replay the call with the same interval after permission is granted.
     */
    private String mAccelerometerParam;
    /**
     * Created lazily by checkDynamicPermission; both request helpers do nothing while it is still
     * null.
     */
    private DynamicPermission mDynamicPermission;
    /**
     * Per-sensor subscription counts, each kept at 0 or 1 because every subscribe method first
     * unsubscribes an existing subscription.
     */
    private int proximityRef = 0;
    private int lightRef = 0;
    private int stepRef = 0;
    /**
     * Only one pending request is remembered: a second subscribe call before the permission answer
     * replaces it, and the answer is then applied to the later sensor.
     */
    private int mCurrentHandle = 0;

    /**
     * Maps the optional "interval" field to a SensorManager delay. For example {"interval":"ui"}
     * gives SENSOR_DELAY_UI, while a null object, a missing or empty field, or an unknown value
     * such as "fast" all keep SENSOR_DELAY_NORMAL.
     */
    private int getRate(JSONObject param) {
        String interval;
        int rate = SensorManager.SENSOR_DELAY_NORMAL;
        if (param == null) {
            return rate;
        }
        interval = param.getString("interval");
        if (TextUtils.isEmpty(interval)) {
            return rate;
        }
        switch (interval) {
            case "game": {
                rate = SensorManager.SENSOR_DELAY_GAME;
                break;
            }
            case "ui": {
                rate = SensorManager.SENSOR_DELAY_UI;
                break;
            }
            case "normal": {
                rate = SensorManager.SENSOR_DELAY_NORMAL;
                break;
            }
            default: {
                break;
            }
        }
        return rate;
    }

    /**
     * Runs after the quick-app permission is granted and re-enters the subscribe method of the
     * pending sensor with its stored callback; that call now passes the permission check and
     * registers the listener.
     */
    private void handleRequest() {
        switch (mCurrentHandle) {
            case ACCELEROMETER_CODE:
                subscribeAccelerometer(mAccelerometerParam, mAccelerometerCallback);
                break;
            case COMPASS_CODE:
                subscribeCompass(mCompassCallback);
                break;
            case PROXIMITY_CODE:
                subscribeProximity(mProximityCallback);
                break;
            case LIGHT_CODE:
                subscribeLight(mLightCallback);
                break;
            case STEP_CODE:
                // For steps the quick-app grant is not enough on Q and later; the OS permission is
                // checked next, and the listener is registered only when it is held.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && QAEnvironment.sApplication != null) {
                    checkNativePermission(QAEnvironment.sApplication);
                } else if (null != mStepCallback) {
                    // Reached below Q or without an application context; the step request then
                    // ends with the same 201 failure that noPermission sends.
                    mStepCallback.invoke(Result.builder().fail("user reject", 201));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true after registering the step listener when ACTIVITY_RECOGNITION is already held.
     * Otherwise it asks the OS with request code 42, routes the answer into
     * onRequestPermissionsResult, and returns false at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private boolean checkNativePermission(Context context) {
        if (!PermissionUtils3.isPermissionGranted(context, Manifest.permission.ACTIVITY_RECOGNITION)) {
            final String[] permissions = new String[] {Manifest.permission.ACTIVITY_RECOGNITION};
            PermissionUtils2.requestPermissions(hostActivity(), permissions, 42, new PermissionUtils2.PermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] perms, int[] results) {
                    QASensorModule.this.onRequestPermissionsResult(requestCode, perms, results);
                }
            });
            return false;
        }
        setStepCountListener(context);
        return true;
    }

    /**
     * Sends a failure with code 201 only to the callback of the sensor named by mCurrentHandle;
     * the other subscriptions are left alone.
     */
    private void noPermission() {
        if (mCurrentHandle == ACCELEROMETER_CODE) {
            if (null != mAccelerometerCallback) {
                mAccelerometerCallback.invoke(
                        Result.builder().fail("User rejected. Failed to get permission to accelerometer sensor.",
                                201));
            }
        }
        if (mCurrentHandle == COMPASS_CODE) {
            if (null != mCompassCallback) {
                mCompassCallback.invoke(
                        Result.builder().fail("User rejected. Failed to get permission to compass sensor.",
                                201));
            }
        }
        if (mCurrentHandle == PROXIMITY_CODE) {
            if (null != mProximityCallback) {
                mProximityCallback.invoke(
                        Result.builder().fail("User rejected. Failed to get permission to proximity sensor.",
                                201));
            }
        }
        if (mCurrentHandle == LIGHT_CODE) {
            if (null != mLightCallback) {
                mLightCallback.invoke(
                        Result.builder().fail("User rejected. Failed to get permission to light sensor.",
                                201));
            }
        }
        if (mCurrentHandle == STEP_CODE) {
            if (null != mStepCallback) {
                mStepCallback.invoke(Result.builder().fail("user reject", 201));
            }
        }
    }

    /**
     * Shows the permission prompt with an explanatory text and passes this module as the listener,
     * so the user's choice comes back in onRequestDynamicPermissionResult.
     */
    private void requestDynamicPermissionReason(String permission, String description) {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermissionWithReason(mQASDKInstance, this, permission,
                    description);
        }
    }

    /**
     * Registers for step events at SENSOR_DELAY_GAME and counts the subscription; on a device
     * without a step counter nothing is registered and the callback is never called.
     */
    private void setStepCountListener(Context context) {
        if (null != context) {
            Object service = context.getSystemService(Context.SENSOR_SERVICE);
            if (service instanceof SensorManager) {
                SensorManager sensorManager = (SensorManager) service;
                Sensor countSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                if (countSensor != null) {
                    sensorManager.registerListener(this, countSensor, SensorManager.SENSOR_DELAY_GAME);
                    stepRef += 1;
                }
            }
        }
    }

    /**
     * Asks the quick-app permission store whether this app holds the permission. The package name
     * comes only from a FastSDKInstance; any other instance type passes null.
     */
    public boolean checkDynamicPermission(String permission) {
        String packageName = mQASDKInstance instanceof FastSDKInstance
                ? ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName()
                : null;
        // Created here on first use, which is also what lets the later request helpers run.
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, permission);
    }

    /**
     * Returns null when no application context exists; isThrow is handed to SystemUtils3.castTo,
     * which decides what happens when the service is not a SensorManager.
     */
    public SensorManager getSensorManager(boolean isThrow) {
        SensorManager result = null;
        Context context = QAEnvironment.sApplication;
        if (null != context) {
            Object service = context.getSystemService(Context.SENSOR_SERVICE);
            result = SystemUtils3.castTo(service, SensorManager.class, isThrow);
        }
        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Unregisters this listener from each of the five sensor types this module can register, so no
     * events reach it after the page's activity is gone.
     */
    @Override
    public void onActivityDestroy() {
        Context context = QAEnvironment.sApplication;
        if (null != context) {
            Object service = context.getSystemService(Context.SENSOR_SERVICE);
            SensorManager sensorManager = null;
            if (service instanceof SensorManager) {
                sensorManager = (SensorManager) service;
            }
            if (sensorManager != null) {
                Sensor sensorAcc = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                Sensor sensorMag = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor sensorProximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                Sensor sensorLight = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                Sensor stepCount = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                if (stepCount != null) {
                    sensorManager.unregisterListener(this, stepCount);
                }
                if (sensorAcc != null) {
                    sensorManager.unregisterListener(this, sensorAcc);
                }
                if (sensorMag != null) {
                    sensorManager.unregisterListener(this, sensorMag);
                }
                if (sensorProximity != null) {
                    sensorManager.unregisterListener(this, sensorProximity);
                }
                if (sensorLight != null) {
                    sensorManager.unregisterListener(this, sensorLight);
                }
            }
        }
    }

    /**
     * Result of the quick-app permission prompt: on agreement the pending subscription is
     * replayed, otherwise its callback gets a 201 failure.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        StringBuilder sb = new StringBuilder("onRequestDynamicPermissionResult(),isAgree=");
        sb.append(isAgree);
        if (isAgree) {
            handleRequest();
        } else {
            noPermission();
        }
    }

    /**
     * Only request code 42, the step-counter OS permission, is handled here; super receives every
     * result first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder sb = new StringBuilder("onRequestPermissionsResult(),requestCode = ");
        sb.append(requestCode);
        if (requestCode == 42) {
            // An empty grant array, as when the prompt is dismissed, counts as a denial, which
            // fails with StatusCodes4.DEFAULT_ERROR instead of 201.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setStepCountListener(mQASDKInstance.getContext());
            } else {
                if (null != mStepCallback) {
                    mStepCallback.invoke(Result.builder().fail("user reject", StatusCodes4.DEFAULT_ERROR));
                }
            }
            // Also hands the result to the shared permission helper for the host activity.
            PermissionUtils2.handlePermissionsResult(hostActivity(), permissions, grantResults);
        }
    }

    /**
     * Dispatches each event by sensor type to the matching kept-alive callback; invokeAndKeepAlive
     * leaves the callback usable for the next reading.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        Map<String, Object> resultAcc = null;
        Map<String, Object> resultMag = null;
        Map<String, Object> resultProximity = null;
        Map<String, Object> resultLight = null;
        Map<String, Object> resultStep = null;
        float direction = 0;
        int accuracy = 0;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // the compass also needs the latest accelerometer values
            accelerometerValues = event.values;
            // The accelerometer may be registered only for the compass; its readings then update
            // accelerometerValues without reaching the script.
            if (accelerometeRef > 0) {
                resultAcc = new HashMap<>(3);
                resultAcc.put("x", event.values[0]);
                resultAcc.put("y", event.values[1]);
                resultAcc.put("z", event.values[2]);
                if (null != mAccelerometerCallback) {
                    mAccelerometerCallback.invokeAndKeepAlive(Result.builder().callback(resultAcc));
                }
            }

        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // The compass is only computed on magnetic events. It uses whatever accelerometer
            // reading came last; no direction is sent while the rotation matrix cannot be
            // computed, e.g. from the all-zero reading before the first accelerometer event.
            if (magneticRef > 0) {
                // Stored only while the compass is subscribed, so the rotation matrix always uses
                // the newest magnetic reading.
                magneticFieldValues = event.values;
                // 用来保存最终返回的结果
                float[] values = new float[3];
                // Room for the 3 by 3 rotation matrix in row-major order; the inclination matrix
                // is not needed, hence the null argument below.
                float[] rotate = new float[9];
                // 填充旋转矩阵
                if (!SensorManager.getRotationMatrix(rotate, null, accelerometerValues, magneticFieldValues)) {
                    return;
                }

                // getOrientation fills azimuth, pitch and roll; only the azimuth in values[0], in
                // radians from -π to π, is sent as "direction".
                SensorManager.getOrientation(rotate, values);
                resultMag = new HashMap<>(1);
                direction = values[0];
                // The accuracy of the magnetic event is sent along with the direction.
                accuracy = event.accuracy;
                resultMag.put("direction", direction);
                resultMag.put("accuracy", accuracy);
                if (null != mCompassCallback) {
                    mCompassCallback.invokeAndKeepAlive(Result.builder().callback(resultMag));
                }
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // Proximity events become {"distance": value} only while subscribed.
            if (proximityRef > 0) {
                resultProximity = new HashMap<>(1);
                resultProximity.put("distance", event.values[0]);
                if (null != mProximityCallback) {
                    mProximityCallback.invokeAndKeepAlive(Result.builder().callback(resultProximity));
                }
            }

        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            // Light events become {"intensity": value} only while subscribed.
            if (lightRef > 0) {
                resultLight = new HashMap<>(1);
                resultLight.put("intensity", event.values[0]);
                if (null != mLightCallback) {
                    mLightCallback.invokeAndKeepAlive(Result.builder().callback(resultLight));
                }
            }

        } else if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            // On Q and later a step event is dropped when the quick-app permission is no longer
            // held; step events are not gated by stepRef.
            if (!checkDynamicPermission("ACTIVITY_RECOGNITION")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return;
            }
            resultStep = new HashMap<>(1);
            // The step counter reports the cumulative number of steps since the device last
            // rebooted, not steps since this subscription began.
            resultStep.put("steps", event.values[0]);
            StringBuilder sb = new StringBuilder("mStepCount =");
            sb.append(event.values[0]);
            if (null != mStepCallback) {
                mStepCallback.invokeAndKeepAlive(Result.builder().callback(resultStep));
            }
        }
    }

    /**
     * Same as requestDynamicPermissionReason but without an explanatory text; the result also
     * arrives in onRequestDynamicPermissionResult.
     */
    public void requestDynamicPermission(String permission) {
        if (mDynamicPermission != null) {
            mDynamicPermission.requestDynamicPermission(mQASDKInstance, this, permission);
        }
    }

    /**
     * Without an SDK instance or context the call returns quietly and the callback is never
     * invoked.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void subscribeAccelerometer(String param, JSCallback callback) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        // Re-subscribing first drops the old subscription, so the count returns to 0 before it is
        // raised again.
        if (accelerometeRef > 0) {
            unsubscribeAccelerometer();
        }
        // Stored before the permission check so handleRequest can replay this exact call after the
        // user agrees.
        mAccelerometerParam = param;
        mAccelerometerCallback = callback;
        mCurrentHandle = ACCELEROMETER_CODE;
        // The permission check is skipped entirely when ToastUtils.isReadStorageNoDialogAllowed
        // returns true.
        if (!ToastUtils.isReadStorageNoDialogAllowed()
                && !checkDynamicPermission("QUERY_DEVICE_SENSOR")) {
            // The prompt's text comes from a string resource; the answer arrives later, so this
            // call ends here and the replay registers the sensor.
            requestDynamicPermissionReason("QUERY_DEVICE_SENSOR",
                    mQASDKInstance.getContext().getString(1897006607));
            return;
        }

        JSONObject object = null;
        // Malformed JSON falls back to an empty object, which getRate turns into
        // SENSOR_DELAY_NORMAL; a null param stays null and gives the same rate.
        try {
            if (null != param) {
                object = JSON.parseObject(param);
            }
        } catch (Exception e) {
            object = new JSONObject();
        }
        SensorManager sensorManager = getSensorManager(true);

        int rate = getRate(object);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, rate);
                accelerometeRef += 1;
            }
        }
    }

    /**
     * Registers both the accelerometer and the magnetometer at SENSOR_DELAY_NORMAL, because the
     * direction is computed from both readings together.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void subscribeCompass(JSCallback callback) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        if (magneticRef > 0) {
            unsubscribeCompass();
        }
        mCompassCallback = callback;
        mCurrentHandle = COMPASS_CODE;
        if (!ToastUtils.isReadStorageNoDialogAllowed()
                && !checkDynamicPermission("QUERY_DEVICE_SENSOR")) {
            requestDynamicPermissionReason("QUERY_DEVICE_SENSOR",
                    mQASDKInstance.getContext().getString(1897006607));
            return;
        }
        SensorManager sensorManager = getSensorManager(true);
        if (sensorManager != null) {
            Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelSensor != null) {
                sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_NORMAL);
                sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
                // Counted only when an accelerometer exists; without one nothing is registered and
                // the callback stays silent.
                magneticRef += 1;
            }
        }
    }

    /**
     * Same permission and replay flow as the accelerometer, registering the light sensor at
     * SENSOR_DELAY_NORMAL.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void subscribeLight(JSCallback callback) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        if (lightRef > 0) {
            unsubscribeLight();
        }
        mLightCallback = callback;
        mCurrentHandle = LIGHT_CODE;
        if (!ToastUtils.isReadStorageNoDialogAllowed()
                && !checkDynamicPermission("QUERY_DEVICE_SENSOR")) {
            requestDynamicPermissionReason("QUERY_DEVICE_SENSOR",
                    mQASDKInstance.getContext().getString(1897006607));
            return;
        }
        SensorManager sensorManager = getSensorManager(true);
        if (sensorManager != null) {
            Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (proximitySensor != null) {
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                lightRef += 1;
            }
        }
    }

    /**
     * Same permission and replay flow as the accelerometer, registering the proximity sensor at
     * SENSOR_DELAY_NORMAL.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void subscribeProximity(JSCallback callback) {
        if (mQASDKInstance == null || mQASDKInstance.getContext() == null) {
            return;
        }
        if (proximityRef > 0) {
            unsubscribeProximity();
        }
        mProximityCallback = callback;
        mCurrentHandle = PROXIMITY_CODE;
        if (!ToastUtils.isReadStorageNoDialogAllowed()
                && !checkDynamicPermission("QUERY_DEVICE_SENSOR")) {
            requestDynamicPermissionReason("QUERY_DEVICE_SENSOR",
                    mQASDKInstance.getContext().getString(1897006607));
            return;
        }
        SensorManager sensorManager = getSensorManager(true);
        if (sensorManager != null) {
            Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximitySensor != null) {
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                proximityRef += 1;
            }

        }
    }

    /**
     * Unlike the other subscribe methods this one needs no SDK instance and works from the
     * application context; without that context nothing happens.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void subscribeStepCounter(JSCallback callback) {
        if (stepRef > 0) {
            unsubscribeStepCounter();
        }
        mCurrentHandle = STEP_CODE;
        mStepCallback = callback;
        Context context = QAEnvironment.sApplication;
        if (null != context) {
            // Q and later need the quick-app permission and then the OS permission; older versions
            // register right away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (checkDynamicPermission("ACTIVITY_RECOGNITION")) {
                    checkNativePermission(context);
                } else {
                    // Asks for the quick-app permission; on agreement handleRequest continues with
                    // the OS permission check.
                    requestDynamicPermission("ACTIVITY_RECOGNITION");
                }
            } else {
                setStepCountListener(context);
            }
        }
    }

    /**
     * Clears the callback and count; the hardware listener stays registered while the compass is
     * active, since the compass still needs accelerometer readings.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void unsubscribeAccelerometer() {
        mAccelerometerCallback = null;
        if (accelerometeRef > 0) {
            accelerometeRef = 0;
        }
        // false is passed so that isThrow is false here, unlike the subscribe methods.
        SensorManager sensorManager = getSensorManager(false);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null && magneticRef == 0) {
                sensorManager.unregisterListener(this, sensor);
            }
        }
    }

    /**
     * Clears the callback and count, always unregisters the magnetometer, and unregisters the
     * accelerometer only when no accelerometer subscription remains.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void unsubscribeCompass() {
        mCompassCallback = null;
        if (magneticRef > 0) {
            magneticRef = 0;
        }
        Context context = QAEnvironment.sApplication;
        if (null != context) {
            Object service = context.getSystemService(Context.SENSOR_SERVICE);
            SensorManager sensorManager = null;
            if (service instanceof SensorManager) {
                sensorManager = (SensorManager) service;
            }
            if (sensorManager != null) {
                Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
                Sensor accelSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (accelSensor != null && accelerometeRef == 0) {
                    sensorManager.unregisterListener(this, accelSensor);
                }

                if (magneticSensor != null) {
                    sensorManager.unregisterListener(this, magneticSensor);
                }
            }
        }
    }

    /**
     * Clears the callback and count, then unregisters the light sensor.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void unsubscribeLight() {
        mLightCallback = null;
        if (lightRef > 0) {
            lightRef = 0;
        }
        SensorManager sensorManager = getSensorManager(true);
        if (sensorManager != null) {
            Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (proximitySensor != null && lightRef == 0) {
                sensorManager.unregisterListener(this, proximitySensor);
            }
        }
    }

    /**
     * Clears the callback and count, then unregisters the proximity sensor.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void unsubscribeProximity() {
        mProximityCallback = null;
        if (proximityRef > 0) {
            proximityRef = 0;
        }
        SensorManager sensorManager = getSensorManager(true);
        if (sensorManager != null) {
            Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximitySensor != null && proximityRef == 0) {
                sensorManager.unregisterListener(this, proximitySensor);
            }
        }
    }

    /**
     * Clears the callback and count, then unregisters the step counter whenever the device has
     * one.
     */
    @JSMethod(promise = false, target = "system.sensor", targetType = TargetType.MODULE)
    public void unsubscribeStepCounter() {
        mStepCallback = null;
        if (stepRef > 0) {
            stepRef = 0;
        }
        SensorManager sensorManager = getSensorManager(true);
        if (sensorManager != null) {
            Sensor proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (proximitySensor != null) {
                sensorManager.unregisterListener(this, proximitySensor);
            }
        }
    }


    /** The page's activity, or null when the instance runs outside one (the permission helpers then do nothing). */
    private Activity hostActivity() {
        Context context = mQASDKInstance == null ? null : mQASDKInstance.getContext();
        return context instanceof Activity ? (Activity) context : null;
    }
}
