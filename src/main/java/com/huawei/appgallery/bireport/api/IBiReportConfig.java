package com.huawei.appgallery.bireport.api;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * initConfig takes a BiReportConfigParam, which can only be created through
 * BiReportConfigParam.Builder.
 */
public interface IBiReportConfig {
    /**
     * 初始化AnalyticsApi
     *
     * @param context 上下文
     * @param param 初始化参数
     */
    void initConfig(Context context, BiReportConfigParam param);

    /**
     * 设置可作为维度使用的通用属性
     *
     * @param type 上报类型
     * @param attrs 要设置的属性
     */
    void setCommonProp(int type, LinkedHashMap<String, String> attrs);

    /**
     * 设置 userId
     *
     * @param userId 用户ID
     */
    void setUserIDForBI(String userId);
}
