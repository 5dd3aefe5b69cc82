package com.huawei.fastapp;

import java.net.URI;

/**
 * HTTP HEAD method.
 * <p>
 * The HEAD method asks for a response identical to that of a GET request,
 * but without the response body.
 * This is useful for retrieving meta-information written in response headers,
 * without having to transport the entire content.
 *
 */
public class HeadRequest extends AbstractHttpRequest {
    /**
     * Returned by getMethod for every instance.
     */
    public static final String METHOD = "HEAD";

    @Override
    public String getMethod() {
        return METHOD;
    }

    /**
     * Leaves the URI unset; setUri must be called before the request is used.
     */
    public HeadRequest() {
    }

    public HeadRequest(final URI uri) {
        super();
        setUri(uri);
    }

    /**
     * @param uri the request URI
     * @throws IllegalArgumentException if the uri is invalid.
     */
    public HeadRequest(final String uri) {
        super();
        // URI.create throws IllegalArgumentException on bad syntax and NullPointerException on
        // null.
        setUri(URI.create(uri));
    }
}
