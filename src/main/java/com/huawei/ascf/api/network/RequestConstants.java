package com.huawei.ascf.api.network;

/**
 * The values that the request API accepts for method and responseType.
 */
public final class RequestConstants {
    /** HTTP methods, upper case as RequestOption keeps them. */
    public static final String[] METHODS = {"OPTIONS", "GET", "HEAD", "POST", "PUT", "DELETE", "TRACE", "CONNECT"};

    /** "text" hands the body over as a string, "arraybuffer" as bytes. */
    public static final String[] RESPONSE_TYPES = {"text", "arraybuffer"};

    private RequestConstants() {
    }
}
