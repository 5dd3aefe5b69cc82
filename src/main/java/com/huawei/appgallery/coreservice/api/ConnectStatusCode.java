/*
 * Integer causes for a failed service connection. No constant here uses 3, and 6 is deprecated.
 */
package com.huawei.appgallery.coreservice.api;

public interface ConnectStatusCode {
    public static final int CAUSE_CLIENT_NEED_UPDATE = 7;
    @Deprecated
    public static final int CAUSE_CLIENT_SIGN_INVALID = 6;
    public static final int CAUSE_CLIENT_UNFOUND = 4;
    public static final int CAUSE_FUNCTION_UNSUPPORT = 5;
    public static final int CAUSE_SERVICE_BIND_EXECPTION = 2;
    public static final int CAUSE_SERVICE_DISCONNECTED = 1;
}
