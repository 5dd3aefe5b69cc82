// Stand-in for the FAQ SDK's bundled xUtils request parameters: the address and the TLS socket factory a load uses.
package org.xutilsfaqedition.http;

import javax.net.ssl.SSLSocketFactory;

public class RequestParams {
    private final String uri;

    private SSLSocketFactory sslSocketFactory;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public void setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }
}
