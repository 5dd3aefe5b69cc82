/*
 * Keeps the process-wide BiConfig singleton current and chooses how the device unique id is
 * produced. getBiConfig refreshes the config in place on each call. It pulls the collect URL, user
 * id, report level and device fields from the app's configuration. A report level of 3 installs a
 * local random-id factory in HwDeviceIdEx, and any other level removes it. Static flags remember
 * the last service country and the last level mode, so expensive work runs only when those change.
 */
package com.huawei.fastapp.app.bi;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.base.utils.HEX;
import com.huawei.appgallery.base.utils.SHA256;
import com.huawei.fastapp.AppContext;
import com.huawei.fastapp.DeviceInfoUtil3;
import com.huawei.fastapp.GrsUrlManager;
import com.huawei.fastapp.ProtocolUtils;
import com.huawei.fastapp.RegionInfoProvider;
import com.huawei.fastapp.commons.bi.BiConfig;
import com.huawei.fastapp.commons.config.FastServer;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.UUID;

/**
 * BI配置及Imei选取辅助类。
 */
public class BiHelper {
    public static final String TAG = "BIHelper";

    /**
     * True while the last level seen was not 3. It starts true, so the first call at level 3
     * clears the cached unique id once.
     */
    public static boolean reportEnabled = true;
    /**
     * Service country for which the collect URL was last resolved. A change of country forces the
     * URL to be looked up again.
     */
    public static String lastServiceCountry = null;

    /**
     * Mutates and returns the shared BiConfig instance. When the app configuration is null, the
     * config is returned unchanged.
     */
    public static BiConfig getBiConfig() {
        BiConfig config = BiConfig.getInstance();
        if (AppContext.getInstance().getConfig() != null) {
            Application application = AppContext.getInstance().getApplication();
            RegionInfoProvider regionProvider = AppContext.getInstance().getConfig().getAgreementUtil();
            if (regionProvider != null) {
                String serviceCountry = regionProvider.getAgreedServiceCountry(application);
                // The URL is resolved when none is set yet or when the country changed. For
                // example, moving from one service country to another re-runs GRS initialisation
                // on the next call.
                if (TextUtils.isEmpty(config.getCollectUrl()) || !TextUtils.equals(lastServiceCountry, serviceCountry)) {
                    // The lookup waits for privacy consent. lastServiceCountry is left unchanged,
                    // so a later call after consent still triggers it.
                    if (ProtocolUtils.INSTANCE.isPrivacyAccepted()) {
                        FastServer.initGrs(application.getApplicationContext());
                        config.setCollectUrl(GrsUrlManager.getRootUrl());
                        FastLogUtils.d(TAG, "FastServer.bi() " + GrsUrlManager.getRootUrl());
                        lastServiceCountry = serviceCountry;
                    }
                }
                // The user id is refreshed on every call, even when the URL is not re-resolved.
                config.setUserId(regionProvider.getAccountUserId(application));
            }
            if (AppContext.getInstance().getConfig().getBiReport() != null) {
                config.setReportLevel(AppContext.getInstance().getConfig().getBiReport().getReportLevel(application));
            }
            if (config.getReportLevel() == 3) {
                // 上报级别为3时，注册自定义的UUID生成因子
                registerUniqueIdFactory();
                // The cached id is cleared only on a transition. A level sequence 2, 3, 3 clears
                // it once at the first 3 and flips the flag so the second 3 does nothing.
                if (reportEnabled) {
                    DeviceInfoUtil3.clearUniqueId();
                    reportEnabled = false;
                }
            } else {
                // 其他上报级别，取消自定义的UUID生成因子
                HwDeviceIdEx.setUniqueIdFactory(null);
                // This is the mirror transition. Going from 3 back to another level clears the
                // cached id once and restores the flag.
                if (!reportEnabled) {
                    DeviceInfoUtil3.clearUniqueId();
                    reportEnabled = true;
                }
            }
            // Identity and brand fields are copied from the configured BiSettings on every call,
            // after the unique-id factory has been set or removed above.
            config.setImei(AppContext.getInstance().getConfig().getBiSetting().getImei(application));
            config.setUdid(AppContext.getInstance().getConfig().getBiSetting().getUdid(application));
            config.setDeviceRealType(DeviceInfoUtil3.getDeviceIdRealType(application));
            config.setHandsetManufacturer(AppContext.getInstance().getConfig().getBiSetting().getHandsetManufacturer());
            config.setHandsetBrandId(AppContext.getInstance().getConfig().getBiSetting().getHansetBrandId());
            config.setAppBrandId(AppContext.getInstance().getConfig().getBiSetting().getAppBrandId());
            config.setAutoModel(AppContext.getInstance().getConfig().getBiSetting().getAutoModel());
        }
        return config;
    }

    // 注册获取UUID的因子
    public static void registerUniqueIdFactory() {
        HwDeviceIdEx.setUniqueIdFactory(new HwDeviceIdEx.IUniqueIdFactory() {
            @Override
            public String getId(@NonNull Context context) {
                SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
                String uuid = sp.getString("uuid.hash", "");
                // An empty stored value means no id has been generated yet.
                if (TextUtils.isEmpty(uuid)) {
                    String randomUuid = UUID.randomUUID().toString();
                    uuid = HEX.encodeString(SHA256.digest(randomUuid));
                    // apply() writes asynchronously, and the in-memory value is returned at once.
                    sp.edit().putString("uuid.hash", uuid).apply();
                }
                return uuid;
            }
        });
    }

}
