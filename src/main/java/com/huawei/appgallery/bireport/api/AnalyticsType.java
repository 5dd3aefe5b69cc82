package com.huawei.appgallery.bireport.api;

/**
 * 数据上报的分类类型
 *
 */
public interface AnalyticsType {
    /**
     * 运营类数据
     */
    int OPERATIONAL = 0;

    /**
     * 运维类数据
     */
    int OPERATION_AND_MAINTENANCE = 1;
}
