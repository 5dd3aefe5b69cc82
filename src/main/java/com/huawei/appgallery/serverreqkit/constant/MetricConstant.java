/*
 * Holds string keys for request metrics (cache use, timing phases, trace ids, response length),
 * one settings key, and string codes tagging where a response came from.
 */
package com.huawei.appgallery.serverreqkit.constant;

public interface MetricConstant {

    String USE_CACHE = "useCache";
    String READ_CACHE_TIME = "readCacheTime";
    String BEFORE_READY_REQUEST_TIME = "beforeReadyRequestTime";
    String REQUEST_TIME = "requestTime";
    String PARSE_RES_TO_STRING = "parseResToString";
    String PARSE_STRING_TO_BEAN = "parseStringToBean";
    String X_TRACE_ID = "xTraceId";
    String NU_WA_TRACE_ID = "nuwaTraceId";
    String RES_LENGTH = "resLength";

    interface SpConstant {
        String LAUNCHER_INTERVAL_TIME = "launcherIntervalTime";
    }

    interface DataStyle {
        /**
         * These codes are strings, so compare them as strings; the three values are distinct.
         */
        String USE_CACHE_RES = "1";
        String USE_NETWORK_RES = "0";
        String USE_TAB_CACHE_RES = "2";
    }
}
