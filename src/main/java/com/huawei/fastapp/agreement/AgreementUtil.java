/*
 * Shared holder for the application and a config provider, answering language, country and region
 * queries through that provider. Until init has supplied both values, the getters fall back to
 * "zh-CN" for language and "CN" for country and region, and setLanguage does nothing. getCountry
 * adds one more fallback on top of the provider: an empty country under a Chinese language becomes
 * "CN". isChineseLanguage and isChinaRegion compare against these defaults without regard to case.
 */
package com.huawei.fastapp.agreement;

import android.app.Application;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;

public class AgreementUtil {

    private static final String TAG = "AgreementUtil";

    // 缺省语言，未初始化（卡片应用中）时返回中文语言
    public static final String DEFAULT_LANGUAGE = "zh-CN";

    // 缺省国家，未初始化（卡片应用中）时返回中国
    public static final String DEFAULT_COUNTRY = "CN";

    // 共享实例
    public static final AgreementUtil INSTANCE = new AgreementUtil();

    // 当前app的上下文
    private Application app;

    // 语言、国家和区域的提供者
    private AgreementConfigProvider provider;

    /**
     * Neither argument is checked; if either one is null, every getter keeps returning the
     * defaults and setLanguage is ignored.
     */
    public void init(Application application, AgreementConfigProvider iprovider) {
        app = application;
        provider = iprovider;
    }

    // 获取语言
    public String getLanguage() {
        if (provider != null && app != null) {
            return provider.getLanguage(app);
        } else {
            // 此时说明是在卡片应用中，此时返回中文语言
            FastAppLog.info(TAG, "it is cart app");
            return DEFAULT_LANGUAGE;
        }
    }

    public boolean isChineseLanguage() {
        // Matching ignores case, so "ZH-cn" counts as Chinese. A null language from the provider
        // gives false.
        return DEFAULT_LANGUAGE.equalsIgnoreCase(getLanguage());
    }

    // 获取国家的内部接口
    String getRawCountry() {
        if (provider != null && app != null) {
            return provider.getCountry(app);
        } else {
            // 此时说明是在卡片应用中，此时返回中国
            FastAppLog.info(TAG, "it is cart app");
            return DEFAULT_COUNTRY;
        }
    }

    // 判断当前国家是否是中国
    public boolean isChinaRegion() {
        // This goes through getCountry, not getRawCountry, so an empty raw country under a Chinese
        // language still counts as China.
        return DEFAULT_COUNTRY.equalsIgnoreCase(getCountry());
    }

    // 获取国家，为空且语言为中文时返回中国
    public String getCountry() {
        String country = getRawCountry();
        // TextUtils.isEmpty treats both null and "" as empty. For example, raw "" with language
        // "zh-CN" returns "CN", but raw "" with "en-US" returns "" unchanged.
        if (TextUtils.isEmpty(country)) {
            if (isChineseLanguage()) {
                country = DEFAULT_COUNTRY;
            }
        }
        return country;
    }

    // 获取区域
    public String getRegion() {
        if (provider != null && app != null) {
            return provider.getRegion(app);
        } else {
            // 此时说明是在卡片应用中，此时返回中国
            FastAppLog.info(TAG, "it is cart app");
            return DEFAULT_COUNTRY;
        }
    }

    public void setLanguage(String language) {
        // Before init the call is dropped silently, with no log entry.
        if (provider != null && app != null) {
            provider.setLanguage(app, language);
        }
    }
}
