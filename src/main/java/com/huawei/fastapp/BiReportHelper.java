/*
 * Provides static hooks for BI reporting. The first is a listener that can adjust the shared
 * BiConfig instance each time createConfig runs. The second is a default unique-ID factory that
 * HwDeviceIdEx uses once installUniqueIdFactory has been called. That factory keeps one random ID
 * per app in private SharedPreferences, so the same ID comes back across restarts.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;
import com.huawei.quickgame.bireport.api.BiConfig;

import java.util.UUID;

/**
 * BiReport helper
 */
public class BiReportHelper {
    public static final String TAG_BI = "BIHelper";

    public static final HwDeviceIdEx.IUniqueIdFactory uniqueIdFactory = new DefaultUniqueIdFactory();

    public static BiConfigCallback biListener;

    /**
     * create bi config
     *
     * @return BiConfig
     */
    public static BiConfig createConfig() {
        BiConfig con = BiConfig.getInstance();
        // Read once into a local so that a setBiListener(null) between the check and the call
        // cannot cause a null dereference.
        BiConfigCallback listener = biListener;
        if (listener != null) {
            listener.onBiConfig(con);
        }
        return con;
    }

    /**
     * set bi listener
     *
     * @param l BiConfigCallback
     */
    public static void setBiListener(BiConfigCallback l) {
        biListener = l;
    }

    /**
     * install unique id factory
     */
    public static void installUniqueIdFactory() {
        HwDeviceIdEx.setUniqueIdFactory(uniqueIdFactory);
    }

    /**
     * uninstall unique id factory
     */
    public static void uninstallUniqueIdFactory() {
        HwDeviceIdEx.setUniqueIdFactory(null);
    }

    public static class DefaultUniqueIdFactory implements HwDeviceIdEx.IUniqueIdFactory {
        @Override
        public String getId(@NonNull Context appContext) {
            SharedPreferences prefs = appContext.getSharedPreferences("com.huawei.appgallery.os.HwDeviceIdEx",
                Context.MODE_PRIVATE);
            String key = "uuid.hash";
            String uuidHash = prefs.getString(key, "");
            if (TextUtils.isEmpty(uuidHash)) {
                // On first use, a random UUID string is SHA-256 hashed and hex-encoded; later
                // calls return the stored hash instead.
                uuidHash = HEX.encodeString(SHA256.digest(UUID.randomUUID().toString()));
                // apply() writes to disk asynchronously, but the in-memory preferences already
                // hold the value, so a later getId in this process finds it.
                prefs.edit().putString(key, uuidHash).apply();
            }
            return uuidHash;
        }
    }
}
