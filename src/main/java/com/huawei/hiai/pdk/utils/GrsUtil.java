/*
 * Wraps the GRS client library for two lookups: the device country code, and a URL resolved for a
 * service and key with an optional service country. Both methods return an empty string instead of
 * throwing when the context is null or the library yields nothing. They also catch
 * NoClassDefFoundError, so a runtime without the library classes gives "" as well. Callers must
 * therefore treat "" as "not available".
 */
package com.huawei.hiai.pdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.local.model.CountryCodeBean;

/**
 * Grs服务工具类
 *
 */
public class GrsUtil {
    private static final String TAG = "GrsUtil";

    private GrsUtil() {
    }

    /**
     * 获取国家码
     * @param context 应用上下文
     * @param isForceQuery 获取端侧缓存的国家码还是查询Grs服务端
     * @return 国家码
     */
    public static String getCountryCode(Context context, boolean isForceQuery) {
        if (context == null) {
            HiAILog.e(TAG, "context is null when getCountryCode was invoked");
            return "";
        }
        String countryCode = "";
        try {
            // isForceQuery is passed straight through; the library alone decides whether it
            // queries its server or returns its locally held value.
            CountryCodeBean countryCodeBean = GrsApi.getCountryCode(context, isForceQuery);
            if (countryCodeBean == null) {
                HiAILog.e(TAG, "countryCodeBean is null");
                return "";
            }
            countryCode = countryCodeBean.getCountryCode();
            HiAILog.i(TAG, "countrySource is:" + countryCodeBean.getCountrySource() + ", countryCode is:" + countryCode);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            HiAILog.e(TAG, "NoClassDefFoundError when getCountryCode was invoked");
        }
        return countryCode;
    }

    /**
     * 获取GRS服务下发的URL地址
     * @param context 应用上下文
     * @param country 国家码
     * @param service 能力服务类型
     * @param key 获取GRS下发URL时的标识
     * @return GRS下发的URL地址
     */
    public static String grsQueryBySerCountry(Context context, String country, String service, String key) {
        HiAILog.i(TAG, "grsQueryBySerCountry");
        if (context == null) {
            HiAILog.e(TAG, "context is null when grsQueryBySerCountry was invoked");
            return "";
        }
        String grsUrl = "";
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            // A null or empty country leaves the service country unset, so GrsBaseInfo keeps its
            // defaults for the lookup.
            if (!TextUtils.isEmpty(country)) {
                grsBaseInfo.setSerCountry(country);
            }
            GrsClient client = new GrsClient(context, grsBaseInfo);
            grsUrl = client.synGetGrsUrl(service, key);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            HiAILog.e(TAG, "NoClassDefFoundError");
        }

        return grsUrl;
    }
}
