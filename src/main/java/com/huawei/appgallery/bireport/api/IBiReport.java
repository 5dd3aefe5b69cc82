package com.huawei.appgallery.bireport.api;

import com.huawei.hmf.annotation.NamedArg;
import com.huawei.hmf.annotation.NamedMethod;

import java.util.LinkedHashMap;

/**
 * bi上报接口
 *
 */
public interface IBiReport {
    /**
     * bi上报的方法
     *
     * @param type     bi上报分类,指上报的数据类型
     * @param eventId  事件Id
     * @param mapValue 属性列表，其中key-value都是字符串
     */
    void onEvent(int type, String eventId, LinkedHashMap<String, String> mapValue);

    /**
     * bi上报的方法
     *
     * @param type     bi上报分类,指上报的数据类型
     * @param eventId  事件Id
     * @param mapJson  属性列表，其中key-value都是字符串,json格式化字符串
     */
    @NamedMethod("onEventWithString")
    void onEvent(@NamedArg("type") int type, @NamedArg("event") String eventId, @NamedArg("mapJson") String mapJson);

    /**
     * 维测化方法
     *
     * @param maintenanceEventId
     * @param maintenanceMap
     * @param priority 上报优先级
     */
    void onMaintenanceEvent(String maintenanceEventId, LinkedHashMap<String, String> maintenanceMap, BiPriority priority);
}
