package com.huawei.hms.maps.foundation.client;

import javax.net.ssl.SSLSocketFactory;

/** The TLS socket factory of the map server client: the platform default. */
final class SslSocketFactoryProvider {
    private SslSocketFactoryProvider() {
    }

    static SSLSocketFactory getSslSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
