/*
 * Turns a whitespace-separated OpenGL extension string into a compressed form and passes it to
 * later readers through SharedPreferences. generateDeviceGlExtensions splits the string, keeps
 * GlExtensionsDataTable codes in glExtensionList and unknown names in
 * misMatchedDeviceGlExtensions, and joins them with DataTableUtils. It stores the result both in
 * memory and under glExtensions in the is_flag preferences file. getDeviceCachedGlExtensions
 * returns the in-memory value; when that is empty, it reads the stored value and then deletes it.
 */
package com.huawei.appgallery.devicekit.impl.bundle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取设备GL扩展配置的类
 *
 */
public class DeviceGlExtensions {
    private static final String TAG = "DeviceGlExtensions";

    /**
     * Both lists persist across calls, so a second generate call joins earlier entries with the
     * new ones.
     */
    private static final List<String> misMatchedDeviceGlExtensions = Collections.synchronizedList(new ArrayList<>());

    private static final List<String> glExtensionList = Collections.synchronizedList(new ArrayList<>());

    private static final String SP_FILE_NAME = "is_flag";

    private static final String SP_KEY_GL_EXTENSIONS = "glExtensions";

    private static final Object LOCK = new Object();

    private static String sDeviceGlExtensions = null;

    /**
     * 生成设备GL扩展配置字符串
     * @param glExtensionStr 原始GL扩展配置字符串
     */
    public static synchronized void generateDeviceGlExtensions(String glExtensionStr){
        // Null or empty input leaves the lists, the cached value and the stored preference
        // untouched.
        if (TextUtils.isEmpty(glExtensionStr)) {
            return;
        }

        // 截取String字符串，凡是空白字符都进行截取
        String[] glExtensionSplits = glExtensionStr.split("\\s+");

        // Leading whitespace makes split return an empty first token, such as " a b" giving ["",
        // "a", "b"], and that token is skipped here.
        for (String glExtension : glExtensionSplits) {
            if (TextUtils.isEmpty(glExtension)) {
                continue;
            }

            String ret = GlExtensionsDataTable.getCompressedText(glExtension);
            if (!TextUtils.isEmpty(ret)) {
                glExtensionList.add(ret);
            } else {
                misMatchedDeviceGlExtensions.add(glExtension);
            }
        }

        // 获取拼接好了值
        sDeviceGlExtensions = DataTableUtils.getDataTables(glExtensionList, misMatchedDeviceGlExtensions,
            256);

        // 存储数据到sp
        saveDeviceGlExtensions(sDeviceGlExtensions);
    }

    /**
     * 获取缓存的设备GL扩展配置字符串
     *
     * @return 配置字符串
     */
    public static String getDeviceCachedGlExtensions() {
        // The empty test is repeated under LOCK, so a thread that waited returns a value another
        // thread just loaded. Setting the field to empty before the read means a failure leaves an
        // empty string, never null.
        if (TextUtils.isEmpty(sDeviceGlExtensions)) {
            synchronized (LOCK) {
                if (!TextUtils.isEmpty(sDeviceGlExtensions)) {
                    return sDeviceGlExtensions;
                }
                try {
                    sDeviceGlExtensions = "";
                    ApplicationWrapper applicationWrapper = ApplicationWrapper.getInstance();
                    SharedPreferences sharedPreferences =
                        applicationWrapper.getContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                    // commit writes synchronously, so the key is gone before the method returns. A
                    // later call that still sees an empty field finds nothing stored and returns
                    // empty.
                    if (sharedPreferences != null) {
                        sDeviceGlExtensions = sharedPreferences.getString(SP_KEY_GL_EXTENSIONS, "");
                        // 使用后则清除
                        sharedPreferences.edit().remove(SP_KEY_GL_EXTENSIONS).commit();
                    }
                } catch (Exception e) {
                    DeviceKitLog.LOG.e(TAG, "getString error!!file:" + SP_FILE_NAME);
                }
            }
        }
        return sDeviceGlExtensions;
    }

    /**
     * 保存GL扩展到sp中, key为glExtensions，读取一次之后就清除
     * @param content glExtensions兼容性配置字符串
     */
    private static void saveDeviceGlExtensions(String content) {
        // Empty results are never stored, so any value saved earlier stays in place.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Shares LOCK with the reader so a save cannot interleave with a read-then-remove.
        synchronized (LOCK) {
            try {
                ApplicationWrapper wrapper = ApplicationWrapper.getInstance();
                SharedPreferences sharedPreferences = wrapper.getContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(SP_KEY_GL_EXTENSIONS, content);
                editor.commit();
            } catch (Exception e) {
                DeviceKitLog.LOG.e(TAG, "putString error!!file:" + SP_FILE_NAME);
            }
        }
    }
}
