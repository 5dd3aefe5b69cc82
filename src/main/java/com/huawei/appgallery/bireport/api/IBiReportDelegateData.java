package com.huawei.appgallery.bireport.api;

import java.util.LinkedHashMap;

/**
 * HiAnalysisApi calls setBasicParameters before allowReport for each event, so it also runs for
 * events that end up cached.
 */
public interface IBiReportDelegateData {

    /**
     * 判断该优先级的维测数据是否允许上报
     *
     * @param priority 上报优先级
     *
     * @return 是否允许上报
     */
    boolean allowMaintenanceReportForPriority(BiPriority priority);

    /**
     * 根据上报类型确认是否上报
     *
     * @param type 上报类型
     *
     * @return 是否允许上报
     */
    boolean allowReport(int type);

    /**
     * 添加基础属性
     *
     * @param type 上报类型
     * @param mapValue 上报数据
     */
    void setBasicParameters(int type, LinkedHashMap<String, String> mapValue);
}
