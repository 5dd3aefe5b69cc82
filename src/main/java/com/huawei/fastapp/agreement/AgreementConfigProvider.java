package com.huawei.fastapp.agreement;

import android.app.Application;

/**
 * 配置接口，用于获取当前app的信息，例如：当前语言，当前国家，当前区域等
 */
public interface AgreementConfigProvider {

    /**
     * 获取语言<br>
     *
     * @return 返回当前语言
     */
    String getLanguage(Application application);

    /**
     * 设置语言<br>
     *
     * @param application app上下文
     * @param language app语言
     */
    void setLanguage(Application application, String language);

    /**
     * 获取国家
     *
     * @return 返回当前国家
     */
    String getCountry(Application application);

    /**
     * 获取region
     *
     * @return 返回当前region
     */
    String getRegion(Application application);
}
