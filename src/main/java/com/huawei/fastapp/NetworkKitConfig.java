package com.huawei.fastapp;

/**
 * The network kit's settings that NetworkClientManager applies: the init options, the options set after init,
 * the QUIC hint (empty: QUIC off) and the delay before a concurrent IPv6 connect.
 */
public class NetworkKitConfig {
    private final String initOptions;

    private final String options;

    private final String quicHint;

    private final int firstIpv6ConnectDelay;

    public NetworkKitConfig(String initOptions, String options, String quicHint, int firstIpv6ConnectDelay) {
        this.initOptions = initOptions;
        this.options = options;
        this.quicHint = quicHint;
        this.firstIpv6ConnectDelay = firstIpv6ConnectDelay;
    }

    public String getInitOptions() {
        return initOptions;
    }

    public String getOptions() {
        return options;
    }

    public String getQuicHint() {
        return quicHint;
    }

    public int getFirstIpv6ConnectDelay() {
        return firstIpv6ConnectDelay;
    }
}
