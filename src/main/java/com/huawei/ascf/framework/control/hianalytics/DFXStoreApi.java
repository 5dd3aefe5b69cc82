/*
 * Holds one store API request record. StoreBean keeps the method, URL, HTTP and error codes, a
 * description and the start and end timestamps. toMap turns them into the string map that
 * AscfMaintainDataHianalytics.reportStoreApi sends.
 */
package com.huawei.ascf.framework.control.hianalytics;

import java.util.LinkedHashMap;

/**
 * Describes the class DFXStoreApi
 * <p>
 */
public class DFXStoreApi {
    /**
     * StoreBean
     */
    public static class StoreBean {
        /**
         * method
         */
        private String method;

        /**
         * url
         */
        private String url;

        /**
         * http code
         */
        private int httpCode;

        /**
         * error code
         */
        private int errorCode;

        /**
         * desc
         */
        private String desc;

        /**
         * start time
         */
        private long startTs;

        /**
         * end time
         */
        private long endTs;

        /**
         * Constructor
         */
        public StoreBean(String method, String url, int httpCode, int errorCode, String desc, long startTs, long endTs) {
            this.method = method;
            this.url = url;
            this.httpCode = httpCode;
            this.errorCode = errorCode;
            this.desc = desc;
            this.startTs = startTs;
            this.endTs = endTs;
        }

        /**
         * get the map
         */
        public LinkedHashMap<String, String> toMap() {
            // A new map is built on each call, so callers can add fields such as traceId without
            // changing the bean.
            LinkedHashMap<String, String> mapValue = new LinkedHashMap<String, String>();
            mapValue.put("url", url);
            mapValue.put("method", method);
            mapValue.put("startTS", String.valueOf(startTs));
            mapValue.put("endTS", String.valueOf(endTs));
            // time is end minus start, so startTs 1000 and endTs 1350 give "350".
            mapValue.put("time", String.valueOf(endTs - startTs));
            // Codes are sent as decimal text; a null description or URL is stored as null.
            mapValue.put("httpCode", Integer.toString(httpCode));
            mapValue.put("errorCode", Integer.toString(errorCode));
            mapValue.put("description", desc);
            return mapValue;
        }
    }
}
