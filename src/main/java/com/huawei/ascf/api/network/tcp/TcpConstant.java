/*
 * Defines the IP family names that choose how a socket binds, and the event type names that are
 * passed to the script's listener callback.
 */
package com.huawei.ascf.api.network.tcp;

public class TcpConstant {
    public static final String TCP_IPV4 = "ipv4";

    public static final String TCP_IPV6 = "ipv6";

    public static final String TCP_MESSAGE = "onMessage";

    public static final String TCP_ERROR = "onError";

    public static final String TCP_CLOSE = "Close";

    public static final String TCP_BIND = "BindWifi";

    public static final String TCP_CONNECT = "onConnect";
}
