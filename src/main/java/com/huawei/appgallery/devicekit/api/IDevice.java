package com.huawei.appgallery.devicekit.api;

import android.content.Context;
import android.opengl.GLSurfaceView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.devicekit.api.bean.GPUInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Device information service. DeviceSpec.Builder looks it up from the DeviceKit module and copies
 * the GL and DCCO versions from getGPUInfo into the spec. getDeviceType returns one of the
 * DeviceType values from 0 to 7. CLASS retention keeps that annotation out of runtime reflection.
 */
public interface IDevice {

    /**
     * 判断设备是否支持gms服务
     *
     * @param context 上下文
     * @return true表示设备支持gms服务，false表示设备不支持gms服务
     */
    boolean isGmsSupported(Context context);

    /**
     * 获取设备类型
     *
     * @param context 上下文
     * @return 设备类型
     */
    @DeviceType
    int getDeviceType(@NonNull Context context);

    /**
     * Get google advertising id
     *
     * @param context the context
     * @return google advertising id
     */
    String getGaid(@NonNull Context context);

    /**
     * 获取GPU渲染相关信息
     * @return GPU渲染相关信息
     */
    GPUInfo getGPUInfo();

    /**
     * 设置GPU渲染相关信息
     */
    void saveGPUInfo(GLSurfaceView glSurfaceView);

    /**
     * 设备类型
     */
    @Retention(RetentionPolicy.CLASS)
    @interface DeviceType {

        /**
         * Phone的产品类型
         */
        int DEVICE_TYPE_PHONE = 0;

        /**
         * Watch的产品类型
         */
        int DEVICE_TYPE_WATCH = 1;

        /**
         * TV的产品类型
         */
        int DEVICE_TYPE_TV = 2;

        /**
         * PC的产品类型
         */
        int DEVICE_TYPE_PC = 3;

        /**
         * Pad的产品类型
         */
        int DEVICE_TYPE_PAD = 4;

        /**
         * HwSmart speaker的产品类型
         */
        int DEVICE_TYPE_SPEAKER = 5;

        /**
         * Automotive的产品类型
         */
        int DEVICE_TYPE_AUTOMOTIVE = 6;

        /**
         * 鸿蒙智联-车机的产品类型
         */
        int DEVICE_TYPE_HW_CAR = 7;
    }
}
