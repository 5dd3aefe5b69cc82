/*
 * A modifiable HTTP request base that keeps the URI, two timeouts, a header collection and an
 * entity body in public fields; subclasses only supply getMethod. Every header method hands its
 * work to the one HeaderCollection, so adds, replaces, removals and lookups all see the same list.
 * The setters and direct field writes change the same state with no checks. Abort is a no-op and
 * isAborted always answers false, while getProtocolVersion and getParams always return null.
 */
package com.huawei.fastapp;

import java.net.URI;

/**
 * Basic implementation of an HTTP request that can be modified.
 */
public abstract class AbstractHttpRequest implements HttpRequest {
    public URI uri;
    /**
     * Both timeouts start at 10000 and are stored as given by their setters, so zero or negative
     * values pass through unchanged.
     */
    public int connectionTimeout = 10000;
    public int socketTimeout = 10000;
    public HeaderCollection headers = new HeaderCollection();
    /**
     * Returned by getEntity and set by setConfig; it stays null until setConfig is called.
     */
    public HttpEntityBody config;

    public AbstractHttpRequest() {
        super();
    }


    /**
     * Nothing here ever records an abort, so this stays false even after abort() is called.
     */
    @Override
    public boolean isAborted() {
        return false;
    }

    @Override
    public void abort() throws UnsupportedOperationException {
    }

    @Override
    public void addHeader(String name, String value) {
        // Only the name is checked; a null value is stored as it is.
        Preconditions2.checkNotNull(name, "Header name");
        headers.add(new BasicHeader(name, value));
    }

    @Override
    public void setHeader(NameValuePair2 header) {
        // Unlike setHeader(String, String), the header object goes in with no name check.
        headers.addOrReplace(header);
    }

    @Override
    public int getSocketTimeout() {
        return socketTimeout;
    }

    @Override
    public URI getURI() {
        return this.uri;
    }

    @Override
    public abstract String getMethod();

    @Override
    public boolean containsHeader(String name) {
        return this.headers.containsName(name);
    }

    @Override
    public void setHeader(String name, String value) {
        Preconditions2.checkNotNull(name, "Header name");
        this.headers.addOrReplace(new BasicHeader(name, value));
    }

    @Override
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    @Override
    public void addHeader(NameValuePair2 name) {
        // Appends rather than replaces, so a name can end up with several headers; getFirstHeader,
        // getLastHeader and getHeaders then pick among them.
        this.headers.add(name);
    }

    @Override
    public NameValuePair2 getFirstHeader(String name) {
        return this.headers.getByName(name);
    }

    /**
     * Callers get null here and from getParams, so they must not dereference the result.
     */
    @Override
    public AnimationIterator getProtocolVersion() {
        return null;
    }

    @Override
    public NameValuePair2[] getHeaders(String name) {
        return this.headers.getAllByName(name);
    }

    @Override
    public void removeHeader(NameValuePair2 header) {
        this.headers.remove(header);
    }

    @Override
    public AnimationIterator getParams(String name) {
        return null;
    }

    @Override
    public HttpEntityBody getEntity() {
        return config;
    }

    @Override
    public void setHeaders(NameValuePair2[] headers) {
        this.headers.replaceAll(headers);
    }

    @Override
    public void removeHeaders(String name) {
        // A null name returns early, because equalsIgnoreCase below is called on the name.
        if (name == null) {
            return;
        }

        // Removal goes through the iterator during the walk, and names match case-insensitively,
        // so "Accept" also removes "accept".
        AnimationIterator i = this.headers.iterator();
        while (i.hasNext()) {
            NameValuePair2 header = i.nextAnimation();
            if (name.equalsIgnoreCase(header.getName())) {
                i.remove();
            }
        }
    }

    @Override
    public NameValuePair2 getLastHeader(String name) {
        return this.headers.getLastByName(name);
    }

    @Override
    public NameValuePair2[] getAllHeaders() {
        return this.headers.toArray();
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public void setConfig(HttpEntityBody config) {
        this.config = config;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }
}
