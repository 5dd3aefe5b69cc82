/*
 * Caches GPU details in the private shared preferences file gpu_info and ties them to the
 * gpu_dcco_version system property. A read compares the stored version with the current property.
 * On a mismatch it clears the file and returns an empty GPUInfo flagged as changed, so stored
 * values are returned only while the property is unchanged. Saves are serialized on LOCK, while
 * reads take no lock.
 */
package com.huawei.appgallery.devicekit.impl.bundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.bean.GPUInfo;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.SystemPropertyUtils;

public class GpuSpInfo {

    private static final String TAG = "GpuSpInfo";
    /**
     * Guards saveGpuSpInfo only, so concurrent saves cannot interleave their edits; getGpuSpInfo
     * does not use it.
     */
    private static final Object LOCK = new Object();
    private static final String SP_FILE_NAME = "gpu_info";
    private static final String SP_KEY_GPU_GL_RENDERER = "glRenderer";
    private static final String SP_KEY_GPU_GL_VENDOR = "glVendor";
    private static final String SP_KEY_GPU_GL_VERSION = "glVersion";
    private static final String SP_KEY_GPU_DCCO_VERSION = "gpuDccoVersion";

    @NonNull
    public static GPUInfo getGpuSpInfo() {
        GPUInfo gpuInfo = new GPUInfo();
        try {

            Context context = ApplicationWrapper.getInstance().getContext();
            SharedPreferences gpuSp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            if (gpuSp == null) {
                return gpuInfo;
            }

            String gpuDccoVersion = SystemPropertyUtils.get("gpu_dcco_version");
            // An empty store yields "" here, so on a first run the check below fails unless the
            // property also reads as empty, and the caller receives a changed flag rather than
            // empty GPU fields.
            String dccoVersion = gpuSp.getString(SP_KEY_GPU_DCCO_VERSION, "");

            if (!TextUtils.equals(gpuDccoVersion, dccoVersion)) {
                DeviceKitLog.LOG.w(TAG, "chip set version changed");
                // apply clears the in-memory preferences immediately for later reads and writes
                // the file asynchronously.
                gpuSp.edit().clear().apply();
                gpuInfo.setDccoVersionChanged(true);
                return gpuInfo;
            }

            gpuInfo.setGlRenderer(gpuSp.getString(SP_KEY_GPU_GL_RENDERER, ""));
            gpuInfo.setGlVendor(gpuSp.getString(SP_KEY_GPU_GL_VENDOR, ""));
            gpuInfo.setGlVersion(gpuSp.getString(SP_KEY_GPU_GL_VERSION, ""));
            gpuInfo.setGpuDccoVersion(dccoVersion);
        } catch (Exception e) {
            DeviceKitLog.LOG.e(TAG, "getGpuInfo error!!file:" + SP_FILE_NAME);
        }
        return gpuInfo;
    }

    public static void saveGpuSpInfo(GPUInfo gpuInfo) {
        if (gpuInfo == null) {
            return;
        }
        synchronized (LOCK) {
            try {

                Context context = ApplicationWrapper.getInstance().getContext();
                SharedPreferences gpuSp = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = gpuSp.edit();
                editor.putString(SP_KEY_GPU_GL_RENDERER, gpuInfo.getGlRenderer());
                editor.putString(SP_KEY_GPU_GL_VENDOR, gpuInfo.getGlVendor());
                editor.putString(SP_KEY_GPU_GL_VERSION, gpuInfo.getGlVersion());
                editor.putString(SP_KEY_GPU_DCCO_VERSION, gpuInfo.getGpuDccoVersion());
                // apply publishes the four values to the in-memory preferences immediately and
                // writes the file in the background, so this method does not block on disk.
                editor.apply();
            } catch (Exception e) {
                DeviceKitLog.LOG.e(TAG, "putGpuInfo error!!file:" + SP_FILE_NAME);
            }
        }
    }

}
