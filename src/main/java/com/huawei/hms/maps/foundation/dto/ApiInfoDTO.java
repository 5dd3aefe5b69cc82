/*
 * Immutable description of one server API: every field is final and set only by the constructor.
 */
package com.huawei.hms.maps.foundation.dto;

/** One map server API: name, path, HTTP method and timeouts (ms). */
public class ApiInfoDTO {
    private final String name;
    private final String path;
    private final String httpMethod;
    private final int httpConnectTimeOut;
    private final int httpReadTimeOut;
    private final int httpCallTimeout;

    /**
     * Parameter order is connect, read, then call timeout, so (..., 10000, 10000, 20000) gives 10
     * s for connect and read and 20 s for the call timeout; the values are not checked.
     */
    public ApiInfoDTO(String name, String path, String httpMethod, int connectTimeout, int readTimeout, int callTimeout) {
        this.name = name;
        this.path = path;
        this.httpMethod = httpMethod;
        this.httpConnectTimeOut = connectTimeout;
        this.httpReadTimeOut = readTimeout;
        this.httpCallTimeout = callTimeout;
    }

    public String getName() { return name; }
    public String getPath() { return path; }
    public String getHttpMethod() { return httpMethod; }
    public int getHttpConnectTimeOut() { return httpConnectTimeOut; }
    public int getHttpReadTimeOut() { return httpReadTimeOut; }
    public int getHttpCallTimeout() { return httpCallTimeout; }

    /**
     * Returns only the name, so printing GET_TERRAIN_TILE shows "getTerrainTile".
     */
    @Override
    public String toString() { return name; }
}
