/*
 * Pairs each URL scheme with its standard port, 80 for http and 443 for https; toString yields the
 * lowercase scheme text.
 */
package com.huawei.fastapp;

public enum HttpScheme {
    HTTP("http", 80),
    HTTPS("https", 443);

    public int defaultPort;
    public String scheme;

    HttpScheme(String scheme, int defaultPort) {
        this.scheme = scheme;
        this.defaultPort = defaultPort;
    }

    public int getDefaultPort() {
        return this.defaultPort;
    }

    @Override
    public String toString() {
        return this.scheme;
    }
}
