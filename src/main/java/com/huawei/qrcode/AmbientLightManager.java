/*
 * Switches the camera torch from ambient light sensor readings while scanning. start keeps the
 * camera manager and registers this listener, but only when the stored light mode is AUTO and a
 * light sensor exists. onSensorChanged then turns the torch on in dim light and off in bright
 * light through that manager. stop unregisters the listener and drops both references.
 */
package com.huawei.qrcode;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.qrcode.camera.CameraManager2;
import com.huawei.qrcode.camera.LightMode;

/**
 * 检测环境亮度
 */
final class AmbientLightManager implements SensorEventListener {
    private static final String TAG = "AmbientLightManager";
    
    /**
     * 过暗阈值，低于此亮度打开闪光灯
     */
    private static final float TOO_DARK_LUX = 45.0f;
    
    /**
     * 过亮阈值，高于此亮度关闭闪光灯
     */
    private static final float TOO_BRIGHT_LUX = 450.0f;
    
    private final Context context;

    private CameraManager2 cameraManager;
    
    /**
     * Non-null only while registered. stop uses it to decide whether there is anything to undo.
     */
    private Sensor lightSensor;
    
    /**
     * AmbientLightManager
     * 
     * @param context Context
     */
    AmbientLightManager(Context context) {
        this.context = context;
    }
    
    /**
     * 启动环境亮度监听
     * 
     * @param cameraManager CameraManager
     */
    void start(CameraManager2 cameraManager) {
        this.cameraManager = cameraManager;
        LightMode lightMode =
            LightMode.fromPreferences(PreferenceManager.getDefaultSharedPreferences(context));
        if (lightMode == LightMode.AUTO) {
            SensorManager sensorManager = IntentUtils.castOrThrow(context.getSystemService(Context.SENSOR_SERVICE),
                SensorManager.class, false);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }
    
    /**
     * 停止环境亮度监听
     */
    void stop() {
        // If start never registered (mode not AUTO or no sensor), nothing is cleared and
        // cameraManager stays set.
        if (lightSensor != null) {
            Object systemService = context.getSystemService(Context.SENSOR_SERVICE);
            if (systemService instanceof SensorManager) {
                SensorManager sensorManager = (SensorManager) systemService;
                sensorManager.unregisterListener(this);
            }
            cameraManager = null;
            lightSensor = null;
        }
    }
    
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // values[0] is illuminance in lux. Example: 30 turns the torch on, 500 turns it off, and
        // 200 leaves it unchanged.
        float ambientLightLux = sensorEvent.values[0];
        // Readings that arrive after stop cleared the manager are ignored.
        if (cameraManager != null) {
            if (ambientLightLux <= TOO_DARK_LUX) {
                cameraManager.setTorch(true);
            } else if (ambientLightLux >= TOO_BRIGHT_LUX) {
                cameraManager.setTorch(false);
            } else {
                FastAppLog.debug(TAG, "Other cases.");
            }
        }
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
