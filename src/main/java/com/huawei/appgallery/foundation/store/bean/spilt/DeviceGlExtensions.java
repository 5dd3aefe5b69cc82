/*
 * Turns a whitespace-separated GL extension string into a comma-joined list of compressed names.
 * The result is kept in a static field and also written to SettingsStore, so readers get a value
 * even while the field is empty, for example in a new process. Reads prefer the in-memory copy and
 * fall back to the stored one, and each store access is guarded by LOCK.
 */
package com.huawei.appgallery.foundation.store.bean.spilt;

import android.text.TextUtils;

import com.huawei.appgallery.basement.utils.JoinUtils;
import com.huawei.appgallery.devicekit.impl.bundle.GlExtensionsDataTable;
import com.huawei.fastapp.SettingsStore;

import java.util.ArrayList;
import java.util.List;

class DeviceGlExtensions {

    private static final String SP_KEY_GL_EXTENSIONS = "glExtensions";

    private static String sDeviceGlExtensions;

    private static final Object LOCK = new Object();

    /**
     * 生成设备GlExtensions
     *
     * @param deviceGlExtensions 以空白分隔的GlExtensions
     */
    public static void generateDeviceGlExtensions(String deviceGlExtensions) {
        // Null or empty input returns at once, so both the earlier field value and the stored
        // value survive.
        if (TextUtils.isEmpty(deviceGlExtensions)) return;
        List<String> list = new ArrayList<>();
        // Leading whitespace leaves an empty first token (" a b" splits into "", "a", "b"), which
        // the check below drops.
        String[] glExtensions = deviceGlExtensions.split("\\s+");
        for (int i = 0; i < glExtensions.length; i++) {
            if (!TextUtils.isEmpty(glExtensions[i])) {
                list.add(GlExtensionsDataTable.getCompressedText(glExtensions[i]));
            }
        }
        sDeviceGlExtensions = JoinUtils.join(list, ",");
        saveDeviceGlExtensions(sDeviceGlExtensions);
    }

    static String getDeviceCachedGlExtensions() {
        // The fallback does not copy the stored string into sDeviceGlExtensions, so every such
        // call reads the store again, and it returns "" when nothing was saved.
        if (!TextUtils.isEmpty(sDeviceGlExtensions)) {
            return sDeviceGlExtensions;
        }
        synchronized (LOCK) {
            return SettingsStore.getInstance().getString(SP_KEY_GL_EXTENSIONS, "");
        }
    }

    /**
     * 保存设备GlExtensions
     *
     * @param deviceGlExtensions 设备GlExtensions
     */
    private static void saveDeviceGlExtensions(String deviceGlExtensions) {
        if (TextUtils.isEmpty(deviceGlExtensions)) return;
        synchronized (LOCK) {
            SettingsStore.getInstance().putString(SP_KEY_GL_EXTENSIONS, deviceGlExtensions);
        }
    }
}
