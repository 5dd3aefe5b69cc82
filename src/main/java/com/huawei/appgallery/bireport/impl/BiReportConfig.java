/*
 * Sets up the HiAnalytics SDK from a BiReportConfigParam and forwards common properties and the
 * user ID to it. initConfig checks the parameters, records the debug flag in the shared static
 * isDebug and stores the maintenance event prefix in SupplementDataUtils. It then fills a
 * HiAnalyticsConf.Builder and either refreshes an SDK that is already initialized or creates it.
 * setCommonProp does nothing until an instance is registered under the default tag.
 */
package com.huawei.appgallery.bireport.impl;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.bireport.BiReportLog;
import com.huawei.appgallery.bireport.api.BiReportConfigParam;
import com.huawei.appgallery.bireport.api.IBiReportConfig;
import com.huawei.appgallery.bireport.utils.SupplementDataUtils;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hianalytics.v2.HiAnalytics;
import com.huawei.hianalytics.v2.HiAnalyticsConf;
import com.huawei.hmf.annotation.ApiDefine;

import java.util.LinkedHashMap;

/**
 * Bi Report config 实现
 *
 */
@ApiDefine(uri = IBiReportConfig.class)
public class BiReportConfig implements IBiReportConfig {
    private static final String BI_INSTANCE_TAG = "_default_config_tag";
    private static final String TAG = "BiReportConfig";

    /**
     * Public, static and mutable; every initConfig call that passes the checks sets it, and other
     * code can read it.
     */
    public static boolean isDebug = false;

    /**
     * 初始化AG BI 配置
     *
     * @param context      上下文接口
     * @param configParams 配置条目
     */
    @Override
    public void initConfig(Context context, final BiReportConfigParam configParams) {
        // Without a collect URL nothing is configured: isDebug and the event prefix keep their
        // previous values, and the SDK stays in whatever state it had.
        if (configParams == null || TextUtils.isEmpty(configParams.getCollectURL())) {
            BiReportLog.LOG.e(TAG, "initConfig param or url is null ");
            return;
        }

        isDebug = configParams.getDebug();
        if (configParams.getDebug()) {
            HiAnalyticTools.enableLog(context);
        }

        HiAnalyticsConf.Builder builder = new HiAnalyticsConf.Builder(context);
        // The same URL is set for report types 0 and 1, the two userType values that
        // SupplementDataUtils buffers.
        builder.setCollectURL(0, configParams.getCollectURL());
        builder.setCollectURL(1, configParams.getCollectURL());
        SupplementDataUtils.setAppOperationEventIdPrefix(configParams.getMaintenanceBiPrefix());
        // IMEI takes precedence: UDID is passed only when no IMEI is given, and neither is set if
        // both are empty.
        if (!TextUtils.isEmpty(configParams.getImei())) {
            builder.setIMEI(configParams.getImei());
        } else if (!TextUtils.isEmpty(configParams.getUdid())) {
            builder.setUDID(configParams.getUdid());
        }

        boolean initFlag = HiAnalytics.getInitFlag();
        BiReportLog.LOG.d(TAG, " HiAnalytics InitFlag :" + initFlag);
        // Checking the init flag stops a second initConfig call from creating the SDK again; the
        // new builder settings are applied through refresh instead.
        if (initFlag) {
            builder.refresh(true);
        } else {
            builder.create();
        }
    }

    /**
     * 设置BI共同属性
     *
     * @param type
     * @param maps
     */
    @Override
    public void setCommonProp(int type, LinkedHashMap<String, String> maps) {
        // The instance is looked up twice; if none is registered under the tag, the properties are
        // dropped without logging.
        if (HiAnalyticsManager.getInstanceByTag(BI_INSTANCE_TAG) != null) {
            HiAnalyticsManager.getInstanceByTag(BI_INSTANCE_TAG).setCommonProp(type, maps);
        }
    }

    /**
     * setUserLogin bi for user id
     *
     * @param userId
     */
    @Override
    public void setUserIDForBI(String userId) {
        try {
            HiAnalytics.setUPID(userId);
        } catch (Exception err) {
            BiReportLog.LOG.e(TAG, " set user id fon bi error");
        }
    }
}
