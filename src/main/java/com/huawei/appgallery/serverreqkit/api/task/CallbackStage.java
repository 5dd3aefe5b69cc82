/*
 * Integer codes: STATUS_ values name callback stages, UPDATE_RESULT_ values name results, with
 * UPDATE_RESULT_DEFAULT equal to zero.
 */
package com.huawei.appgallery.serverreqkit.api.task;

public interface CallbackStage {
    int STATUS_SILENT_REQUEST = 10;
    int STATUS_RESPONSE_PARSE_SUCCESS = 18;
    int STATUS_BEFORE_CACHE_RESPONSE = 19;
    int STATUS_CACHE_RESPONSE = 20;

    //更新结果为静默请求
    int UPDATE_RESULT_SILENT_REQUEST = 101;
    int UPDATE_RESULT_NO_CACHE = 201;
    // 默认
    int UPDATE_RESULT_DEFAULT = 0;
}
