/*
 * Reports device facts: a device category from an ordered chain of checks, GPU details gathered
 * through a GLSurfaceView renderer, and the GAID and GMS support delegated to helpers.
 * getDeviceType tests watch, TV, speaker, pad, automotive and car in that order, returns the first
 * match and falls back to phone. saveGPUInfo only configures the view and attaches a
 * GpuRendererUtil, while getGPUInfo returns this instance's GPUInfo object.
 */
package com.huawei.appgallery.devicekit.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;

import androidx.annotation.NonNull;

import com.hihonor.android.app.PackageManagerEx;
import com.huawei.appgallery.base.os.HwSystemProperties;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.IDevice;
import com.huawei.appgallery.devicekit.api.bean.GPUInfo;
import com.huawei.appgallery.devicekit.impl.bundle.GpuRendererUtil;
import com.huawei.appgallery.devicekit.impl.gaid.GetGaidHelper;
import com.huawei.appgallery.thirdromadapter.utils.RomAdapterUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

/**
 * 设备信息相关接口
 */
@ApiDefine(uri = IDevice.class)
@Singleton
public class Device implements IDevice {
    private static final String RO_BUILD_CHARACTERISTICS = "ro.build.characteristics";
    private static final String TABLET = "tablet";
    private static final String TAG = "Device";
    private static final String HW_FEATURES_KIDPAD = "com.huawei.software.features.kidpad";
    private static final String HW_FEATURES_CAR = "com.huawei.software.features.car";
    /**
     * Created with the instance; getGPUInfo hands out this same object on every call.
     */
    private GPUInfo gpuInfo = new GPUInfo();

    private static boolean hasHwSystemFeature(String name) {
        try {
            // Magic level 33 and above uses the com.hihonor PackageManagerEx and lower levels the
            // com.huawei one; any Throwable, such as a missing class, yields false.
            if (RomAdapterUtils.getMagicLevel() >= 33) {
                return PackageManagerEx.hasHwSystemFeature(name);
            } else {
                return com.huawei.android.app.PackageManagerEx.hasHwSystemFeature(name);
            }
        } catch (Throwable t) {
            return false;
        }
    }

    @DeviceType
    @Override
    public int getDeviceType(@NonNull Context context) {
        // Order decides overlaps: the first matching check wins, so a device reporting both tablet
        // and automotive features is classed as a pad.
        if (isWatch(context)) {
            return DeviceType.DEVICE_TYPE_WATCH;
        }
        if (isTelevision(context)) {
            return DeviceType.DEVICE_TYPE_TV;
        }
        if (isSpeaker()) {
            return DeviceType.DEVICE_TYPE_SPEAKER;
        }
        if (isPad()) {
            return DeviceType.DEVICE_TYPE_PAD;
        }
        if (isAutomotive(context)) {
            return DeviceType.DEVICE_TYPE_AUTOMOTIVE;
        }
        if (isHwCar(context)) {
            return DeviceType.DEVICE_TYPE_HW_CAR;
        }
        return DeviceType.DEVICE_TYPE_PHONE;
    }

    private boolean isPad() {
        // Reads ro.build.characteristics and compares it ignoring case; a missing property reads
        // as empty and is not a pad.
        return TABLET.equalsIgnoreCase(HwSystemProperties.get(RO_BUILD_CHARACTERISTICS, ""));
    }

    private boolean isSpeaker() {
        return hasHwSystemFeature(HW_FEATURES_KIDPAD);
    }

    private boolean isWatch(@NonNull Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
    }

    private boolean isTelevision(@NonNull Context context) {
        Resources resources = context.getResources();
        if (resources == null) {
            DeviceKitLog.LOG.i(TAG, "resources is null, return false");
            return false;
        }
        // Masking uiMode keeps only the type bits, so night-mode flags in the same field do not
        // affect the TV test.
        int uiMode = resources.getConfiguration().uiMode;
        return (uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private boolean isAutomotive(@NonNull Context context) {
        // FEATURE_AUTOMOTIVE is only queried on API level 23 and above; older devices always fail
        // this check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
    }

    private boolean isHwCar(@NonNull Context context) {
        return context.getPackageManager().hasSystemFeature(HW_FEATURES_CAR);
    }

    @Override
    public GPUInfo getGPUInfo() {
        return gpuInfo;
    }

    /**
     * Get GAID
     *
     * @param context 上下文
     * @return 买量用户ID
     */
    @Override
    public String getGaid(@NonNull Context context) {
        return GetGaidHelper.getGaid(context);
    }

    @Override
    public boolean isGmsSupported(Context context) {
        return GmsSupportUtil.isGmsSupported(context);
    }

    @Override
    public void saveGPUInfo(GLSurfaceView glSurfaceView) {
        // Both the view and its holder are needed, because the holder's pixel format is set before
        // the renderer.
        if (glSurfaceView == null || glSurfaceView.getHolder() == null) {
            DeviceKitLog.LOG.e(TAG, "glSurfaceView is null or glSurfaceView.getHolder() is null");
            return;
        }
        try {
            GpuRendererUtil gpuRendererUtil = new GpuRendererUtil(glSurfaceView);
            // Translucent surface with 8-bit RGBA, 16-bit depth and no stencil, drawn above the
            // window; these settings must precede setRenderer, since GLSurfaceView rejects config
            // changes once a renderer is set.
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            glSurfaceView.setZOrderOnTop(true);
            glSurfaceView.setRenderer(gpuRendererUtil);
        } catch (Exception e) {
            // Failures such as a renderer already being set on this view are only logged, leaving
            // gpuInfo as it was.
            DeviceKitLog.LOG.w(TAG, "catch an exception in saveGPUInfo");
        }
    }
}
