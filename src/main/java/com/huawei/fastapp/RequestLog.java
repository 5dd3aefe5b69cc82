/*
 * Holds one network request's details in RequestRecord and flattens them into a string map for
 * reporting.
 */
package com.huawei.fastapp;

import java.util.LinkedHashMap;

public class RequestLog {
    /**
     * Mutable record of a single request: URL, method, HTTP and error codes, description, and
     * start and end timestamps.
     */
    public static class RequestRecord {
        public String url;

        public String method;

        public String description;

        public long startTs;

        public long endTs;

        public int httpCode;

        public int errorCode;

        /**
         * The parameter order (method first, then url) differs from the field order, so callers
         * must pass the method before the URL.
         */
        public RequestRecord(String method,
                             String url,
                             int httpCode,
                             int errorCode,
                             String description,
                             long startTs,
                             long endTs) {
            this.method = method;
            this.url = url;
            this.httpCode = httpCode;
            this.errorCode = errorCode;
            this.description = description;
            this.startTs = startTs;
            this.endTs = endTs;
        }

        /**
         * Builds a map whose key order is fixed by insertion. "environment" is always "mirror",
         * and "time" is endTs minus startTs; a start of 1000 and an end of 1250 give "250". A null
         * url, method or description is stored as a null value.
         */
        public LinkedHashMap<String, String> toMap() {
            LinkedHashMap<String, String> requestRecordMap = new LinkedHashMap<>();
            requestRecordMap.put("url", this.url);
            requestRecordMap.put("method", this.method);
            requestRecordMap.put("environment", "mirror");
            requestRecordMap.put("startTS", String.valueOf(this.startTs));
            requestRecordMap.put("endTS", String.valueOf(this.endTs));
            requestRecordMap.put("time", String.valueOf(this.endTs - this.startTs));
            requestRecordMap.put("httpCode", Integer.toString(this.httpCode));
            requestRecordMap.put("errorCode", Integer.toString(this.errorCode));
            requestRecordMap.put("description", this.description);
            return requestRecordMap;
        }

        public String getDescription() {
            return description;
        }

        public long getEndTs() {
            return endTs;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public int getHttpCode() {
            return httpCode;
        }

        public String getMethod() {
            return method;
        }

        public long getStartTs() {
            return startTs;
        }

        public String getUrl() {
            return url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEndTs(long endTs) {
            this.endTs = endTs;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setHttpCode(int httpCode) {
            this.httpCode = httpCode;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setStartTs(long startTs) {
            this.startTs = startTs;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
