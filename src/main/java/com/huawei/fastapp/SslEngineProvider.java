package com.huawei.fastapp;

import javax.net.ssl.SSLEngine;

/**
 * provide sslEngine.
 */
public interface SslEngineProvider {
    /**
     * provide sslEngine.
     *
     * @return sslEngine
     */
    SSLEngine getSslEngine();
}
